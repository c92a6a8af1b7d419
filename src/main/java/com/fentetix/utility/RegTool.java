/*
 * Builds encrypted request parameters. Callers pass a flat list of alternating keys and values.
 * getSecurityParams joins the list into a query string, appends a sign digest and encrypts the
 * result. It returns a two-element {"data", cipher} array, or an empty array when the list is null
 * or encryption fails.
 */
package com.fentetix.utility;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.system.FenteTix;

import java.util.ArrayList;

/**
 * 注册相关工具类
 */
public class RegTool {

	/**
	 * @func 获取注册信息的设置参数
	 */
	public static final String[] getRegisterParam(String gender, String birthdayYear, String birthdayMonth, String birthdayDay, String workCity, String regCode) {
		// Key and value alternate, and getSecurityParams depends on this even-odd order.
		ArrayList<String> params = new ArrayList<String>();
		params.add("gender");
		params.add(gender);
		params.add("year");
		params.add(birthdayYear);
		params.add("month");
		params.add(birthdayMonth);
		params.add("day");
		params.add(birthdayDay);
		params.add("workCity");
		params.add(workCity);
		params.add("code");
		params.add(regCode);

		return getSecurityParams(params);
	}

	/**
	 * @func 拼装 QQ openId/accessToken 参数
	 */
	public static final String[] getQQCommonIdsParam(String openId, String accessToken) {
		ArrayList<String> params = new ArrayList<String>();
		params.add("openId");
		params.add(openId);
		params.add("accessToken");
		params.add(accessToken);

		return getSecurityParams(params);
	}

	/**
	 * @func 拼装服务器需要的加密参数格式
	 */
	public static final String[] getSecurityParams(ArrayList<String> params) {
		// A null list gives an empty array. An empty list still gets signed and encrypted as
		// "&sign=..." alone.
		if (params == null) {
			return new String[0];
		}
		StringBuffer paramsString = new StringBuffer();
		int size = params.size();
		for (int i = 0; i < size; i++) {
			// Even indexes are keys and odd ones values, so ["gender","1","year","1990"] becomes
			// "gender=1&year=1990". With an odd count, ["a","1","b"] gives "a=1&b=". Null entries
			// are written as "null".
			if (i % 2 == 0) {
				paramsString.append(params.get(i) + "=");
			} else {
				if (i == size - 1) {
					paramsString.append(params.get(i));
				} else {
					paramsString.append(params.get(i) + "&");
				}
			}
		}

		// The digest covers the joined string with FenteTix.alipayPaySing appended. That suffix is
		// not sent, only the digest is.
		String sign = CommonTool.md5MessageDigest(paramsString.toString() + FenteTix.alipayPaySing);

		String generatorParams = paramsString.toString() + "&sign=" + sign;

		String data;
		try {
			DesUtil des = new DesUtil(FenteTix.alipayOrderSing);
			data = des.encrypt(generatorParams);
		} catch (Exception e) {
			MobclickAgent.onEvent(FenteTix.appContext, "v2CreatorDesError");
			return new String[0];
		}

		return new String[] { "data", data };
	}

}
