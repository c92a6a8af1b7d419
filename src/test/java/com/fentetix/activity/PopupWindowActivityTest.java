/*
 * Checks the popup that shows an incoming mail's sender, time and text, which it reads from intent
 * extras. Each test either logs in or primes the shared preferences, then builds the screen and
 * clicks one of its controls. It then reads two things: the daily popup counter kept in SPTool,
 * and the activity the click started.
 */
package com.fentetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.fentetix.R;
import com.fentetix.ServerRule;
import com.fentetix.standin.Account;
import com.fentetix.standin.StartProgram;
import com.fentetix.utility.CommonTool;
import com.fentetix.utility.SPTool;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mail popup over the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class PopupWindowActivityTest {

	/**
	 * Supplies the test server and the login helper that both tests use.
	 */
	@Rule
	public ServerRule rule = new ServerRule();

	/**
	 * Builds and fully sets up the popup with the four extras it reads; userId is the sender whose
	 * conversation a click should open, and it is null where a test does not follow the click that
	 * far.
	 */
	private PopupWindowActivity popup(String userId) {
		Intent intent = new Intent().putExtra("extra_push_pw_email_nickname", "小红")
				.putExtra("extra_push_pw_email_time", "12:30").putExtra("extra_push_pw_email_content", "你好")
				.putExtra("extra_user_id", userId);
		return Robolectric.buildActivity(PopupWindowActivity.class, intent).setup().get();
	}

	@Test
	public void mailShownAndOpenedInItsConversation() throws Exception {
		rule.login("小明", 1);
		Account her = rule.server.addAccount("123456", "小红", 2);
		PopupWindowActivity screen = popup(her.userId);
		assertTrue(StartProgram.texts(screen.getWindow().getDecorView()).containsAll(Arrays.asList("小红", "12:30", "你好")));
		// it lies over the screen behind, and a later mail refreshes the popup already open
		assertTrue(screen.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent}).getBoolean(0, false));
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, screen.getPackageManager().getActivityInfo(screen.getComponentName(), 0).launchMode);

		screen.findViewById(R.id.btnClick).performClick();
		assertTrue(screen.isFinishing());
		// The btnClick tap counts one popup for today, so the counter, read with a default of 0,
		// comes back as 1.
		assertEquals(1, SPTool.getInt("key_notificaiton_popup_window_count", 0));
		Activity next = screen;
		// Follows the chain of started activities, passing 1000 to each step, until the
		// conversation screen appears; other screens may come first.
		while (next != null && !(next instanceof MailContentActivity)) {
			next = StartProgram.next(next, 1000);
		}
		assertEquals(her.userId, next.getIntent().getStringExtra(MailContentActivity.EXTRA_OBJ_MEMBER_ID));
	}

	@Test
	public void cancelCountsTowardsTheDailyTwo() throws Exception {
		// Priming today's date with a count of 1 makes the cancel below the second popup of the
		// day: 1 + 1 = 2.
		SPTool.put("key_notificaiton_popup_window_date", CommonTool.getCurrentDate());
		SPTool.put("key_notificaiton_popup_window_count", 1);
		PopupWindowActivity screen = popup(null);
		screen.findViewById(R.id.btnCancel).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(2, SPTool.getInt("key_notificaiton_popup_window_count", 0));
		screen = popup(null);
		// Unlike cancel, tapping the hot area leaves the day's count at 2 and starts a screen
		// whose intent carries extra_activity_from 1.
		screen.findViewById(R.id.layoutHotArea).performClick();
		assertEquals(2, SPTool.getInt("key_notificaiton_popup_window_count", 0));
		assertEquals(1, shadowOf(screen).getNextStartedActivity().getIntExtra("extra_activity_from", 0));
	}
}
