/*
 * Gson-filled result of a bill-details request: a result code, a message, and a BillDetails object
 * read from the JSON key "data". Renaming a field changes the key Gson reads.
 */
package com.calmero.xinfenbao.bean;

/**
 * 账单详情结果
 */
public class BillDetailsBean {

	// 结果码，"0"为成功
	private String resultCode;
	// 结果描述
	private String resultMessage;
	// 账单详情
	private BillDetails data;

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

	public BillDetails getData() {
		return data;
	}

	public void setData(BillDetails data) {
		this.data = data;
	}
}
