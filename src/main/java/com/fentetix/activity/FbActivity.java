/*
 * Shows a feedback form and sends its text and an 11-character phone number as a type 3 feedback
 * request (task key 17). It finishes after a success; on failure the base class shows the server
 * message.
 */
package com.fentetix.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fentetix.R;
import com.fentetix.task.bean.BaseBean;

public class FbActivity extends BaseTaskActivity implements View.OnClickListener {
	EditText edtContent;
	EditText edtMobile;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fb_myquestion_activity);
		visibleTitleBar();
		setLeftBackButton(true);
		setTitleText("反馈我的问题");
		findViews();
	}

	private void findViews() {
		edtContent = (EditText) findViewById(R.id.edtContent);
		edtMobile = (EditText) findViewById(R.id.edtMobile);
		findViewById(R.id.btnPrepaidSubmit).setOnClickListener(this);

	}

	private void submmit() {
		String content = edtContent.getText().toString();
		String mobile = edtMobile.getText().toString();

		if (TextUtils.isEmpty(content)) {
			showToast("反馈内容不能为空");
			return;
		}

		// Only the length is checked, so any 11-character entry passes.
		if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
			showToast("请输入正确的手机号码");
			return;
		}

		showProgressDialog();
		requestAsync(17, "user/feedback.do", BaseBean.class, new String[] {
				"type", "3", "detail", content, "contact", mobile });
	}

	@Override
	public void onTaskResult(int taskKey, BaseBean bean) {
		super.onTaskResult(taskKey, bean);
		// Closes the dialog for every result; only a success shows the toast and closes the
		// screen.
		dismissProgressDialog();
		if (bean.isStatusSuccess()) {
			showToast("提交成功!");
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		submmit();
	}

	@Override
	protected boolean isActivityCheckLogin() {
		return false;
	}

}
