/*
 * Builds an order string of key="value" pairs joined by "&" and signs it with the MD5 of that
 * string followed by KEY. Callers build the string with getOrderInfo, pass that exact result to
 * sign, and use getSignType for the signature-type pair.
 */
package com.calmero.xinfenbao.pay;

import android.app.Activity;

import com.calmero.xinfenbao.utils.MD5Util;

/**
 * 支付宝支付：拼订单信息并签名（MD5：订单信息加商户密钥）
 */
public class AlipayManner {

	/** 商户PID */
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	/** 商户收款账号 */
	public static final String SELLER = "YOUR_ALIPAY_SELLER";
	/** 商户MD5密钥 */
	public static final String KEY = "YOUR_ALIPAY_KEY";
	/** 服务器异步通知页面路径 */
	public static final String NOTIFY_URL = "YOUR_ALIPAY_NOTIFY_URL";

	private Activity mActivity;

	public AlipayManner(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 创建订单信息
	 *
	 * @param tradeNo 支付流水号
	 * @param subject 商品名称
	 * @param body    商品详情
	 * @param price   商品金额
	 */
	public String getOrderInfo(String tradeNo, String subject, String body, String price) {
		// The field order and quoting are fixed here, and sign must receive this exact string,
		// because any change to order or quotes changes the MD5.
		return "partner=\"" + PARTNER + "\""
				+ "&seller_id=\"" + SELLER + "\""
				+ "&out_trade_no=\"" + tradeNo + "\""
				+ "&subject=\"" + subject + "\""
				+ "&body=\"" + body + "\""
				+ "&total_fee=\"" + price + "\""
				+ "&notify_url=\"" + NOTIFY_URL + "\""
				+ "&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\""
				+ "&it_b_pay=\"30m\"";
	}

	/**
	 * 对订单信息签名：MD5(订单信息 + 密钥)，小写十六进制
	 */
	public String sign(String content) {
		// KEY is appended directly, with no separator, before hashing.
		return MD5Util.getMD5String(content + KEY);
	}

	/**
	 * 签名方式
	 */
	public String getSignType() {
		return "sign_type=\"MD5\"";
	}
}
