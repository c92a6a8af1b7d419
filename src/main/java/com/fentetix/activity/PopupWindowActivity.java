/*
 * Shows one push message, with the sender's avatar, nickname, time and text from the intent
 * extras, in a transparent window that can appear over the lock screen, turn the screen on and
 * keep it on. A new push that reaches a running instance comes in through onNewIntent, which reads
 * the extras again and refreshes the views. The "old" fields hold the values last shown, so text
 * that has not changed is not set again. Each tap logs analytics events, then either opens the
 * welcome screen or closes, and records a per-day count in shared preferences. The base class's
 * login check is turned off, so the window can appear without a session.
 */
package com.fentetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.manager.ImageOptionsManager;
import com.fentetix.system.FenteTix;
import com.fentetix.utility.CommonTool;
import com.fentetix.utility.FaceUtil;
import com.fentetix.utility.SPTool;
import com.fentetix.utility.StringTool;
import com.fentetix.utility.UrlTool;

public class PopupWindowActivity extends BaseActivity implements View.OnClickListener {

	private Button btnCancel;
	private Button btnClick;
	private ImageView imgAvatar;
	private TextView txtNickname;
	private TextView txtTime;
	private TextView txtContent;
	private LinearLayout layoutHotArea;

	// newData
	private String newIcon;
	private String newNickname;
	private String newTime;
	private String newContent;
	private String objectId;

	// oldData
	private String icon;
	private String nickname;
	private String time;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.popup_window_activity);

		setContentBackgroundTrnasparent();
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		findViews();
		setListener();

		// initData must run before refreshViews, which reads the fields it sets.
		initData();

		refreshViews();
	}

	private void setContentBackgroundTrnasparent() {
		setRootViewBackgroundResource(android.R.color.transparent);
		setContentViewBackgroundResource(android.R.color.transparent);
		setCornersVisibility(View.INVISIBLE);
	}

	private void findViews() {
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnClick = (Button) findViewById(R.id.btnClick);
		txtNickname = (TextView) findViewById(R.id.txtNickname);
		txtTime = (TextView) findViewById(R.id.txtTime);
		txtContent = (TextView) findViewById(R.id.txtContent);
		imgAvatar = (ImageView) findViewById(R.id.imgAvatar);
		layoutHotArea = (LinearLayout) findViewById(R.id.layoutHotArea);
	}

	private void setListener() {
		btnCancel.setOnClickListener(this);
		btnClick.setOnClickListener(this);
		layoutHotArea.setOnClickListener(this);
	}

	/**
	 * A missing extra gives null, which refreshViews shows as empty text or a load without an
	 * icon.
	 */
	private void initData() {
		newIcon = getIntent().getStringExtra("extra_push_pw_email_icon");
		newNickname = getIntent().getStringExtra("extra_push_pw_email_nickname");
		newTime = getIntent().getStringExtra("extra_push_pw_email_time");
		newContent = getIntent().getStringExtra("extra_push_pw_email_content");

		objectId = getIntent().getStringExtra("extra_user_id");
	}

	private void refreshViews() {
		if (newNickname != null) {
			if (!newNickname.equals(nickname)) { // 防止重复加载
				txtNickname.setText(newNickname);
			}
		}
		else {
			txtNickname.setText("");
		}

		if (newTime != null) {
			if (!newTime.equals(time)) {// 防止重复加载
				txtTime.setText(newTime);
			}
		}
		else {
			txtTime.setText("");
		}

		if (newContent != null) {
			if (!newContent.equals(content)) {// 防止重复加载
				txtContent.setText(newContent);
				// FaceUtil runs only when the content has changed, right after the new text is
				// set.
				FaceUtil.getTextView(this, txtContent, null, 0.5f);
			}
		}
		else {
			txtContent.setText("");
		}

		if (newIcon != null) {
			if (!newIcon.equals(icon)) {// 防止重复更换头像
				getImageLolder().displayImage(UrlTool.transformUrl(newIcon, FenteTix.avatarSmallType), imgAvatar,
						getImageOptions(ImageOptionsManager.ImageOptionsStyle.AVATAR_RECOMMEND));
			}
		}
		else {
			// Without an icon the loader is still called, unlike the unchanged-icon case, so the
			// avatar view gets a new load on every refresh that has no icon.
			getImageLolder().displayImage(UrlTool.transformUrl("", FenteTix.avatarSmallType), imgAvatar,
					getImageOptions(ImageOptionsManager.ImageOptionsStyle.AVATAR_RECOMMEND));
		}

		// Runs last, so the next refresh compares against what was just shown.
		saveData();
	}

	private void saveData() {
		icon = newIcon;
		nickname = newNickname;
		time = newTime;
		content = newContent;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layoutHotArea:
				MobclickAgent.onEvent(PopupWindowActivity.this, "v2PushPopupWindowInfoAreaCount");
				statisticAllClick();
				gotoDetail();
				break;
			case R.id.btnCancel:
				savePopupWindowCount();
				MobclickAgent.onEvent(PopupWindowActivity.this, "v2PushPopupWindowCancelCount");
				statisticAllClick();
				finish();
				break;
			case R.id.btnClick:
				MobclickAgent.onEvent(PopupWindowActivity.this, "v2PushPopupWindowClickCount");
				statisticAllClick();
				gotoDetail();
				break;
		}
	}

	private void gotoDetail() {
		Intent intent = new Intent(PopupWindowActivity.this, WelcomeActivity.class);
		// NEW_TASK lets the welcome screen start from this window; CLEAR_TOP removes activities
		// above an existing instance in the task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// With a user id the origin code is 8 and the id is passed on; without one the origin code
		// is 1.
		if (!StringTool.isEmpty(objectId)) {
			intent.putExtra("extra_user_id", objectId);
			intent.putExtra("extra_activity_from", 8);
		}
		else {
			intent.putExtra("extra_activity_from", 1);
		}
		startActivity(intent);

		savePopupWindowCount();
		finish();
	}

	private void statisticAllClick() {
		MobclickAgent.onEvent(PopupWindowActivity.this, "v2PushPopupWindowAllClickCount");
	}

	@Override
	protected boolean isActivityCheckLogin() {
		// Returns false so the base class skips its login check for this window.
		return false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent comes first so that getIntent in initData returns the new push, not the one
		// that first started the window.
		setIntent(intent);
		initData();
		refreshViews();
	}

	private void savePopupWindowCount() {
		// If the stored date is today, the count goes up by one but never past 2; otherwise the
		// date becomes today and the count is reset to 1. Example: the first save on a new day
		// gives 1, the second gives 2, and a third leaves 2.
		String date = SPTool.getString("key_notificaiton_popup_window_date", "");
		if (date.equals(CommonTool.getCurrentDate())) {
			int count = SPTool.getInt("key_notificaiton_popup_window_count", 1);
			if (count < 2) {
				count++;
				SPTool.put("key_notificaiton_popup_window_count", count);
			}
		}
		else {
			SPTool.put("key_notificaiton_popup_window_date", CommonTool.getCurrentDate());
			SPTool.put("key_notificaiton_popup_window_count", 1);
		}
	}
}
