package com.calmero.xinfenbao.bean;

/**
 * 订单详情
 */
public class OrderDetails {

	// 订单ID
	private String id;
	// 订单名称
	private String orderName;
	// 下单时间
	private String createTime;
	// 商家名称
	private String shopName;
	// 商品名称
	private String productName;
	// 商品价格
	private String price;
	// 每期本金
	private String baseAmount;
	// 每期手续费
	private String percentAmout;
	// 使用额度
	private String useLimit;
	// 分期数
	private String stagePlan;
	// 总还款额
	private String allStageAmout;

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

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getBaseAmount() {
		return baseAmount;
	}

	public void setBaseAmount(String baseAmount) {
		this.baseAmount = baseAmount;
	}

	public String getPercentAmout() {
		return percentAmout;
	}

	public void setPercentAmout(String percentAmout) {
		this.percentAmout = percentAmout;
	}

	public String getUseLimit() {
		return useLimit;
	}

	public void setUseLimit(String useLimit) {
		this.useLimit = useLimit;
	}

	public String getStagePlan() {
		return stagePlan;
	}

	public void setStagePlan(String stagePlan) {
		this.stagePlan = stagePlan;
	}

	public String getAllStageAmout() {
		return allStageAmout;
	}

	public void setAllStageAmout(String allStageAmout) {
		this.allStageAmout = allStageAmout;
	}
}
