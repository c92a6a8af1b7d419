/*
 * Robolectric tests of the password-change screen in modify mode. loginWithInitialPassword logs in
 * and also stores a local AccountDao row marked as holding an initial password, which the screen
 * pre-fills as the old password. After a successful change the test checks the server's password,
 * the local row, the cleared mark, and that the session cookie still maps to the account. The
 * second test types a wrong old password and checks that nothing changes.
 */
package com.fentetix.activity;

import android.content.Intent;

import com.fentetix.R;
import com.fentetix.ServerRule;
import com.fentetix.db.dao.AccountDao;
import com.fentetix.standin.Account;
import com.fentetix.system.FenteTix;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.fentetix.Screens.click;
import static com.fentetix.Screens.settle;
import static com.fentetix.Screens.text;
import static com.fentetix.Screens.toast;
import static com.fentetix.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Change the password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordModifyActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** The account logged in with its initial password remembered, as after a quick registration. */
	static Account loginWithInitialPassword(ServerRule rule) {
		Account account = rule.login("小明", 1);
		AccountDao.Account saved = new AccountDao.Account();
		saved.accountId = account.userId;
		saved.accountPwd = account.password;
		saved.online = 1;
		// A value of 1 marks the row as holding the initial password, which the screen fills in.
		saved.initalPwd = 1;
		AccountDao.getInstance().addAccount(saved);
		return account;
	}

	private BaseActivity modify() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasswordModifyActivity.class)
				.putExtra(PasswordModifyActivity.EXTRA_TYPE, PasswordModifyActivity.TYPE_MODIFY);
		return Robolectric.buildActivity(PasswordModifyActivity.class, intent).setup().get();
	}

	@Test
	public void theNewPasswordIsSetRememberedAndTheSessionGoesOn() throws Exception {
		Account account = loginWithInitialPassword(rule);
		BaseActivity modify = modify();
		// The old-password field is filled from the saved row.
		assertEquals(account.password, text(modify, R.id.editVerificationCode));
		type(modify, R.id.editNewPassword, "654321");
		click(modify, R.id.btnSetting);
		settle();

		assertTrue(modify.isFinishing());
		assertEquals("654321", account.password);
		// The single row returned by findAccounts(true) now holds the new password.
		assertEquals("654321", AccountDao.getInstance().findAccounts(true).get(0).accountPwd);
		// After the change the row is no longer found as holding an initial password.
		assertNull(AccountDao.getInstance().findInitalPwd(account.userId));
		// The "s" cookie still maps to this account on the server, so the change kept the session.
		assertEquals(account.userId, rule.server.sessions.get(FenteTix.httpClient.getCookie().get("s")));
	}

	@Test
	public void aWrongOldPasswordIsRefused() throws Exception {
		Account account = rule.login("小明", 1);
		BaseActivity modify = modify();
		type(modify, R.id.editVerificationCode, "000000");
		type(modify, R.id.editNewPassword, "654321");
		click(modify, R.id.btnSetting);
		settle();

		assertFalse(modify.isFinishing());
		assertEquals("原密码错误", toast());
		// The server still holds the password the login gave the account.
		assertEquals("123456", account.password);
	}
}
