package com.calmero.xinfenbao.bean;

/**
 * 订单详情结果
 */
public class OrderDetailsBen {

	// 结果码，"0"为成功
	private String resultCode;
	// 结果描述
	private String resultMessage;
	// "1"已设置交易密码，"0"未设置
	private String isTradePassword;
	// 订单详情
	private OrderDetails data;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	public String getIsTradePassword() {
		return isTradePassword;
	}

	public void setIsTradePassword(String isTradePassword) {
		this.isTradePassword = isTradePassword;
	}

	public OrderDetails getData() {
		return data;
	}

	public void setData(OrderDetails data) {
		this.data = data;
	}
}
