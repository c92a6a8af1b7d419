/*
 * Exercises the inbox page of the mail tab against the rule's server. Each test first puts
 * accounts, letters, crane talks, photos or banner switches on the server. It then builds the main
 * screen with Screens.main(1), so the inbox loads that data, and finds views by their text. menu
 * opens the title's popup and taps one item, chosen by its string resource. shown reports, in
 * argument order, whether each text appears anywhere in the window.
 */
package com.fentetix.fragment;

import android.app.Activity;
import android.view.View;

import com.fentetix.R;
import com.fentetix.Screens;
import com.fentetix.ServerRule;
import com.fentetix.activity.HandleEmailActivity;
import com.fentetix.activity.MailContentActivity;
import com.fentetix.standin.Account;
import com.fentetix.standin.CraneRoutes;
import com.fentetix.standin.MailRoutes;
import com.fentetix.standin.StartProgram;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The inbox of the mail tab. */
@RunWith(RobolectricTestRunner.class)
public class MailInboxFragmentTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void listsMailAndOpensAConversation() throws Exception {
		Account man = rule.server.addAccount("123456", "大伟", 1);
		// The work city and height set here are the source of the "175cm" and city text that the
		// row is expected to show.
		man.data.setWorkCity("10101002");
		// The user needs an entry in the profile fields map before the height can be put into it.
		rule.server.profile.fields.put(man.userId, new HashMap<String, String>());
		rule.server.profile.fields.get(man.userId).put("height", "175");
		Account she = rule.login("小红", 2);
		rule.server.mail.write(man, she.userId, "周末一起爬山吧");
		// a crane she threw, answered by him
		CraneRoutes.Talk talk = new CraneRoutes.Talk();
		talk.crane = rule.server.crane.write(she, "有人陪我看电影吗");
		talk.drawer = man.userId;
		talk.records.add(ServerRule.record(she, man, talk.crane.content));
		talk.records.get(0).read = true;
		talk.records.add(ServerRule.record(man, she, "我陪你呀"));
		rule.server.crane.talks.add(talk);

		Activity main = Screens.main(1);
		assertNotNull(Screens.find(main.getWindow().getDecorView(), "大伟"));
		assertNotNull(Screens.find(main.getWindow().getDecorView(), "175cm"));
		assertNotNull(Screens.find(main.getWindow().getDecorView(), "广东 广州"));
		// the crane mailbox heads the inbox: its unread count, last letter and time
		View crane = (View) Screens.find(main.getWindow().getDecorView(), "千纸鹤").getParent();
		assertEquals(Arrays.asList("1", "2026-12-16 08:00:00", "千纸鹤", "我陪你呀"), StartProgram.texts(crane));
		assertEquals("1", ((android.widget.TextView) main.findViewById(R.id.txtInboxUnread)).getText().toString());
		// no photo yet: the upload banner leads
		assertNotNull(Screens.find(main.getWindow().getDecorView(), "上传头像，让更多人认识你"));

		Screens.tap(main, "周末一起爬山吧");
		Activity next = StartProgram.next(main, 500);
		assertEquals(MailContentActivity.class, next.getClass());
		assertEquals(man.userId, next.getIntent().getStringExtra("extra_obj_member_id"));
	}

	@Test
	public void theTitleMenuFiltersTheInboxAndHandlesMailInOneGo() throws Exception {
		Account vip = rule.server.addAccount("123456", "小红", 2);
		vip.data.setMemberType("vip");
		Account her = rule.server.addAccount("123456", "小丽", 2);
		Account me = rule.login("小明", 1);
		// write returns the letter, so setting read here marks the VIP's greeting as already read
		// while her letter stays unread.
		rule.server.mail.write(vip, me.userId, "你好").read = true;
		MailRoutes.Letter unread = rule.server.mail.write(her, me.userId, "在吗");

		Activity main = Screens.main(1);
		// The unread filter shows only her unread "在吗", and the VIP filter shows only the VIP
		// sender's "你好". The all filter shows both, which the paired lists check in that order.
		menu(main, R.string.txt_mail_unread);
		assertEquals(Arrays.asList(false, true), shown(main, "你好", "在吗"));
		menu(main, R.string.txt_mail_vip);
		assertEquals(Arrays.asList(true, false), shown(main, "你好", "在吗"));
		menu(main, R.string.txt_mail_all);
		assertEquals(Arrays.asList(true, true), shown(main, "你好", "在吗"));

		menu(main, R.string.txt_handle_email);
		// Handling all mail at once opens HandleEmailActivity and marks the unread letter as read
		// on the server.
		assertEquals(HandleEmailActivity.class, StartProgram.next(main, 2000).getClass());
		assertTrue(unread.read);
	}

	private void menu(Activity main, int item) throws Exception {
		// The popup is not part of the activity's window. Its content view is taken from the
		// latest popup window Robolectric recorded, and the item is tapped there by its text.
		main.findViewById(R.id.imgTitleRight).performClick();
		Screens.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
				main.getString(item));
	}

	/**
	 * Returns one flag per text, in argument order, so the assertions can compare the result
	 * against lists such as [false, true].
	 */
	private List<Boolean> shown(Activity activity, String... texts) {
		List<Boolean> shown = new ArrayList<Boolean>();
		for (String text : texts) {
			shown.add(Screens.find(activity.getWindow().getDecorView(), text) != null);
		}
		return shown;
	}

	@Test
	public void deleteRemovesTheConversationFromMyInboxOnly() throws Exception {
		Account man = rule.server.addAccount("123456", "大伟", 1);
		Account she = rule.login("小红", 2);
		MailRoutes.Letter letter = rule.server.mail.write(man, she.userId, "周末一起爬山吧");

		Activity main = Screens.main(1);
		View row = Screens.find(main.getWindow().getDecorView(), "周末一起爬山吧");
		// The text view itself does not take long clicks. Climbing to the first long-clickable
		// ancestor reaches the list row that opens the delete mode.
		while (!row.isLongClickable()) {
			row = (View) row.getParent();
		}
		row.performLongClick();
		main.findViewById(R.id.btnDelete).performClick();
		Screens.tapDialog("删除");

		assertNull(Screens.find(main.getWindow().getDecorView(), "周末一起爬山吧"));
		// Deleting only hides the conversation from the recipient. The letter stays on the server
		// with toDeleted set and fromDeleted clear.
		assertTrue(rule.server.mail.letters.contains(letter));
		assertTrue(letter.toDeleted);
		assertFalse(letter.fromDeleted);
	}

	@Test
	public void saysHiToMaybeYouLike() throws Exception {
		// Four men give the woman logged in below people to greet in the maybe-you-like section.
		for (int i = 1; i <= 4; i++) {
			rule.server.addAccount("123456", "男士" + i, 1);
		}
		Account she = rule.login("小红", 2);

		Activity main = Screens.main(1);
		Screens.tap(main, main.getString(R.string.btn_sayHi));

		assertEquals("打招呼成功", Screens.toast());
		assertNotNull(Screens.find(main.getWindow().getDecorView(), main.getString(R.string.btn_already_sayhi)));
		// The server held no letters before, so the greeting is the first one.
		MailRoutes.Letter hi = rule.server.mail.letters.get(0);
		assertTrue(hi.sayHi);
		assertEquals(she.userId, hi.from);
	}

	@Test
	public void photoTakesTheUploadBannerAway() throws Exception {
		Account she = rule.login("小红", 2);
		rule.server.profile.addPhoto(she.userId, new byte[] { 1 }, true);
		// A charm of 10 dated today is the value the weekly charm line is expected to show once
		// the tips banner is clicked.
		rule.server.ns.addCharm(she.userId, LocalDate.now(), 10);
		// a say-hi waits, but her care question is set: no banner asks for one
		rule.server.mail.sayHi(rule.server.addAccount("123456", "大伟", 1), she.userId);
		rule.server.profile.careQuestions.put(she.userId, new HashMap<String, Integer>());

		Activity main = Screens.main(1);
		assertNull(Screens.find(main.getWindow().getDecorView(), "上传头像，让更多人认识你"));
		assertNotNull(Screens.find(main.getWindow().getDecorView(), "交友秘笈：教你怎样收到更多回信"));
		// once the tips are read, a woman sees her charm of the week
		main.findViewById(R.id.layoutBannerJymj).performClick();
		assertEquals("本周魅力值：10", ((android.widget.TextView) main.findViewById(R.id.txtCharm)).getText().toString());

		// with the game switched on, its banner comes instead
		rule.server.recommend.gameAd.put("showGame", 1);
		rule.server.recommend.gameAd.put("gameUrl", rule.server.url() + "game.html");
		main = Screens.main(1);
		assertEquals(View.VISIBLE, main.findViewById(R.id.layoutBannerGame).getVisibility());
	}
}
