/*
 * Carries a result code and message together with five counters and sums, all as Strings with
 * matching getters and setters. Unlike most beans here it does not implement Serializable, so
 * writing it to an object stream throws NotSerializableException.
 */
package com.calmero.xinfenbao.bean;

public class MemberInfoBean {
	private String resultCode;
	private String resultMessage;
	private String creditSum;
	private String useSum;
	private String returnNum;
	private String confirmOrderNum;
	private String tSevenBillNum;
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

	public String getCreditSum() {
		return creditSum;
	}

	public void setCreditSum(String creditSum) {
		this.creditSum = creditSum;
	}

	public String getUseSum() {
		return useSum;
	}

	public void setUseSum(String useSum) {
		this.useSum = useSum;
	}

	public String getReturnNum() {
		return returnNum;
	}

	public void setReturnNum(String returnNum) {
		this.returnNum = returnNum;
	}

	public String getConfirmOrderNum() {
		return confirmOrderNum;
	}

	public void setConfirmOrderNum(String confirmOrderNum) {
		this.confirmOrderNum = confirmOrderNum;
	}

	/**
	 * These accessors keep the field's lowercase t right after get and set, so tools that match
	 * properties by accessor name see that exact spelling.
	 */
	public String gettSevenBillNum() {
		return tSevenBillNum;
	}

	public void settSevenBillNum(String tSevenBillNum) {
		this.tSevenBillNum = tSevenBillNum;
	}
}
