/*
 * Keeps the login state in step across three places: the global FenteTix fields, the account table
 * and SharedPreferences. login saves the account row and then calls relogin. relogin sets
 * FenteTix.loginAccount, puts the session value into the shared HttpClient cookie map, saves that
 * map as JSON and starts JpushService to set the alias. logout clears the global account and
 * empties the cookie map in place. getLocalCookie reads the saved JSON back so a session can be
 * restored.
 */
package com.fentetix.manager;

import android.content.Intent;
import android.text.TextUtils;

import com.fentetix.db.dao.AccountDao;
import com.fentetix.service.JpushService;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.AccountLoginBean;
import com.fentetix.utility.CommonTool;
import com.fentetix.utility.SPKeys;
import com.fentetix.utility.SPTool;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * 账户的登录、重新登录和退出，以及会话cookie的本地保存
 */
public class AccountManager {

	/**
	 * 本地保存cookie的SP键，值为cookie表的JSON
	 */
	private static final String KEY_LOCAL_COOKIE = "key_local_cookie";

	private static AccountManager mInstance;

	public static synchronized AccountManager getInatance() {
		if (mInstance == null) {
			mInstance = new AccountManager();
		}
		return mInstance;
	}

	/**
	 * 登录成功：保存账户（记住密码时连同密码），设为当前账户
	 */
	public void login(AccountLoginBean bean) {
		AccountDao.Account account = new AccountDao.Account();
		account.accountId = bean.getAccountId();
		// Without remember-password the row stores an empty string, not null.
		account.accountPwd = bean.isRememberPassword() ? bean.getAccountPwd() : "";
		account.openId = bean.getOpenId();
		account.online = 1;
		account.lastLogin = System.currentTimeMillis();
		// 初始密码在修改之前一直保留标记
		String initalPwd = AccountDao.getInstance().findInitalPwd(bean.getAccountId());
		// The flag stays 1 as long as the saved initial password equals the password just used to
		// log in.
		account.initalPwd = bean.isInitalPwd()
				|| (initalPwd != null && initalPwd.equals(bean.getAccountPwd())) ? 1 : 0;
		AccountDao.getInstance().addAccount(account);

		relogin(bean);
	}

	/**
	 * 设为当前账户，保存会话cookie（data.s有值时作为cookie "s"），下次启动可自动登录
	 */
	public void relogin(AccountLoginBean bean) {
		FenteTix.loginAccount = bean.getData();

		// When there is no map yet, a new one is installed on the shared client. Later requests
		// then send the same object that is saved below.
		HashMap<String, String> cookie = FenteTix.httpClient.getCookie();
		if (cookie == null) {
			cookie = new HashMap<String, String>();
			FenteTix.httpClient.setCookie(cookie);
		}
		if (!TextUtils.isEmpty(bean.getData().getS())) {
			cookie.put("s", bean.getData().getS());
		}
		// Saved even when s is empty, so any cookies already received from the server are kept.
		saveCookie(cookie);

		SPTool.put(SPKeys.KEY_LOGIN_GENDER, FenteTix.loginAccount.getGender());
		String firstLoginKey = SPTool.getUserIdAppKey(SPKeys.KEY_FIRST_LOGIN_DATE);
		// The first-login date is written only when this per-user key has no value yet.
		if (TextUtils.isEmpty(SPTool.getString(firstLoginKey, null))) {
			SPTool.put(firstLoginKey, CommonTool.getCurrentDate());
		}

		// 推送别名设为用户编号
		Intent intent = new Intent(FenteTix.appContext, JpushService.class);
		intent.putExtra(JpushService.EXTRA_ACTION, JpushService.ACTION_SET_ALIAS);
		intent.putExtra(JpushService.EXTRA_ALIAS, FenteTix.loginAccount.getUserId());
		intent.putExtra(JpushService.EXTRA_LOGIN_ACCOUNT, FenteTix.loginAccount);
		FenteTix.appContext.startService(intent);
	}

	/**
	 * 退出：清除当前账户和会话cookie，下次启动不再自动登录
	 */
	public void logout() {
		FenteTix.loginAccount = null;
		if (FenteTix.httpClient.getCookie() != null) {
			// Cleared in place rather than replaced, so every holder of this map sees it empty.
			FenteTix.httpClient.getCookie().clear();
		}
		SPTool.put(KEY_LOCAL_COOKIE, "");
		SPTool.put("cs_sp_session_id", "");
	}

	public void saveCookie(HashMap<String, String> cookie) {
		SPTool.put(KEY_LOCAL_COOKIE, new Gson().toJson(cookie));
	}

	/**
	 * @return 本地保存的cookie，没有时为空表
	 */
	public HashMap<String, String> getLocalCookie() {
		HashMap<String, String> cookie = null;
		try {
			// For an empty or malformed string, Gson either returns null or throws. Both cases end
			// in an empty map.
			cookie = new Gson().fromJson(SPTool.getString(KEY_LOCAL_COOKIE, ""),
					new TypeToken<HashMap<String, String>>() {
					}.getType());
		} catch (Exception e) {
		}
		return cookie == null ? new HashMap<String, String>() : cookie;
	}
}
