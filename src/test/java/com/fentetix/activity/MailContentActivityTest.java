package com.fentetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fentetix.R;
import com.fentetix.Screens;
import com.fentetix.ServerRule;
import com.fentetix.http.Request;
import com.fentetix.standin.Account;
import com.fentetix.standin.MailRoutes;
import com.fentetix.standin.StartProgram;
import com.fentetix.task.bean.EmailReplyBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A conversation, its reply letter, quick replies and the reply gate. */
@RunWith(RobolectricTestRunner.class)
public class MailContentActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** The conversation as the inbox opens it. */
	private Activity open(String userId) throws Exception {
		return open(userId, false);
	}

	/**
	 * extra_request_unread_count is always the inverse of write, so the inbox path asks for the
	 * unread count and the profile's write path does not.
	 */
	private Activity open(String userId, boolean write) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MailContentActivity.class);
		intent.putExtra("extra_obj_member_id", userId);
		intent.putExtra("extra_request_unread_count", !write);
		intent.putExtra("extra_is_write_letter", write);
		Activity chat = Robolectric.buildActivity(MailContentActivity.class, intent).setup().get();
		Screens.settle();
		return chat;
	}

	private void send(Activity chat, String text) throws Exception {
		((EditText) chat.findViewById(R.id.editMail)).setText(text);
		chat.findViewById(R.id.btnSend).performClick();
		Screens.settle();
	}

	/**
	 * The newest letter is the last one in the server's list.
	 */
	private MailRoutes.Letter last() {
		return rule.server.mail.letters.get(rule.server.mail.letters.size() - 1);
	}

	@Test
	public void readsTheLettersAndReplies() throws Exception {
		Account man = rule.server.addAccount("123456", "大伟", 1);
		Account she = rule.login("小红", 2);
		MailRoutes.Letter letter = rule.server.mail.write(man, she.userId, "周末一起爬山吧");

		Activity chat = open(man.userId);
		assertNotNull(Screens.find(chat.getWindow().getDecorView(), "周末一起爬山吧"));
		assertNotNull(Screens.find(chat.getWindow().getDecorView(), "大伟"));
		// Opening the conversation marks the incoming letter read on the server.
		assertTrue(letter.read);

		send(chat, "好啊，几点出发？");
		assertNotNull(Screens.find(chat.getWindow().getDecorView(), "好啊，几点出发？"));
		// The reply goes from her to him, the reverse of the letter she read.
		assertEquals(she.userId, last().from);
		assertEquals(man.userId, last().to);
		assertEquals("好啊，几点出发？", last().content);
	}

	@Test
	public void firstLetterToSomeoneNew() throws Exception {
		Account man = rule.server.addAccount("123456", "大伟", 1);
		rule.login("小红", 2);

		// as a profile's "write a letter" opens it
		Activity chat = open(man.userId, true);
		send(chat, "你好，看了你的资料，想认识你");
		assertNotNull(Screens.find(chat.getWindow().getDecorView(), "你好，看了你的资料，想认识你"));
		assertEquals(man.userId, last().to);
		// A letter just sent stays unread until its receiver opens it.
		assertFalse(last().read);
	}

	@Test
	public void aManWithoutTheLetterServiceIsSentToPay() throws Exception {
		Account she = rule.server.addAccount("123456", "小红", 2);
		Account man = rule.login("大伟", 1);
		rule.server.mail.write(she, man.userId, "你好");

		Activity chat = open(she.userId);
		send(chat, "你好，很高兴认识你");
		// The send is intercepted: the pay screen opens for service type 1, and the last letter on
		// the server is still hers.
		Activity next = StartProgram.next(chat, 500);
		assertEquals(ServicePriceActivity.class, next.getClass());
		assertEquals(1, next.getIntent().getIntExtra("extra_service_type", 0));
		assertEquals("你好", last().content);
		// the server keeps the gate too
		EmailReplyBean refused = (EmailReplyBean) new Request(72, "email/send-unified-email.do", "POST",
				EmailReplyBean.class, false, "objMemberId", she.userId, "content", "你好").request();
		// A status of -1 means the direct send, made with no screen in between, was refused.
		assertEquals(-1, refused.getStatus());

		// Setting the man's server data to the "reply" member type opens the gate, and a send from
		// a fresh screen then gets through.
		man.data.setMemberType("reply");
		send(open(she.userId), "你好，很高兴认识你");
		assertEquals("你好，很高兴认识你", last().content);
	}

	@Test
	public void quickReplyWritesTheLetter() throws Exception {
		Account man = rule.server.addAccount("123456", "大伟", 1);
		Account she = rule.login("小红", 2);
		rule.server.mail.write(man, she.userId, "周末一起爬山吧");

		Activity chat = open(man.userId);
		// The button is tapped twice with a settle in between, so the quick reply list is loaded
		// and shown before an item is tapped.
		chat.findViewById(R.id.imgQuickReplay).performClick();
		Screens.settle();
		chat.findViewById(R.id.imgQuickReplay).performClick();
		Screens.tap(chat.findViewById(R.id.listQuickReply), "你好，谢谢你的来信");
		assertEquals("你好，谢谢你的来信", ((EditText) chat.findViewById(R.id.editMail)).getText().toString());
	}

	@Test
	public void longPressDeletesALetter() throws Exception {
		Account man = rule.server.addAccount("123456", "大伟", 1);
		Account she = rule.login("小红", 2);
		MailRoutes.Letter letter = rule.server.mail.write(man, she.userId, "周末一起爬山吧");
		rule.server.mail.write(man, she.userId, "在吗？");

		Activity chat = open(man.userId);
		View item = Screens.find(chat.getWindow().getDecorView(), "周末一起爬山吧");
		// The letter's text view takes no long press, so the loop climbs to the nearest
		// long-clickable parent, the letter's row.
		while (!item.isLongClickable()) {
			item = (View) item.getParent();
		}
		item.performLongClick();
		Screens.tapDialog("删除");
		// Deleting sets toDeleted on the server letter; the screen drops only that letter and
		// keeps the other one.
		assertTrue(letter.toDeleted);
		assertNull(Screens.find(chat.getWindow().getDecorView(), "周末一起爬山吧"));
		assertNotNull(Screens.find(chat.getWindow().getDecorView(), "在吗？"));
	}
}
