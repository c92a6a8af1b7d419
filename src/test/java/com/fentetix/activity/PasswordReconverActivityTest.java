/*
 * Robolectric tests of recovering a forgotten password. askCode types an account or mobile, taps
 * next, and returns the screen started within 3000 ms, or null if none started. setPassword fills
 * in the code and the new password and submits them. The server's smsCodes map, keyed by mobile,
 * supplies the code that was sent.
 */
package com.fentetix.activity;

import android.app.Activity;
import android.widget.TextView;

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
import static com.fentetix.Screens.toast;
import static com.fentetix.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Recover a forgotten password with a code sent to the verified mobile. */
@RunWith(RobolectricTestRunner.class)
public class PasswordReconverActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	private Activity askCode(String account) throws Exception {
		Activity recover = Robolectric.buildActivity(PasswordReconverActivity.class).setup().get();
		type(recover, R.id.editAccountId, account);
		click(recover, R.id.btnNext);
		// A null here means no screen was started, which is what the refusal checks expect.
		return StartProgram.next(recover, 3000);
	}

	private void setPassword(Activity modify, String code, String password) {
		type(modify, R.id.editVerificationCode, code);
		type(modify, R.id.editNewPassword, password);
		click(modify, R.id.btnSetting);
	}

	@Test
	public void theCodeSentToTheMobileSetsANewPassword() throws Exception {
		Account account = rule.server.addAccount("old123", "小红", 2);
		account.mobile = "13800138000";
		// The mobile number itself is accepted as the account to recover.
		Activity modify = askCode("13800138000");
		assertEquals("验证码已发送到你的手机", toast());
		setPassword(modify, rule.server.account.smsCodes.get(account.mobile), "new1234");
		// Success leads to the login screen, and the server holds the new password.
		assertEquals(LoginActivity.class, StartProgram.next(modify, 3000).getClass());
		assertEquals("new1234", account.password);
	}

	@Test
	public void anUnknownAccountAShortPasswordAndAWrongCodeAreRefused() throws Exception {
		Account account = rule.server.addAccount("old123", "小红", 2);
		assertNull(askCode("999999"));
		assertEquals("账号不存在", toast());
		// An account that exists but has no mobile is refused with its own toast.
		assertNull(askCode(account.userId));
		assertEquals("该账号未验证手机，无法找回密码", toast());

		account.mobile = "13800138000";
		Activity modify = askCode(account.userId);
		setPassword(modify, "1", "new12");
		// Five characters break the 6-to-20 length rule, which shows as a field error instead of a
		// request.
		assertEquals("密码长度为6到20位", ((TextView) modify.findViewById(R.id.editNewPassword)).getError().toString());
		// Seven characters pass the length rule, but the code "1" is refused and the old password
		// stays.
		setPassword(modify, "1", "new1234");
		assertNull(StartProgram.next(modify, 2000));
		assertEquals("验证码错误", toast());
		assertEquals("old123", account.password);
	}
}
