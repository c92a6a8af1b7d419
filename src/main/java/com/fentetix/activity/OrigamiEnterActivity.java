/*
 * Runs the paper-crane shake screen: on creation it registers a shake sensor and asks the server
 * for the remaining shake count and the unread mailbox count. A shake or a tap on the shake button
 * starts an animation, a vibration and a shake request together, and the result is handled only
 * after both the request and the animation have finished. That result is posted through a Handler
 * that updates counters and opens a dialog or toast chosen by the returned action type. The
 * isHandleComplete flag blocks new shakes from the start of a shake until its dialog is answered
 * or cancelled.
 */
package com.fentetix.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.listener.ShakeListener;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.OrigamiShakeBean;
import com.fentetix.task.bean.OrigamiShakeCountBean;
import com.fentetix.utility.DialogTool;
import com.fentetix.utility.StringTool;
import com.fentetix.widget.dialog.OrigamiCustomDialog;

public class OrigamiEnterActivity extends OrigamiBaseActivity implements View.OnClickListener, Handler.Callback,
		ShakeListener.onShakeListener, DialogInterface.OnCancelListener {
	// 请求码
	private static final int	REQUEST_CODE		= 1;
	/**
	 * Handler message codes used between the result callbacks and handleMessage.
	 */
	private static final int	SHOW_MSG_EVENT		= 0x01;
	private static final int	UPDATE_UI_EVENT		= 0x02;
	private static final int	SHARE_EVENT			= 0x03;
	/**
	 * These carry the same values, 1 to 5, as the action-type cases in dialogController, which
	 * switches on the literals.
	 */
	private static final int	NOT_ENTRY			= 1;
	private static final int	GET_MAIL			= 2;

	private static final int	NO_ACCORD			= 3;

	private static final int	NEVER_SEND			= 4;

	private static final int	SHOW_SHAKE_MSG		= 5;

	/**
	 * Gate for requestOrigami; it is false from the start of a shake until its outcome is handled
	 * or its dialog is cancelled or confirmed.
	 */
	private boolean				isHandleComplete	= true;
	private OrigamiCustomDialog	customDialog;

	private boolean				isOnPause			= false;

	private ShakeListener		listener;
	private Vibrator			vibrator;

	private Handler				handler;
	/**
	 * Shake result held until the animation also ends; it is cleared once posted so that a second
	 * stopAnim call does not post it again.
	 */
	private BaseBean			bean;

	private View				shakeBtn;
	private ImageView			middleView;
	private View				mailBtn;
	private View				writeBtn;
	private TextView			shakeCount;
	private TextView			unreadCount;
	private TextView			vipEntryTextView;
	/**
	 * Total shown in the VIP note until the first count response replaces it in updateShakeCount.
	 */
	private String				initVipCount		= "20";
	private View				shake_Layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.origami_enter_activity);
		visibleTitleBar();
		setLeftBackButton(true);
		setTitleText("千纸鹤");
		findView();
		setListener();
		init();
	}

	/**
	 * Creating the Handler here binds it to the main thread's looper, so handleMessage always
	 * touches views on the UI thread.
	 */
	private void init() {
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		handler = new Handler(this);
		listener = new ShakeListener(this);
		listener.registerSensor();
		listener.setListener(this);

		vipNoteController();
		// The counter stays hidden until updateShakeCount has real numbers to show.
		shakeCount.setVisibility(View.GONE);
		vipEntryTextView.setText(StringTool.getCombineString(this, R.string.origami_shake_note3, initVipCount));
		requestInfo();
		//统计进入千纸鹤页面的次数
		MobclickAgent.onEvent(this, "origami_entry_count");
	}

	/**
	 * 如果男性并且不是vip账号的话显示，否则不显示
	 */
	private void vipNoteController() {
		if (StringTool.isMale(FenteTix.loginAccount.getGender()) && !FenteTix.loginAccount.isReplyMember()) {
			vipEntryTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			vipEntryTextView.setVisibility(View.VISIBLE);
		} else {
			vipEntryTextView.setVisibility(View.GONE);
		}
	}

	private void setListener() {
		shakeBtn.setOnClickListener(this);
		vipEntryTextView.setOnClickListener(this);
		mailBtn.setOnClickListener(this);
		writeBtn.setOnClickListener(this);
	}

	private void startVibrator() {
		// Waits 500 ms, vibrates for 300 ms, then pauses 1000 ms; the -1 repeat index plays the
		// pattern once.
		vibrator.vibrate(new long[] { 500, 300, 1000 }, -1);
	}

	private void findView() {
		shakeBtn = findViewById(R.id.shake_btn);
		shake_Layout = findViewById(R.id.shake_layout);
		shakeCount = (TextView) findViewById(R.id.shake_count);
		unreadCount = (TextView) findViewById(R.id.unread_count);
		writeBtn = findViewById(R.id.wirte_btn);
		mailBtn = findViewById(R.id.mail_btn);
		middleView = (ImageView) findViewById(R.id.middle_image);
		vipEntryTextView = (TextView) findViewById(R.id.vip_entry);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shake_btn:
			requestOrigami();
			break;
		case R.id.vip_entry:
			goPayPage();
			break;
		case R.id.wirte_btn:
			requestCheck();
			break;
		case R.id.mail_btn:
			goOrigamiMailPage();
			break;

		default:
			break;
		}
	}

	/**
	 * 进入信箱页面
	 */
	public void goOrigamiMailPage() {
		Intent intent = new Intent(this, OrigamiMailActivity.class);
		gotoActivityForResult(intent, REQUEST_CODE, ActivityAnim.ENTER_LEFT);
	}

	/**
	 * 请求摇一摇次数及未读数
	 */
	private void requestInfo() {
		showProgressDialog();
		// Task key 600; its result arrives in onTaskResult, which closes this progress dialog.
		requestAsync(600, "/crane/to-shake.do", OrigamiShakeCountBean.class);
	}

	/**
	 * 请求千纸鹤摇一摇数据
	 */
	private void requestOrigami() {
		// Shakes are ignored while a result dialog is open, while the activity is paused, or while
		// an earlier shake is still in progress.
		if ((customDialog == null || !customDialog.isShowing()) && !isOnPause && isHandleComplete) {
			//若开始新的摇，则重置标识
			if (isRequestOver == true) {
				isRequestOver = false;
			}
			// 若等待对话框已经消失
			isHandleComplete = false;// 不能再接收摇动事件
			// Both completion flags start false so that stopAnim acts only after the animation end
			// and the 601 response have each arrived, in either order.
			isAnimOver = false;
			startAnim();
			startVibrator();
			requestAsync(601, "/crane/shake.do", OrigamiShakeBean.class);
			MobclickAgent.onEvent(this, "origami_shake_count");
		}
	}

	/**
	 * 请求检测发送权限
	 */
	private void requestCheck() {
		requestAsync(610, "/crane/to-write.do", BaseBean.class);
	}

	@Override
	public void onTaskResult(int taskKey, BaseBean bean) {
		switch (taskKey) {
		case 600:
			if (bean != null) {
				Message message = Message.obtain();
				if (bean.isStatusSuccess()) {
					message.what = UPDATE_UI_EVENT;
					message.obj = bean;
				} else {
					message.what = SHOW_MSG_EVENT;
					message.obj = bean.getMsg();
				}
				// The progress dialog is closed only when a bean arrived; a null result goes
				// straight to the base handler.
				dismissProgressDialog();
				handler.sendMessage(message);
			}
			super.onTaskResult(taskKey, bean);
			break;
		case 601:
			// The key is taken off the queue here rather than in the base handler; the result is
			// then handed to stopAnim, which waits for the animation too.
			taskQueue.remove(taskKey);
			this.bean = bean;
			isRequestOver = true;
			stopAnim();
			break;
		case 610:
			//检测成功后才进入编写页面
			if (bean.isStatusSuccess()) {
				goOrigamiWritePage();
			} else {
				Message message = Message.obtain();
				message.what = SHOW_MSG_EVENT;
				message.obj = bean.getMsg();
				handler.sendMessage(message);
			}
			super.onTaskResult(taskKey, bean);
			break;
		default:
			break;
		}
	}

	/**
	 * 开始动画
	 */
	private void startAnim() {
		// Writing and the mailbox stay disabled until stopAnim restores them.
		writeBtn.setClickable(false);
		mailBtn.setClickable(false);
		startAnimation(middleView, true, new OrigamiAnimationListener() {
			@Override
			public void startAnimation() {

			}

			@Override
			public void endAnimation() {
				isAnimOver = true;
				stopAnim();
			}
		});
		shake_Layout.setVisibility(View.GONE);
	}

	private void stopAnim() {
		// Whichever of the request and the animation finishes second passes this check. For
		// example, if the response comes first, stopAnim returns at once and runs again from
		// endAnimation.
		if (isRequestOver && isAnimOver) {
			if (bean != null) {
				Message message = Message.obtain();
				if (bean.isStatusSuccess()) {
					message.what = SHARE_EVENT;
					message.obj = bean;
					isHandleComplete = true;// 允许新的摇动事件
				} else {
					// On failure the request flag is reset here and a toast is shown; on success
					// isHandleComplete is also set, although the dialog that follows still blocks
					// shakes through the customDialog check.
					isRequestOver = false;
					isHandleComplete = true;// 允许新的摇动事件
					message.what = SHOW_MSG_EVENT;
					message.obj = bean.getMsg();
				}
				handler.sendMessage(message);
				bean = null;
			}
			writeBtn.setClickable(true);
			mailBtn.setClickable(true);
			stopAnimation(middleView);
			shake_Layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case SHOW_MSG_EVENT:
			String message = (String) msg.obj;
			showToast(message);
			break;

		case UPDATE_UI_EVENT:
			OrigamiShakeCountBean bean = (OrigamiShakeCountBean) msg.obj;
			updateView(bean);
			break;

		case SHARE_EVENT:
			OrigamiShakeBean shakeBean = (OrigamiShakeBean) msg.obj;
			updateShakeCount(shakeBean.getData().getReceiveShake());
			dialogController(shakeBean);
			break;

		default:
			break;
		}
		// Returning false lets the Handler also run its own handleMessage, which does nothing by
		// default.
		return false;
	}

	private void updateShakeCount(OrigamiShakeCountBean.ShakeCountBean shakeBean) {
		if (shakeBean != null) {
			// For example, 3 left shows note2 filled with 3, while 0 shows note4 instead.
			if (shakeBean.getReceiveLeftCount() > 0) {
				shakeCount.setText(StringTool.getCombineString(this, R.string.origami_shake_note2,
						shakeBean.getReceiveLeftCount()));
			} else {
				shakeCount.setText(R.string.origami_shake_note4);
			}
			shakeCount.setVisibility(View.VISIBLE);
			vipEntryTextView.setText(StringTool.getCombineString(this, R.string.origami_shake_note3,
					shakeBean.getReceiveAllCount()));
		}
	}

	private void dialogController(OrigamiShakeBean shakeBean) {
		int type = shakeBean.getData().getActionType();
		// Maps the server's action type: 1 and 3 use the sad dialog with different texts, 2 offers
		// to open the crane, 4 offers to write one, 5 shows the server message, and any other
		// value leaves no dialog.
		switch (type) {
		case 1:
			showEmptyDialog(R.string.origami_shake_empty, R.string.origami_shake_empty_btn);
			break;
		case 2:
			showSucDialog(shakeBean);
			break;
		case 3:
			showEmptyDialog(R.string.origami_shake_accord, R.string.origami_shake_accord_btn);
			break;
		case 4:
			showLimitDialog();
			break;
		case 5:
			showToast(shakeBean.getData().getMsg());
			break;
		default:
			break;
		}
	}

	/**
	 * 跳到付费页面
	 */
	private void goPayPage() {
		Intent intent = new Intent(this, ServicePriceActivity.class);
		intent.putExtra("extra_service_type", 1);
		intent.putExtra("extra_service_from", 256);
		gotoActivity(intent, ActivityAnim.ENTER_LEFT);
		MobclickAgent.onEvent(this, "origami_pay_click_count");
	}

	private void updateView(OrigamiShakeCountBean bean) {
		updateShakeCount(bean.getData());
		int count = bean.getData().getNoReadCount(); // 信箱中未读数
		if (count > 0) {
			// Caps the badge at two digits, so 150 unread shows as 99.
			count = count > 99 ? 99 : count;
			if (unreadCount.getVisibility() == View.GONE) {
				unreadCount.setVisibility(View.VISIBLE);
			}
			unreadCount.setText(count + "");
		} else {
			unreadCount.setVisibility(View.GONE);
		}
	}

	private void showLimitDialog() {
		showDialog(R.drawable.origami_happy_emoi, R.string.origami_shake_limit, R.string.origami_shake_limit_btn,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The shake gate is reopened before leaving for the write page.
						isHandleComplete = true;
						goOrigamiWritePage();
					}
				}, this, true);
	}

	private void showEmptyDialog(int msgId, int btnContentId) {
		showDialog(R.drawable.origami_sad_emoi, msgId, btnContentId, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				isHandleComplete = true;
				// Cancelling also calls this activity's onCancel, since the activity is the
				// dialog's cancel listener.
				dialog.cancel();
			}
		}, this, true);
	}

	private void showSucDialog(final OrigamiShakeBean shakeBean) {
		showDialog(R.drawable.origami_dialog_bird, R.string.origami_shake_suc, R.string.origami_shake_suc_btn,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Passes the whole shake result to the crane display page.
						isHandleComplete = true;
						goOrigamiPage(shakeBean);
					}
				}, this, false);
	}

	@SuppressLint("NewApi")
	private void showDialog(int iconRes, int msg, int btnContent, DialogInterface.OnClickListener clickListener,
			DialogInterface.OnCancelListener cancelListener, boolean isMargin) {
		// The new dialog replaces any earlier one in customDialog, which is the dialog
		// requestOrigami checks; the activity is passed as the cancel listener.
		customDialog = DialogTool.buildOrigamiCustomDialog(this, iconRes, getResources().getString(msg), getResources()
				.getString(btnContent), isMargin, clickListener, cancelListener);
		// Showing is skipped when the activity is finishing, which avoids attaching a window to a
		// closing activity.
		if (!customDialog.isShowing() && !isFinishing())
			customDialog.show();
	}

	/**
	 * 跳转到千纸鹤展示页面
	 */
	private void goOrigamiPage(OrigamiShakeBean shakeBean) {
		Intent intent = new Intent(this, OrigamiActivity.class);
		intent.putExtra("mail_entry", true);
		intent.putExtra("SHAKE", shakeBean);
		gotoActivity(intent, ActivityAnim.ENTER_TRASPARENT);
	}

	/**
	 * 跳转到千纸鹤编写页面
	 */
	private void goOrigamiWritePage() {
		//统计点击“编写”量
		MobclickAgent.onEvent(this, "origami_write_click_count");
		Intent intent = new Intent(this, OrigamiWriteLetterActivity.class);
		gotoActivity(intent, ActivityAnim.ENTER_LEFT);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any pending shake result is delivered before the shake sensor is released.
		stopAnim();
		listener.unregisterSensor();
	};

	@Override
	public void onShake() {
		requestOrigami();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Dismissing a result dialog with back or an outside touch reopens the shake gate.
		isHandleComplete = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// While paused, requestOrigami ignores both sensor shakes and button taps.
		isOnPause = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isOnPause = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a return from the mailbox with RESULT_OK triggers this; it refreshes the counts,
		// tells the main screen the unread count changed, and marks this activity's own result as
		// OK.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			// 刷新下未读数目
			requestInfo();
			// 通知到主界面
			sendBroadcast(new Intent("action_unread_count_change"));
			// 通知上一个页面
			setResult(RESULT_OK);
		}
	}
}
