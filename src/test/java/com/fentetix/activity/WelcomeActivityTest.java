/*
 * Launches the app from its welcome screen and checks where a saved login cookie leads. start
 * builds WelcomeActivity and waits up to ten seconds for the screen it opens. saveCookie stores a
 * single "s" entry through AccountManager, which the welcome screen reads on launch. Each test
 * then checks the class of the screen that opened and whether FenteTix.loginAccount was set.
 */
package com.fentetix.activity;

import android.app.Activity;

import com.fentetix.ServerRule;
import com.fentetix.manager.AccountManager;
import com.fentetix.standin.Account;
import com.fentetix.standin.StartProgram;
import com.fentetix.system.FenteTix;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The start, from the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	private Activity start() throws Exception {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		return StartProgram.next(welcome, 10000);
	}

	/**
	 * This must run before start, because the welcome screen reads the cookie while it sets up.
	 */
	private void saveCookie(String session) {
		HashMap<String, String> cookie = new HashMap<String, String>();
		cookie.put("s", session);
		AccountManager.getInatance().saveCookie(cookie);
	}

	@Test
	public void withoutSavedAccountOpensEntryScreen() throws Exception {
		Activity next = start();
		assertEquals(EnteryActivity.class, next.getClass());
		assertNull(FenteTix.loginAccount);
	}

	@Test
	public void savedCookieTheServerKnowsLogsInAgainAndOpensMainScreen() throws Exception {
		Account account = rule.server.addAccount("123456", "小明", 1);
		saveCookie(rule.server.newSession(account));

		Activity next = start();
		// Either route passes, so the test waits up to one more second for the entry screen to
		// open the main one.
		if (next instanceof EnteryActivity) {
			// reached through the entry screen, which forwards to the main screen
			next = StartProgram.next(next, 1000);
		}
		assertEquals(MainActivity.class, next.getClass());
		assertEquals(account.userId, FenteTix.loginAccount.getUserId());
		assertEquals("小明", FenteTix.loginAccount.getNickname());
	}

	@Test
	public void savedCookieTheServerRefusesOpensEntryScreen() throws Exception {
		// The server never issued this session value, so the login attempt is refused.
		saveCookie("unknown-session");

		Activity next = start();
		assertEquals(EnteryActivity.class, next.getClass());
		assertNull(FenteTix.loginAccount);
	}
}
