/*
 * Tests the feedback screen. send fills the content and mobile fields, taps submit and settles,
 * and the server's setting route keeps each accepted submission as a map row. A valid submission
 * is stored with the logged-in user's id. Empty content or a malformed number is refused with a
 * toast and stores nothing.
 */
package com.fentetix.activity;

import android.widget.EditText;

import com.fentetix.R;
import com.fentetix.Screens;
import com.fentetix.ServerRule;
import com.fentetix.standin.Account;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Send feedback. */
@RunWith(RobolectricTestRunner.class)
public class FbActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/**
	 * Builds a fresh screen on each call, so fields never carry over between sends.
	 */
	private FbActivity send(String content, String mobile) throws Exception {
		FbActivity screen = Robolectric.buildActivity(FbActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.edtContent)).setText(content);
		((EditText) screen.findViewById(R.id.edtMobile)).setText(mobile);
		screen.findViewById(R.id.btnPrepaidSubmit).performClick();
		Screens.settle();
		return screen;
	}

	@Test
	public void feedbackIsKeptOnTheServer() throws Exception {
		Account me = rule.login("小明", 1);
		FbActivity screen = send("消息提醒没有声音", "13800138000");
		assertEquals("提交成功!", Screens.toast());
		assertTrue(screen.isFinishing());
		Map<String, String> row = rule.server.setting.feedback.get(0);
		// The app files feedback from this screen as type "3".
		assertEquals("3", row.get("type"));
		assertEquals("消息提醒没有声音", row.get("detail"));
		assertEquals("13800138000", row.get("contact"));
		assertEquals(me.userId, row.get("userId"));
	}

	@Test
	public void emptyContentOrWrongMobileIsNotSent() throws Exception {
		// No one is logged in here; both sends are stopped on the screen itself.
		send("", "13800138000");
		assertEquals("反馈内容不能为空", Screens.toast());
		// Ten digits instead of eleven fail the mobile check.
		send("打不开", "1380013800");
		assertEquals("请输入正确的手机号码", Screens.toast());
		assertTrue(rule.server.setting.feedback.isEmpty());
	}
}
