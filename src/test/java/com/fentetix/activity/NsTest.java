/*
 * Robolectric tests of the daily check-in, the weekly charm ranking and the prize screens, run
 * against ServerRule's server. Its ns routes hold check-in days, charm per day and prize claims.
 * Each test seeds server state and opens screens through open(), which runs pending work with
 * settle() before returning. It then reads texts, taps views and checks both the screen and the
 * stored data. A screen opened again later shows only what the server returns, which is how the
 * tests prove a change was stored.
 */
package com.fentetix.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fentetix.R;
import com.fentetix.ServerRule;
import com.fentetix.standin.Account;
import com.fentetix.standin.NsRoutes;
import com.fentetix.standin.StartProgram;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import static com.fentetix.Screens.dialogTexts;
import static com.fentetix.Screens.image;
import static com.fentetix.Screens.next;
import static com.fentetix.Screens.photo;
import static com.fentetix.Screens.settle;
import static com.fentetix.Screens.showsPhoto;
import static com.fentetix.Screens.tapDialog;
import static com.fentetix.Screens.text;
import static com.fentetix.Screens.texts;
import static com.fentetix.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The goddess tasks, the ranking, and claiming and browsing prizes. */
@RunWith(RobolectricTestRunner.class)
public class NsTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/**
	 * Read once per test so the seeded dates and the checks use the same day.
	 */
	private final LocalDate today = LocalDate.now();

	private <T extends Activity> T open(Class<T> screen) throws Exception {
		T a = Robolectric.buildActivity(screen).setup().get();
		settle();
		return a;
	}

	@Test
	public void aCheckInIsRecordedForTheDayAndRefreshesTheRanking() throws Exception {
		Account me = rule.login("小红", 2);
		// One check-in is seeded for yesterday, so a check-in today makes two recorded days.
		rule.server.ns.daka.put(me.userId, new ArrayList<LocalDate>(Arrays.asList(today.minusDays(1))));
		Account man = rule.server.addAccount("123456", "大伟", 1);
		rule.server.setting.settings.put(me.userId, new HashMap<String, Integer>());
		rule.server.setting.settings.get(me.userId).put("", 0);// the automatic arrow off
		// Both accounts get photos so the image checks after the check-in have something to show.
		photo(rule.server, me);
		photo(rule.server, man);
		NsActivity ns = open(NsActivity.class);
		assertEquals("打卡", text(ns, R.id.textView3));
		assertEquals("今天是第1天，坚持7天有奖品", text(ns, R.id.textView2));
		assertEquals("今日已得0魅力值", text(ns, R.id.txtCharm1));

		ns.findViewById(R.id.textView3).performClick();
		settle();
		// The first two dialog texts are the title and the message.
		assertEquals(Arrays.asList("打卡已完成", "获得10魅力值，明天继续哦"), dialogTexts().subList(0, 2));
		assertEquals("已打卡", text(ns, R.id.textView3));
		// Yesterday plus today make two days, and the seven needed for a prize leave five.
		assertEquals("今天是第2天，还差5天", text(ns, R.id.textView2));
		// After the 10 just earned, the screen reports 90 more still to gain.
		assertEquals("还有90魅力值可得", text(ns, R.id.txtCharm2));
		assertEquals("10", text(ns, R.id.txtWeekCharm));
		assertTrue(rule.server.ns.daka.get(me.userId).contains(today));
		// the cupid to pick, my block and my row of the ranking show the photos
		assertTrue(showsPhoto((ImageView) ns.findViewById(R.id.img4)));
		assertTrue(showsPhoto((ImageView) ns.findViewById(R.id.imgPhoto)));
		assertTrue(showsPhoto(image(ns.findViewById(R.id.list), "小红", R.id.imgPhoto)));
		// Today's stored charm equals DAKA_SCORE, the amount the check-in gives.
		assertEquals(NsRoutes.DAKA_SCORE, (int) rule.server.ns.charm.get(me.userId).get(today));
		ns.findViewById(R.id.btnShoot).performClick();
		settle();
		// The arrow sends a letter, and the only other account is the one it must reach.
		assertEquals(man.userId, rule.server.mail.letters.get(0).to);

		// the day's check-in and arrow are held
		NsActivity again = open(NsActivity.class);
		// A new activity loads from the server, so these checks prove the check-in and the arrow
		// were stored.
		assertEquals("已打卡", text(again, R.id.textView3));
		assertFalse(again.findViewById(R.id.textView3).isEnabled());
		assertFalse(again.findViewById(R.id.btnShoot).isEnabled());

		// the automatic arrow leaves no one to pick
		again.findViewById(R.id.cbCupid).performClick();
		settle();
		// After the automatic arrow is switched on, a newly opened screen hides the cupid picker.
		assertEquals(View.GONE, open(NsActivity.class).findViewById(R.id.layoutCupid).getVisibility());
	}

	@Test
	public void aPrizeClaimedIsStoredWithTheMobile() throws Exception {
		Account me = rule.login("小红", 2);
		// Charm dated last week puts this account first in last week's ranking, which the prize
		// screen reads.
		rule.server.ns.addCharm(me.userId, today.minusWeeks(1), 60);
		me.mobile = "13812345678";
		NsPrizeActivity prize = open(NsPrizeActivity.class);
		assertTrue(texts(prize).contains("您上周的排名是：第1名    魅力值：60"));
		// The masked mobile keeps the first three and the last two digits.
		assertTrue(texts(prize).contains("我们将通过认证的手机号138******78联系您"));
		((ViewGroup) prize.findViewById(R.id.gridView1)).getChildAt(1).performClick();
		// The second grid cell was picked, and the claim stores it as prize id "2".
		prize.findViewById(R.id.btnSure).performClick();
		Activity succ = next(prize);
		assertEquals(NsPrizeSuccActivity.class, succ.getClass());
		assertTrue(texts(succ).contains("我们将通过您认证的手机13812345678尽快联系您,请耐心等候，谢谢。"));
		NsRoutes.Claim claim = rule.server.ns.claims.get(0);
		assertEquals("2", claim.prizeId);
		assertEquals("13812345678", claim.mobile);

		NsActivity ns = open(NsActivity.class);
		// Once a claim is stored, the main screen shows the prize as taken and disables the
		// button.
		assertEquals("已领奖品", text(ns, R.id.button1));
		assertFalse(ns.findViewById(R.id.button1).isEnabled());
	}

	@Test
	public void aClaimNeedsAVerifiedMobileAndAPrizePicked() throws Exception {
		Account me = rule.login("小红", 2);
		rule.server.ns.addCharm(me.userId, today.minusWeeks(1), 60);
		NsPrizeActivity prize = open(NsPrizeActivity.class);
		prize.findViewById(R.id.btnSure).performClick();
		// With no mobile set, confirming shows a dialog whose second text is the message, and its
		// OK leads to mobile verification.
		assertEquals("请先认证手机号码，方便我们联系您哦。", dialogTexts().get(1));
		tapDialog("确定");
		assertEquals(VerifyMobileActivity.class, next(prize).getClass());

		me.mobile = "13812345678";
		// The screen is reopened so that it reads the mobile set just above.
		prize = open(NsPrizeActivity.class);
		prize.findViewById(R.id.btnSure).performClick();
		assertEquals("请选择奖品", toast());
		// Neither attempt reached the server as a claim.
		assertTrue(rule.server.ns.claims.isEmpty());
	}

	@Test
	public void prizesAreListedByRank() throws Exception {
		rule.login("小红", 2);
		NsActivity ns = open(NsActivity.class);
		ns.findViewById(R.id.layoutPrize).performClick();
		Activity list = next(ns);
		settle();
		assertEquals("第四至十名奖品（每人一份）", text(list, R.id.txtTitle));
		// The four grids hold the prize bands by rank; each band's expected cell count sits at the
		// same index of counts.
		int[] grids = { R.id.gridView1, R.id.gridView2, R.id.gridView3, R.id.gridView4 };
		int[] counts = { 3, 3, 3, 1 };
		for (int i = 0; i < grids.length; i++) {
			assertEquals(counts[i], ((ViewGroup) list.findViewById(grids[i])).getChildCount());
		}
		ImageView icon = (ImageView) ((ViewGroup) list.findViewById(R.id.gridView1)).getChildAt(0).findViewById(R.id.imageView1);
		// Icons load in the background, so the test waits up to 50 times 100 ms, about five
		// seconds, before asserting.
		for (int i = 0; i < 50 && icon.getDrawable() == null; i++) {
			StartProgram.settle(100);
		}
		assertNotNull(icon.getDrawable());
	}
}
