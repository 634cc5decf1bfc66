package com.calmero.xinfenbao.bean;

import java.util.Map;

/**
 * 分期费率表结果
 */
public class StageMode {

	// 结果码，"0"为成功
	private String resultCode;
	// 结果描述
	private String resultMessage;
	// 分期数 -> 月费率（%）
	private Map<String, String> stageModelMap;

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

	public Map<String, String> getStageModelMap() {
		return stageModelMap;
	}

	public void setStageModelMap(Map<String, String> stageModelMap) {
		this.stageModelMap = stageModelMap;
	}
}
