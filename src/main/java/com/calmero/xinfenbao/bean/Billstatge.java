/*
 * Holds fourteen String fields describing one bill and its order: every BillList field plus
 * orderId and orderName, with plain getters and setters and no validation. Because all values are
 * text, callers must parse numeric ones such as productPrice, remainRepay and actualRepay before
 * any comparison or arithmetic. Serializable lets instances pass through Java object streams.
 */
package com.calmero.xinfenbao.bean;

import java.io.Serializable;

public class Billstatge implements Serializable{
	 	   /**订单唯一编码**/
		   private String orderId;
 
		    /**分期计划编码**/
		    private String stagePlan;
 
		    /**当前期数**/
		    private String currentStage;
 
		    /**账单号码**/
		    private String billNo;
 
		    /**账单状态**/
		    private String billStatus;
 
		    /**用户额度**/
		    private String userLimit;
 
		    /**商品名称**/
		    private String productName;
 
		    /**最后还款日期**/
		    private String latestRepay;
		    /**账单编号**/
		    private String billId;

		    /**订单名称**/
		    private String orderName;

		    /**商品价格**/
		    private String productPrice;
		    
		    /**
		     * Stored independently: nothing here keeps it equal to productPrice minus actualRepay,
		     * so with a price of "100" and "40" paid it still holds whatever was last set, not
		     * "60".
		     */
		    private String remainRepay;
		    
		    /**
		     * 已经付款
		     */
		    private String actualRepay;
		    
		    /**
		     * Also text, so "10" sorts before "9" when compared as strings rather than parsed.
		     */
		    private String overdueDay;
			/**
			 * Each setter overwrites one field and each getter returns it as stored; no pair
			 * touches any other field.
			 */
			public String getActualRepay() {
				return actualRepay;
			}
			public void setActualRepay(String actualRepay) {
				this.actualRepay = actualRepay;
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
			public String getCurrentStage() {
				return currentStage;
			}
			public void setCurrentStage(String currentStage) {
				this.currentStage = currentStage;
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
			public String getOrderName() {
				return orderName;
			}
			public void setOrderName(String orderName) {
				this.orderName = orderName;
			}
			public String getOverdueDay() {
				return overdueDay;
			}
			public void setOverdueDay(String overdueDay) {
				this.overdueDay = overdueDay;
			}
			public String getProductName() {
				return productName;
			}
			public void setProductName(String productName) {
				this.productName = productName;
			}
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
			public String getStagePlan() {
				return stagePlan;
			}
			public void setStagePlan(String stagePlan) {
				this.stagePlan = stagePlan;
			}
			public String getUserLimit() {
				return userLimit;
			}
			public void setUserLimit(String userLimit) {
				this.userLimit = userLimit;
			}

}
