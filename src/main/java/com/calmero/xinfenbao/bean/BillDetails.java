/*
 * Holds one bill's details as fifteen private String fields, each reached only through its own
 * getter and setter pair. Nothing links the fields: a setter stores whatever it is given, null
 * included, and no value is parsed, checked or derived from another field. Implementing
 * Serializable lets the whole object be written to and read back from Java object streams.
 */
package com.calmero.xinfenbao.bean;

import java.io.Serializable;

public class BillDetails implements Serializable{

	/**
	 * billId, billNo, billStatus, stagePlan, currentStage, userLimit, productName, latestRepay and
	 * overdueDay also appear with the same String type in BillList and Billstatge, and orderId
	 * appears in Billstatge.
	 */
	private String billId;
	private String orderId;
	private String stagePlan;
	private String currentStage;
	private String billNo;
	private String billStatus;
	private String userLimit;
	private String productName;
	private String latestRepay;
	/**
	 * Amounts and day counts are kept as text, so arithmetic needs parsing first: "12.50" + "3.00"
	 * on these fields gives "12.503.00", not a sum, and a non-numeric value only fails where it is
	 * parsed.
	 */
	private String baseAmount;
	private String chargeAmount;
	private String overdueFine;
	private String overdueDay;
	private String createTime;
	private String stageAmount;
	/**
	 * Accessors follow no particular field order; each pair reads or replaces only its own field.
	 */
	public String getUserLimit() {
		return userLimit;
	}
	public void setUserLimit(String userLimit) {
		this.userLimit = userLimit;
	}
	public String getCurrentStage() {
		return currentStage;
	}
	public void setCurrentStage(String currentStage) {
		this.currentStage = currentStage;
	}
	public String getBaseAmount() {
		return baseAmount;
	}
	public void setBaseAmount(String baseAmount) {
		this.baseAmount = baseAmount;
	}
	public String getBillId() {
		return billId;
	}
	public void setBillId(String billId) {
		this.billId = billId;
	}
	public String getBillNo() {
		return billNo;
	}
	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}
	public String getBillStatus() {
		return billStatus;
	}
	public void setBillStatus(String billStatus) {
		this.billStatus = billStatus;
	}
	public String getChargeAmount() {
		return chargeAmount;
	}
	public void setChargeAmount(String chargeAmount) {
		this.chargeAmount = chargeAmount;
	}
	
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getLatestRepay() {
		return latestRepay;
	}
	public void setLatestRepay(String latestRepay) {
		this.latestRepay = latestRepay;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getOverdueDay() {
		return overdueDay;
	}
	public void setOverdueDay(String overdueDay) {
		this.overdueDay = overdueDay;
	}
	public String getOverdueFine() {
		return overdueFine;
	}
	public void setOverdueFine(String overdueFine) {
		this.overdueFine = overdueFine;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getStageAmount() {
		return stageAmount;
	}
	public void setStageAmount(String stageAmount) {
		this.stageAmount = stageAmount;
	}
	public String getStagePlan() {
		return stagePlan;
	}
	/**
	 * Like every setter here, a later call simply overwrites the earlier value.
	 */
	public void setStagePlan(String stagePlan) {
		this.stagePlan = stagePlan;
	}
	
	

}
