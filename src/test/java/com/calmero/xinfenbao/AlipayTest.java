/*
 * Checks the Alipay helpers without the app running: the order string AlipayManner builds from a
 * trade number, subject, body and amount, its MD5 signature and sign type, and how PayResult
 * splits a returned string into a status and a result body.
 */
package com.calmero.xinfenbao;

import static org.junit.Assert.assertEquals;

import com.calmero.xinfenbao.pay.AlipayManner;
import com.calmero.xinfenbao.pay.PayResult;

import org.junit.Test;

/**
 * 支付宝订单信息、签名和支付结果的解析
 */
public class AlipayTest {

	@Test
	public void orderInfoAndSignature() {
		AlipayManner manner = new AlipayManner(null);
		// The four arguments land in out_trade_no, subject, body and total_fee, in that order,
		// between fixed leading and trailing fields, each written as key="value" and joined with
		// &.
		String orderInfo = manner.getOrderInfo("P001", "手机", "分期购买", "0.01");
		assertEquals("partner=\"YOUR_ALIPAY_PARTNER\"&seller_id=\"YOUR_ALIPAY_SELLER\""
				+ "&out_trade_no=\"P001\"&subject=\"手机\"&body=\"分期购买\"&total_fee=\"0.01\""
				+ "&notify_url=\"YOUR_ALIPAY_NOTIFY_URL\"&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"", orderInfo);
		// MD5(订单信息 + 密钥)
		assertEquals("21d1adb32a76783d970d69f8f5622150", manner.sign(orderInfo));
		assertEquals("sign_type=\"MD5\"", manner.getSignType());
	}

	@Test
	public void parsesPayResult() {
		PayResult paid = new PayResult("resultStatus={9000};memo={处理成功};result={out_trade_no=\"P001\"&success=\"true\"}");
		assertEquals("9000", paid.getResultStatus());
		assertEquals("out_trade_no=\"P001\"&success=\"true\"", paid.getResult());

		// A cancelled payment has empty result braces, which must come back as an empty string
		// rather than null.
		PayResult cancelled = new PayResult("resultStatus={6001};memo={用户取消};result={}");
		assertEquals("6001", cancelled.getResultStatus());
		assertEquals("", cancelled.getResult());
	}
}
