/*
 * Tests the one-tap inbox handling. A man whose salary field is "3" writes 101 letters to the
 * logged-in woman, and the main screen's mail tab offers the dialog. HandleEmailActivity then
 * reports the letter count, the selected man and his salary range. Every letter must end up read
 * on the server, and tapping the sender opens his conversation.
 */
package com.fentetix.activity;

import android.app.Activity;

import com.fentetix.Screens;
import com.fentetix.ServerRule;
import com.fentetix.standin.Account;
import com.fentetix.standin.MailRoutes;
import com.fentetix.standin.StartProgram;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Handling a full inbox in one go, offered once a day to a woman with over 100 unread. */
@RunWith(RobolectricTestRunner.class)
public class HandleEmailActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void handlesTheMailAndNamesItsSenders() throws Exception {
		Account man = rule.server.addAccount("123456", "大伟", 1);
		Account she = rule.login("小红", 2);
		rule.server.profile.fields.put(man.userId, new HashMap<String, String>());
		// Salary code "3" is what the screen shows as the range 5000-10000元.
		rule.server.profile.fields.get(man.userId).put("salary", "3");
		// 101 letters is one more than the 100 unread that trigger the offer.
		for (int i = 0; i < 101; i++) {
			rule.server.mail.write(man, she.userId, "第" + i + "封信");
		}

		Activity main = Screens.main(1);
		Screens.tapDialog("一键处理");
		// Waits up to 2000 ms, longer than for other screens, for the handling to finish and the
		// screen to start.
		Activity handled = StartProgram.next(main, 2000);
		assertEquals(HandleEmailActivity.class, handled.getClass());
		assertNotNull(Screens.find(handled.getWindow().getDecorView(), "小秘书已帮你处理101封信件"));
		assertNotNull(Screens.find(handled.getWindow().getDecorView(), "为你挑选出1位优质男士"));
		assertNotNull(Screens.find(handled.getWindow().getDecorView(), "5000-10000元"));
		for (MailRoutes.Letter l : rule.server.mail.letters) {
			assertTrue(l.read);
		}

		Screens.tap(handled, "大伟");
		Activity letter = StartProgram.next(handled, 500);
		assertEquals(MailContentActivity.class, letter.getClass());
		// The conversation is opened with the sender's id in extra_obj_member_id.
		assertEquals(man.userId, letter.getIntent().getStringExtra("extra_obj_member_id"));
	}
}
