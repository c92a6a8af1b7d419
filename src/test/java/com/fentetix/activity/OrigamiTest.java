/*
 * Robolectric tests of the paper-crane letters. Shaking at the hub draws a letter another account
 * wrote, and letters can be written, torn up or reported. A reply opens a conversation that then
 * shows in both accounts' mailboxes. ServerRule's crane routes hold the cranes and who holds each
 * one. They also hold the daily shake and write counts keyed by CraneRoutes.day, the reports and
 * the talks, and tests seed or read these directly. The helpers build on each other: hub() opens
 * and settles the hub, shake() taps the button, and shaken() waits out the animation and answers
 * the dialog. drawLetter() asserts a draw and returns the letter screen, and replied() uses it to
 * send a first reply.
 */
package com.fentetix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fentetix.R;
import com.fentetix.ServerRule;
import com.fentetix.standin.Account;
import com.fentetix.standin.CraneRoutes;
import com.fentetix.standin.StartProgram;
import com.fentetix.task.bean.OrigamiMailContentBean;
import com.fentetix.widget.listview.library.PullToRefreshListView;
import com.fentetix.system.FenteTix;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.List;

import static com.fentetix.Screens.confirm;
import static com.fentetix.Screens.dialogTexts;
import static com.fentetix.Screens.find;
import static com.fentetix.Screens.image;
import static com.fentetix.Screens.next;
import static com.fentetix.Screens.photo;
import static com.fentetix.Screens.settle;
import static com.fentetix.Screens.showsPhoto;
import static com.fentetix.Screens.tap;
import static com.fentetix.Screens.tapDialog;
import static com.fentetix.Screens.texts;
import static com.fentetix.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The crane hub and shaking, writing a crane letter, the crane mailbox and conversations. */
@RunWith(RobolectricTestRunner.class)
public class OrigamiTest {

	@Rule
	public ServerRule rule = new ServerRule();

	private OrigamiEnterActivity hub() throws Exception {
		OrigamiEnterActivity hub = Robolectric.buildActivity(OrigamiEnterActivity.class).setup().get();
		settle();
		return hub;
	}

	/** Lets the shake animation and request finish; the dialog shown, then answered. */
	private List<String> shaken() throws Exception {
		// The 1500 ms lets the shake animation finish before the request's result is run.
		StartProgram.settle(1500);
		settle();
		// The texts are read before the button is tapped, because answering closes the dialog.
		List<String> shown = dialogTexts();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn).performClick();
		return shown;
	}

	private List<String> shake(OrigamiEnterActivity hub) throws Exception {
		hub.findViewById(R.id.shake_btn).performClick();
		return shaken();
	}

	/** The letter drawn by a shake at a new hub. */
	private Activity drawLetter() throws Exception {
		OrigamiEnterActivity hub = hub();
		// Only this first text means a letter was drawn; next() then returns the letter screen
		// that answering opened.
		assertEquals("摇到了一只纸鹤", shake(hub).get(0));
		return next(hub);
	}

	@Test
	public void shakingDrawsALetterAnotherAccountThrew() throws Exception {
		ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE));
		// The accelerometer is added before the hub opens, so the hub finds a sensor to listen to.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		Account me = rule.login("小红", 2);
		Account him = rule.server.addAccount("123456", "阿强", 1);
		// The account's own letter is also seeded; the drawn text proves the shake returned the
		// other account's letter.
		rule.server.crane.write(me, "我自己写的纸鹤");
		CraneRoutes.Crane his = rule.server.crane.write(him, "今晚的月亮很圆，你在看吗");

		OrigamiEnterActivity hub = hub();
		assertTrue(texts(hub).contains("今天还能摇5次"));
		// A reading of 15 on the y axis acts like a tap on the shake button.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 15, 0 }).build());
		assertEquals("摇到了一只纸鹤", shaken().get(0));
		Activity letter = next(hub);
		assertEquals(OrigamiActivity.class, letter.getClass());
		assertTrue(texts(letter).contains("今晚的月亮很圆，你在看吗"));
		// a woman sees who wrote it only once she replied
		assertTrue(texts(letter).contains("from:神秘的他"));
		// The shake used one of the day's five.
		assertTrue(texts(hub).contains("今天还能摇4次"));
		// Drawing a letter makes the drawer its holder on the server.
		assertEquals(me.userId, his.holder);
	}

	@Test
	public void shakeAnswersNoLetterNoneForMeAndNoShakesLeft() throws Exception {
		Account me = rule.login("小红", 2);
		OrigamiEnterActivity hub = hub();
		// With no letters on the server, the empty message is shown.
		assertEquals("纸鹤都飞走了，过会儿再来吧", shake(hub).get(0));
		// only a woman threw one
		rule.server.crane.write(rule.server.addAccount("123456", "小丽", 2), "女生写的纸鹤");
		assertEquals("没有摇到合适的纸鹤，稍后再试", shake(hub).get(0));
		// A shake that finds no suitable letter uses none of the day's shakes.
		assertTrue(texts(hub).contains("今天还能摇5次"));

		// Setting today's count to FREE_SHAKES leaves no shakes.
		rule.server.crane.shaken.put(CraneRoutes.day(me.userId), CraneRoutes.FREE_SHAKES);
		assertEquals("今天的次数用完了，不如自己写一只纸鹤", shake(hub).get(0));
		// In this case the dialog's button leads to the write screen.
		assertEquals(OrigamiWriteLetterActivity.class, next(hub).getClass());
		assertTrue(texts(hub).contains("今天的次数已用完"));
	}

	@Test
	public void tearingALetterUpThrowsItBackAndAReportIsStored() throws Exception {
		Account me = rule.login("阿强", 1);
		Account her = rule.server.addAccount("123456", "小红", 2);
		photo(rule.server, her);
		CraneRoutes.Crane hers = rule.server.crane.write(her, "有人陪我看电影吗");
		Activity letter = drawLetter();
		// a man sees who wrote it
		assertTrue(texts(letter).contains("from:小红"));
		assertTrue(showsPhoto((ImageView) letter.findViewById(R.id.headimage)));

		letter.findViewById(R.id.report).performClick();
		settle();
		// The report options come from a resource array; item 1 is picked and confirmed.
		tapDialog(letter.getResources().getStringArray(R.array.origami_reportlist)[1]);
		confirm();
		settle();
		assertEquals("举报成功", toast());
		// The stored reason is the tag at the same index in the matching tag array.
		assertEquals(letter.getResources().getStringArray(R.array.origami_reportlist_tag)[1],
				rule.server.crane.reports.get(0).get("reason"));
		// a pick closed with Back is not reported by the next dialog, which shows item 0 checked
		letter.findViewById(R.id.report).performClick();
		settle();
		tapDialog(letter.getResources().getStringArray(R.array.origami_reportlist)[1]);
		// Back closes this dialog with item 1 selected; the next dialog confirmed without a pick
		// stores item 0's tag.
		ShadowDialog.getLatestDialog().onBackPressed();
		letter.findViewById(R.id.report).performClick();
		settle();
		confirm();
		settle();
		assertEquals(letter.getResources().getStringArray(R.array.origami_reportlist_tag)[0],
				rule.server.crane.reports.get(1).get("reason"));

		// Giving up clears the letter's holder and adds this account to its thrownBy list.
		letter.findViewById(R.id.giveup_btn).performClick();
		settle();
		assertTrue(letter.isFinishing());
		assertNull(hers.holder);
		assertTrue(hers.thrownBy.contains(me.userId));
	}

	@Test
	public void aLetterWrittenIsStoredAndTemplatesAreShown() throws Exception {
		Account me = rule.login("小红", 2);
		OrigamiEnterActivity hub = hub();
		hub.findViewById(R.id.wirte_btn).performClick();
		Activity write = next(hub);
		EditText content = (EditText) write.findViewById(R.id.content);
		content.setText("你好");
		write.findViewById(R.id.btnTitleRight).performClick();
		// Fewer than five characters are refused with a toast.
		assertEquals("请至少输入5个字", toast());
		content.setText("周末一起去爬山吗？山顶的风景很好");
		write.findViewById(R.id.btnTitleRight).performClick();
		// the send animation runs first, and the dialog follows its result
		Activity anim = next(write);
		// Robolectric runs no result chain, so once the animation has had its time, its result
		// code is handed back to the write screen by hand.
		StartProgram.settle(1500);
		shadowOf(write).receiveResult(anim.getIntent(), shadowOf(anim).getResultCode(), null);
		settle();
		assertEquals("你的纸鹤已经飞出去了", dialogTexts().get(0));
		CraneRoutes.Crane stored = rule.server.crane.cranes.get(0);
		assertEquals(me.userId, stored.userId);
		assertEquals("周末一起去爬山吗？山顶的风景很好", stored.content);

		write.findViewById(R.id.imageview).performClick();
		Activity templates = next(write);
		settle();
		// the letters thrown, with their replies
		assertTrue(texts(templates).containsAll(Arrays.asList("周末一起去爬山吗？山顶的风景很好", "0人回复")));

		// the letters of a day are limited
		rule.server.crane.written.put(CraneRoutes.day(me.userId), CraneRoutes.WRITES_A_DAY);
		hub.findViewById(R.id.wirte_btn).performClick();
		settle();
		assertEquals("今天已经放飞3只纸鹤了，明天再来吧", toast());
		// At the limit no write screen is started.
		assertNull(shadowOf(hub).getNextStartedActivity());
	}

	@Test
	public void sendAnimationEndsWithResultOk() throws Exception {
		// Opened alone, the animation finishes with RESULT_OK once 1500 ms have passed.
		Activity anim = Robolectric.buildActivity(OrigamiSendMailAnimActivity.class).setup().get();
		StartProgram.settle(1500);
		assertTrue(anim.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(anim).getResultCode());
	}

	/** Draws a letter, answers it and sends text; the conversation. */
	private Activity replied(String text) throws Exception {
		Activity letter = drawLetter();
		letter.findViewById(R.id.replay_btn).performClick();
		Activity talk = next(letter);
		settle();
		// Before the first reply goes out, the writer is shown only under an anonymous name.
		assertTrue(texts(talk).contains("神秘人"));
		((EditText) talk.findViewById(R.id.editMail)).setText(text);
		talk.findViewById(R.id.btnSend).performClick();
		settle();
		return talk;
	}

	@Test
	public void aReplyGoesBackToTheWriterAndShowsInTheirMailbox() throws Exception {
		Account me = rule.login("小红", 2);
		Account him = rule.server.addAccount("123456", "阿强", 1);
		photo(rule.server, me);
		photo(rule.server, him);
		rule.server.crane.write(him, "今晚的月亮很圆，你在看吗");
		Activity talk = replied("我也在看月亮");
		assertTrue(texts(talk).contains("今晚的月亮很圆，你在看吗"));
		assertTrue(texts(talk).contains("我也在看月亮"));
		// the quick reply button lists the templates, and one picked fills the letter
		talk.findViewById(R.id.imgQuickReplay).performClick();
		settle();
		tap(talk.findViewById(R.id.listQuickReply), "你好，谢谢你的来信");
		assertEquals("你好，谢谢你的来信", ((EditText) talk.findViewById(R.id.editMail)).getText().toString());
		// the first reply unlocks who wrote it: his photo by his letter, mine by my reply, his in my mailbox
		StartProgram.settle(2100);
		assertTrue(texts(talk).contains("阿强"));
		View shown = talk.getWindow().getDecorView();
		assertTrue(showsPhoto(image(shown, "今晚的月亮很圆，你在看吗", R.id.imgAvatar)));
		assertTrue(showsPhoto(image(shown, "我也在看月亮", R.id.imgAvatar)));
		// The replier's own mailbox now lists the writer with his photo.
		Activity mine = Robolectric.buildActivity(OrigamiMailActivity.class).setup().get();
		settle();
		assertTrue(showsPhoto(image(mine.getWindow().getDecorView(), "阿强", R.id.imgPhoto)));

		// The rest runs as the writer, to check the conversation from his side.
		rule.login(him);
		OrigamiEnterActivity hub = hub();
		// The hub shows the unread count of one.
		assertTrue(texts(hub).contains("1"));
		hub.findViewById(R.id.mail_btn).performClick();
		Activity box = next(hub);
		settle();
		List<String> row = texts(box);
		assertTrue(row.contains("我也在看月亮"));
		assertTrue(row.contains("神秘人"));
		assertTrue(row.contains("1"));
		tap(box, "我也在看月亮");
		Activity his = next(box);
		settle();
		assertTrue(texts(his).contains("今晚的月亮很圆，你在看吗"));
		assertTrue(texts(his).contains("我也在看月亮"));
		// Opening the conversation clears the writer's unread count on the server.
		assertEquals(0, rule.server.crane.talks.get(0).unread(him.userId));

		// twenty more letters make two pages: pulled in, the earlier page goes in front, oldest first
		CraneRoutes.Talk talk0 = rule.server.crane.talks.get(0);
		// Twenty records are added straight to the talk, giving 22 with the letter and the first
		// reply.
		for (int i = 1; i <= 20; i++) {
			talk0.records.add(ServerRule.record(me, him, "第" + i + "封"));
		}
		// The conversation opens directly from the member-id and crane-id extras.
		Activity longer = Robolectric.buildActivity(OrigamiMailContentActivity.class, new Intent()
				.putExtra("extra_obj_member_id", me.userId).putExtra("extra_obj_craneid", talk0.crane.craneId)).setup().get();
		settle();
		PullToRefreshListView pull = (PullToRefreshListView) longer.findViewById(R.id.listMail);
		// A pull loads the earlier page and puts it in front, so of the 22 records the first three
		// rows are the letter, the reply and the first added one.
		pull.startRefresh();
		settle();
		ListAdapter rows = find(pull, ListView.class).getAdapter();
		String[] oldest = { "今晚的月亮很圆，你在看吗", "我也在看月亮", "第1封" };
		for (int i = 0; i < oldest.length; i++) {
			assertEquals(oldest[i], ((OrigamiMailContentBean.MailItem) rows.getItem(i)).getContent());
		}
	}

	private void menu(Activity box, String item) throws Exception {
		box.findViewById(R.id.imgTitleRight).performClick();
		settle();
		// The popup menu is the last view added to the window manager, so the item is tapped
		// inside that view.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(box.getWindowManager())).getViews();
		tap(windows.get(windows.size() - 1), item);
	}

	@Test
	public void theMailboxMenuReadsAllAndClears() throws Exception {
		rule.login("小红", 2);
		Account him = rule.server.addAccount("123456", "阿强", 1);
		rule.server.crane.write(him, "今晚的月亮很圆，你在看吗");
		replied("我也在看月亮");
		rule.login(him);
		Activity box = Robolectric.buildActivity(OrigamiMailActivity.class).setup().get();
		settle();
		assertTrue(texts(box).contains("1"));

		menu(box, "全部已读");
		// After reading all, no unread count of one shows, and the server agrees.
		assertFalse(texts(box).contains("1"));
		assertEquals(0, rule.server.crane.talks.get(0).unread(him.userId));
		menu(box, "清空");
		assertTrue(texts(box).contains("还没有纸鹤信，去摇一摇吧"));
		// A new mailbox also shows the empty text, which proves the clearing reached the server.
		Activity again = Robolectric.buildActivity(OrigamiMailActivity.class).setup().get();
		settle();
		assertTrue(texts(again).contains("还没有纸鹤信，去摇一摇吧"));
	}

	@Test
	public void aManNeedsTheReplyServiceToReplyAgain() throws Exception {
		Account me = rule.login("阿强", 1);
		Account her = rule.server.addAccount("123456", "小红", 2);
		CraneRoutes.Crane hers = rule.server.crane.write(her, "有人陪我看电影吗");
		Activity talk = replied("我陪你呀");
		((EditText) talk.findViewById(R.id.editMail)).setText("你想看哪部电影");
		talk.findViewById(R.id.btnSend).performClick();
		settle();
		// A second reply without the reply service is refused, and the talk keeps only the letter
		// and the first reply.
		assertEquals("开通写信服务后才能继续回信", toast());
		assertEquals(2, rule.server.crane.talks.get(0).records.size());

		// Reopened from these extras, the conversation sends this reply to the service price
		// screen instead of a toast.
		Intent again = new Intent().putExtra("extra_obj_member_id", her.userId).putExtra("extra_obj_craneid", hers.craneId);
		talk = Robolectric.buildActivity(OrigamiMailContentActivity.class, again).setup().get();
		settle();
		((EditText) talk.findViewById(R.id.editMail)).setText("你想看哪部电影");
		talk.findViewById(R.id.btnSend).performClick();
		assertEquals(ServicePriceActivity.class, next(talk).getClass());

		// a reply member may go on
		me.data.setMemberType("reply");
		FenteTix.loginAccount.setMemberType("reply");
		talk.findViewById(R.id.btnSend).performClick();
		settle();
		// The new reply is stored as the third record.
		assertEquals("你想看哪部电影", rule.server.crane.talks.get(0).records.get(2).content);
	}
}
