/*
 * Reports a user from the reason list and checks what the test server records in setting.reports.
 * Some rows report at once, while others open ReportDetailActivtiy for a written detail. Each
 * report carries the reporter, the reported id, the reason taken from R.array.report_values at the
 * row's index, and any detail.
 */
package com.fentetix.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fentetix.R;
import com.fentetix.Screens;
import com.fentetix.ServerRule;
import com.fentetix.standin.Account;
import com.fentetix.standin.StartProgram;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Report a user. */
@RunWith(RobolectricTestRunner.class)
public class ReportListActivtiyTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/**
	 * Opens the list for the user to be reported, whose id is passed as extra_user_id.
	 */
	private ReportListActivtiy open(String userId) {
		Intent intent = new Intent().putExtra("extra_user_id", userId);
		return Robolectric.buildActivity(ReportListActivtiy.class, intent).setup().get();
	}

	/**
	 * Clicks the row'th child of layoutItems; row indexes line up with R.array.report_values, so
	 * row 0 reports values[0].
	 */
	private void choose(ReportListActivtiy screen, int row) {
		((ViewGroup) screen.findViewById(R.id.layoutItems)).getChildAt(row).performClick();
	}

	@Test
	public void reasonsAreReportedAtOnceOrWithADetail() throws Exception {
		Account me = rule.login("小明", 1);
		Account her = rule.server.addAccount("123456", "小红", 2);
		ReportListActivtiy list = open(her.userId);
		String[] values = list.getResources().getStringArray(R.array.report_values);
		// Row 0 needs no detail, so the report is sent directly and settle runs it before the
		// toast is read.
		choose(list, 0);
		Screens.settle();
		assertEquals(list.getString(R.string.txt_report_success), Screens.toast());
		Map<String, String> row = rule.server.setting.reports.get(0);
		assertEquals(me.userId, row.get("from"));
		assertEquals(her.userId, row.get("userId"));
		assertEquals(values[0], row.get("reason"));

		choose(list, 1);
		// Row 1 opens the detail screen instead of reporting, so nothing is added to reports until
		// btnReport is clicked.
		ReportDetailActivtiy detail = (ReportDetailActivtiy) StartProgram.next(list, 100);
		((EditText) detail.findViewById(R.id.editReportDetail)).setText("半夜一直发消息");
		detail.findViewById(R.id.btnReport).performClick();
		Screens.settle();
		// The second report sits at index 1, after the report from the first row.
		row = rule.server.setting.reports.get(1);
		assertEquals(values[1], row.get("reason"));
		assertEquals("半夜一直发消息", row.get("detail"));
	}

	@Test
	public void unknownUserIsRefused() throws Exception {
		rule.login("小明", 1);
		// No account on the test server has this id, so the report is refused.
		ReportListActivtiy list = open("999999");
		// The test relies on row 3 sending at once, like row 0, so the toast it reads is the
		// server's refusal.
		choose(list, 3);
		Screens.settle();
		assertEquals("举报的用户不存在", Screens.toast());
		assertTrue(rule.server.setting.reports.isEmpty());
	}
}
