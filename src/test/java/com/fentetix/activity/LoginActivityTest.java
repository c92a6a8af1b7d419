package com.fentetix.activity;

import android.app.Activity;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentetix.R;
import com.fentetix.ServerRule;
import com.fentetix.db.dao.AccountDao;
import com.fentetix.db.dao.QuickReplayDao;
import com.fentetix.manager.AccountManager;
import com.fentetix.standin.Account;
import com.fentetix.standin.StartProgram;
import com.fentetix.system.FenteTix;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.fentetix.Screens.settle;
import static com.fentetix.Screens.text;
import static com.fentetix.Screens.toast;
import static com.fentetix.Screens.type;
import static org.robolectric.Shadows.shadowOf;

/** Log in with account and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/**
	 * Does not settle; each caller waits in its own way, with StartProgram.next or by reading
	 * field errors at once.
	 */
	private LoginActivity login(String account, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.editLoginAccount, account);
		type(login, R.id.editPwd, password);
		login.findViewById(R.id.btnLogin).performClick();
		return login;
	}

	@Test
	public void loginOpensMainScreenAndTheAccountIsRemembered() throws Exception {
		Account account = rule.server.addAccount("secret1", "小红", 2);
		// Login first opens an entry screen, which then leads on to MainActivity within a second.
		Activity entry = StartProgram.next(login(account.userId, "secret1"), 5000);
		assertEquals(MainActivity.class, StartProgram.next(entry, 1000).getClass());
		assertEquals("小红", FenteTix.loginAccount.getNickname());
		// The session cookie "s" that the client holds must map on the server to this account's
		// id.
		assertEquals(account.userId, rule.server.sessions.get(FenteTix.httpClient.getCookie().get("s")));
		// After login three server quick replies are stored locally, as counted for argument 2.
		assertEquals(3, QuickReplayDao.getInstance().queryQuickReplayServerCount(2));

		// Settles first so the login's pending requests end before logout.
		settle();
		AccountManager.getInatance().logout();
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// After logout a fresh login screen refills both fields from the remembered account.
		assertEquals(account.userId, text(again, R.id.editLoginAccount));
		assertEquals("secret1", text(again, R.id.editPwd));
	}

	@Test
	public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
		Account account = rule.server.addAccount("secret1", "小红", 2);
		LoginActivity login = login("", "");
		// The account field is checked first; with both fields empty only its error is asserted.
		assertEquals("不能为空", ((TextView) login.findViewById(R.id.editLoginAccount)).getError().toString());
		type(login, R.id.editLoginAccount, account.userId);
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals("不能为空", ((TextView) login.findViewById(R.id.editPwd)).getError().toString());

		// A wrong password starts no activity within 2000 ms, shows the server's error toast and
		// leaves no logged-in account.
		assertNull(StartProgram.next(login(account.userId, "wrong1"), 2000));
		assertEquals("账号或密码错误", toast());
		assertNull(FenteTix.loginAccount);
	}

	@Test
	public void historyFillsTheChosenAccountAndForgetsADeletedOne() throws Exception {
		// The row with the higher lastLogin, 2, fills the field on open, and the older row is item
		// 1 in the popup list.
		saveAccount("100001", "pw0001", 1);
		saveAccount("100002", "pw0002", 2);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("100002", text(login, R.id.editLoginAccount));

		login.findViewById(R.id.ivShowHistory).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView();
		shadowOf(list).performItemClick(1);
		assertEquals("100001", text(login, R.id.editLoginAccount));
		assertEquals("pw0001", text(login, R.id.editPwd));

		// Clicks the delete icon on item 1; deleting the account shown in the fields also clears
		// them, and one saved account remains.
		list.getAdapter().getView(1, null, list).findViewById(R.id.ivDelete).performClick();
		assertEquals("", text(login, R.id.editLoginAccount));
		assertEquals(1, AccountDao.getInstance().findAccounts(false).size());
	}

	@Test
	public void withoutRememberOnlyTheAccountIsKept() throws Exception {
		Account account = rule.server.addAccount("secret1", "小红", 2);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The box starts checked, as the first test's remembered password shows, so this click
		// turns remember password off.
		login.findViewById(R.id.checkRemeberpwd).performClick();
		type(login, R.id.editLoginAccount, account.userId);
		type(login, R.id.editPwd, "secret1");
		login.findViewById(R.id.btnLogin).performClick();
		StartProgram.next(login, 5000);
		// The account is still saved, but with an empty password.
		assertEquals("", AccountDao.getInstance().findAccounts(false).get(0).accountPwd);
	}

	/**
	 * Writes a history row straight into the local database; no server account exists for these
	 * ids.
	 */
	private void saveAccount(String accountId, String pwd, long lastLogin) {
		AccountDao.Account a = new AccountDao.Account();
		a.accountId = accountId;
		a.accountPwd = pwd;
		a.lastLogin = lastLogin;
		AccountDao.getInstance().addAccount(a);
	}
}
