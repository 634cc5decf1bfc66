package com.calmero.xinfenbao.bean;

import java.io.Serializable;

/**
 * 信用卡认证状态
 */
public class CreditCard implements Serializable {

	private static final long serialVersionUID = 1L;
	// 认证状态：空未提交，A2重新提交，A3审核中，A4已认证
	private String state;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
