/*
 * Keeps up to six remembered logins, ordered by recency, in one SharedPreferences file, and keeps
 * the latest user id and a remember-password flag in a second file. Each login key is the user id
 * followed by a one-digit slot number, and its value is the password. Slot 1 is the oldest. Save,
 * remove and list parse that last digit, and each change renumbers the keys so the slots stay 1..n
 * with no gaps. getInstance must run first because it opens both files.
 */
package com.fentetix.utility;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharepreferenceAccount {
	/**
	 * Lazily created singleton. Both preference fields are static and are opened once, with
	 * whichever Context reaches getInstance first.
	 */
	private static SharepreferenceAccount instance;
	private static final int MAX_CACHE_ACCOUNT = 6;
	private static final String USER_ACCOUNT = "userAccountRemenber";
	private static final String ACCOUNT_HELP = "accountHelp";
	private static final String LATEST_USER_ID = "latestUserId";
	private static final String IS_REMENBER_PWD = "isRemenberPwd";
	private static SharedPreferences sharedPreferences;
	private static SharedPreferences sharedPreferencesHelp;
	/**
	 * Cleared and refilled by each getAccountMap call. It maps a zero-based slot index to a
	 * one-entry map from user id to password.
	 */
	private HashMap<Integer, HashMap<String, String>> map = new HashMap<Integer, HashMap<String, String>>();

	private SharepreferenceAccount() {
	}

	public static SharepreferenceAccount getInstance(Context context) {
		if (instance == null) {
			instance = new SharepreferenceAccount();
		}

		initSharedPreferences(context);
		initSpHelp(context);

		return instance;
	}

	private static void initSharedPreferences(Context context) {
		if (sharedPreferences == null) {
			sharedPreferences = context.getSharedPreferences(USER_ACCOUNT, Context.MODE_PRIVATE);
		}
	}

	private static void initSpHelp(Context context) {
		if (sharedPreferencesHelp == null) {
			sharedPreferencesHelp = context.getSharedPreferences(ACCOUNT_HELP, Context.MODE_PRIVATE);
		}
	}

	/**
	 * 登录成功后，保存用户和用户对应的密码 缓存储存规则：key为userid+序列号，value为用户id对应的密码。
	 * 缓存块最大为MAX_CACHE_ACCOUNT值（现值为6）。当更新或添加缓存块时，最近添加或者存在的账号密码存在在key值最后的位置。
	 * */
	public void saveAccountPwd(String userId, String pwd) {
		// The latest id is committed before the cache edit starts. All edits then share one editor
		// and are applied together at commit.
		setLatestUserId(userId);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// 用户存在的情况
		boolean isExist = isExistUserId(editor, userId, pwd);

		if (!isExist) {
			// 用户不存在，但是缓存块没满的情况
			if (getAccountCacheSize() < MAX_CACHE_ACCOUNT) {
				// Example: with a1 and b2 stored, saving c adds the key c3.
				editor.putString(userId + (getAccountCacheSize() + 1), pwd);
			} else {
				// 用户不存在且缓存块已满的情况，移除第一个块，并在最后面添加
				updateCache(editor, userId, pwd);
			}
		}
		editor.commit();
	}

	/**
	 * @Todo 若用户已存在，将其移到缓存的最后位置
	 * @param editor
	 * @param userId
	 * @param pwd
	 * @return boolean 用户是否已存在
	 */
	public boolean isExistUserId(SharedPreferences.Editor editor, String userId, String pwd) {
		int keySequence;
		String accountValue;
		String sequenceStr;
		// The loop reads the committed contents, which the editor's pending removes do not change.
		// So getAccountCacheSize below still returns the count from before the move.
		for (Map.Entry<String, String> entry : ((Map<String, String>) sharedPreferences.getAll()).entrySet()) {
			accountValue = entry.getKey().substring(0, entry.getKey().length() - 1);
			keySequence = Integer.parseInt(entry.getKey().substring(entry.getKey().length() - 1));
			if (accountValue.equals(userId)) {
				// 用户存在，先移除该编号的用户对应的数据
				editor.remove(entry.getKey());
				// Example: with a1, b2 and c3 stored, saving b removes b2, rewrites c3 as c2 and
				// then puts b3.
				for (Map.Entry<String, String> entryNew : ((Map<String, String>) sharedPreferences.getAll()).entrySet()) {
					sequenceStr = entryNew.getKey().substring(entryNew.getKey().length() - 1);
					if (Integer.parseInt(sequenceStr) > keySequence) {
						editor.remove(entryNew.getKey());
						editor.putString(entryNew.getKey().substring(0, entryNew.getKey().length() - 1)
								+ (Integer.parseInt(sequenceStr) - 1), entryNew.getValue());
					}
				}
				editor.putString(userId + getAccountCacheSize(), pwd);
				return true;
			}
		}
		return false;
	}

	/**
	 * @Todo 更新缓存值
	 * @param editor
	 * @param userId
	 * @param pwd
	 * @return void
	 */
	private void updateCache(SharedPreferences.Editor editor, String userId, String pwd) {
		int keySequence;
		String accountValue;
		String sequenceValue;
		// 更新缓存值
		for (Map.Entry<String, String> entry : ((Map<String, String>) sharedPreferences.getAll()).entrySet()) {
			accountValue = entry.getKey().substring(0, entry.getKey().length() - 1);
			sequenceValue = entry.getKey().substring(entry.getKey().length() - 1);
			keySequence = Integer.parseInt(sequenceValue);
			// 编号为1的缓存块要移除，后面的依次往前挪动
			if (keySequence == 1) {
				editor.remove(entry.getKey());
			} else {
				editor.remove(entry.getKey());
				editor.putString(accountValue + (keySequence - 1), entry.getValue());
			}
		}
		editor.putString(userId + MAX_CACHE_ACCOUNT, pwd);
	}

	/**
	 * @Todo 得到已缓存账号的数量
	 * @return int
	 */
	private int getAccountCacheSize() {
		// Every key in this file is an account key, so the key count equals the number of cached
		// logins.
		return sharedPreferences.getAll().size();
	}

	/**
	 * @Todo 移除用户的信息
	 * @param accountName
	 * @return void
	 */
	public void removeAccount(String accountName) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Sentinel set above any slot number. If the name is not found, the renumbering pass
		// changes nothing.
		int delIndex = 1000;
		for (Map.Entry<String, String> entry : ((Map<String, String>) sharedPreferences.getAll()).entrySet()) {
			if (accountName.equals(entry.getKey().substring(0, entry.getKey().length() - 1))) {
				delIndex = Integer.parseInt(entry.getKey().substring(entry.getKey().length() - 1));
				editor.remove(entry.getKey());
				break;
			}
		}
		// Committed first so that the second getAll no longer contains the removed key. Example:
		// removing b from a1, b2, c3 leaves a1 and c2.
		editor.commit();

		SharedPreferences.Editor editorNew = sharedPreferences.edit();
		for (Map.Entry<String, String> entry : ((Map<String, String>) sharedPreferences.getAll()).entrySet()) {
			String eq = entry.getKey().substring(entry.getKey().length() - 1);
			if (Integer.parseInt(eq) > delIndex) {
				editorNew.remove(entry.getKey());
				editorNew.putString(
						entry.getKey().substring(0, entry.getKey().length() - 1) + (Integer.parseInt(eq) - 1),
						entry.getValue());
			}
		}
		editorNew.commit();

	}

	/**
	 * @Todo 通过用户id得到密码
	 * @param userId
	 * @return String
	 */
	public String getPwdByUserId(String userId) {
		String accountId;
		// Returns the first key whose id part matches, or null when no login is cached for that
		// id.
		for (Map.Entry<String, String> entry : ((Map<String, String>) sharedPreferences.getAll()).entrySet()) {
			accountId = entry.getKey().substring(0, entry.getKey().length() - 1);
			if (accountId.equals(userId)) {
				return entry.getValue();
			}
		}

		return null;
	}

	/**
	 * Slot n becomes map index n-1, and the indexes are then read from highest to lowest. For
	 * example, a1 and b2 give the list [{b=pwd}, {a=pwd}].
	 */
	public List<HashMap<String, String>> getAccountMap() {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> cookieMap;
		int index;
		map.clear();
		// 将缓存块内容添加到map里面
		for (Map.Entry<String, String> entry : ((Map<String, String>) sharedPreferences.getAll()).entrySet()) {
			cookieMap = new HashMap<String, String>();
			cookieMap.put(entry.getKey().substring(0, entry.getKey().length() - 1), entry.getValue());
			index = Integer.parseInt(entry.getKey().substring(entry.getKey().length() - 1)) - 1;
			map.put(index, cookieMap);
		}

		// 按序号倒序取出，最近保存的账号排在最前
		for (int i = map.entrySet().size() - 1; i >= 0; i--) {
			list.add(map.get(i));
		}

		return list;
	}

	public void setLatestUserId(String userId) {
		SharedPreferences.Editor editor = sharedPreferencesHelp.edit();
		editor.putString(LATEST_USER_ID, userId);
		editor.commit();
	}

	public String getLatestUserId() {
		return sharedPreferencesHelp.getString(LATEST_USER_ID, null);
	}

	public void setRemenberPassword(boolean isRemenberPwd) {
		SharedPreferences.Editor editor = sharedPreferencesHelp.edit();
		editor.putBoolean(IS_REMENBER_PWD, isRemenberPwd);
		editor.commit();
	}

	public boolean isRemenberPassword() {
		return sharedPreferencesHelp.getBoolean(IS_REMENBER_PWD, false);
	}

}
