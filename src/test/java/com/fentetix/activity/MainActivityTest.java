/*
 * Tests MainActivity's four tabs in a ViewPager, where extra_activity_from carries a PushType that
 * picks the opening tab or a screen to start. from builds the starting intent and tab reads the
 * pager's current page. The tests check the tab chosen on create and on a new intent, and
 * switching by the bottom buttons. They also check the unread badge fed by two static counters,
 * redirects for push types that name another screen, and the return to WelcomeActivity without a
 * login.
 */
package com.fentetix.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fentetix.R;
import com.fentetix.Screens;
import com.fentetix.ServerRule;
import com.fentetix.standin.Account;
import com.fentetix.receiver.PushType;
import com.fentetix.standin.StartProgram;
import com.fentetix.system.FenteTix;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, its four tabs and where extra_activity_from sends it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	private Intent from(int pushType) {
		return new Intent(FenteTix.appContext, MainActivity.class).putExtra("extra_activity_from", pushType);
	}

	/**
	 * The tests see search at page 1, mail at 2 and me at 3.
	 */
	private int tab(MainActivity main) {
		return ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem();
	}

	@Test
	public void opensTheTabItsCallerNamesAndSwitchesTabsOnTap() throws Exception {
		rule.login("小明", 1);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				from(PushType.TYPE_SEARCH)).setup();
		MainActivity main = controller.get();
		Screens.settle();
		assertEquals(1, tab(main));

		// a mail notification reaches the screen already open
		controller.newIntent(from(PushType.TYPE_MAIL));
		Screens.settle();
		assertEquals(2, tab(main));

		main.findViewById(R.id.btnMe).performClick();
		Screens.settle();
		assertEquals(3, tab(main));
		// The title bar must show the me tab's title.
		assertTrue(StartProgram.texts(main.findViewById(R.id.layout_title_root)).contains("我"));
	}

	@Test
	public void switchingTabsAndMailPagesBackAndForthKeepsEachPage() throws Exception {
		Account me = rule.login("小明", 1);
		rule.server.mail.write(rule.server.addAccount("123456", "小红", 2), me.userId, "你好");
		MainActivity main = (MainActivity) Screens.main(PushType.TYPE_MAIL);
		// Going through every tab twice in mixed order checks that each page is kept rather than
		// rebuilt empty.
		for (int id : new int[] { R.id.btnRecommend, R.id.btnMail, R.id.btnSearch, R.id.btnMe, R.id.btnRecommend,
				R.id.btnSearch, R.id.btnMail }) {
			Screens.click(main, id);
			Screens.settle();
		}
		// Inside the mail tab, going to the system page and back to the inbox must still show the
		// letter.
		Screens.tap(main, "系统");
		Screens.tap(main, "收件箱");
		assertEquals(2, tab(main));
		assertTrue(Screens.texts(main).contains("你好"));
	}

	@Test
	public void theMailTabShowsTheUnreadCountTheMailScreensLeave() throws Exception {
		Account me = rule.login("小明", 1);
		rule.server.mail.write(rule.server.addAccount("1", "小红", 2), me.userId, "你好");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, from(PushType.TYPE_DO_NOTHING)).setup().get();
		Screens.settle();
		TextView badge = (TextView) main.findViewById(R.id.txtMailUnread);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// The server's one unread letter shows as "1" after settling.
		assertEquals("1", badge.getText().toString());

		// The badge adds mail and admin unread, so 3 plus 1 gives "4"; both counters are statics
		// that outlive the test, so they are reset to zero at the end.
		MainActivity.unreadCountMail = 3;
		MainActivity.unreadCountAdmin = 1;
		main.update();
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("4", badge.getText().toString());
		MainActivity.unreadCountMail = MainActivity.unreadCountAdmin = 0;
	}

	@Test
	public void opensTheScreenItsCallerNames() throws Exception {
		rule.login("小明", 1);
		Intent online = from(PushType.TYPE_ONLINE_NOTIFICATION).putExtra("extra_user_id", "100009");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, online).setup().get();
		// The redirect happens during creation, so the started activity can be read at once
		// without settling.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ThridDataActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("100009", next.getStringExtra(ThridDataActivity.EXTRA_USER_ID));

		main = Robolectric.buildActivity(MainActivity.class, from(PushType.TYPE_SIMPLE_REGISTER)).setup().get();
		assertEquals(RecNewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Settles the second screen's pending work before the test ends.
		Screens.settle();
	}

	@Test
	public void withoutALoginGoesBackToTheStart() throws Exception {
		// With no login account the screen finishes at once and starts WelcomeActivity.
		FenteTix.loginAccount = null;
		MainActivity main = Robolectric.buildActivity(MainActivity.class, from(PushType.TYPE_MAIL)).setup().get();
		assertTrue(main.isFinishing());
		assertEquals(WelcomeActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
