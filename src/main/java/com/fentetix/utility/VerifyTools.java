/*
 * Two static checks: whether a nickname matches an allowed-character pattern, and whether the
 * device runs API level Honeycomb or later.
 */
package com.fentetix.utility;

import android.os.Build;
import android.text.TextUtils;

/**
 * 输入校验
 */
public class VerifyTools {

	/**
	 * 昵称：1-16位汉字、字母、数字或下划线
	 */
	public static boolean isNickName(String nickname) {
		// The character range is the main CJK ideograph block, and the length bound counts chars,
		// so 16 ideographs pass.
		return !TextUtils.isEmpty(nickname) && nickname.matches("[\\u4e00-\\u9fa5A-Za-z0-9_]{1,16}");
	}

	/**
	 * 系统是否支持View.setAlpha/setScaleX（3.0及以上）
	 */
	public static boolean isNewVersion() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
