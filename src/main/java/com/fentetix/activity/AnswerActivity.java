/*
 * Lets the user edit the answer to one question, received as a Serializable
 * QuestionListBean.QuestionBean under the extra "question", along with its auto-reply checkbox.
 * The title bar's right button calls reply, which checks the input and sends task 68 only when
 * something changed. onTaskResult closes the screen on success and sets the static
 * UserProfileEditQuestionFragment.hasChanged flag.
 */
package com.fentetix.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentetix.R;
import com.fentetix.fragment.UserProfileEditQuestionFragment;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.QuestionListBean;
import com.fentetix.utility.FaceUtil;
import com.fentetix.widget.FaceLayout;

public class AnswerActivity extends BaseTaskActivity implements View.OnClickListener {
	
	TextView txtQuestion;
	EditText edtAnswer;
	CheckBox cb;
	PopupWindow popupWindow;
	FaceLayout faceLayout;
	QuestionListBean.QuestionBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer_activity);
		init();
	}

	private void init() {
		visibleTitleBar();
		setTitleText(getString(R.string.txt_question));
		setLeftBackButton(true);
		setRightButton(getString(R.string.btn_ok), this);
		
		txtQuestion = (TextView) findViewById(R.id.txtQuestion);
		edtAnswer = (EditText) findViewById(R.id.edtAnswer);
		cb = (CheckBox) findViewById(R.id.cb);
		findViewById(R.id.btnFace).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFacePopwindow(edtAnswer);
			}
		});
		
		// Touching the root hides the keyboard; returning false lets the touch reach other
		// handlers.
		findViewById(R.id.layoutRoot).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				return false;
			}
		});
		
		bean = (QuestionListBean.QuestionBean) getIntent().getSerializableExtra("question");
		txtQuestion.setText(bean.getQuestionContent());
		edtAnswer.setText(bean.getAnswerContent());
		// Puts the cursor at the end of the pre-filled answer. The checkbox is checked for any
		// nonzero autoRequest.
		edtAnswer.setSelection(edtAnswer.getText().toString().length());
		cb.setChecked(bean.getAutoRequest() != 0);
	}

	@Override
	public void onClick(View v) {
		reply();
	}
	
	private void showFacePopwindow(View v) {
			// The face popup is built once, bound to edtAnswer, and reused. It drops below v,
			// shifted by the answer field's screen x and 5 px down.
			if (popupWindow == null) {
				popupWindow = FaceUtil.getFacePopupWindow(this, edtAnswer);
			}
			hideKeyboard();

			int[] location = new int[2];
			edtAnswer.getLocationOnScreen(location);
			popupWindow.showAsDropDown(v, location[0], 5);
	}
	
	private void reply() {
		String qid = bean.getQid();
		String content = edtAnswer.getText().toString().trim();
		int autoReply = (cb.isChecked() ? 1:0);
		// Trimmed empty text is rejected. If the checkbox value and the answer both equal the
		// stored ones, the screen closes without a request. For example, stored autoRequest 2 with
		// the box checked gives 1 != 2, which counts as a change.
		if(TextUtils.isEmpty(content)){
			showToast("答案不能为空");
		} else if (autoReply == bean.getAutoRequest() && content.equals(bean.getAnswerContent())) {
			//直接退出
			finish();
		} else{
			hideKeyboard();
			showProgressDialog();
			requestAsync(68, "email/answer-update.do", BaseBean.class, "qid", qid, "content", content, "autoRequest", String.valueOf(autoReply), "from", "0");
		}
	}
	
	@Override
	public void onTaskResult(int taskKey, BaseBean bean) {
		super.onTaskResult(taskKey, bean);
		switch (taskKey) {
		case 68:
			// On failure only the progress dialog goes away, so the user stays on the screen and
			// can retry.
			dismissProgressDialog();
			if (bean.isStatusSuccess()) {
				showToast("回答成功！");
				UserProfileEditQuestionFragment.hasChanged = true;
				finish();
			}
			break;

		default:
			break;
		}
	}
}
