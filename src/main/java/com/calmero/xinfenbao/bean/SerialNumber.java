package com.calmero.xinfenbao.bean;

/**
 * 还款流水号结果
 */
public class SerialNumber {

	// 结果码，"0"为成功
	private String resultCode;
	// 结果描述
	private String resultMessage;
	// 流水号
	private String payRecode;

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

	public String getPayRecode() {
		return payRecode;
	}

	public void setPayRecode(String payRecode) {
		this.payRecode = payRecode;
	}
}
