/*
 * Drives the profile editor and its base, mate and question pages, which are fragments found
 * through the support fragment manager. Edits go through picker dialogs, wheel dialogs and
 * separate single-field and answer screens. Pressing the title's right button sends the profile to
 * the rule's server and finishes the editor. Each test reopens the editor afterwards to prove the
 * values are read back as texts. The dictionary is loaded before each test so that stored codes
 * render as words, and VIP-only options check the static login account.
 */
package com.fentetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fentetix.R;
import com.fentetix.Screens;
import com.fentetix.ServerRule;
import com.fentetix.db.dao.DataDictionaryDao;
import com.fentetix.fragment.UserProfileEditBaseFragment;
import com.fentetix.fragment.UserProfileEditMateFragment;
import com.fentetix.fragment.UserProfileEditQuestionFragment;
import com.fentetix.standin.Account;
import com.fentetix.standin.StartProgram;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.UserProfileBean;
import com.fentetix.widget.wheel.WheelView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My profile editor, its base, mate and question pages. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileEditActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** The bundled dictionary, as the start loads it. */
	@Before
	public void loadDictionary() {
		// Without the local dictionary, codes such as marriage or occupation would have no texts
		// to show.
		DataDictionaryDao.getInstance().initLocalDataDictionary();
	}

	/** The login is kept in a static field, which outlives the test. */
	private UserProfileEditActivity open() throws Exception {
		UserProfileEditActivity activity = Robolectric.buildActivity(UserProfileEditActivity.class).setup().get();
		Screens.settle();
		return activity;
	}

	/**
	 * Returns the view of the first fragment of the given class, or null when none is attached.
	 */
	private static View page(UserProfileEditActivity activity, Class<? extends Fragment> cls) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return f.getView();
			}
		}
		return null;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void editsBaseDataWithTheDialogsAndTheOneFieldEditor() throws Exception {
		Account me = rule.login("小明", 1);
		me.data.setWorkCity("10102000");
		// 离异 before: the status picked stays through the editor's pause and resume
		rule.server.profile.fields.put(me.userId, new HashMap<String, String>());
		rule.server.profile.fields.get(me.userId).put("marriage", "2");
		// The controller is kept so the test can pause and resume the editor around the
		// single-field editor.
		ActivityController<UserProfileEditActivity> controller = Robolectric.buildActivity(UserProfileEditActivity.class).setup();
		Screens.settle();
		UserProfileEditActivity activity = controller.get();
		View base = page(activity, UserProfileEditBaseFragment.class);
		base.findViewById(R.id.layoutHeight).performClick();
		// Picking item 35 on the height list is expected to save 175 and show 175cm.
		Screens.pick(35);
		base.findViewById(R.id.layoutMaritalHistory).performClick();
		// Item 0 replaces the seeded marriage value and saves code 1, shown as 未婚.
		Screens.pick(0);
		base.findViewById(R.id.layoutLocation).performClick();
		((WheelView) Screens.dialog().findViewById(R.id.wheel1)).setCurrentItem(1);
		Screens.tapDialog("确定");
		base.findViewById(R.id.layoutOccupation).performClick();
		((WheelView) Screens.dialog().findViewById(R.id.wheel1)).setCurrentItem(2);
		Screens.tapDialog("确定");

		base.findViewById(R.id.layoutNickname).performClick();
		// The nickname row starts the single-field editor for a result. The editor saves to the
		// server itself, but the result has to be fed back by hand from the recorded request and
		// the editor's result intent, while the editor is paused.
		Activity editor = StartProgram.next(activity, 100);
		controller.pause();
		((EditText) editor.findViewById(R.id.editItem)).setText("大明");
		editor.findViewById(R.id.btnBase).performClick();
		Screens.settle();
		assertEquals("大明", me.data.getNickname());
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		controller.resume();

		activity.findViewById(R.id.btnTitleRight).performClick();
		Screens.settle();
		assertTrue(activity.isFinishing());
		Map<String, String> fields = rule.server.profile.fields.get(me.userId);
		assertEquals("175", fields.get("height"));
		assertEquals("1", fields.get("marriage"));
		assertEquals("1301", fields.get("occupation"));

		base = page(open(), UserProfileEditBaseFragment.class);
		assertEquals("大明", text(base, R.id.txtNickname));
		assertEquals("未婚", text(base, R.id.txtMaritalHistory));
		assertEquals("175cm", text(base, R.id.txtHeight));
		assertEquals("上海", text(base, R.id.txtLocation));
		assertEquals("教师", text(base, R.id.txtOccupation));
	}

	@Test
	public void aNicknameOutsideTheRulesIsNotSentAndARefusedSaveKeepsTheEditorOpen() throws Exception {
		Account me = rule.login("小明", 1);
		// Submit type 1 makes the single-field editor edit the nickname, as the assertions on the
		// nickname show.
		Intent intent = new Intent().putExtra(SingleEditInputActivity.EXTRA_SUBMIT_TYPE, 1);
		Activity editor = Robolectric.buildActivity(SingleEditInputActivity.class, intent).setup().get();
		((EditText) editor.findViewById(R.id.editItem)).setText("小 明");
		editor.findViewById(R.id.btnBase).performClick();
		Screens.settle();
		assertEquals("昵称格式不正确", Screens.toast());
		assertEquals("小明", me.data.getNickname());

		UserProfileEditActivity activity = open();
		// With the sessions cleared, saving fails: the editor stays open and no mate criteria
		// reach the server.
		rule.server.sessions.clear();
		activity.findViewById(R.id.btnTitleRight).performClick();
		Screens.settle();
		assertFalse(activity.isFinishing());
		assertNull(rule.server.profile.mates.get(me.userId));
	}

	@Test
	public void editsMateCriteria() throws Exception {
		Account me = rule.login("小明", 1);
		UserProfileEditActivity activity = open();
		View mate = page(activity, UserProfileEditMateFragment.class);
		mate.findViewById(R.id.layoutAge).performClick();
		((WheelView) Screens.dialog().findViewById(R.id.wheel1)).setCurrentItem(8);
		((WheelView) Screens.dialog().findViewById(R.id.wheel2)).setCurrentItem(6);
		Screens.tapDialog("确定");
		mate.findViewById(R.id.layoutMaritalHistory).performClick();
		Screens.pick(1);
		// Checking the has-photo box stores photo 1 in the mate criteria.
		mate.findViewById(R.id.checkHasPhoto).performClick();
		activity.findViewById(R.id.btnTitleRight).performClick();
		Screens.settle();

		UserProfileBean.Mate saved = rule.server.profile.mates.get(me.userId);
		assertEquals("25", saved.getAge1());
		assertEquals("30", saved.getAge2());
		assertEquals("1", saved.getMarriage());
		assertEquals("1", saved.getPhoto());
		mate = page(open(), UserProfileEditMateFragment.class);
		assertEquals("25岁-30岁", text(mate, R.id.txtAge));
		assertEquals("未婚", text(mate, R.id.txtMaritalHistory));
	}

	@Test
	public void onlyPayingMembersTakeMailOnlyFromMatches() throws Exception {
		Account me = rule.login("小明", 1);
		UserProfileEditActivity activity = open();
		CheckBox online = (CheckBox) page(activity, UserProfileEditMateFragment.class).findViewById(R.id.checkonline);
		// A member without VIP cannot check the mail restriction; the dialog leads to the price
		// screen with service type 2.
		online.performClick();
		assertFalse(online.isChecked());
		Screens.tapDialog("开通VIP");
		Intent price = shadowOf(activity).getNextStartedActivity();
		assertEquals(ServicePriceActivity.class.getName(), price.getComponent().getClassName());
		assertEquals(2, price.getIntExtra("extra_service_type", 0));

		// Both the server account and the static login account are made VIP before the second
		// click, which then saves a mate restriction of 1.
		me.data.setMemberType("vip");
		FenteTix.loginAccount.setMemberType("vip");
		online.performClick();
		activity.findViewById(R.id.btnTitleRight).performClick();
		Screens.settle();
		assertEquals(1, rule.server.profile.mates.get(me.userId).getMateRestrict());
	}

	@Test
	public void answersMyQuestions() throws Exception {
		Account me = rule.login("小红", 2);
		// The question feature flag must be on before the editor is built, or the question page is
		// not offered.
		FenteTix.getSystemProperty().setQuestion(true);
		ActivityController<UserProfileEditActivity> controller = Robolectric.buildActivity(UserProfileEditActivity.class).setup();
		Screens.settle();
		controller.get().findViewById(R.id.btnProfileQuestion).performClick();
		Screens.settle();
		ListView list = Screens.find(page(controller.get(), UserProfileEditQuestionFragment.class), ListView.class);
		assertTrue(StartProgram.texts(list).contains(rule.server.profile.questions.get("1")));

		// The item position is offset by the header count so the click lands on the first real
		// question.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Activity answer = StartProgram.next(controller.get(), 100);
		((EditText) answer.findViewById(R.id.edtAnswer)).setText("一起看电影");
		answer.findViewById(R.id.btnTitleRight).performClick();
		Screens.settle();
		assertTrue(answer.isFinishing());
		assertEquals("一起看电影", rule.server.profile.answers.get(me.userId).get("1").getAnswerContent());

		// Pausing and resuming the editor reloads the question list, which now shows the saved
		// answer.
		controller.pause().resume();
		Screens.settle();
		assertTrue(StartProgram.texts(list).contains("一起看电影"));
	}
}
