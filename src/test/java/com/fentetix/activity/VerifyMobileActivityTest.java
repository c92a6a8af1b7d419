/*
 * Drives the mobile-verification screen through each of its modes against the in-process server
 * held by the rule. open builds the screen and settles it. submit types into one field, presses
 * the shared verify button and waits for whichever screen opens next, so each step of the flow is
 * reached by chaining submit calls. The first test takes an account still on its initial password
 * through number entry, code entry and password change to the verified display. The second starts
 * from a verified number and checks that a bad number or code leaves the saved number as it was.
 */
package com.fentetix.activity;

import android.app.Activity;

import com.fentetix.R;
import com.fentetix.ServerRule;
import com.fentetix.standin.Account;
import com.fentetix.standin.StartProgram;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.fentetix.Screens.click;
import static com.fentetix.Screens.settle;
import static com.fentetix.Screens.text;
import static com.fentetix.Screens.toast;
import static com.fentetix.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Verify a mobile number, through the screen's modes. */
@RunWith(RobolectricTestRunner.class)
public class VerifyMobileActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/**
	 * Eleven digits, shown on screen as its first three and last four digits with four stars
	 * between, as the expected "138****8000" shows.
	 */
	private static final String MOBILE = "13800138000";

	private VerifyMobileActivity open() throws Exception {
		VerifyMobileActivity screen = Robolectric.buildActivity(VerifyMobileActivity.class).setup().get();
		settle();
		return screen;
	}

	/**
	 * Every mode uses the same btnVerify button and only the field id changes. The result is what
	 * StartProgram.next yields within 3000 ms, and the refusal cases expect it to be null.
	 */
	private Activity submit(Activity screen, int id, String text) throws Exception {
		type(screen, id, text);
		click(screen, R.id.btnVerify);
		return StartProgram.next(screen, 3000);
	}

	@Test
	public void verifyingTheNumberThenReplacingTheInitialPassword() throws Exception {
		Account account = PasswordModifyActivityTest.loginWithInitialPassword(rule);
		Activity code = submit(open(), R.id.editMobileNum, MOBILE);
		assertEquals("138****8000", text(code, R.id.txtVerifyMobileVCode));
		// The code is read back from what the server recorded as sent to MOBILE, so the test never
		// needs to know it in advance.
		Activity password = submit(code, R.id.editMobileVCode, rule.server.account.smsCodes.get(MOBILE));
		assertEquals(MOBILE, account.mobile);
		assertEquals(VerifyMobileActivity.TYPE_VERIFY_MOBILE_CHPWD,
				password.getIntent().getIntExtra(VerifyMobileActivity.EXTRA_TYPE, 0));

		Activity verified = submit(password, R.id.editMobileChpwd, "abc12345");
		assertEquals("abc12345", account.password);
		assertEquals("已验证手机：138****8000", text(verified, R.id.txtVerifyNumber));
	}

	@Test
	public void aVerifiedNumberIsShownAndAShortNumberOrWrongCodeIsRefused() throws Exception {
		Account account = rule.login("小明", 1);
		account.mobile = MOBILE;
		VerifyMobileActivity verified = open();
		assertEquals("已验证手机：138****8000", text(verified, R.id.txtVerifyNumber));
		click(verified, R.id.btnVerify);
		Activity change = StartProgram.next(verified, 1000);

		// A seven-digit number is refused before any code is sent, and the same change screen is
		// then reused for the valid number.
		assertNull(submit(change, R.id.editMobileNum, "1390013"));
		assertEquals("手机号码格式不正确", toast());
		Activity code = submit(change, R.id.editMobileNum, "13900139000");
		assertNull(submit(code, R.id.editMobileVCode, "000000x"));
		assertEquals("验证码错误", toast());
		assertEquals(MOBILE, account.mobile);
	}
}
