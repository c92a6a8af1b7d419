/*
 * Runs searches from the search tab against the rule's server. Before each test, setUp loads the
 * local data dictionary and logs in as a man. searchTab builds MainActivity with the extra that
 * makes it start on that tab. rows and names read the result list straight from its adapter.
 * Requests run in the background, so names with a count polls every 100 ms until that many names
 * appear, up to 50 times, then returns whatever is there. openSettings opens SearchSettingActivity
 * from the title's right image; condition and account searches start there and their results show
 * back on the tab.
 */
package com.fentetix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fentetix.R;
import com.fentetix.ServerRule;
import com.fentetix.activity.MainActivity;
import com.fentetix.activity.SearchSettingActivity;
import com.fentetix.activity.ThridDataActivity;
import com.fentetix.db.dao.DataDictionaryDao;
import com.fentetix.standin.Account;
import com.fentetix.standin.StartProgram;
import com.fentetix.task.bean.SearchGetSettingBean;
import com.fentetix.widget.wheel.WheelView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Search by conditions and by account id, from the search tab. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragemntTest {

	@Rule
	public ServerRule rule = new ServerRule();

	private Account me;

	@Before
	public void setUp() {
		DataDictionaryDao.getInstance().initLocalDataDictionary();
		me = rule.login("小明", 1);
	}

	/**
	 * Age is set on the account's data, which is what the age conditions filter on.
	 */
	private Account person(String nickname, int gender, int age) {
		Account a = rule.server.addAccount("123456", nickname, gender);
		a.data.setAge(age);
		return a;
	}

	private MainActivity searchTab() throws Exception {
		Intent intent = new Intent().putExtra("extra_activity_from", 3);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	private SearchFragemnt fragment(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof SearchFragemnt) {
				return (SearchFragemnt) f;
			}
		}
		return null;
	}

	/** The rows of the result list: each row's view as the adapter makes it. */
	private List<View> rows(MainActivity main) {
		// the pull-to-refresh view holds its header, then the list
		ListView list = (ListView) ((ViewGroup) fragment(main).getView().findViewById(R.id.list)).getChildAt(1);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Items the adapter returns as null get no row and no name.
			if (list.getAdapter().getItem(i) != null) {
				rows.add(list.getAdapter().getView(i, null, list));
			}
		}
		return rows;
	}

	private List<String> names(MainActivity main) {
		List<String> names = new ArrayList<String>();
		for (View row : rows(main)) {
			names.add(((TextView) row.findViewById(R.id.txtNickname)).getText().toString());
		}
		return names;
	}

	/** The names shown once the list has count rows (the requests run one at a time in the background). */
	private List<String> names(MainActivity main, int count) throws InterruptedException {
		// Stops as soon as the count matches, or after 50 waits of 100 ms, about five seconds. A
		// mismatch then shows up in the caller's assertion, not here.
		for (int i = 0; i < 50 && names(main).size() != count; i++) {
			StartProgram.settle(100);
		}
		return names(main);
	}

	private SearchSettingActivity openSettings(MainActivity main) throws Exception {
		main.findViewById(R.id.imgTitleRight).performClick();
		return (SearchSettingActivity) StartProgram.next(main, 100);
	}

	@Test
	public void conditionsPickAccountsAndAreKeptForTheNextVisit() throws Exception {
		Account young = person("小红", 2, 25);
		young.data.setMemberType("diamond");
		young.mobile = "13812345678";
		person("小兰", 2, 35).data.setMemberType("reply");
		person("小刚", 1, 30);
		MainActivity main = searchTab();
		assertEquals(Arrays.asList("小红", "小兰"), names(main, 2));// 默认搜异性
		// 钻石会员 and the verified phone show for 小红 only
		for (int id : new int[] { R.id.imgGold, R.id.imgPhone }) {
			// Row 0 is 小红, the diamond member with a mobile number, and 小兰 has neither.
			assertEquals(View.VISIBLE, rows(main).get(0).findViewById(id).getVisibility());
			assertEquals(View.GONE, rows(main).get(1).findViewById(id).getVisibility());
		}

		// 年龄 20-30
		SearchSettingActivity settings = openSettings(main);
		settings.findViewById(R.id.layoutAge).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((WheelView) dialog.findViewById(R.id.wheel1)).setCurrentItem(3);// 20
		((WheelView) dialog.findViewById(R.id.wheel2)).setCurrentItem(11);// 不限, 20, 21 ... 30
		dialog.findViewById(R.id.negativeButton).performClick();// 确定 (API 14+)
		// Confirming writes the chosen range into txtAge. The search button then closes the
		// settings and runs the search again with that range.
		assertEquals("20岁-30岁", ((TextView) settings.findViewById(R.id.txtAge)).getText().toString());
		settings.findViewById(R.id.btnBaseSearch).performClick();
		assertTrue(settings.isFinishing());
		// Of the two women, only the one aged 25 fits 20 to 30, and the one aged 35 is left out.
		assertEquals(Arrays.asList("小红"), names(main, 1));
		// The server keeps each user's conditions as strings, and the next visit searches with
		// them.
		SearchGetSettingBean.SearchSettingBean kept = rule.server.search.settings.get(me.userId);
		assertEquals("2", kept.getGender());
		assertEquals("20", kept.getAgeMin());
		assertEquals("30", kept.getAgeMax());

		// 点击条目看资料
		rows(main).get(0).findViewById(R.id.layoutSearchItem).performClick();
		Activity profile = StartProgram.next(main, 100);
		assertEquals(ThridDataActivity.class, profile.getClass());
		assertEquals(young.userId, profile.getIntent().getStringExtra("extra_user_id"));

		// 下次进入时按保存的条件搜索
		assertEquals(Arrays.asList("小红"), names(searchTab(), 1));
	}

	@Test
	public void accountSearchNeedsAnIdAndShowsThatAccountOnly() throws Exception {
		Account man = person("小刚", 1, 30);
		person("小红", 2, 25);
		MainActivity main = searchTab();
		names(main, 1);

		SearchSettingActivity settings = openSettings(main);
		EditText edit = (EditText) settings.findViewById(R.id.editSearchAccount);
		settings.findViewById(R.id.btnAccountSearch).performClick();
		// An empty id is rejected with an error on the field itself, and the settings screen stays
		// open.
		assertEquals("不能为空", String.valueOf(edit.getError()));
		assertFalse(settings.isFinishing());

		edit.setText("999");
		settings.findViewById(R.id.btnAccountSearch).performClick();
		// An unknown id gives no rows and shows the empty layout with the empty-search title.
		assertTrue(names(main, 0).isEmpty());
		View empty = fragment(main).getView().findViewById(R.id.layoutEmpty);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(main.getString(R.string.alert_search_empty),
				((TextView) empty.findViewById(R.id.txtEmtpyTitle)).getText().toString());

		settings = openSettings(main);
		edit = (EditText) settings.findViewById(R.id.editSearchAccount);
		// When the settings reopen, the field holds the id searched last time.
		assertEquals("999", edit.getText().toString());// 上次的账号
		edit.setText(man.userId);
		settings.findViewById(R.id.btnAccountSearch).performClick();
		assertEquals(Arrays.asList("小刚"), names(main, 1));
		assertEquals(View.GONE, empty.getVisibility());
	}

	@Test
	public void resultsComeInPagesUntilTheLast() throws Exception {
		for (int i = 1; i <= 12; i++) {
			person("女生" + i, 2, 20 + i);
		}
		MainActivity main = searchTab();
		// The first page holds ten of the twelve women.
		assertEquals(10, names(main, 10).size());
		// Calling onLastItemVisible asks for the next page, as reaching the end of the list does,
		// so the twelfth name lands at index 11.
		fragment(main).onLastItemVisible();
		assertEquals("女生12", names(main, 12).get(11));
	}
}
