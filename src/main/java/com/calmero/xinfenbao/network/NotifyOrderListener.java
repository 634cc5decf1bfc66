/*
 * Callback carrying an order size string and whether the order is confirmed.
 */
package com.calmero.xinfenbao.network;

public interface NotifyOrderListener {
    void notifyOrder(String size, boolean isConfirmOrder);
}
