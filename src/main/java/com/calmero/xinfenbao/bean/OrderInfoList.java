package com.calmero.xinfenbao.bean;

import java.io.Serializable;

/**
 * 订单列表中的一条订单
 */
public class OrderInfoList implements Serializable {

	private static final long serialVersionUID = 1L;
	// 订单ID
	private String id;
	// 订单名称
	private String orderName;
	// 订单状态
	private String orderStatus;
	// 商家名称
	private String shopName;
	// 商品名称
	private String productName;
	// 商品价格
	private String productPrice;
	// 分期数
	private String stagePlan;
	// 使用额度
	private String useLimit;
	// "1"时退货按钮置灰、不可点（已过七天退货期）
	private String returnButtonFlag;
	// "1"时还没有账单，查看账单按钮不可点
	private String isBill;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public String getStagePlan() {
		return stagePlan;
	}

	public void setStagePlan(String stagePlan) {
		this.stagePlan = stagePlan;
	}

	public String getUseLimit() {
		return useLimit;
	}

	public void setUseLimit(String useLimit) {
		this.useLimit = useLimit;
	}

	public String getReturnButtonFlag() {
		return returnButtonFlag;
	}

	public void setReturnButtonFlag(String returnButtonFlag) {
		this.returnButtonFlag = returnButtonFlag;
	}

	public String getIsBill() {
		return isBill;
	}

	public void setIsBill(String isBill) {
		this.isBill = isBill;
	}
}
