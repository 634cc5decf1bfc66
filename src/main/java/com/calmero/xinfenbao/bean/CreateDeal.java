package com.calmero.xinfenbao.bean;

/**
 * 创建（重置）交易密码结果
 */
public class CreateDeal {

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
