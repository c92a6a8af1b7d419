/*
 * Lists report reasons as tappable rows built from two parallel string arrays: report_text for the
 * labels and report_values for the value sent as the reason. Some rows report straight away
 * through user/report.do (key 57). The others open ReportDetailActivtiy with the value and the
 * user id, so extra text can be added. The user id comes from the intent, and the screen finishes
 * when it is missing.
 */
package com.fentetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.task.bean.BaseBean;

public class ReportListActivtiy extends BaseTaskActivity {

	private LinearLayout layoutItems;

	/**
	 * Index i of this array labels the row whose reason value is itemValues[i], so report_values
	 * must have at least as many entries as report_text.
	 */
	String[] itemTexts;

	String[] itemValues;
	String userId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isAccountLogin()) {
			setContentView(R.layout.report_list_activity);
			visibleTitleBar();
			setTitleText(R.string.txt_report);
			setLeftBackButton(true);
			layoutItems = (LinearLayout) this.findViewById(R.id.layoutItems);

			itemTexts = getResources().getStringArray(R.array.report_text);
			itemValues = getResources().getStringArray(R.array.report_values);

			buildReportItems();

			// Read after the rows are built; the click listeners read the field at click time, so
			// they still see it.
			userId = getIntent().getStringExtra("extra_user_id");

			if (TextUtils.isEmpty(userId)) {
				finish();
			}
		}
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void buildReportItems() {
		for (int i = 0; i < itemTexts.length; i++) {
			layoutItems.addView(buildItemView(i, itemValues[i]));
		}
	}

	private View buildItemView(int position, String tag) {
		View convertView = getLayoutInflater().inflate(R.layout.report_item,
				null);

		TextView txtReport = (TextView) convertView.findViewById(R.id.txtReport);

		txtReport.setText(itemTexts[position]);
		convertView.setTag(tag);

		// A lone row gets the plain selector, the last row gets the "full" one and every other row
		// gets "no_full". With three rows, positions 0 and 1 get no_full and position 2 gets full.
		if (itemTexts.length == 1) {
			convertView
					.setBackgroundResource(R.drawable.background_list_right_angle_selector);
		} else if (position == 0) {
			convertView
					.setBackgroundResource(R.drawable.background_list_right_angle_no_full_selector);
		} else if (position == itemTexts.length - 1) {
			convertView
					.setBackgroundResource(R.drawable.background_list_right_angle_full_selector);

		} else {
			convertView
					.setBackgroundResource(R.drawable.background_list_right_angle_no_full_selector);
		}

		convertView.setOnClickListener(new ItemClickListener(position, tag));
		return convertView;
	}

	class ItemClickListener implements View.OnClickListener {

		String tag;
		int position;

		ItemClickListener(int position, String tag) {
			this.tag = tag;
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// Positions 0, 3 and 4 submit at once with the row's value as the reason; any other
			// position goes to the detail screen.
			if (position == 0 || position == 3 || position == 4) {
				requestAsync(57, "user/report.do",
						BaseBean.class,
						new String[] { "userId", userId, "reason", tag });
				showProgressDialog();
			} else {
				Intent intent = new Intent(ReportListActivtiy.this,
						ReportDetailActivtiy.class);
				intent.putExtra("extra_data", tag);
				intent.putExtra("extra_user_id", userId);
				gotoActivity(intent, ActivityAnim.ENTER_LEFT);
			}
		}
	};

	@Override
	public void onTaskResult(int taskKey, BaseBean bean) {
		super.onTaskResult(taskKey, bean);
		switch (taskKey) {
		case 57:
			if (bean.isStatusSuccess()) {
				showToast(R.drawable.ic_toast_success,
						R.string.txt_report_success);
				// Handles key 57 the same way the detail screen does, since both send the same
				// report request.
				finishActivityClearTop(ReportListActivtiy.class);
			} else if (!TextUtils.isEmpty(bean.getMsg())) {
				showToast(bean.getMsg());
			}
			dismissProgressDialog();
			break;
		default:
			break;
		}
	}
}
