package com.calmero.xinfenbao.bean;

/**
 * 微信预支付订单
 */
public class ProductInfo {

	// 预支付ID
	private String prepayid;
	// 随机串
	private String noncestr;
	// 时间戳
	private String timestamp;
	// 签名
	private String sign;

	public String getPrepayid() {
		return prepayid;
	}

	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
