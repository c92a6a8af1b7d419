/*
 * Walks the user through received greetings one at a time, letting them reject, accept, ask a
 * typed question or write a message to the sender at the head of sayHiList. Items arrive in
 * batches from task 78. Each reply goes out through requestAsync and its answer comes back in
 * onTaskResult, where a success calls gotoNextMan to drop the head item and show the next one. Two
 * stacked SayHiReplyCustomView cards take turns: nextItem fills the one isUp names, and animation
 * slides it in over the other. When the list empties, refresh either fetches another batch or,
 * once the server has reported the end page, opens the reply-rate screen and finishes.
 */
package com.fentetix.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.fragment.MailInboxFragment;
import com.fentetix.task.bean.AskQuestionTypeBean;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.EmailReceiveSayhiDetailBean;
import com.fentetix.task.bean.EmailReceiveSayhiDetailBean.SayHiDetailItem;
import com.fentetix.task.bean.EmailReplyBean;
import com.fentetix.widget.AskQuestionType;
import com.fentetix.widget.ReplyEmailIntercept;
import com.fentetix.widget.SayHiReplyCustomView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SayHiReplyNew2Activity extends BaseTaskActivity implements
		OnClickListener {

	/**
	 * Results that come back with this request code and RESULT_OK are handled in onActivityResult,
	 * which switches the visible card into its question layout.
	 */
	public static final int REQUEST_CODE_FROM_SAYHI_REPLY = 1003;

	/**
	 * Names which card nextItem fills next; it flips after every fill, so while a card is on
	 * screen isUp points at the hidden one.
	 */
	private boolean isUp = true;
	private Animation animCurrent, animNext;
	private SayHiReplyCustomView viewUp;
	private SayHiReplyCustomView viewDown;

	/**
	 * Numerator of the title; it grows by one for each loaded batch and for each advance that
	 * binds a new item.
	 */
	private int currentPosition = 0;
	/**
	 * Total passed in by the launching Intent under extra_data, 0 when absent; refreshTitle uses
	 * it as the denominator unless currentPosition has already passed it.
	 */
	private int countPersion;

	/**
	 * Set once the detail request reports its end page; after that an empty list ends the activity
	 * instead of fetching again.
	 */
	private boolean isEndpage = false;

	private Handler mHandler;
	private PopupWindow popupWindowAskQuestion, popupWindowSendMail;
	private TextView layoutReject, layoutAccept, layoutAskQuestion,
			layoutSendMessage;
	private ImageView imgCloseAskQuestion, imgCloseSendMail;
	private TextView txtChangeAnotherGroup;
	private RelativeLayout rootView;
	private Button btnSendMail;
	private EditText edtSendMailContent;
	private RelativeLayout btnLayout;
	private InputMethodManager inputMethodManager;
	private AskQuestionType layoutQuestionType;
	private View viewBg;
	/**
	 * Question group to request; the change-group link bumps it, and task 203 then overwrites it
	 * with the group the server actually returned.
	 */
	private int groupIndex;
	private boolean isFirstTime = true;
	public static int answerWidth = 0;

	private ReplyEmailIntercept intercept;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout, listeners and the first request are set up only when isAccountLogin returns
		// true.
		if (super.isAccountLogin()) {
			setContentView(R.layout.sayhi_reply_activity_new_2);
			// Content stays hidden until the first detail response arrives in onTaskResult.
			setContentViewVisible(false);
			visibleTitleBar();
			setLeftBackButton(true);
			setTitleText(getString(R.string.txt_sayhi_reply_title_unit_new, ""));
			setRightImageView(R.drawable.bg_sayhi_percent_selector,
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									SayHiReplyNew2Activity.this,
									MyReplyRateActivity.class);
							gotoActivity(intent, ActivityAnim.ENTER_LEFT);
							MobclickAgent.onEvent(SayHiReplyNew2Activity.this,
									"v2MyReplyRateFromBtn");
						}
					});
			// initData must run before findViews because findViews hands mHandler to the
			// question-type widget; with the order swapped the widget would get null.
			initData();
			findViews();
			setListeners();
			findData();
		}
	}

	private void initData() {
		countPersion = this.getIntent().getIntExtra("extra_data", 0);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		groupIndex = 0;
		mHandler = new MyHandler(this);
		intercept = new ReplyEmailIntercept(SayHiReplyNew2Activity.this);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void findViews() {
		rootView = (RelativeLayout) findViewById(R.id.rootView);
		viewUp = (SayHiReplyCustomView) findViewById(R.id.viewUp);
		viewDown = (SayHiReplyCustomView) findViewById(R.id.viewDown);
		animCurrent = AnimationUtils.loadAnimation(this,
				R.anim.move_out_current);
		animNext = AnimationUtils.loadAnimation(this, R.anim.move_in_next);

		layoutReject = (TextView) findViewById(R.id.txtReject);
		layoutAccept = (TextView) findViewById(R.id.txtAccept);
		layoutAskQuestion = (TextView) findViewById(R.id.txtAskQuestion);
		layoutSendMessage = (TextView) findViewById(R.id.txtSendMessage);

		btnLayout = (RelativeLayout) findViewById(R.id.btnLayout);
		viewBg = findViewById(R.id.viewBg);
		// 提问窗口
		View viewAskQuestion = LayoutInflater.from(this).inflate(
				R.layout.sayhi_new_ask_question_popup_window, null);
		// Both popups are focusable, with a transparent background and outside touch enabled, so a
		// tap outside closes them.
		popupWindowAskQuestion = new PopupWindow(viewAskQuestion,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindowAskQuestion.setFocusable(true);
		popupWindowAskQuestion.setBackgroundDrawable(getResources()
				.getDrawable(android.R.color.transparent));
		popupWindowAskQuestion.setOutsideTouchable(true);
		popupWindowAskQuestion.setAnimationStyle(R.style.popwin_anim_style);
		popupWindowAskQuestion.update();
		imgCloseAskQuestion = (ImageView) viewAskQuestion
				.findViewById(R.id.imgCloseAskQuestion);
		txtChangeAnotherGroup = (TextView) viewAskQuestion
				.findViewById(R.id.txtChangeAnotherGroup);
		layoutQuestionType = (AskQuestionType) viewAskQuestion
				.findViewById(R.id.layoutQuestionType);
		layoutQuestionType.setPadding(
				getResources().getInteger(
						R.integer.say_hi_ask_question_type_width_padding),
				getResources().getInteger(
						R.integer.say_hi_ask_question_type_height_padding));
		layoutQuestionType
				.setTextPadding(getResources().getInteger(
						R.integer.say_hi_ask_question_type_text_padding));
		layoutQuestionType.setHandler(mHandler);

		// 发消息窗口
		View viewSendMail = LayoutInflater.from(this).inflate(
				R.layout.sayhi_new_send_mail_popup_window, null);
		popupWindowSendMail = new PopupWindow(viewSendMail,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindowSendMail.setFocusable(true);
		popupWindowSendMail.setBackgroundDrawable(getResources().getDrawable(
				android.R.color.transparent));
		popupWindowSendMail.setOutsideTouchable(true);
		popupWindowSendMail.setAnimationStyle(R.style.popwin_anim_style);
		// Keeps the keyboard up and resizes the window for it while the message popup is open.
		popupWindowSendMail.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The send-message click hides the bottom buttons and background; this brings them back
		// however the popup closes, a tap outside included.
		popupWindowSendMail.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if (btnLayout.getVisibility() != View.VISIBLE) {
					btnLayout.setVisibility(View.VISIBLE);
					viewBg.setVisibility(View.VISIBLE);
				}
			}
		});
		popupWindowSendMail.update();
		imgCloseSendMail = (ImageView) viewSendMail
				.findViewById(R.id.imgCloseSendMail);
		btnSendMail = (Button) viewSendMail.findViewById(R.id.btnSendMail);
		edtSendMailContent = (EditText) viewSendMail
				.findViewById(R.id.edtSendMailContent);

		edtSendMailContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Send stays enabled only while the text has non-whitespace content; three spaces,
				// for example, trim to length 0 and disable it.
				if (s.toString().trim().length() > 0) {
					btnSendMail.setEnabled(true);
				} else {
					btnSendMail.setEnabled(false);
				}
			}
		});
	}

	private void setListeners() {
		layoutReject.setOnClickListener(this);
		layoutAccept.setOnClickListener(this);
		layoutAskQuestion.setOnClickListener(this);
		layoutSendMessage.setOnClickListener(this);

		imgCloseAskQuestion.setOnClickListener(this);
		txtChangeAnotherGroup.setOnClickListener(this);

		imgCloseSendMail.setOnClickListener(this);
		btnSendMail.setOnClickListener(this);

		// Starts disabled because the field starts empty and the watcher reacts only to later
		// changes.
		btnSendMail.setEnabled(false);
	}

	private void findData() {
		showProgressDialog();
		// Task key 78; onTaskResult appends the returned batch to sayHiList.
		super.requestAsync(78, "email/receive-sayhi-detail-new.do",
				EmailReceiveSayhiDetailBean.class, "sayHiRule", "3");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtReject:
			// Every action targets the head of sayHiList; with nothing left to act on, the screen
			// simply closes.
			if (sayHiList.size() > 0) {
				reply(sayHiList.get(0).getObjMemberId(), "0");
			} else {
				finish();
			}
			break;
		case R.id.txtAccept:
			if (sayHiList.size() > 0) {
				reply(sayHiList.get(0).getObjMemberId(), "1");
			} else {
				finish();
			}
			break;
		case R.id.txtAskQuestion:
			MobclickAgent.onEvent(this, "v2NewSayHiClickAskQuestionCount");
			// Question types are fetched on first use (task 203, which also opens the popup);
			// later taps reuse the cached bean.
			if (mAskQuestionType == null) {
				getAskQuestionType();
			} else {
				popupWindowAskQuestion.showAtLocation(rootView, Gravity.BOTTOM,
						0, 0);
			}
			break;
		case R.id.txtSendMessage:
			MobclickAgent.onEvent(this, "v2NewSayHiClickSendMailCount");
			popupWindowSendMail.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
			btnLayout.setVisibility(View.GONE);
			viewBg.setVisibility(View.GONE);
			// The field gets focus first because showSoftInput opens the keyboard only for the
			// focused view.
			edtSendMailContent.requestFocus();
			showInputMethod();
			break;
		case R.id.imgCloseAskQuestion:
			popupWindowAskQuestion.dismiss();
			break;
		case R.id.txtChangeAnotherGroup:
			// Asks for the next group; task 203 then replaces groupIndex with the group the server
			// returned.
			groupIndex++;
			getAskQuestionType();
			break;
		case R.id.imgCloseSendMail:
			popupWindowSendMail.dismiss();
			closeInputMethod();
			break;
		case R.id.btnSendMail:
			if (sayHiList.size() > 0) {
				sendEmail(sayHiList.get(0).getObjMemberId());
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	private void showInputMethod() {
		inputMethodManager.showSoftInput(this.edtSendMailContent, 0);
	}

	private void closeInputMethod() {
		inputMethodManager.hideSoftInputFromWindow(
				this.edtSendMailContent.getWindowToken(), 2);
	}

	private void getAskQuestionType() {
		showProgressDialog();
		super.requestAsync(203, "email/replyhi-asktype-list.do",
				AskQuestionTypeBean.class, "group", String.valueOf(groupIndex));
	}

	/**
	 * onClick passes "0" for reject and "1" for accept; both answers come back as task 77.
	 */
	private void reply(String objMemberId, String content) {
		showProgressDialog();
		super.requestAsync(77, "email/reply-new-sayhi.do", BaseBean.class,
				"objMemberId", objMemberId, "content", content);
	}

	/**
	 * Called from MyHandler with the type picked in the question widget; it goes out as content
	 * "3" under task 204.
	 */
	private void askQuestion(int type) {
		showProgressDialog();
		if (sayHiList.size() > 0) {
			super.requestAsync(204, "email/reply-new-sayhi.do", BaseBean.class,
					"objMemberId", sayHiList.get(0).getObjMemberId(), "content",
					"3", "type", String.valueOf(type));
		} else {
			finish();
		}
	}

	/**
	 * The text is trimmed before sending; content "4" carries a written message, and the answer
	 * comes back as task 205.
	 */
	private void sendEmail(String objMemberId) {
		showProgressDialog();
		String emailContent = this.edtSendMailContent.getText().toString()
				.trim();
		if (intercept.isFemaleFirstWriteEmail()) {// 女生第一次写邮件，添加一个标记
			super.requestAsync(205, "email/reply-new-sayhi.do",
					EmailReplyBean.class, "objMemberId", objMemberId, "content",
					"4", "emailContent", emailContent, "isFirst", "1",
					"newSendEmailLimit", "1");
		} else {
			super.requestAsync(205, "email/reply-new-sayhi.do",
					EmailReplyBean.class, "objMemberId", objMemberId, "content",
					"4", "emailContent", emailContent, "newSendEmailLimit",
					"1");
		}
	}

	// 存放从interface 取下来的数据
	private ArrayList<SayHiDetailItem> sayHiList = new ArrayList<SayHiDetailItem>();
	/**
	 * Copied from each non-empty batch and pushed into a card before it is filled;
	 * onActivityResult can also set it to true.
	 */
	private boolean isSetQuestion = false;

	@Override
	public void onTaskResult(int taskKey, BaseBean bean) {
		// For 77, 203 and 204, a failed response only dismisses the progress dialog.
		super.onTaskResult(taskKey, bean);
		switch (taskKey) {
		case 77:
			dismissProgressDialog();
			if (bean.isStatusSuccess()) {
				gotoNextMan();
				if (!TextUtils.isEmpty(bean.getMsg())) {
					Toast.makeText(this, bean.getMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		case 78:
			dismissProgressDialog();
			setContentViewVisible(true);

			// A plain failure closes the screen; an end-page response is processed like a success,
			// with isEndpage recorded so the next empty list ends the flow.
			if (!bean.isStatusSuccess() && !bean.isStatusEndPage()) {
				finish();
			} else {
				if (bean.isStatusEndPage()) {
					isEndpage = true;
				}
				EmailReceiveSayhiDetailBean b = (EmailReceiveSayhiDetailBean) bean;

				// A missing or empty batch leaves sayHiList and isSetQuestion unchanged, so the
				// refresh below either fetches again or finishes.
				if (b.getData() != null && b.getData().getSayHiList().size() > 0) {
					sayHiList.addAll(b.getData().getSayHiList());
					isSetQuestion = b.getData().isSetQuestion();
				}
				if (isFirstTime) {
					refresh();// 首次刷新，不需要动画效果
					isFirstTime = false;
				} else {
					if (refresh()) {// 设置数据，并根据返回的标志判断是否做动画
						animation();
					}
				}
				currentPosition += 1;
				// With countPersion 5, the first batch moves currentPosition from 0 to 1 and the
				// title reads "1/5".
				refreshTitle();
				sendBroadcast(new Intent("action_request_unread_count"));
			}
			break;
		case 203:
			dismissProgressDialog();
			if (bean.isStatusSuccess()) {
				mAskQuestionType = (AskQuestionTypeBean) bean;
				if (mAskQuestionType.getData() != null
						&& mAskQuestionType.getData().getList() != null
						&& mAskQuestionType.getData().getList().size() > 0) {
					layoutQuestionType.init(mAskQuestionType.getData()
							.getList());
					popupWindowAskQuestion.showAtLocation(rootView,
							Gravity.BOTTOM, 0, 0);
					// The popup opens only when the group holds at least one type.
					groupIndex = mAskQuestionType.getData().getGroup();
				}
			}
			break;
		case 204:
			dismissProgressDialog();

			if (bean.isStatusSuccess()) {
				gotoNextMan();
				popupWindowAskQuestion.dismiss();
				MobclickAgent.onEvent(this,
						"v2NewSayHiAskQuestionSuccessfullyCount");
				if (!TextUtils.isEmpty(bean.getMsg())) {
					Toast.makeText(this, bean.getMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		case 205:
			dismissProgressDialog();
			// On success the popup closes and the draft is cleared before advancing; when the
			// reply data has hasNickName 0, tip 1 is shown.
			if (bean.isStatusSuccess()) {
				popupWindowSendMail.dismiss();
				closeInputMethod();
				edtSendMailContent.setText("");
				gotoNextMan();
				MobclickAgent.onEvent(this,
						"v2NewSayHiSendMailSuccessfullyCount");
				if (!TextUtils.isEmpty(bean.getMsg())) {
					Toast.makeText(this, bean.getMsg(), Toast.LENGTH_SHORT)
							.show();
				}
				EmailReplyBean emailReplyBean = (EmailReplyBean) bean;
				if (emailReplyBean.getData() != null
						&& emailReplyBean.getData().getHasNickName() == 0) {
					intercept.showTips(1);
				}
			} else if (bean.isFailed()) {
				EmailReplyBean emailReplyBean = (EmailReplyBean) bean;
				if (emailReplyBean.getData() != null
						&& emailReplyBean.getData().getVerifiedMobile() != null
						&& "0".equals(emailReplyBean.getData()
								.getVerifiedMobile())) {
					intercept.showTips(0);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Drops the head item after a successful reply. When refresh returns false the list has run
	 * dry: refresh has already requested more or closed the screen, and task 78 then handles the
	 * counter and title. The two MailInboxFragment flags are cleared on every call, even when the
	 * list was already empty.
	 */
	private void gotoNextMan() {
		if (sayHiList.size() > 0) {
			sayHiList.remove(0);// 删除第一项数据
			if (refresh()) {
				animation();
				if (sayHiList.size() > 0) {
					currentPosition += 1;
					refreshTitle();
				}
				// Brings the bottom buttons back in case the message popup hid them.
				if (btnLayout.getVisibility() != View.VISIBLE) {
					btnLayout.setVisibility(View.VISIBLE);
					viewBg.setVisibility(View.VISIBLE);
				}
			}
		}

		MailInboxFragment.mIsInitQuery = false;
		MailInboxFragment.isBannerShown = false;
	}

	/**
	 * Must run after nextItem has flipped isUp. isUp false means viewUp was just filled, so it
	 * slides in with animNext while viewDown slides out, and the listener then leaves only the new
	 * card visible. The listener is replaced on each call because both branches share animCurrent.
	 */
	private void animation() {
		if (isUp) {
			animCurrent.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					viewUp.setVisibility(View.INVISIBLE);
					viewDown.setVisibility(View.VISIBLE);
				}
			});
			viewUp.startAnimation(animCurrent);
			viewDown.startAnimation(animNext);
		} else {
			animCurrent.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					viewUp.setVisibility(View.VISIBLE);
					viewDown.setVisibility(View.INVISIBLE);
				}
			});
			viewUp.startAnimation(animNext);
			viewDown.startAnimation(animCurrent);
		}
	}

	/**
	 * Shows "current/total", where the total never falls below current: countPersion 5 with
	 * currentPosition 3 gives "3/5", and currentPosition 7 gives "7/7".
	 */
	private void refreshTitle() {
		int leftNum = 0;
		if (currentPosition >= countPersion) {
			leftNum = currentPosition;
		} else {
			leftNum = countPersion;
		}
		setTitleText(getString(R.string.txt_sayhi_reply_title_unit_new, "  "
				+ currentPosition + "/" + leftNum));
	}

	/**
	 * 显示下一条数据；没有数据时加载更多或结束，返回是否显示了新数据
	 */
	private boolean refresh() {
		boolean isRefresh = false;
		if (sayHiList.size() == 0) {
			// A new batch re-enters here through task 78, so an empty list keeps triggering loads
			// until the end page is reached.
			if (isEndpage) {
				Intent intent = new Intent(this, MyReplyRateActivity.class);
				gotoActivity(intent, ActivityAnim.ENTER_LEFT);
				MobclickAgent.onEvent(this, "v2MyReplyRateFromDealMsg");
				finish();
			} else {
				findData();// 去加载数据
			}
		} else {
			nextItem();// 下一条
			isRefresh = true;
		}

		return isRefresh;
	}

	/**
	 * Binds the head item, without removing it, to the card isUp names, then flips isUp so the
	 * other card is filled next time.
	 */
	private void nextItem() {
		SayHiDetailItem item = sayHiList.get(0);
		if (isUp) {
			viewUp.setIsSetQuestion(isSetQuestion);
			viewUp.setViewContent(item);
			isUp = false;
		} else {
			viewDown.setIsSetQuestion(isSetQuestion);
			viewDown.setViewContent(item);
			isUp = true;
		}
	}

	/**
	 * Holds the activity through a WeakReference so queued messages don't keep it alive; message
	 * 998 comes from the question-type widget and carries the chosen type in arg1.
	 */
	static class MyHandler extends Handler {

		WeakReference<SayHiReplyNew2Activity> mActivity;

		MyHandler(SayHiReplyNew2Activity activity) {
			mActivity = new WeakReference<SayHiReplyNew2Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 998:// 点击了提问类型
				SayHiReplyNew2Activity activity = mActivity.get();
				// Null once the activity has been collected, and the click is then dropped.
				if (activity != null)
					activity.askQuestion(msg.arg1);
				break;
			}

		}
	}

	private AskQuestionTypeBean mAskQuestionType;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_FROM_SAYHI_REPLY:
			if (resultCode == RESULT_OK) {
				// isUp true means viewDown got the last item and is the card on screen, so that
				// card switches to its question layout; the flag also carries over to later cards.
				isSetQuestion = true;
				if (isUp) {
					viewDown.setIsSetQuestion(isSetQuestion);
					viewDown.setQuestionLayout();
				} else {
					viewUp.setIsSetQuestion(isSetQuestion);
					viewUp.setQuestionLayout();
				}
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
