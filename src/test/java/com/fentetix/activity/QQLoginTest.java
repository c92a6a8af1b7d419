/*
 * Drives QQ login from two starting screens and fills the registration form that a first QQ login
 * leads to. From the login screen it reaches QQSaveAccountInfoActivity, with nickname, gender,
 * birthday and city. From the entry screen, once the server config stops hiding QQ login, it
 * reaches QQSimpleRegisterActivity. Each test then checks the server account and
 * FenteTix.loginAccount after submit.
 */
package com.fentetix.activity;

import android.app.Activity;

import com.fentetix.R;
import com.fentetix.ServerRule;
import com.fentetix.service.DaemonService;
import com.fentetix.standin.Account;
import com.fentetix.standin.StartProgram;
import com.fentetix.system.FenteTix;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.fentetix.Screens.click;
import static com.fentetix.Screens.pick;
import static com.fentetix.Screens.settle;
import static com.fentetix.Screens.type;
import static org.junit.Assert.assertEquals;

/** Log in with QQ through the sign-in stand-in; a first QQ login finishes its registration. */
@RunWith(RobolectricTestRunner.class)
public class QQLoginTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/**
	 * Clicks the given QQ login view on from and returns the activity StartProgram.next reports
	 * after it, allowing 5000 for it.
	 */
	private Activity qqLogin(Activity from, int id) throws Exception {
		click(from, id);
		return StartProgram.next(from, 5000);
	}

	@Test
	public void firstQQLoginFromTheLoginScreenRegistersWithTheFullForm() throws Exception {
		Activity form = qqLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.txtQQLogin);
		assertEquals(QQSaveAccountInfoActivity.class, form.getClass());
		// Looked up after the QQ login so that the id in FenteTix.loginAccount is the one the
		// server created; this same object is checked after submit.
		Account account = rule.server.accounts.get(FenteTix.loginAccount.getUserId());
		type(form, R.id.editNickname, "小王");
		click(form, R.id.radioFemale);
		// Choosing a birthday and a location fills the rows that submit sends; the location row's
		// tag is later compared with the saved work city.
		pick(form, R.id.layoutBirthday);
		pick(form, R.id.layoutLocation);
		click(form, R.id.btnComplete);

		// After submit the form leads to an entry screen, which in turn opens MainActivity.
		Activity entry = StartProgram.next(form, 5000);
		assertEquals(MainActivity.class, StartProgram.next(entry, 1000).getClass());
		assertEquals("小王", account.data.getNickname());
		// Gender 2 follows the radioFemale click, whereas the short-form test gets 1 from
		// radioMale.
		assertEquals(2, account.data.getGender());
		assertEquals(form.findViewById(R.id.txtLocation).getTag(), account.data.getWorkCity());

		// registered: the next QQ login goes straight to the main screen
		Activity next = qqLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.txtQQLogin);
		// The second QQ login for the same account skips both forms and keeps the same user id.
		assertEquals(EnteryActivity.class, next.getClass());
		assertEquals(account.userId, FenteTix.loginAccount.getUserId());
	}

	@Test
	public void firstQQLoginFromTheEntryScreenRegistersWithTheShortForm() throws Exception {
		// The entry screen offers QQ login only when the server config does not hide it, so the
		// flag is cleared and the system properties reloaded before the screen is built.
		rule.server.sys.config.setHideQQLogin(false);
		DaemonService.loadSystemProperty(false);
		Activity form = qqLogin(Robolectric.buildActivity(EnteryActivity.class).setup().get(), R.id.qqLoginLayout);
		assertEquals(QQSimpleRegisterActivity.class, form.getClass());
		// Lets the short form finish its start-up work before its fields are used.
		settle();
		click(form, R.id.radioMale);
		pick(form, R.id.layoutBirthday);
		pick(form, R.id.layoutLocation);
		click(form, R.id.btnRegisterSubmit);

		// The short form leads to UserProfileComplateActivtiy rather than to the main screen.
		assertEquals(UserProfileComplateActivtiy.class, StartProgram.next(form, 5000).getClass());
		Account account = rule.server.accounts.get(FenteTix.loginAccount.getUserId());
		assertEquals(1, account.data.getGender());
		// The login keeps the same password that the server account holds.
		assertEquals(account.password, FenteTix.loginAccount.getPassword());
	}
}
