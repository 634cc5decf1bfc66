/*
 * Callback receiving a WheelView and the index of a clicked item.
 */
package com.calmero.xinfenbao.widget;

public interface OnWheelClickedListener {
	void onItemClicked(WheelView view, int itemIndex);
}
