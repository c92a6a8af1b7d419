/*
 * Lets the user choose one question type and one question content to be answered first, and in
 * settings mode also turn the feature on or off. onCreate reads where the screen was opened from.
 * From settings, it loads the switch state (task 201) and, if that succeeds, the saved question
 * (task 700). From the mail box, the content is shown at once with no switch row. Tapping a row
 * opens QuestionListActivity for a type (1001) or a content (1002), and onActivityResult writes
 * the chosen ids into shared fields. The OK button saves them (task 701) and closes with
 * RESULT_OK.
 */
package com.fentetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.task.bean.AutoSayHiBean;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.MostConcernedQuestionBean;
import com.fentetix.task.bean.QuestionBasebean.QuestionIdAndContent;
import com.fentetix.utility.CommonTool;

/**
 * 优先回复问题设置
 *
 */
public class MostConcernedQuestionActivity extends BaseTaskActivity implements View.OnClickListener{
	/**
	 * 来源于设置
	 */
	public static final int FROM_SETTING_TO_QUESTION = 1;
	/**
	 * 来源于信件箱
	 */
	public static final int FROM_MAIL_IN_BOX_TO_QUESTION = 2;
	/**
	 * 启动问题类型activity的requestCode
	 */
	public static final int REQUEST_CODE_QUESTION_TYPE = 1001;
	/**
	 * 启动问题内容activity的requestCode
	 */
	public static final int REQUEST_CODE_QUESTION_CONTENT = 1002;
	/**
	 * 来源标志
	 */
	private int from;
	/**
	 * 白色图片
	 */
	private ImageView imageView;
	/**
	 * 标题 
	 */
	private FrameLayout layoutConcernedQuestion;
	/**
	 * The on/off switch for the feature; its checked state is what setViewBySwitch and changeState
	 * receive.
	 */
	private CheckBox cbConcernedQuestion;
	/**
	 * 开关
	 */
	private TextView txtQuestionSetting;
	/**
	 * 问题类型
	 */
	private RelativeLayout layoutQuestionType;
	/**
	 * Shows the chosen type name; txtType below is its fixed label, which only changes colour with
	 * the switch.
	 */
	private TextView txtQuestionType;
	private TextView txtType;
	/**
	 * 问题内容
	 */
	private RelativeLayout layoutQuestionContent;
	private TextView txtQuestionContent;
	private TextView txtContent;
	/**
	 * Submits the chosen ids; setViewBySwitch makes it unclickable while the switch is off.
	 */
	private Button btnOk;
	/**
	 * 底部线条
	 */
	private View bottomView3;
	/**
	 * 问题类型ID
	 */
	private int questionTypeId;
	/**
	 * 问题类型
	 */
	private String questionType;
	/**
	 * 问题内容ID
	 */
	private int questionId;
	/**
	 * 问题内容
	 */
	private String question;
	/**
	 * 来源为信件箱
	 */
	private int unReadMail = 0;
	/**
	 * Read from the intent only when opened from the mail box; otherwise stays 0.
	 */
	private int sayHiMail = 0;
	/*
	 * (non-Javadoc)
	 * @see com.fentetix.activity.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData must run before setViews, which branches on from; findViews must run before
		// setListeners and setViews, which use the views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.most_concerned_question_activity);
		visibleTitleBar();
		setLeftBackButton();
		setTitleText(R.string.txt_most_concerned_question);
		initData();
		findViews();
		setListeners();
		setViews();
	}
	/**
	 * 初始化数据
	 */
	private void initData(){
		// A missing extra gives 0, which matches neither source, so setViews finishes the screen.
		from = getIntent().getIntExtra("extra_from", 0);
		//来源于信件箱
		if (from == FROM_MAIL_IN_BOX_TO_QUESTION) {
			unReadMail = getIntent().getIntExtra("extra_unread_mail", 0);
			sayHiMail = getIntent().getIntExtra("extra_say_hi_mail", 0);
		}
	}
	/**
	 * findViews
	 */
	private void findViews(){
		imageView = (ImageView) findViewById(R.id.title_image);
		layoutConcernedQuestion = (FrameLayout) findViewById(R.id.layoutConcernedQuestion);
		cbConcernedQuestion = (CheckBox) findViewById(R.id.cbConcernedQuestion);
		txtQuestionSetting = (TextView) findViewById(R.id.txtQuestionSetting);
		layoutQuestionType = (RelativeLayout) findViewById(R.id.layoutQuestionType);
		txtQuestionType = (TextView) findViewById(R.id.txtQuestionType);
		txtType = (TextView) findViewById(R.id.txtType);
		layoutQuestionContent = (RelativeLayout) findViewById(R.id.layoutQuestionContent);
		txtQuestionContent = (TextView) findViewById(R.id.txtQuestionContent);
		txtContent = (TextView) findViewById(R.id.txtContent);
		btnOk = (Button) findViewById(R.id.btnOk);
		bottomView3 = (View) findViewById(R.id.bottom_txt3);
	}
	/**
	 * setListeners
	 */
	private void setListeners(){
		layoutQuestionType.setOnClickListener(this);
		layoutQuestionContent.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		cbConcernedQuestion.setOnClickListener(this);
	}
	/**
	 * setViews
	 */
	private void setViews(){
		// Content stays hidden in settings mode until the switch state arrives; the mail-box
		// branch shows it straight away.
		setContentViewVisible(false);
		if (from == FROM_SETTING_TO_QUESTION) {
			layoutConcernedQuestion.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);
			bottomView3.setVisibility(View.VISIBLE);
			// On success, the 201 response goes on to call findQuestion, so the two requests run
			// one after the other.
			findState();
		}else if (from == FROM_MAIL_IN_BOX_TO_QUESTION) {
			imageView.setVisibility(View.VISIBLE);
			layoutConcernedQuestion.setVisibility(View.GONE);
			bottomView3.setVisibility(View.GONE);
			setContentViewVisible(true);
		}else {
			// Any other source value, including the default 0, closes the screen.
			finish();
		}
	}
	/**
	 * 获取优先回复功能的当前状态
	 */
	private void findState(){
		showProgressDialog();
		// The task id 201 routes the response to the matching case in onTaskResult; the same id
		// scheme holds for 202, 700 and 701.
		requestAsync(201, "user/get-usersetting.do", AutoSayHiBean.class, "type","4");
	}
	/**
	 * 修改优先回复功能的当前状态
	 */
	private void changeState(boolean on){
		showProgressDialog();
		// The switch state is sent as "1" for on and "0" for off.
		requestAsync(202, "user/change-usersetting.do", BaseBean.class, "type","4","status",on?"1":"0");
	}
	/**
	 * 获得用户关注的优质回复问题
	 */
	private void findQuestion(){
		showProgressDialog();
		requestAsync(700, "email/get-user-carequestion.do",MostConcernedQuestionBean.class);
	}
	/**
	 * 保存用户关注的优质回复问题
	 */
	private void saveQuestion(int questionTypeId,int questionId){
		showProgressDialog();
		// Both ids are sent as decimal strings, e.g. type 3 and question 5 become "3" and "5".
		requestAsync(701, "email/save-carequestion.do", BaseBean.class,"questionId",String.valueOf(questionId),"questionTypeId",String.valueOf(questionTypeId));
	}
	/*
	 * (non-Javadoc)
	 * @see com.fentetix.activity.BaseTaskActivity#onTaskResult(int, com.fentetix.task.bean.BaseBean)
	 */
	@Override
	public void onTaskResult(int taskId, BaseBean result) {
		super.onTaskResult(taskId, result);
		switch (taskId) {
		//获得该功能的状态的返回
		case 201:
			dismissProgressDialog();
			// On failure the dialog closes but the content stays hidden and the saved question is
			// never requested.
			if (result.isStatusSuccess()) {
				AutoSayHiBean bean = (AutoSayHiBean) result;
				// Only status 1 counts as on; any other value leaves the switch off.
				boolean status = bean.getData().getStatus()==1;
				cbConcernedQuestion.setChecked(status);
				setViewBySwitch(status);
				setContentViewVisible(true);
				findQuestion();
			}
			break;
		//修改该功能的状态的返回
		case 202:
			dismissProgressDialog();
			// onClick already flipped the checkbox and the views before sending, so a failed save
			// flips both back. For example, checked true, request fails, so it is set back to
			// false.
			if (!result.isStatusSuccess()) {
				cbConcernedQuestion.setChecked(!cbConcernedQuestion.isChecked());
				setViewBySwitch(cbConcernedQuestion.isChecked());
			}
			break;
		//获得用户关注的优质回复问题的返回
		case 700:
			dismissProgressDialog();
			if (result.isStatusSuccess()) {
				MostConcernedQuestionBean bean = (MostConcernedQuestionBean) result;
				// With no data, both ids stay 0, so the OK button will ask the user to finish the
				// setup first.
				if (bean.getData() != null) {
					questionId = bean.getData().getQuestionId();
					questionTypeId = bean.getData().getQuestionTypeId();
					// The display text is looked up locally from the returned ids rather than sent
					// by the server.
					questionType = CommonTool.getQuestionTypeById(questionTypeId);
					question = CommonTool.getQuestionContentByIdAndType(questionTypeId, questionId);
					txtQuestionType.setText(questionType);
					txtQuestionContent.setText(question);
				}
			}
			break;
		//保存用户关注的优质回复问题的返回
		case 701:
			dismissProgressDialog();
			if (result.isStatusSuccess()) {
				showToast(getString(R.string.alert_setting_success));
				MobclickAgent.onEvent(this, "SeedQuestionSettingCount");
				// RESULT_OK tells the caller the question was saved.
				setResult(RESULT_OK);
				finish(ActivityAnim.EXIT_RIGHT);
			}else {
				showToast(getString(R.string.alert_setting_failed));
			}
			break;

		default:
			break;
		}
	}
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cbConcernedQuestion:
			// The views are updated before the server answers; the 202 case undoes this if the
			// change fails.
			setViewBySwitch(cbConcernedQuestion.isChecked());
			changeState(cbConcernedQuestion.isChecked());
			break;
		//问题类型
		case R.id.layoutQuestionType:
			Intent intentToList = new Intent(this, QuestionListActivity.class);
			// Source 1 asks the list for a type; its result may also carry a content, handled in
			// onActivityResult.
			intentToList.putExtra("extra_from", 1);
			gotoActivityForResult(intentToList, REQUEST_CODE_QUESTION_TYPE, ActivityAnim.ENTER_LEFT);
			break;
		//问题内容
		case R.id.layoutQuestionContent:
			// A type id of 0 means no type has been chosen yet.
			if (questionTypeId == 0) {
				showToast(getString(R.string.alert_select_question_type_first));
				break;
			}
			// The current type is passed on so the list can offer that type's questions.
			QuestionIdAndContent bean = new QuestionIdAndContent();
			bean.setKey(questionTypeId);
			bean.setValue(questionType);
			Intent intentToList2 = new Intent(this, QuestionListActivity.class);
			intentToList2.putExtra("extra_from",2);
			intentToList2.putExtra("extra_type_id_and_content", bean);
			gotoActivityForResult(intentToList2, REQUEST_CODE_QUESTION_CONTENT, ActivityAnim.ENTER_LEFT);
			break;
		//确定
		case R.id.btnOk:
			// Both ids must be non-zero before saving.
			if (questionTypeId == 0 || questionId == 0) {
				showToast(getString(R.string.alert_no_finish_set_question));
				break;
			}
			saveQuestion(questionTypeId,questionId);
			break;

		default:
			break;
		}
	}
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_QUESTION_TYPE:
			if (resultCode == RESULT_OK && data != null) {
				QuestionIdAndContent bean = (QuestionIdAndContent) data.getSerializableExtra("extra_type_id_and_content");
				// The type picker may return a content too, under the content extra.
				QuestionIdAndContent bean2 = (QuestionIdAndContent) data.getSerializableExtra("extra_content_id_and_content");
				if (bean != null) {
					// Changing the type clears the content, because the old questionId belongs to
					// the old type. For example, type 3 with question 5, then type 4 is picked:
					// questionId becomes 0 unless bean2 supplies a new one.
					if (questionTypeId != bean.getKey()) {
						questionTypeId = bean.getKey();
						questionType = bean.getValue();
						txtQuestionType.setText(questionType);
						questionId = 0;
						question = "";
						txtQuestionContent.setText(question);
					}
					// A content returned together with the type replaces the value that was just
					// cleared.
					if (bean2 != null) {
						questionId = bean2.getKey();
						question = bean2.getValue();
						txtQuestionContent.setText(question);
					}
				}
			}
			break;
		case REQUEST_CODE_QUESTION_CONTENT:
			if (resultCode == RESULT_OK && data != null) {
				QuestionIdAndContent bean = (QuestionIdAndContent) data.getSerializableExtra("extra_content_id_and_content");
				// Only the text view and questionId are updated here; the question field keeps its
				// earlier value.
				txtQuestionContent.setText(bean.getValue());
				questionId = bean.getKey();
			}
			break;

		default:
			break;
		}
	}
	/**
	 * 根据开关状态设置控件状态
	 * @param on
	 */
	private void setViewBySwitch(boolean on){
		// Turning clickability off stops the two rows and the OK button from taking clicks, so the
		// question can't be changed while the feature is off. The checkbox itself stays clickable.
		// Light grey text marks the disabled state.
		if (on) {
			layoutQuestionType.setClickable(true);
			layoutQuestionContent.setClickable(true);
			btnOk.setClickable(true);
			txtQuestionSetting.setTextColor(0xff666666);
			txtType.setTextColor(0xff000000);
			txtQuestionType.setTextColor(0xff666666);
			txtContent.setTextColor(0xff000000);
			txtQuestionContent.setTextColor(0xff666666);
			btnOk.setBackgroundResource(R.drawable.common_large_light_button_selector);
			btnOk.setTextColor(getResources().getColor(R.color.base_bg_color));
		}else {
			layoutQuestionType.setClickable(false);
			layoutQuestionContent.setClickable(false);
			btnOk.setClickable(false);
			txtQuestionSetting.setTextColor(0xffcccccc);
			txtType.setTextColor(0xffcccccc);
			txtQuestionType.setTextColor(0xffcccccc);
			txtContent.setTextColor(0xffcccccc);
			txtQuestionContent.setTextColor(0xffcccccc);
			btnOk.setBackgroundResource(R.drawable.bg_btn_unclickable);
			btnOk.setTextColor(0xffffffff);
		}
	}
}
