/*
 * Drives the recommend tab of MainActivity against the rule's server. open builds and settles a
 * new main screen, replacing main, so a second open acts as a later visit to the tab. cards
 * returns the photo pager, card finds a built page by nickname, and tap sends a down touch and
 * then an up touch to a view. The tests cover who is shown, following and unfollowing, loading the
 * next page from the last card, saying hi to the shown card, and the sale banner and game ad.
 */
package com.fentetix.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentetix.R;
import com.fentetix.Screens;
import com.fentetix.ServerRule;
import com.fentetix.activity.Html5Activity;
import com.fentetix.activity.MainActivity;
import com.fentetix.activity.SaleActivity;
import com.fentetix.activity.ThridDataActivity;
import com.fentetix.standin.Account;
import com.fentetix.standin.StartProgram;
import com.fentetix.system.FenteTix;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recommend tab, the main screen's first tab. */
@RunWith(RobolectricTestRunner.class)
public class RecommendFragmentTest {

	@Rule
	public ServerRule rule = new ServerRule();

	private MainActivity main;

	private void open() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class, new Intent(FenteTix.appContext, MainActivity.class))
				.setup().get();
		Screens.settle();
	}

	private ViewPager cards() {
		return (ViewPager) main.findViewById(R.id.viewPagerPhoto);
	}

	/** The nickname on the card now shown. */
	private View card(String nickname) {
		// Only pages the pager has already built as children are searched, and null means none of
		// them shows that nickname.
		for (int i = 0; i < cards().getChildCount(); i++) {
			View card = cards().getChildAt(i);
			if (nickname.equals(((TextView) card.findViewById(R.id.txtNickname)).getText().toString())) {
				return card;
			}
		}
		return null;
	}

	/**
	 * The down touch at (50,50) and the up touch 50 ms later at (51,50) make a short press with a
	 * one-pixel move.
	 */
	private void tap(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 51, 50, 0));
	}

	@Test
	public void showsPeopleOfTheOtherGenderFollowsOneAndOpensAProfile() throws Exception {
		Account me = rule.login("小明", 1);
		Account red = rule.server.addAccount("1", "小红", 2);
		rule.server.addAccount("1", "小兰", 2);
		// The man logged in sees only the two women, so the other man is left out, as the size of
		// 2 checks.
		rule.server.addAccount("1", "小刚", 1);
		// Only red has a photo, and her card is expected to show it.
		Screens.photo(rule.server, red);
		open();
		List<String> names = StartProgram.texts(cards());
		assertEquals(2, names.size());
		assertTrue(names.containsAll(Arrays.asList("小红", "小兰")));
		// her photo shows on her card once loaded
		assertTrue(Screens.showsPhoto((ImageView) card("小红").findViewById(R.id.imgPhoto)));
		assertEquals(0, cards().getCurrentItem());

		// Pressing this button on the first card follows red, and the next press asks for
		// confirmation and then unfollows.
		main.findViewById(R.id.btnWriteEmail).performClick();
		Screens.settle();
		// The toast layout's texts are read as a list, so a single text prints in brackets.
		assertEquals("[关注成功]", StartProgram.texts(main.findViewById(R.id.layoutToast)).toString());
		assertTrue(rule.server.recommend.isFollowing(me.userId, red.userId));
		// once a day a follow offers VIP
		Dialog vip = ShadowDialog.getLatestDialog();
		assertTrue(StartProgram.texts(vip.getWindow().getDecorView()).contains("开通VIP"));
		vip.dismiss();

		// followed already: unfollow after a confirmation
		main.findViewById(R.id.btnWriteEmail).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(StartProgram.texts(confirm.getWindow().getDecorView()).contains("确定不再关注TA吗？"));
		confirm.findViewById(R.id.negativeButton).performClick(); // the positive button from API 14
		Screens.settle();
		assertFalse(rule.server.recommend.isFollowing(me.userId, red.userId));

		tap(card("小红").findViewById(R.id.imgPhoto));
		Intent profile = shadowOf(main).getNextStartedActivity();
		assertEquals(ThridDataActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(red.userId, profile.getStringExtra("extra_user_id"));
	}

	@Test
	public void theLastCardLoadsTheNextPage() throws Exception {
		rule.login("小红", 2);
		// Twelve accounts against a page of ten leave two for the second page.
		for (int i = 1; i <= 12; i++) {
			rule.server.addAccount("1", "男生" + i, 1);
		}
		open();
		// ten people and the loading card
		assertEquals(11, cards().getAdapter().getCount());

		// Index 10 is the loading card, and showing it fetches the next page: 10 people, plus 2
		// more, plus the loading card make 13.
		cards().setCurrentItem(10);
		Screens.settle();
		assertEquals(13, cards().getAdapter().getCount());
		assertEquals(View.VISIBLE, card("男生11").getVisibility());
	}

	@Test
	public void sayHiGoesToTheCardShownThenTheNextCardComes() throws Exception {
		rule.login("小明", 1);
		Account red = rule.server.addAccount("1", "小红", 2);
		rule.server.addAccount("1", "小兰", 2);
		open();

		main.findViewById(R.id.btnSayHi).performClick();
		Screens.settle();
		// red is on the card shown first, so the greeting goes to her.
		assertEquals(red.userId, rule.server.mail.letters.get(0).to);
		assertTrue(rule.server.mail.letters.get(0).sayHi);
		assertEquals("[打招呼成功]", StartProgram.texts(main.findViewById(R.id.layoutToast)).toString());
		// The next card comes after a delay, so 600 ms pass before the test checks that the pager
		// moved to index 1.
		StartProgram.settle(600);
		assertEquals(1, cards().getCurrentItem());
	}

	@Test
	public void theSaleBannerClosesForTheDayThenTheGameAdShows() throws Exception {
		rule.login("小明", 1);
		rule.server.recommend.saleTip.put("content", "会员八折");
		rule.server.recommend.saleTip.put("activityType", "1");
		rule.server.recommend.saleTip.put("activityDetailId", "7");
		rule.server.recommend.gameAd.put("showGame", 1);
		rule.server.recommend.gameAd.put("gameUrl", rule.server.url() + "game.html");
		rule.server.recommend.gameAd.put("adUrl", rule.server.url() + "ad.html");
		open();
		assertEquals(View.VISIBLE, main.findViewById(R.id.layoutSale).getVisibility());
		assertEquals("会员八折", ((TextView) main.findViewById(R.id.txtSaleDetail)).getText().toString());
		// While the sale banner shows, the game banner stays hidden even though the game is
		// switched on.
		assertEquals(View.GONE, main.findViewById(R.id.layoutBannerGame).getVisibility());

		main.findViewById(R.id.layoutSale).performClick();
		Intent sale = shadowOf(main).getNextStartedActivity();
		assertEquals(SaleActivity.class.getName(), sale.getComponent().getClassName());
		assertEquals("7", sale.getStringExtra("extra_activity_detail_id"));
		// Closing hides the banner now, and the open below checks that it stays closed when the
		// tab is built again.
		main.findViewById(R.id.imgClose).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.layoutSale).getVisibility());

		// the next time the tab shows, the sale stays closed and the game ad comes instead
		open();
		assertEquals(View.GONE, main.findViewById(R.id.layoutSale).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.layoutBannerGame).getVisibility());
		// Clicking interceptGame opens Html5Activity with the game URL and hides the game banner.
		main.findViewById(R.id.interceptGame).performClick();
		Intent game = shadowOf(main).getNextStartedActivity();
		assertEquals(Html5Activity.class.getName(), game.getComponent().getClassName());
		assertEquals(rule.server.url() + "game.html", game.getStringExtra("extra_data"));
		assertEquals(View.GONE, main.findViewById(R.id.layoutBannerGame).getVisibility());
	}
}
