/*
 * Extracts resultStatus from an Alipay result string made of key={value} pairs separated by
 * semicolons; it stays null for empty input or when that key is absent.
 */
package com.fentetix.alipay;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝SDK返回结果: resultStatus={9000};memo={...};result={...}<br>
 * 只有resultStatus为"9000"代表支付成功
 */
public class Result {

	private static final Pattern PARAM = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;|$)");

	public String resultStatus;

	public Result(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		Matcher m = PARAM.matcher(rawResult);
		// Every pair is scanned, so if resultStatus appeared twice the last one would win.
		while (m.find()) {
			if ("resultStatus".equals(m.group(1))) {
				resultStatus = m.group(2);
			}
		}
	}
}
