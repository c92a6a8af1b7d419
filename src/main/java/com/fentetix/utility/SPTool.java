/*
 * Wraps one private SharedPreferences file with typed getters and putters. Every put uses commit,
 * so it writes synchronously and blocks the caller until done. Per-user keys append the logged-in
 * user id, and getCookie rebuilds a name-to-value map from an index key.
 */
package com.fentetix.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fentetix.system.FenteTix;

import java.util.HashMap;

/**
 * SharedPreferences读写工具，文件为SPKeys.PREF_FILE_COMMON
 */
public class SPTool {

	private static SharedPreferences getSp() {
		return FenteTix.appContext.getSharedPreferences(SPKeys.PREF_FILE_COMMON, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		return getSp().getString(key, defValue);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return getSp().getBoolean(key, defValue);
	}

	public static int getInt(String key, int defValue) {
		return getSp().getInt(key, defValue);
	}

	public static long getLong(String key, long defValue) {
		return getSp().getLong(key, defValue);
	}

	public static void put(String key, String value) {
		getSp().edit().putString(key, value).commit();
	}

	public static void put(String key, boolean value) {
		getSp().edit().putBoolean(key, value).commit();
	}

	public static void put(String key, int value) {
		getSp().edit().putInt(key, value).commit();
	}

	public static void put(String key, long value) {
		getSp().edit().putLong(key, value).commit();
	}

	/**
	 * 当前登录用户的key：key_userId
	 */
	public static String getUserIdAppKey(String key) {
		// Needs a logged-in account, since FenteTix.loginAccount is read without a null check.
		// Example: key "msg" with user 42 gives "msg_42".
		return key + "_" + FenteTix.loginAccount.getUserId();
	}

	/**
	 * 旧版本保存的cookie：SPKeys.COOKIE_KEYS存cookie名（逗号分隔），每个名字下存其值
	 */
	public static HashMap<String, String> getCookie() {
		HashMap<String, String> cookies = new HashMap<String, String>();
		String keys = getString(SPKeys.COOKIE_KEYS, "");
		// Blank names, such as those from doubled commas, are skipped.
		for (String name : keys.split(",")) {
			if (!TextUtils.isEmpty(name)) {
				cookies.put(name, getString(name, ""));
			}
		}
		return cookies;
	}
}
