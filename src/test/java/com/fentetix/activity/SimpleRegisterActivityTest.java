/*
 * Covers quick registration: the form checks its fields in a fixed order with one toast per gap,
 * and only a complete form creates an account on the rule's server. That account is then logged
 * in, and its initial password is stored locally. The profile completion screen saves a nickname
 * and leads, through an entry screen, to MainActivity. registerForm builds and settles the form,
 * and the static Screens helpers click, pick and type into views and read the last toast.
 */
package com.fentetix.activity;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;

import com.fentetix.R;
import com.fentetix.ServerRule;
import com.fentetix.db.dao.AccountDao;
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
import static com.fentetix.Screens.toast;
import static com.fentetix.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Quick registration with the terms, then completing the profile. */
@RunWith(RobolectricTestRunner.class)
public class SimpleRegisterActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	private Activity registerForm() throws Exception {
		SimpleRegisterActivity form = Robolectric.buildActivity(SimpleRegisterActivity.class).setup().get();
		settle();
		return form;
	}

	@Test
	public void registrationThenProfileCompletionOpensTheMainScreen() throws Exception {
		Activity form = registerForm();
		// Tapping the clause text opens a screen whose WebView loads the bundled terms page from
		// the app assets.
		click(form, R.id.txtClause);
		Activity terms = StartProgram.next(form, 100);
		assertEquals("file:///android_asset/using_item.html",
				shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl());

		click(form, R.id.radioFemale);
		pick(form, R.id.layoutBirthday);
		pick(form, R.id.layoutLocation);
		click(form, R.id.btnRegisterSubmit);
		Activity complete = StartProgram.next(form, 5000);
		assertEquals(UserProfileComplateActivtiy.class, complete.getClass());
		// The account is looked up by the static login id, so submitting must both register and
		// log in.
		Account account = rule.server.accounts.get(FenteTix.loginAccount.getUserId());
		assertEquals(2, account.data.getGender());
		// The initial password kept in the local database must equal the one the server assigned.
		assertEquals(account.password, AccountDao.getInstance().findInitalPwd(account.userId));

		settle();
		// Before anything is typed, the nickname field's tag holds the default name built from the
		// member id.
		assertEquals("会员" + account.userId, ((EditText) complete.findViewById(R.id.editNickname)).getTag());
		type(complete, R.id.editNickname, "阿兰");
		click(complete, R.id.btnTitleRight);
		Activity entry = StartProgram.next(complete, 5000);
		// The entry screen is told which screen it came from through this int extra, and it then
		// moves on to MainActivity.
		assertEquals(315001, entry.getIntent().getIntExtra("extra_activity_from", 0));
		assertEquals(MainActivity.class, StartProgram.next(entry, 1000).getClass());
		assertEquals("阿兰", account.data.getNickname());
	}

	@Test
	public void theFormIsCheckedInOrderBeforeAnythingIsSent() throws Exception {
		Activity form = registerForm();
		// The agree box starts checked, so this first click unchecks it and the first submit fails
		// on the terms.
		click(form, R.id.layoutAgree);
		click(form, R.id.btnRegisterSubmit);
		assertEquals("请先同意服务条款", toast());
		click(form, R.id.layoutAgree);
		click(form, R.id.btnRegisterSubmit);
		assertEquals("请选择性别", toast());
		click(form, R.id.radioMale);
		click(form, R.id.btnRegisterSubmit);
		assertEquals("请选择生日", toast());
		pick(form, R.id.layoutBirthday);
		click(form, R.id.btnRegisterSubmit);
		assertEquals("请选择所在地", toast());
		// After every failed check, no screen has been started and the server holds no accounts.
		assertNull(StartProgram.next(form, 1000));
		assertEquals(0, rule.server.accounts.size());
	}
}
