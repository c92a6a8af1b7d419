/*
 * Sends a report to user/report.do under key 57, combining the user id from the intent, the reason
 * passed from the report list and free text from the edit box. On success it shows a success toast
 * and passes ReportListActivtiy to finishActivityClearTop. On failure it shows the server message
 * if there is one.
 */
package com.fentetix.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.task.bean.BaseBean;

public class ReportDetailActivtiy extends BaseTaskActivity implements
		View.OnClickListener {

	private EditText editReportDetail;
	private View btnReport;

	private String reason;

	private String userId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isAccountLogin()) {
			userId = getIntent().getStringExtra("extra_user_id");
			reason = getIntent().getStringExtra("extra_data");

			// If either extra is missing the activity is finished, but the rest of onCreate still
			// runs.
			if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(reason)) {
				finish();
			}
			setContentView(R.layout.report_detail_activity);
			visibleTitleBar();
			setTitleText(R.string.txt_report);
			setLeftBackButton(true);
			editReportDetail = (EditText) this
					.findViewById(R.id.editReportDetail);
			btnReport = this.findViewById(R.id.btnReport);
			btnReport.setOnClickListener(this);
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

	@Override
	public void onClick(View view) {
		if (btnReport == view) {
			// The detail text is sent as typed, so an empty box sends an empty string.
			requestAsync(57, "user/report.do",
					BaseBean.class, new String[] { "userId", userId, "reason",
							reason, "detail", editReportDetail.getText().toString() });
			showProgressDialog();
		}
	}

	@Override
	public void onTaskResult(int taskKey, BaseBean bean) {
		super.onTaskResult(taskKey, bean);
		switch (taskKey) {
		case 57:
			if (bean.isStatusSuccess()) {
				showToast(R.drawable.ic_toast_success,
						R.string.txt_report_success);
				finishActivityClearTop(ReportListActivtiy.class);
			} else if (!TextUtils.isEmpty(bean.getMsg())) {
				showToast(bean.getMsg());
			}
			// Runs on both outcomes, so the dialog shown in onClick is always closed.
			dismissProgressDialog();
			break;
		default:
			break;
		}
	}

}
