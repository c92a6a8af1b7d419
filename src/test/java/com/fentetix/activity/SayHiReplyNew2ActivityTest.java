/*
 * Walks through the screen that answers say-hi greetings one card at a time, then checks the
 * reply-rate screen it leads to. Four men greet the logged-in woman, and the cards answer them in
 * order. The first is accepted, the second gets a preset question from a popup, the third gets a
 * letter written in a popup, and the fourth is declined. Each answer is read back from the test
 * server's mail log. The first sender's profile fields fill his card, and a care-question entry
 * exists on the server for her.
 */
package com.fentetix.activity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.fentetix.R;
import com.fentetix.Screens;
import com.fentetix.ServerRule;
import com.fentetix.standin.Account;
import com.fentetix.standin.MailRoutes;
import com.fentetix.standin.StartProgram;
import com.fentetix.system.FenteTix;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Answering say-hi cards one by one, then my reply rate. */
@RunWith(RobolectricTestRunner.class)
public class SayHiReplyNew2ActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/**
	 * Content of the most recent popup window the application showed; both the question list and
	 * the letter box appear this way.
	 */
	private View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/**
	 * Adds a male account and greets to from it, so each call appends one greeting to the mail
	 * log.
	 */
	private Account sayHi(String nickname, Account to) {
		Account man = rule.server.addAccount("123456", nickname, 1);
		rule.server.mail.sayHi(man, to.userId);
		return man;
	}

	@Test
	public void answersEachCardThenShowsTheReplyRate() throws Exception {
		Account she = rule.login("小红", 2);
		// The test needs the new say-hi setting on before the main screen is built.
		FenteTix.getSystemProperty().setNewSayHi(true);
		Account accepted = sayHi("大伟", she);
		Account asked = sayHi("阿强", she);
		Account written = sayHi("小李", she);
		// Greetings fill letters 0 to 3, so the answers start at index 4; this fourth greeting is
		// the one declined.
		sayHi("老王", she);
		Map<String, String> profile = new HashMap<String, String>();
		profile.put("height", "175");
		profile.put("education", "3");
		profile.put("house", "1");
		profile.put("car", "1");
		// The card shows these values as text, for example a height of 175 as 175cm, as the checks
		// below expect.
		profile.put("occupation", "1101");
		profile.put("hometown", "湖南 长沙");
		accepted.data.setWorkCity("10101002");
		rule.server.profile.fields.put(accepted.userId, profile);
		rule.server.profile.careQuestions.put(she.userId, new HashMap<String, Integer>());

		Activity main = Screens.main(1);
		// The tapped text counts the four greetings added above.
		Screens.tap(main, "4人向你打招呼");
		Activity cards = StartProgram.next(main, 500);
		assertEquals(SayHiReplyNew2Activity.class, cards.getClass());
		Screens.settle();

		assertNotNull(Screens.find(cards.getWindow().getDecorView(), "大伟"));
		assertNotNull(Screens.find(cards.getWindow().getDecorView(), "175cm"));
		assertNotNull(Screens.find(cards.getWindow().getDecorView(), "大专"));
		for (String text : new String[] { "已购房已购车", "软件工程师", "湖南 长沙", "广东 广州" }) {
			assertNotNull(text, Screens.find(cards.getWindow().getDecorView(), text));
		}
		// her question is set: no card offers to set one
		assertNull(Screens.find(cards.getWindow().getDecorView(), "去设置"));
		// Accepting the first card replies to its sender and moves on to the second card.
		Screens.tap(cards, "接受招呼");
		Screens.tap(cards, "问TA问题");
		// The chosen question is sent as letter 5's questionContent to the second sender.
		Screens.tap(popup(), "你平时有什么爱好？");
		// the third card's sender has no fields: none of the first card's labels are left
		assertNull(Screens.find(cards.getWindow().getDecorView(), "175cm"));
		Screens.tap(cards, "给TA写信");
		((EditText) popup().findViewById(R.id.edtSendMailContent)).setText("你好，我是小红");
		// Sending from the popup answers the third card; settle lets the request finish before the
		// last card is declined.
		popup().findViewById(R.id.btnSendMail).performClick();
		Screens.settle();
		Screens.tap(cards, "不感兴趣");

		MailRoutes mail = rule.server.mail;
		assertEquals(accepted.userId, mail.letters.get(4).to);
		assertEquals("你平时有什么爱好？", mail.letters.get(5).questionContent);
		assertEquals(asked.userId, mail.letters.get(5).to);
		assertEquals("你好，我是小红", mail.letters.get(6).content);
		assertEquals(written.userId, mail.letters.get(6).to);
		// After the decline, the fourth greeting, at index 3, still has reply 0.
		assertEquals(0, mail.letters.get(3).reply);

		// Once the last card is answered the screen opens MyReplyRateActivity; with three of the
		// four greetings answered, the test expects the high-rate tip.
		Activity rate = StartProgram.next(cards, 500);
		assertEquals(MyReplyRateActivity.class, rate.getClass());
		Screens.settle();
		assertNotNull(Screens.find(rate.getWindow().getDecorView(), rate.getString(R.string.txt_reply_rate_tips_high)));
	}
}
