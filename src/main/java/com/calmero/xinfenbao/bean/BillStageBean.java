/*
 * Result of a bill query, carrying a code, a message, and an IntegrationBill under the key
 * "integrationBill". Gson fills the fields by name, so a missing key leaves that field null.
 */
package com.calmero.xinfenbao.bean;

/**
 * 账单查询结果
 */
public class BillStageBean {

	// 结果码，"0"为成功
	private String resultCode;
	// 结果描述
	private String resultMessage;
	// 账单列表
	private IntegrationBill integrationBill;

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

	public IntegrationBill getIntegrationBill() {
		return integrationBill;
	}

	public void setIntegrationBill(IntegrationBill integrationBill) {
		this.integrationBill = integrationBill;
	}
}
