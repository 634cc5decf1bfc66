/*
 * Parses a result string of key={value} pairs separated by ";" and keeps only resultStatus and
 * result. Both stay "" on null input or when a key is absent.
 */
package com.calmero.xinfenbao.pay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝返回的结果：resultStatus={...};memo={...};result={...}
 */
public class PayResult {

	/**
	 * The lazy value ends at the first "}" followed by ";" or end of input, so "result={a}b}"
	 * yields "a}b". Other keys such as memo are matched and ignored.
	 */
	private static final Pattern PAIR = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;|$)");

	private String resultStatus = "";
	private String result = "";

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		Matcher m = PAIR.matcher(rawResult);
		while (m.find()) {
			if ("resultStatus".equals(m.group(1))) {
				resultStatus = m.group(2);
			} else if ("result".equals(m.group(1))) {
				result = m.group(2);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
