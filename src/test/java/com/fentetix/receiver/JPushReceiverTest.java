package com.fentetix.receiver;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fentetix.Screens;
import com.fentetix.ServerRule;
import com.fentetix.service.DaemonService;
import com.fentetix.service.JpushService;
import com.fentetix.standin.Account;
import com.fentetix.standin.StartProgram;
import com.fentetix.system.FenteTix;
import com.fentetix.utility.SPTool;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push message through the push stand-in, and the alias and tags registered at login. */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/**
	 * The Robolectric application, used to send broadcasts and start services and to reach system
	 * services.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Only the title and the extras JSON vary; the message body is the same for every push.
	 */
	private void push(String title, String json) throws InterruptedException {
		Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		intent.putExtra(JPushInterface.EXTRA_TITLE, title);
		intent.putExtra(JPushInterface.EXTRA_MESSAGE, "有人在等你");
		intent.putExtra(JPushInterface.EXTRA_EXTRA, json);
		app.sendBroadcast(intent);
		// settle sleeps 20 ms so background threads can run, then idles the main looper for 10 ms
		// so the receiver handles the broadcast.
		StartProgram.settle(10);
	}

	@Test
	public void pushedMessageIsShownUnderItsTitle() throws Exception {
		// Pushes are shown only to a logged-in account, so each test logs one in first.
		rule.login("小明", 1);
		push("今日推荐", "{\"msgType\":2}");
		Screens.runService(DaemonService.class);
		NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The id looked up is the pushed msgType, 2.
		assertEquals("今日推荐", shadowOf(notices).getNotification(2).tickerText.toString());

		// a push with no title of its own shows the title its extras carry
		push("", "{\"msgType\":2,\"msgTitle\":\"缘分来了\"}");
		// The loop runs every pending start, so the notification checked below comes from this
		// push and not an older one.
		while (Screens.runService(DaemonService.class) != null) {
			// each push also starts the service with no action
		}
		assertEquals("缘分来了", shadowOf(notices).getNotification(2).tickerText.toString());

		// a type the app doesn't show is dropped
		push("搜索", "{\"msgType\":3}");
		// Every start caused by the msgType 3 push must arrive without push data, so nothing
		// reaches the notification step.
		Intent started;
		while ((started = Screens.runService(DaemonService.class)) != null) {
			assertNull(started.getSerializableExtra("extra_push_data"));
		}
	}

	@Test
	public void loginRegistersTheAliasAndTags() throws Exception {
		Account me = rule.login("小明", 1);
		Screens.runService(JpushService.class);
		assertEquals(me.userId, JPushInterface.getAlias());
		assertEquals(me.userId, SPTool.getString(JpushService.KEY_SET_ALIAS, ""));
		// The tag suffix is the user id's last two digits; a user id of "100001" would give
		// "suffix_01".
		String suffix = me.userId.substring(me.userId.length() - 2);
		// Logging in with gender 1 yields the "male" tag, and the version tag turns dots into
		// underscores, so "2.3.0" becomes "2_3_0".
		assertTrue(JPushInterface.getTags().containsAll(Arrays.asList("male", "suffix_" + suffix,
				FenteTix.versionName.replace('.', '_'))));
	}

	@Test
	public void refusedAliasIsTriedAgainLater() throws Exception {
		Intent set = new Intent(app, JpushService.class);
		set.putExtra(JpushService.EXTRA_ACTION, JpushService.ACTION_SET_ALIAS);
		set.putExtra(JpushService.EXTRA_ALIAS, "小 明");
		app.startService(set);
		Screens.runService(JpushService.class);

		// A refused alias is not saved, so the empty default comes back.
		assertEquals("", SPTool.getString(JpushService.KEY_SET_ALIAS, ""));
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The retry is the intent saved in the PendingIntent of the next scheduled alarm.
		Intent retry = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(JpushService.ACTION_RESET_ALIAS, retry.getStringExtra(JpushService.EXTRA_ACTION));
		// A set count of 1 marks this as the first retry.
		assertEquals(1, retry.getIntExtra(JpushService.EXTRA_SET_COUNT, 0));
	}
}
