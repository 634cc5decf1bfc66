package com.calmero.xinfenbao.bean;

import java.io.Serializable;

/**
 * 职业信息认证状态
 */
public class JobInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	// 信息ID
	private String id;
	// 认证状态：空未提交，A2重新提交，A3审核中，A4已认证
	private String state;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
