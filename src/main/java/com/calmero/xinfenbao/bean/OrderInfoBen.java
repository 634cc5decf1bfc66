/*
 * Groups an OrderInfoList array with page, orderListSize and orderTotal, all three kept as
 * Strings. Nothing ties orderListSize to the array's length; each setter stores its value as
 * given, and the array is kept and returned by reference.
 */
package com.calmero.xinfenbao.bean;

import java.io.Serializable;

/**
 * 订单bean
 */
public class OrderInfoBen implements Serializable{

	private String page;

	private OrderInfoList[] orderInfoList;

	private String orderListSize;

	private String orderTotal;

	public OrderInfoList[] getOrderInfoList() {
		return orderInfoList;
	}

	public void setOrderInfoList(OrderInfoList[] orderInfoList) {
		this.orderInfoList = orderInfoList;
	}

	public String getOrderListSize() {
		return orderListSize;
	}

	public void setOrderListSize(String orderListSize) {
		this.orderListSize = orderListSize;
	}

	public String getOrderTotal() {
		return orderTotal;
	}

	public void setOrderTotal(String orderTotal) {
		this.orderTotal = orderTotal;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}
	
	
}
