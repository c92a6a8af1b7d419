package com.fentetix.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fentetix.R;
import com.fentetix.Screens;
import com.fentetix.ServerRule;
import com.fentetix.standin.Account;
import com.fentetix.system.FenteTix;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Whom I follow, who viewed me and who follows me (the last two for paying members). */
@RunWith(RobolectricTestRunner.class)
public class UserDataListActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	private UserDataListActivity open(String type) throws Exception {
		UserDataListActivity screen = Robolectric.buildActivity(UserDataListActivity.class,
				new Intent(FenteTix.appContext, UserDataListActivity.class).putExtra("EXTRA_DATA_TYPE", type)).setup().get();
		Screens.settle();
		return screen;
	}

	/** The list's rows, laid out. */
	private List<View> rows(UserDataListActivity screen) {
		// The view with the list id is a container whose last child is the ListView itself.
		ViewGroup ptr = (ViewGroup) screen.findViewById(R.id.list);
		ListView list = (ListView) ptr.getChildAt(ptr.getChildCount() - 1);
		// Robolectric does not lay out views unasked, so measuring and laying out at a fixed 480
		// by 4000 makes the ListView create row views for the twelve rows the paging test expects.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Header or footer children have no nickname view, and this check leaves them out.
			if (list.getChildAt(i).findViewById(R.id.txtNickname) != null) {
				rows.add(list.getChildAt(i));
			}
		}
		return rows;
	}

	private String nickname(View row) {
		return ((TextView) row.findViewById(R.id.txtNickname)).getText().toString();
	}

	private List<Account> women(int n) {
		List<Account> list = new ArrayList<Account>();
		// Names run from 1 to n with gender 2, so a higher number means a later addition.
		for (int i = 1; i <= n; i++) {
			list.add(rule.server.addAccount("1", "女生" + i, 2));
		}
		return list;
	}

	@Test
	public void whomIFollowAreListedAndUnfollowedFromTheList() throws Exception {
		Account me = rule.login("小明", 1);
		List<Account> women = women(2);
		rule.server.recommend.follow(me.userId, women.get(0).userId);
		rule.server.recommend.follow(me.userId, women.get(1).userId);
		// Only the first woman has a city and a mobile number. Since the list puts the newest
		// first, she is the second row, and only her row shows the phone icon.
		women.get(0).data.setWorkCity("10103000");
		women.get(0).mobile = "13812345678";
		UserDataListActivity screen = open(UserDataListActivity.TYPE_ATTENTION);
		List<View> rows = rows(screen);
		assertEquals(2, rows.size());
		assertEquals("女生2", nickname(rows.get(0))); // newest first
		assertEquals("上海 上海", ((TextView) rows.get(1).findViewById(R.id.txtCity)).getText().toString());
		assertEquals(View.GONE, rows.get(0).findViewById(R.id.imgPhone).getVisibility());
		assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.imgPhone).getVisibility());

		// The first row's button unfollows the newest woman on the server, and after relayout one
		// row is left.
		rows.get(0).findViewById(R.id.btnItem1).performClick();
		Screens.settle();
		assertFalse(rule.server.recommend.isFollowing(me.userId, women.get(1).userId));
		rows = rows(screen);
		assertEquals(1, rows.size());
		assertEquals("女生1", nickname(rows.get(0)));

		// the free list still offers VIP to those who don't pay
		screen.findViewById(R.id.layout).performClick();
		Intent pay = shadowOf(screen).getNextStartedActivity();
		assertEquals(ServicePriceActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(2, pay.getIntExtra("extra_service_type", 0));
	}

	@Test
	public void followingNobodyShowsTheEmptyPage() throws Exception {
		rule.login("小明", 1);
		UserDataListActivity screen = open(UserDataListActivity.TYPE_ATTENTION);
		// With nobody followed, the list is hidden and the empty title explains why.
		assertEquals(View.GONE, screen.findViewById(R.id.list).getVisibility());
		assertEquals("你还没有关注任何人", ((TextView) screen.findViewById(R.id.txtEmptyTitle)).getText().toString());
	}

	@Test
	public void whoViewedMeShowsOnlyACountAndFourFacesToThoseWhoDontPay() throws Exception {
		Account me = rule.login("小明", 1);
		// Five visits are recorded, with each woman visiting me.
		for (Account woman : women(5)) {
			rule.server.recommend.recordVisit(woman.userId, me.userId);
		}
		UserDataListActivity screen = open(UserDataListActivity.TYPE_LOOK_ME);
		// A member without VIP gets no list, only the count of five and an avatar row of five
		// children: four faces and a "more" item.
		assertEquals(View.GONE, screen.findViewById(R.id.list).getVisibility());
		assertEquals("有5人看过你", ((TextView) screen.findViewById(R.id.txtUnitCount)).getText().toString());
		// four faces and "more"
		assertEquals(5, ((ViewGroup) screen.findViewById(R.id.layoutAvatarList)).getChildCount());

		screen.findViewById(R.id.btnEmptyButton).performClick();
		Intent pay = shadowOf(screen).getNextStartedActivity();
		assertEquals(ServicePriceActivity.class.getName(), pay.getComponent().getClassName());
		// The empty-page button opens the price screen with service-from value 5.
		assertEquals(5, pay.getIntExtra("extra_service_from", 0));
	}

	@Test
	public void aPayingMemberPagesThroughWhoFollowsMe() throws Exception {
		Account me = rule.login("小明", 1);
		FenteTix.loginAccount.setMemberType("vip");
		List<Account> women = women(12);
		for (Account woman : women) {
			rule.server.recommend.follow(woman.userId, me.userId);
		}
		// The last added woman, the newest, gets a mobile number, so only the first row shows the
		// phone icon.
		women.get(11).mobile = "13812345678";
		UserDataListActivity screen = open(UserDataListActivity.TYPE_ATTENTION_ME);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.list).getVisibility());
		// Twelve followers give a first page of ten rows, newest first.
		assertEquals(10, rows(screen).size());
		assertEquals("女生12", nickname(rows(screen).get(0)));
		assertEquals(View.VISIBLE, rows(screen).get(0).findViewById(R.id.imgPhone).getVisibility());
		assertEquals(View.GONE, rows(screen).get(1).findViewById(R.id.imgPhone).getVisibility());

		// Calling the last-item callback directly loads the next page, which is appended, so the
		// oldest follower ends up in row twelve.
		screen.onLastItemVisible();
		Screens.settle();
		List<View> rows = rows(screen);
		assertEquals(12, rows.size());
		assertEquals("女生1", nickname(rows.get(11)));
	}
}
