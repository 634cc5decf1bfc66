package com.calmero.xinfenbao.bean;

/**
 * 找回交易密码（验证身份证号）结果
 */
public class FindDealPwd {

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
