/*
 * Holds two Strings, baseId and baseState, with plain accessors; both stay null until set and are
 * never validated.
 */
package com.calmero.xinfenbao.bean;

import java.io.Serializable;

public class StageBean implements Serializable{

	private String baseId;
	private String baseState;
	public String getBaseId() {
		return baseId;
	}
	public void setBaseId(String baseId) {
		this.baseId = baseId;
	}
	public String getBaseState() {
		return baseState;
	}
	public void setBaseState(String baseState) {
		this.baseState = baseState;
	}
	
}
