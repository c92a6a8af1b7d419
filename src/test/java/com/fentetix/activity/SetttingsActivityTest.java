package com.fentetix.activity;

import com.fentetix.R;
import com.fentetix.ServerRule;
import com.fentetix.manager.AccountManager;
import com.fentetix.standin.StartProgram;
import com.fentetix.system.FenteTix;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.fentetix.activity.Ui.await;
import static com.fentetix.activity.Ui.click;
import static com.fentetix.activity.Ui.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J08: log out from the settings. */
@RunWith(RobolectricTestRunner.class)
public class SetttingsActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void logoutForgetsTheSessionAndOpensTheEntryScreen() throws Exception {
		rule.login("小明", 1);
		SetttingsActivity settings = Robolectric.buildActivity(SetttingsActivity.class).setup().get();
		await(settings);
		click(settings, R.id.layoutLogout);
		confirm();

		assertEquals(EnteryActivity.class, StartProgram.next(settings, 1000).getClass());
		assertTrue(settings.isFinishing());
		assertNull(FenteTix.loginAccount);
		assertTrue(AccountManager.getInatance().getLocalCookie().isEmpty());
	}
}
