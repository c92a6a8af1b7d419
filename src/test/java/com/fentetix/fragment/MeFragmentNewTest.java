package com.fentetix.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fentetix.R;
import com.fentetix.Screens;
import com.fentetix.ServerRule;
import com.fentetix.activity.FbActivity;
import com.fentetix.activity.MainActivity;
import com.fentetix.activity.ServiceListActivity;
import com.fentetix.activity.SetttingsActivity;
import com.fentetix.activity.UserDataListActivity;
import com.fentetix.activity.UserProfileEditActivity;
import com.fentetix.standin.Account;
import com.fentetix.system.FenteTix;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My summary on the Me tab, and where its rows lead. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentNewTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void showsWhoViewedAndFollowedMeAndOpensMyLists() throws Exception {
		Account me = rule.login("小明", 1);
		Account red = rule.server.addAccount("1", "小红", 2);
		Account blue = rule.server.addAccount("1", "小兰", 2);
		rule.server.recommend.recordVisit(red.userId, me.userId);
		rule.server.recommend.recordVisit(blue.userId, me.userId);
		rule.server.recommend.follow(red.userId, me.userId);
		rule.server.recommend.follow(me.userId, red.userId);
		rule.server.recommend.follow(me.userId, blue.userId);
		// Setting a mobile number is what makes the phone row read as verified.
		me.mobile = "13800138000";
		rule.server.recommend.gameAd.put("showGame", 1);
		rule.server.recommend.gameAd.put("gameUrl", rule.server.url() + "game.html");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(FenteTix.appContext, MainActivity.class))
				.setup().get();
		main.findViewById(R.id.btnMe).performClick();
		Screens.settle();

		assertEquals("ID：" + me.userId, ((TextView) main.findViewById(R.id.txtId)).getText().toString());
		assertEquals("2", ((TextView) main.findViewById(R.id.txtLookMeCount)).getText().toString());
		assertEquals("1", ((TextView) main.findViewById(R.id.txtAttentionMeCount)).getText().toString());
		// the other tabs' lists hold nickname rows too
		View page = main.getCurrentFragment().getView();
		assertEquals("小明", ((TextView) page.findViewById(R.id.txtNickname)).getText().toString());
		assertEquals("2", ((TextView) page.findViewById(R.id.txtYdCount)).getText().toString());
		assertEquals("已验证", ((TextView) page.findViewById(R.id.txtIsVerifyMobile)).getText().toString());
		assertEquals(View.VISIBLE, page.findViewById(R.id.layoutGameItem).getVisibility());

		// rows and types are parallel arrays: each row must open UserDataListActivity with the
		// type at the same index.
		int[] rows = { R.id.layoutLookMeItem, R.id.layoutAttentionMeItem, R.id.btnYuanDian };
		String[] types = { "type_look_me", "type_attention_me", "type_attention" };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			// getNextStartedActivity removes the intent from the queue, so each pass of the loop
			// sees only the intent from its own click.
			Intent list = shadowOf(main).getNextStartedActivity();
			assertEquals(UserDataListActivity.class.getName(), list.getComponent().getClassName());
			assertEquals(types[i], list.getStringExtra(UserDataListActivity.EXTRA_DATA_TYPE));
		}
		// The array is reused for rows that open other screens, matched by index to screens.
		rows = new int[] { R.id.btnPrivilege, R.id.layoutMateItem, R.id.layoutSettingsItem, R.id.layoutFeedback };
		Class<?>[] screens = { ServiceListActivity.class, UserProfileEditActivity.class, SetttingsActivity.class,
				FbActivity.class };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
