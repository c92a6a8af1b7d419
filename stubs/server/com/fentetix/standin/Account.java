package com.fentetix.standin;

import com.fentetix.task.bean.AccountLoginBean;

/**
 * Part of the stand-in server (see StandInServer): an account it holds, its public data kept in
 * the app's own bean.
 */
public class Account {
	public final String userId;
	public String password;
	/** The verified mobile number, null until one is verified; it logs in like the user id */
	public String mobile;
	public final AccountLoginBean.Data data = new AccountLoginBean.Data();

	public Account(String userId, String password, String nickname, int gender) {
		this.userId = userId;
		this.password = password;
		data.setUserId(userId);
		data.setNickname(nickname);
		data.setGender(gender);
	}
}
