/*
 * Result of confirming an order, holding only a result code and a message. Gson leaves either
 * field null when its key is absent.
 */
package com.calmero.xinfenbao.bean;

/**
 * 确认订单结果
 */
public class ConfirmOrderBean {

	// 结果码，"0"为成功
	private String resultCode;
	// 结果描述
	private String resultMessage;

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
}
