/*
 * Drives the settings screen under Robolectric against the in-process server held by the
 * ServerRule, checking that each switch lands either in the SPTool preferences or in the server's
 * setting store. Each test logs in through the rule before building the screen, so the screen
 * reads the account's state on creation. open() runs the activity to resumed and settles pending
 * work, so server answers are applied before any assertion. Several checks open a second screen to
 * prove a value is read back rather than only held by the old view. Logout must clear the static
 * login account and the local cookie and finish both the main and settings screens.
 */
package com.fentetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.fentetix.R;
import com.fentetix.Screens;
import com.fentetix.ServerRule;
import com.fentetix.manager.AccountManager;
import com.fentetix.receiver.PushType;
import com.fentetix.standin.Account;
import com.fentetix.standin.StartProgram;
import com.fentetix.system.FenteTix;
import com.fentetix.utility.SPTool;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen, and logging out from it. */
@RunWith(RobolectricTestRunner.class)
public class SetttingsActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/**
	 * Builds a new screen each call; without the settle, the auto say-hi box would still show its
	 * pre-request state.
	 */
	private SetttingsActivity open() throws Exception {
		SetttingsActivity screen = Robolectric.buildActivity(SetttingsActivity.class).setup().get();
		Screens.settle();
		return screen;
	}

	private CheckBox box(SetttingsActivity screen, int id) {
		return (CheckBox) screen.findViewById(id);
	}

	@Test
	public void switchesAreSavedAndAutoSayHiIsKeptOnTheServer() throws Exception {
		Account me = rule.login("小明", 1);
		// Seeding a settings map whose single entry is an empty key valued 0 makes the auto say-hi
		// box start unchecked; the second test seeds nothing and the box starts checked.
		rule.server.setting.settings.put(me.userId, new HashMap<String, Integer>());
		rule.server.setting.settings.get(me.userId).put("", 0);
		SetttingsActivity screen = open();
		CheckBox autoSayHi = box(screen, R.id.autoSayhiNotification);
		assertFalse(autoSayHi.isChecked());

		// turning it on needs no confirmation, and a new screen reads it back
		autoSayHi.performClick();
		Screens.settle();
		// The server store now holds 1 for this user, so the click sent the change at once,
		// without a dialog.
		assertEquals(1, rule.server.setting.status(me.userId, null));
		// A fresh screen is used so the checked state must come from the server, not from the
		// clicked view.
		assertTrue(box(open(), R.id.autoSayhiNotification).isChecked());

		// The popup box is switched off while notifications are still on, and only then is the
		// master switch turned off; turning notifications off also stores false and disables the
		// dependent sound box.
		box(screen, R.id.cbNotificationPopupWindow).performClick();
		box(screen, R.id.cbNotification).performClick();
		assertFalse(SPTool.getBoolean("key_is_notificaiton", true));
		assertFalse(box(screen, R.id.cbNotificationSound).isEnabled());
		// turned back on at a new screen, the popup box shows what is stored
		SetttingsActivity again = open();
		box(again, R.id.cbNotification).performClick();
		assertFalse(box(again, R.id.cbNotificationPopupWindow).isChecked());
		// This click goes to the first screen, which is still live, and the non-Wi-Fi picture flag
		// flips from its stored false to true.
		box(screen, R.id.cbNonWifi).performClick();
		assertTrue(SPTool.getBoolean("key_non_wifi_pic", false));

		screen.findViewById(R.id.layoutFeedback).performClick();
		// The shadow records started intents instead of launching them, so the feedback row is
		// checked by its target class.
		assertEquals(FbActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void turningAutoSayHiOffIsConfirmedAndAFailureFlipsItBack() throws Exception {
		Account me = rule.login("小红", 2);
		SetttingsActivity screen = open();
		CheckBox autoSayHi = box(screen, R.id.autoSayhiNotification);
		assertTrue(autoSayHi.isChecked());

		// Turning the option off asks first: Cancel keeps it checked and sends nothing, while OK
		// unchecks it and the server stores 0.
		autoSayHi.performClick();
		Screens.tapDialog(screen.getString(R.string.btn_cancel));
		assertTrue(autoSayHi.isChecked());
		autoSayHi.performClick();
		Screens.tapDialog(screen.getString(R.string.btn_ok));
		assertFalse(autoSayHi.isChecked());
		assertEquals(0, rule.server.setting.status(me.userId, null));

		// Clearing the server sessions makes the next request fail, so the click that turns it on
		// is rolled back to unchecked and a toast asks the user to log in again.
		rule.server.sessions.clear();
		autoSayHi.performClick();
		Screens.settle();
		assertFalse(autoSayHi.isChecked());
		assertEquals("请重新登录", Screens.toast());
	}

	@Test
	public void onlineAlertsAreForPayingMembersOnly() throws Exception {
		rule.login("小明", 1);
		SetttingsActivity screen = open();
		CheckBox online = box(screen, R.id.onlineNotification);
		// For a member without VIP, the click is refused and the box stays off; the dialog's
		// confirm button leads to the price screen with service type 2.
		online.performClick();
		assertFalse(online.isChecked());
		Screens.tapDialog(screen.getString(R.string.vip_dialog_ok_txt));
		Intent pay = shadowOf(screen).getNextStartedActivity();
		assertEquals(ServicePriceActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(2, pay.getIntExtra("extra_service_type", 0));

		// Only the static login account is changed, and a new screen then shows online alerts on
		// by default; clicking stores false under the online key.
		FenteTix.loginAccount.setMemberType("vip");
		screen = open();
		online = box(screen, R.id.onlineNotification);
		assertTrue(online.isChecked());
		online.performClick();
		assertFalse(SPTool.getBoolean("key_is_online_notificaiton", true));
	}

	@Test
	public void logoutForgetsTheSessionAndOpensTheEntryScreen() throws Exception {
		rule.login("小明", 1);
		// The main screen is opened first so the test can check that logout finishes it as well as
		// the settings screen.
		Activity main = Screens.main(PushType.TYPE_DO_NOTHING);
		SetttingsActivity settings = open();
		settings.findViewById(R.id.layoutLogout).performClick();
		Screens.confirm();

		// Logout must start the entry screen, finish both screens, drop the static login account
		// and leave the local cookie empty.
		assertEquals(EnteryActivity.class, StartProgram.next(settings, 1000).getClass());
		assertTrue(settings.isFinishing());
		assertTrue(main.isFinishing());
		assertNull(FenteTix.loginAccount);
		assertTrue(AccountManager.getInatance().getLocalCookie().isEmpty());
	}
}
