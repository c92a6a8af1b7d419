/*
 * Edits a single text value and either returns it to the caller or saves it as the user's nickname
 * or introduction. Intent extras set the title, label, starting text, hint, fixed line count,
 * length limit, whether empty text is allowed, and the submit mode. Mode 0 checks for empty text
 * and returns the text as the activity result. Modes 1 and 2 send task 21 and return the text only
 * after the server accepts it.
 */
package com.fentetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.utility.VerifyTools;

public class SingleEditInputActivity extends BaseTaskActivity implements View.OnClickListener {

	// 提交类型
	public static final String EXTRA_SUBMIT_TYPE = "EXTRA_SUBMIT_TYPE";
	public static final int SUBMIT_TYPE_NICKNAME = 1;
	public static final int SUBMIT_TYPE_INTRODUCE = 2;

	public static final String EXTRA_TITLE = "extra_title";
	public static final String EXTRA_ITEM_TITLE = "extra_item_title";
	public static final String EXTRA_ITEM_TEXT = "extra_item_text";
	public static final String EXTRA_ITEM_HINT = "extra_item_hint";
	public static final String EXTRA_IS_ITEM_TEXT_EMPTY = "extra_is_item_text_empty";
	public static final String EXTRA_ITEM_LINE = "extra_item_line";
	public static final String EXTRA_ITEM_MAX_LENGTH = "extra_item_max_length";

	private TextView txtItem;
	private EditText editItem;
	private View btnBase;

	private String title;
	private String itemTitle;
	private String itemText;
	private String itemHint;
	private int minLine;
	private int maxLength;
	private boolean isEmptyable;
	/**
	 * Any value other than 1 or 2 takes the return-to-caller path in onClick.
	 */
	private int submitType = 0; // 0 为数据返回

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen is built only for a logged-in account; otherwise no layout, extras or
		// listener are set.
		if (isAccountLogin()) {
			setContentView(R.layout.single_edit_data_activity);

			btnBase = findViewById(R.id.btnBase);
			txtItem = (TextView) findViewById(R.id.txtItem);
			editItem = (EditText) findViewById(R.id.editItem);

			this.title = getIntent().getStringExtra(EXTRA_TITLE);
			this.itemTitle = getIntent().getStringExtra(EXTRA_ITEM_TITLE);
			this.itemText = getIntent().getStringExtra(EXTRA_ITEM_TEXT);
			this.itemHint = getIntent().getStringExtra(EXTRA_ITEM_HINT);
			// Zero, the default for both line count and max length, leaves the field's own
			// settings unchanged.
			this.minLine = getIntent().getIntExtra(EXTRA_ITEM_LINE, 0);
			this.maxLength = getIntent().getIntExtra(EXTRA_ITEM_MAX_LENGTH, 0);
			// Empty input is allowed unless the caller passes false, and this rule applies only in
			// mode 0.
			this.isEmptyable = getIntent().getBooleanExtra(EXTRA_IS_ITEM_TEXT_EMPTY, true);
			submitType = getIntent().getIntExtra(EXTRA_SUBMIT_TYPE, 0);
			if (submitType != 0) {
				((TextView) findViewById(R.id.txtSubmitText)).setText(R.string.btn_submit);
			}
			visibleTitleBar();
			setLeftBackButton(true);
			setTitleText(TextUtils.isEmpty(title) ? "" : title);

			if (!TextUtils.isEmpty(itemTitle))
				txtItem.setText(itemTitle);
			if (!TextUtils.isEmpty(itemText)) {
				editItem.setText(itemText);
				try {
					// Puts the cursor after the starting text, for example at index 5 for a
					// five-character text.
					editItem.setSelection(itemText.length());
				} catch (Exception e) {

				}
			}
			if (!TextUtils.isEmpty(itemHint))
				editItem.setHint(itemHint);
			if (minLine > 0) {
				// Setting min and max to the same value fixes the field's height, for example at 3
				// lines when both are 3.
				editItem.setMinLines(minLine);
				editItem.setMaxLines(minLine);
			}
			if (maxLength > 0) {
				// Limits typed input to maxLength characters. The starting text was set before
				// this filter was added.
				InputFilter[] filters = { new InputFilter.LengthFilter(maxLength) };
				editItem.setFilters(filters);
			}

			setListeners();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void setListeners() {
		btnBase.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnBase:
				// A nickname must pass VerifyTools.isNickName before the request, while an
				// introduction is sent as it is, even when empty.
				if (submitType == SUBMIT_TYPE_NICKNAME) {
					if (!VerifyTools.isNickName(editItem.getText().toString())) {
						showToast(getString(R.string.signup_nickname_error));
						return;
					}
					showProgressDialog();
					requestAsync(21, "user/profile-modify.do", BaseBean.class, new String[] { "nickname", editItem.getText().toString() });
					return;
				} else if (submitType == SUBMIT_TYPE_INTRODUCE) {
					showProgressDialog();
					requestAsync(21, "user/profile-modify.do", BaseBean.class, new String[] { "introduce", editItem.getText().toString() });
					return;
				}
				if (!isEmptyable && editItem.getText().toString().trim().length() == 0) {
					editItem.setError(getString(R.string.err_can_not_empty));
					editItem.requestFocus();
					return;
				}
				// Reusing the launching intent sends back all of its extras, with EXTRA_ITEM_TEXT
				// replaced by the edited text.
				Intent intent = getIntent();
				intent.putExtra(EXTRA_ITEM_TEXT, editItem.getText().toString());
				setResult(RESULT_OK, intent);
				finish(ActivityAnim.EXIT_RIGHT);
				break;
		}
	}

	@Override
	public void onTaskResult(int taskKey, BaseBean bean) {
		super.onTaskResult(taskKey, bean);
		switch (taskKey) {
			case 21:
				dismissProgressDialog();
				if (bean.isStatusSuccess()) {
					// After a save the text is returned the same way as in mode 0, so callers read
					// EXTRA_ITEM_TEXT in every mode. On failure the screen stays open with the
					// text kept, so the user can submit again.
					sendBroadcast(new Intent("action_user_profile_change"));
					showToast(R.drawable.ic_toast_success, R.string.alert_save_success);
					Intent intent = getIntent();
					intent.putExtra(EXTRA_ITEM_TEXT, editItem.getText().toString());
					setResult(RESULT_OK, intent);
					finish(ActivityAnim.EXIT_RIGHT);
				} else {
					showToast(R.string.alert_save_failed);
				}
				break;
		}
	}
}
