/*
 * Walks from the main screen's system tab to the daily recommendation list, then from a list row
 * to that member's profile. Three members are added to the server before the man logs in. The list
 * must show names, cities and today's date, while the server records two recommendations for him.
 * Tapping a name must open ThridDataActivity with that member's id in the intent.
 */
package com.fentetix.activity;

import android.app.Activity;

import com.fentetix.R;
import com.fentetix.Screens;
import com.fentetix.ServerRule;
import com.fentetix.standin.Account;
import com.fentetix.standin.StartProgram;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The daily recommendation history, from the system mail tab. */
@RunWith(RobolectricTestRunner.class)
public class UserRecListActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void listsTodaysRecommendationsAndOpensOne() throws Exception {
		Account red = rule.server.addAccount("123456", "小红", 2);
		red.data.setWorkCity("10101002");
		rule.server.addAccount("123456", "小美", 2);
		rule.server.addAccount("123456", "阿强", 1);
		Account he = rule.login("大伟", 1);

		// The main screen is opened with push type 1, then the test taps the system tab and the
		// recommendation entry.
		Activity main = Screens.main(1);
		Screens.tap(main, "系统");
		Screens.tap(main, main.getString(R.string.txt_system_recommond));
		Activity list = StartProgram.next(main, 500);
		assertEquals(UserRecListActivity.class, list.getClass());
		Screens.settle();
		assertNotNull(Screens.find(list.getWindow().getDecorView(), "小美"));
		assertNotNull(Screens.find(list.getWindow().getDecorView(), "广东 广州"));
		// The list dates each recommendation, so today's date in yyyy-MM-dd form must appear.
		assertNotNull(Screens.find(list.getWindow().getDecorView(), new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		// The count of two matches the two women added.
		assertEquals(2, rule.server.mail.recommended.get(he.userId).size());

		Screens.tap(list, "小红");
		Activity profile = StartProgram.next(list, 500);
		assertEquals(ThridDataActivity.class, profile.getClass());
		assertEquals(red.userId, profile.getIntent().getStringExtra("extra_user_id"));
	}
}
