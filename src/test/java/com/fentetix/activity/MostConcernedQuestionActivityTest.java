/*
 * Robolectric tests of the screen that sets the account's most-concerned question, run against the
 * test server held by ServerRule. The first test walks a two-level pick: a type list, then a
 * question list opened from it. It taps adapter rows and hands each screen's result intent up to
 * its caller by hand. It then presses OK and checks the toast, that the screen finishes, and what
 * the server stored. The second test checks that a question can't be picked before a type and that
 * nothing is saved until both are set.
 */
package com.fentetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fentetix.R;
import com.fentetix.Screens;
import com.fentetix.ServerRule;
import com.fentetix.standin.Account;
import com.fentetix.standin.StartProgram;
import com.fentetix.utility.CommonTool;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My most-concerned question, picked from the bundled question lists. */
@RunWith(RobolectricTestRunner.class)
public class MostConcernedQuestionActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** The login is kept in a static field, which outlives the test. */
	private MostConcernedQuestionActivity open() {
		// open() always starts the screen with this extra, which marks it as entered from the
		// mailbox.
		Intent intent = new Intent().putExtra("extra_from", MostConcernedQuestionActivity.FROM_MAIL_IN_BOX_TO_QUESTION);
		return Robolectric.buildActivity(MostConcernedQuestionActivity.class, intent).setup().get();
	}

	/** Taps row n of a question list screen; the result it closes with, if any. */
	private static Intent tap(Activity list, int n) {
		// getView builds a fresh row for position n, so the row's click listener runs without any
		// layout pass; the result is null if the screen set no result.
		ListView view = (ListView) list.findViewById(R.id.list);
		view.getAdapter().getView(n, null, view).performClick();
		return shadowOf(list).getResultIntent();
	}

	@Test
	public void picksATypeAndAQuestionAndSavesThem() throws Exception {
		Account me = rule.login("小红", 2);
		MostConcernedQuestionActivity activity = open();
		activity.findViewById(R.id.layoutQuestionType).performClick();
		QuestionListActivity types = (QuestionListActivity) StartProgram.next(activity, 100);
		tap(types, 0);
		Activity questions = StartProgram.next(types, 100);
		// Robolectric delivers no activity results by itself, so the question list's result is
		// handed to the type list by hand, using request code 1002 as given here.
		types.onActivityResult(1002, Activity.RESULT_OK, tap(questions, 0));
		// The type list's own result then goes up to the question screen under its type request
		// code.
		activity.onActivityResult(MostConcernedQuestionActivity.REQUEST_CODE_QUESTION_TYPE, Activity.RESULT_OK,
				shadowOf(types).getResultIntent());
		// The picked row is known only by position, so the shown text is kept and later compared
		// with what the server stored.
		String question = ((TextView) activity.findViewById(R.id.txtQuestionContent)).getText().toString();
		// Row 0 of the type list is expected to be the type with id 1.
		assertEquals(CommonTool.getQuestionTypeById(1), ((TextView) activity.findViewById(R.id.txtQuestionType)).getText().toString());

		activity.findViewById(R.id.btnOk).performClick();
		Screens.settle();
		assertEquals("设置成功", Screens.toast());
		assertTrue(activity.isFinishing());
		// careQuestions maps a user id to a map holding questionTypeId and questionId.
		Map<String, Integer> saved = rule.server.profile.careQuestions.get(me.userId);
		assertEquals(1, (int) saved.get("questionTypeId"));
		// Looking the saved id up in the bundled lists must give back the text shown on the
		// screen.
		assertEquals(question, CommonTool.getQuestionContentByIdAndType(1, saved.get("questionId")));
	}

	@Test
	public void aQuestionNeedsItsTypeFirstAndBothBeforeSaving() throws Exception {
		Account me = rule.login("小红", 2);
		MostConcernedQuestionActivity activity = open();
		activity.findViewById(R.id.layoutQuestionContent).performClick();
		assertEquals("请先选择问题类型", Screens.toast());
		activity.findViewById(R.id.btnOk).performClick();
		assertEquals("还有问题没有设置完成", Screens.toast());
		// Pending work is run first, so a request sent by mistake would already have reached the
		// server before the null check.
		Screens.settle();
		assertNull(rule.server.profile.careQuestions.get(me.userId));
	}
}
