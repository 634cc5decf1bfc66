/*
 * Holds one bill-list entry as twelve String fields with plain getters and setters, and no logic
 * beyond storing and returning each value. BillMore carries arrays of it. Every field here also
 * exists in Billstatge, which adds orderId and orderName, so values can be copied across field by
 * field without conversion.
 */
package com.calmero.xinfenbao.bean;

import java.io.Serializable;

public class BillList implements Serializable{
	private String billId;
	private String billNo;
	private String billStatus;
	private String productName;
	private String currentStage;
	private String overdueDay;
	private String stagePlan;
	/**
	 * actualRepay, latestRepay, userLimit and productPrice are text like the rest; comparing or
	 * adding them requires parsing, and each setter accepts null.
	 */
	private String actualRepay;
	private String latestRepay;
	private String userLimit;
	private String productPrice;
	/**
	 * 待还款金额
	 */
	private String remainRepay;
	public String getActualRepay() {
		return actualRepay;
	}
	public void setActualRepay(String actualRepay) {
		this.actualRepay = actualRepay;
	}
	public String getLatestRepay() {
		return latestRepay;
	}
	public void setLatestRepay(String latestRepay) {
		this.latestRepay = latestRepay;
	}
	public String getOverdueDay() {
		return overdueDay;
	}
	public void setOverdueDay(String overdueDay) {
		this.overdueDay = overdueDay;
	}
	public String getCurrentStage() {
		return currentStage;
	}
	public void setCurrentStage(String currentStage) {
		this.currentStage = currentStage;
	}
	public String getBillNo() {
		return billNo;
	}
	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}
	public String getStagePlan() {
		return stagePlan;
	}
	public void setStagePlan(String stagePlan) {
		this.stagePlan = stagePlan;
	}
	public String getBillId() {
		return billId;
	}
	public void setBillId(String billId) {
		this.billId = billId;
	}
	public String getBillStatus() {
		return billStatus;
	}
	public void setBillStatus(String billStatus) {
		this.billStatus = billStatus;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	/**
	 * remainRepay is not computed from productPrice or actualRepay; it returns only what
	 * setRemainRepay last stored.
	 */
	public String getRemainRepay() {
		return remainRepay;
	}
	public void setRemainRepay(String remainRepay) {
		this.remainRepay = remainRepay;
	}
	public String getProductPrice() {
		return productPrice;
	}
	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}
	public String getUserLimit() {
		return userLimit;
	}
	public void setUserLimit(String userLimit) {
		this.userLimit = userLimit;
	}
	
	
	
}
