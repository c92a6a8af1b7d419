/*
 * Drives DaemonService directly with ACTION_SHOW_NOTIFICATION intents built the way JPushReceiver
 * hands them over. It checks the posted notifications and the screens their content intents lead
 * to. It also checks the lock-screen popup and its daily limit, the per-type switches kept in
 * SPTool, and the timed recommendation reminders after boot. show runs each intent synchronously
 * on the test thread, so the results can be asserted as soon as it returns. Notifications are read
 * back using the item's msgType as their id.
 */
package com.fentetix.service;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fentetix.Screens;
import com.fentetix.ServerRule;
import com.fentetix.activity.PopupWindowActivity;
import com.fentetix.activity.ThridDataActivity;
import com.fentetix.activity.WelcomeActivity;
import com.fentetix.receiver.PushItemBean;
import com.fentetix.standin.Account;
import com.fentetix.standin.StartProgram;
import com.fentetix.system.FenteTix;
import com.fentetix.utility.CommonTool;
import com.fentetix.utility.SPTool;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Notifications of pushed and reminder items, and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class DaemonServiceTest {

	@Rule
	public ServerRule rule = new ServerRule();

	private final Context app = RuntimeEnvironment.getApplication();

	/** Shows the pushed item (JSON as the push carries it) as JPushReceiver hands it over. */
	private void show(String json) {
		// The service reads a list of items under "extra_push_data"; an ArrayList can travel as a
		// serializable extra.
		ArrayList<PushItemBean> items = new ArrayList<PushItemBean>();
		items.add(new Gson().fromJson(json, PushItemBean.class));
		Intent intent = new Intent(app, DaemonService.class);
		intent.putExtra(DaemonService.EXTRA_ACTION, DaemonService.ACTION_SHOW_NOTIFICATION);
		intent.putExtra("extra_push_data", items);
		// create().handleIntent() runs the intent to the end before returning, with no background
		// thread involved.
		Robolectric.buildIntentService(DaemonService.class, intent).create().handleIntent();
	}

	private Notification notification(int msgType) {
		// Returns null when no notification with that id has been posted.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(msgType);
	}

	@Test
	public void onlineAlertOpensThePersonsProfile() throws Exception {
		rule.login("小明", 1);
		Account her = rule.server.addAccount("123456", "小红", 2);
		// The JSON uses unquoted keys and single quotes, which Gson's lenient reading accepts.
		show("{msgType:7, msgTitle:'小红上线了', msgContent:'快去打个招呼', objUserId:'" + her.userId + "'}");

		Notification n = notification(7);
		assertEquals("小红上线了", n.tickerText.toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		// The content intent goes through WelcomeActivity rather than straight to the profile
		// screen.
		assertEquals(WelcomeActivity.class.getName(), open.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(WelcomeActivity.class, open).setup().get();
		// StartProgram.next gives each screen up to 1000 ms of app time to start the next one;
		// following them stops at ThridDataActivity.
		while (screen != null && !(screen instanceof ThridDataActivity)) {
			screen = StartProgram.next(screen, 1000);
		}
		assertEquals(her.userId, screen.getIntent().getStringExtra(ThridDataActivity.EXTRA_USER_ID));
	}

	@Test
	public void mailPopsUpOverTheLockScreenTwiceADay() throws Exception {
		rule.login("小明", 1);
		// Restricted input mode makes the shadow keyguard report a locked screen, which is what
		// triggers the popup.
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		String mail = "{msgType:1, msgTitle:'新来信', emailNickname:'小红', emailContent:'你好', objUserId:'100009'}";
		show(mail);

		// The mail notification's intent carries extra_activity_from 1; the default of -1 would
		// mean the extra is missing.
		assertEquals(1, shadowOf(notification(1).contentIntent).getSavedIntent().getIntExtra("extra_activity_from", -1));
		Intent popup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PopupWindowActivity.class.getName(), popup.getComponent().getClassName());
		assertEquals("你好", popup.getStringExtra("extra_push_pw_email_content"));
		// The sender's objUserId is also broadcast, as extra_data.
		assertEquals("100009", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getStringExtra("extra_data"));

		// Recording today's date with a count of 2 uses up the two popups allowed per day, so the
		// same mail shown again must start no activity.
		SPTool.put("key_notificaiton_popup_window_date", CommonTool.getCurrentDate());
		SPTool.put("key_notificaiton_popup_window_count", 2);
		show(mail);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void switchedOffTypesShowNothing() throws Exception {
		rule.login("小明", 1);
		// All three switches are off, but the checks below show that mail (1) and paper-crane (20)
		// items are hidden while online alerts (7) still appear for a non-member.
		SPTool.put("key_is_notificaiton", false);
		SPTool.put("origami_is_notificaiton", false);
		SPTool.put("key_is_online_notificaiton", false);
		show("{msgType:1, msgTitle:'新来信'}");
		show("{msgType:20, msgTitle:'千纸鹤'}");
		assertNull(notification(1));
		assertNull(notification(20));

		// the online switch only binds paying members
		show("{msgType:7, msgTitle:'上线了'}");
		assertNotNull(notification(7));
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// The earlier type 7 notification was cancelled just above, so a null after the next show
		// means this one was suppressed.
		FenteTix.loginAccount.setMemberType("vip");
		show("{msgType:7, msgTitle:'上线了'}");
		assertNull(notification(7));
	}

	@Test
	public void afterBootRemindersComeAtTheServersSteps() throws Exception {
		rule.login("小明", 1);
		// After the boot broadcast, the first service start must be the recommendation check.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		StartProgram.settle(10);
		// Backdating key_running_time by two hours passes the 1-hour step but not the 3-hour one.
		SPTool.put("key_running_time", System.currentTimeMillis() - 2 * 3600 * 1000L);
		Intent check = Screens.runService(DaemonService.class);
		assertEquals(DaemonService.ACTION_RECOMMEND_CHECK, check.getStringExtra(DaemonService.EXTRA_ACTION));

		// steps "1,3,7" hours: the first is due, with the texts for a man
		Screens.runService(DaemonService.class);
		Notification n = notification(2);
		assertEquals(rule.server.sys.recommend.getRecommendMaleTitle(), n.tickerText.toString());
		// The analytics event ends with the step number, here 1.
		assertEquals("v2RecommendClick_1", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("extra_umeng_event"));
		assertEquals(1, SPTool.getInt("key_recommend_checking_current_step", 0));

		// Running the check again at the same time, with step 1 done and 2 hours still under 3,
		// starts nothing further.
		Robolectric.buildIntentService(DaemonService.class, check).create().handleIntent();
		assertNull(Screens.runService(DaemonService.class));
	}
}
