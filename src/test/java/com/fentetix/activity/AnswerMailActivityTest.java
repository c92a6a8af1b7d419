/*
 * Tests answering a question mail. Before each test a man is added on the server, the woman logs
 * in, and he asks her question "7", which then shows in her inbox. openFromTheInbox goes through
 * the main screen to AnswerMailActivity and checks that the question is quoted there. The tests
 * then check what the server's profile and mail routes recorded.
 */
package com.fentetix.activity;

import android.app.Activity;
import android.widget.EditText;

import com.fentetix.R;
import com.fentetix.Screens;
import com.fentetix.ServerRule;
import com.fentetix.standin.Account;
import com.fentetix.standin.MailRoutes;
import com.fentetix.standin.StartProgram;
import com.fentetix.system.FenteTix;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Answering a question mail from the inbox. */
@RunWith(RobolectricTestRunner.class)
public class AnswerMailActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	private Account man, she;
	private MailRoutes.Question question;

	@Before
	public void askHer() {
		man = rule.server.addAccount("123456", "大伟", 1);
		she = rule.login("小红", 2);
		FenteTix.getSystemProperty().setQuestion(true);
		question = rule.server.mail.ask(man, she.userId, "7", "你理想中的另一半是什么样的？");
	}

	private Activity openFromTheInbox() throws Exception {
		Activity main = Screens.main(1);
		Screens.tap(main, "你理想中的另一半是什么样的？");
		// Waits up to 500 ms for the tap to start the next activity; any other screen fails the
		// class check.
		Activity answer = StartProgram.next(main, 500);
		assertEquals(AnswerMailActivity.class, answer.getClass());
		Screens.settle();
		// On the answer screen the question appears wrapped in plain double quotes.
		assertNotNull(Screens.find(answer.getWindow().getDecorView(), "\"你理想中的另一半是什么样的？\""));
		return answer;
	}

	@Test
	public void answerGoesToTheAsker() throws Exception {
		Activity answer = openFromTheInbox();
		// Opening the answer screen is enough for the server to mark the question read.
		assertTrue(question.read);
		((EditText) answer.findViewById(R.id.edtReply)).setText("善良，有责任心");
		// Clicking layoutCb sets the option that the server stores as autoRequest 1 on her answer
		// to question "7".
		answer.findViewById(R.id.layoutCb).performClick();
		answer.findViewById(R.id.btnReply).performClick();
		Screens.settle();

		assertEquals("回复成功！", Screens.toast());
		assertTrue(answer.isFinishing());
		assertEquals(1, rule.server.profile.answers.get(she.userId).get("7").getAutoRequest());
		// The answer is sent as a letter to the asker and carries the question text with it.
		MailRoutes.Letter letter = rule.server.mail.letters.get(0);
		assertEquals(man.userId, letter.to);
		assertEquals("善良，有责任心", letter.content);
		assertEquals("你理想中的另一半是什么样的？", letter.questionContent);
	}

	@Test
	public void emptyAnswerIsNotSent() throws Exception {
		Activity answer = openFromTheInbox();
		((EditText) answer.findViewById(R.id.edtReply)).setText("  ");
		answer.findViewById(R.id.btnReply).performClick();
		Screens.settle();

		assertEquals("回答不能为空", Screens.toast());
		assertNull(rule.server.profile.answers.get(she.userId));
	}
}
