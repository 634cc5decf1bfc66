package com.calmero.xinfenbao.bean;

/**
 * 修改登录密码结果
 */
public class UpdatePwdBean {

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
