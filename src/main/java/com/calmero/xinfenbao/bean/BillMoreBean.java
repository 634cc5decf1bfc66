/*
 * One order's bills as returned by the server: a result code, a message, and a BillMore object
 * under the key "singleOrderBill". Gson matches JSON keys to field names, so each name must equal
 * its key.
 */
package com.calmero.xinfenbao.bean;

/**
 * 单个订单的全部账单
 */
public class BillMoreBean {

	// 结果码，"0"为成功
	private String resultCode;
	// 结果描述
	private String resultMessage;
	// 账单列表
	private BillMore singleOrderBill;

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

	public BillMore getSingleOrderBill() {
		return singleOrderBill;
	}

	public void setSingleOrderBill(BillMore singleOrderBill) {
		this.singleOrderBill = singleOrderBill;
	}
}
