package com.calmero.xinfenbao.bean;

import java.io.Serializable;

/**
 * 登录结果：用户信息
 */
public class CustomerBean implements Serializable {

	private static final long serialVersionUID = 1L;
	// 结果码，"0"为成功
	private String resultCode;
	// 结果描述
	private String resultMessage;
	// 用户信息
	private Customer customer;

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

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	/**
	 * 用户信息
	 */
	public static class Customer implements Serializable {

		private static final long serialVersionUID = 1L;
		// 用户ID
		private String userId;
		// 身份证号
		private String cardId;
		// 真实姓名
		private String realName;
		// 推荐码
		private String recomCode;

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getCardId() {
			return cardId;
		}

		public void setCardId(String cardId) {
			this.cardId = cardId;
		}

		public String getRealName() {
			return realName;
		}

		public void setRealName(String realName) {
			this.realName = realName;
		}

		public String getRecomCode() {
			return recomCode;
		}

		public void setRecomCode(String recomCode) {
			this.recomCode = recomCode;
		}
	}
}
