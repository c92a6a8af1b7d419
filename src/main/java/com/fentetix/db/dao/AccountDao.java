/*
 * Stores login accounts in the account table through a lazily created singleton that keeps the
 * shared connection from FenteTixDb. addAccount removes any earlier row with the same accountId
 * before inserting. When the new account is online, addAccount first clears the online flag on
 * every row. findAccounts and findInitalPwd read rows back, and modifyOnlinePwd changes whichever
 * rows are online. Errors in add and find are logged and swallowed.
 */
package com.fentetix.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fentetix.db.FenteTixDb;
import com.fentetix.db.table.AccountColumns;
import com.fentetix.utility.Print;

import java.util.ArrayList;

/**
 * 本地保存的登录账户
 */
public class AccountDao implements AccountColumns {

	/**
	 * account表的一条记录；online=1为最近登录的账户，initalPwd=1表示密码为注册时的初始密码
	 */
	public static class Account {
		public long id;
		public String accountId;
		public String accountPwd;
		public String openId;
		public int online;
		public long lastLogin;
		public int initalPwd;
	}

	private static final String TAG = "AccountDao";

	private SQLiteDatabase mDb;
	private static AccountDao mDao;

	private AccountDao() {
		mDb = FenteTixDb.getInstance().getSqlDateBase();
		if (mDb == null) {
			Print.e(TAG, "init SQLiteDatabase failed", null);
		}
	}

	public static final AccountDao getInstance() {
		if (mDao == null) {
			mDao = new AccountDao();
		}
		return mDao;
	}

	/**
	 * 添加账户，同一账号只保留一条；在线的账户会取消其他账户的在线标记
	 */
	public void addAccount(Account account) {
		try {
			// Clearing every online flag first leaves the new row as the only online account.
			if (account.online == 1) {
				ContentValues offline = new ContentValues();
				offline.put(ONLINE, 0);
				mDb.update(TABLE_NAME, offline, null, null);
			}
			// Delete followed by insert replaces the old row, which also gives it a new _ID.
			mDb.delete(TABLE_NAME, ACCOUNT_ID + " = ?", new String[] { account.accountId });

			ContentValues cv = new ContentValues();
			cv.put(ACCOUNT_ID, account.accountId);
			cv.put(ACCOUNT_PWD, account.accountPwd);
			cv.put(OPEN_ID, account.openId);
			cv.put(ONLINE, account.online);
			cv.put(LAST_LOGIN, account.lastLogin);
			cv.put(INITAL_PWD, account.initalPwd);
			mDb.insert(TABLE_NAME, null, cv);
		} catch (Exception e) {
			Print.e(TAG, "add account error:", e);
		}
	}

	/**
	 * 查找账户，最近登录的在前
	 * @param isOnline true时只查在线的账户
	 */
	public ArrayList<Account> findAccounts(boolean isOnline) {
		ArrayList<Account> accounts = new ArrayList<Account>();
		Cursor c = null;
		try {
			// A null projection selects all columns, so the INDEX_* constants must match the
			// table's column order.
			c = mDb.query(TABLE_NAME, null, isOnline ? ONLINE + " = ?" : null, isOnline ? new String[] { "1" }
					: null, null, null, ORDER_LAST_LOGIN_DESC);
			while (c.moveToNext()) {
				Account account = new Account();
				account.id = c.getLong(INDEX_ID);
				account.accountId = c.getString(INDEX_ACCOUNT_ID);
				account.accountPwd = c.getString(INDEX_ACCOUNT_PWD);
				account.openId = c.getString(INDEX_OPEN_ID);
				account.online = c.getInt(INDEX_ONLINE);
				account.lastLogin = c.getLong(INDEX_LAST_LOGIN);
				account.initalPwd = c.getInt(INDEX_INITAL_PWD);
				accounts.add(account);
			}
		} catch (Exception e) {
			Print.e(TAG, "find accounts error:", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		// Returns an empty list when nothing matches or the query failed.
		return accounts;
	}

	public void deleteAccount(long id) {
		// Deletes by row _ID, not by accountId; exceptions are not caught here.
		mDb.delete(TABLE_NAME, _ID + " = ?", new String[] { String.valueOf(id) });
	}

	/**
	 * 查找账号的初始密码
	 * @return 初始密码，密码已修改或没有该账号时为null
	 */
	public String findInitalPwd(String accountId) {
		String pwd = null;
		Cursor c = null;
		try {
			// Matches only rows whose password is still the initial one.
			c = mDb.query(TABLE_NAME, new String[] { ACCOUNT_PWD }, ACCOUNT_ID + " = ? and " + INITAL_PWD + " = ?",
					new String[] { accountId, "1" }, null, null, null);
			if (c.moveToFirst()) {
				pwd = c.getString(0);
			}
		} catch (Exception e) {
			Print.e(TAG, "find inital password error:", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return pwd;
	}

	/**
	 * 修改在线账户的密码
	 * @param isInitalPwd 新密码是否为初始密码
	 */
	public void modifyOnlinePwd(String pwd, boolean isInitalPwd) {
		ContentValues cv = new ContentValues();
		cv.put(ACCOUNT_PWD, pwd);
		cv.put(INITAL_PWD, isInitalPwd ? 1 : 0);
		// Updates every row with online=1; nothing changes when no account is online.
		mDb.update(TABLE_NAME, cv, ONLINE + " = ?", new String[] { "1" });
	}
}
