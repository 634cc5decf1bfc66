package com.calmero.xinfenbao.bean;

/**
 * 订单查询结果
 */
public class OrderBen {

	// 结果码，"0"为成功
	private String resultCode;
	// 结果描述
	private String resultMessage;
	// 订单分页数据
	private OrderInfoBen data;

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

	public OrderInfoBen getData() {
		return data;
	}

	public void setData(OrderInfoBen data) {
		this.data = data;
	}
}
