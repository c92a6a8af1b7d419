/*
 * Exercises the screen that shows another member's profile, the follow and say-hi actions,
 * stepping to the next recommended member, and the full-screen photo viewer. Members are added to
 * the rule's server with person(), and the screen is opened with their id in the intent. Because
 * profile requests run in the background one at a time, open() and loaded() keep settling until
 * the content layout becomes visible, and only then do the tests read texts. The VIP flag on the
 * static login account and the data seeded on the server decide what the screen shows.
 */
package com.fentetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fentetix.R;
import com.fentetix.Screens;
import com.fentetix.ServerRule;
import com.fentetix.standin.Account;
import com.fentetix.standin.StartProgram;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.UserProfileBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.fentetix.Screens.text;
import static com.fentetix.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Another member's profile, the next recommended one, and photos full screen. */
@RunWith(RobolectricTestRunner.class)
public class ThridDataActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/**
	 * Adds a member to the server with the given nickname and gender, then sets the age shown on
	 * the profile.
	 */
	private Account person(String nickname, int gender, int age) {
		Account a = rule.server.addAccount("123456", nickname, gender);
		a.data.setAge(age);
		return a;
	}

	private ThridDataActivity open(Intent intent) throws Exception {
		return loaded(Robolectric.buildActivity(ThridDataActivity.class, intent).setup().get());
	}

	/** Runs the looper until the profile answer is shown (the requests run one at a time in the background). */
	private static <T extends Activity> T loaded(T a) throws InterruptedException {
		// Runs at most 50 rounds of settling, stopping early once the content is visible. After 50
		// it returns anyway, so a screen that never loads fails the assertions instead of hanging.
		for (int i = 0; i < 50 && a.findViewById(R.id.layoutContent).getVisibility() != View.VISIBLE; i++) {
			StartProgram.settle(100);
		}
		return a;
	}

	@Test
	public void showsTheMembersProfile() throws Exception {
		Account me = rule.login("小明", 1);
		// Only a VIP viewer is shown the reply rate.
		FenteTix.loginAccount.setMemberType("vip");
		Account her = person("小红", 2, 26);
		// The same work-city code goes to both the member and her mate criteria, and both must
		// render as readable place text.
		her.data.setWorkCity("10101002");
		UserProfileBean.Mate mate = new UserProfileBean.Mate();
		mate.setEducation1("3");
		mate.setWorkCity1("10101002");
		rule.server.profile.mates.put(her.userId, mate);
		// One greeting that has one reply gives the 100% reply rate asserted below.
		rule.server.mail.sayHi(me, her.userId).reply = 1;
		ThridDataActivity a = open(new Intent().putExtra("extra_user_id", her.userId));

		assertEquals(View.VISIBLE, a.findViewById(R.id.layoutContent).getVisibility());
		assertEquals("小红", text(a, R.id.txtNickname));
		assertEquals("26岁", text(a, R.id.txtAge));
		// The city text carries a leading bar separator and spaces.
		assertEquals("|  广东 广州", text(a, R.id.txtCity));
		assertTrue(text(a, R.id.txtId).contains(her.userId));
		assertEquals("关注她", text(a, R.id.btnAttention));
		// a VIP viewer sees her reply rate; her mate criteria show as texts
		assertEquals("100%", text(a, R.id.txtReplyRate));
		List<String> details = StartProgram.texts(a.findViewById(R.id.layoutDetailList));
		// The mate's education code renders as its dictionary text, and the city text in the
		// details ends with a space.
		assertTrue(details.toString(), details.contains("大专") && details.contains("广东 广州 "));
	}

	@Test
	public void followUnfollowAndSayHiReachTheServer() throws Exception {
		Account me = rule.login("小明", 1);
		Account her = person("小红", 2, 26);
		ThridDataActivity a = open(new Intent().putExtra("extra_user_id", her.userId));

		// Following takes effect at once and relabels the button, while unfollowing needs the OK
		// in a confirmation dialog.
		a.findViewById(R.id.btnAttention).performClick();
		Screens.settle();
		assertTrue(rule.server.recommend.isFollowing(me.userId, her.userId));
		assertEquals(a.getString(R.string.btn_have_pay_attention), text(a, R.id.btnAttention));
		a.findViewById(R.id.btnAttention).performClick();
		Screens.tapDialog(a.getString(R.string.btn_ok));
		assertFalse(rule.server.recommend.isFollowing(me.userId, her.userId));

		// The first greeting is stored as a say-hi letter to her. The second is refused, and the
		// dialog gives the missing photo as the reason.
		a.findViewById(R.id.btnSayHi).performClick();
		Screens.settle();
		assertEquals(her.userId, rule.server.mail.letters.get(0).to);
		assertTrue(rule.server.mail.letters.get(0).sayHi);
		// once more: refused, and told it is for want of a photo
		a.findViewById(R.id.btnSayHi).performClick();
		Screens.settle();
		assertTrue(Screens.dialogTexts().contains("打招呼没有成功。原因：你还没有上传照片。"));
	}

	@Test
	public void sameGenderCanNeitherBeFollowedNorGreeted() throws Exception {
		rule.login("小明", 1);
		ThridDataActivity a = open(new Intent().putExtra("extra_user_id", person("小刚", 1, 30).userId));

		a.findViewById(R.id.btnAttention).performClick();
		assertEquals(a.getString(R.string.alert_same_gender), toast());
		// The toast shadow is reset so that the second toast() reads the say-hi toast, not the one
		// from the follow attempt.
		ShadowToast.reset();
		a.findViewById(R.id.btnSayHi).performClick();
		assertEquals(a.getString(R.string.alert_same_gender), toast());
	}

	@Test
	public void nextOpensTheNextRecommendedMemberUntilNoneIsLeft() throws Exception {
		Account me = rule.login("小丽", 2);
		Account first = person("小刚", 1, 30);
		Account second = person("小强", 1, 28);
		Map<String, String> profile = new HashMap<String, String>();
		profile.put("introduce", "喜欢爬山");
		profile.put("salary", "3");
		rule.server.profile.fields.put(second.userId, profile);
		// Following the second member beforehand makes his profile show the followed label on its
		// write-letter button.
		rule.server.recommend.follow(me.userId, second.userId);
		// A recommend position together with the next-enabled flag turns the say-hi button into a
		// "next" button.
		ThridDataActivity a = open(new Intent().putExtra("extra_user_id", first.userId)
				.putExtra("extra_recommend_position", 1).putExtra("extra_is_nextenable", true));
		assertEquals("下一个", text(a, R.id.btnSayHi));

		// "Next" finishes the current screen and starts a new one for the following recommended
		// member.
		a.findViewById(R.id.btnSayHi).performClick();
		assertTrue(a.isFinishing());
		Activity next = loaded(StartProgram.next(a, 500));
		assertEquals("小强", text(next, R.id.txtNickname));
		// the next one's whole profile: intro, basic info as texts, followed already
		List<String> details = StartProgram.texts(next.findViewById(R.id.layoutDetailList));
		// His seeded intro appears as is, and his salary code 3 is rendered as the 5000-10000元
		// range.
		assertTrue(details.toString(), details.contains("喜欢爬山") && details.contains("5000-10000元"));
		assertEquals(next.getString(R.string.btn_have_pay_attention), text(next, R.id.btnWriteLetter));

		// No recommended member is left, so the screen that opens finishes itself and toasts that
		// there are no more.
		next.findViewById(R.id.btnSayHi).performClick();
		Activity last = loaded(StartProgram.next(next, 500));
		assertTrue(last.isFinishing());
		assertEquals("没有更多推荐了", toast());
	}

	@Test
	public void photosShowFullScreenWithTheirNumber() throws Exception {
		rule.login("小明", 1);
		ArrayList<UserProfileBean.PhotoInfo> photos = new ArrayList<UserProfileBean.PhotoInfo>();
		// Three photos are created, with URLs served by the rule's server.
		for (int i = 0; i < 3; i++) {
			UserProfileBean.PhotoInfo p = new UserProfileBean.PhotoInfo();
			p.setPhoto(rule.server.url() + "photo" + i + ".jpg");
			photos.add(p);
		}
		Intent intent = new Intent().putExtra("extra_avatar_set", photos).putExtra("extra_default_position", 1);
		PhotoViewActivity a = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
		// The counter is one-based: default position 1 shows 2/3, and moving the pager to item 2
		// shows 3/3.
		assertEquals("2/3", text(a, R.id.txtImgCount));

		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		pager.setCurrentItem(2);
		assertEquals("3/3", text(a, R.id.txtImgCount));
		View top = a.findViewById(R.id.topView);
		// Each tap on the photo toggles the top bar between gone and visible.
		a.findViewById(R.id.imgPhoto).performClick();
		assertEquals(View.GONE, top.getVisibility());
		a.findViewById(R.id.imgPhoto).performClick();
		assertEquals(View.VISIBLE, top.getVisibility());
	}
}
