/*
 * Settings screen whose set-up runs only for a logged-in account: it builds the views, applies
 * stored preferences, listens for the close-main broadcast and fetches the auto-greeting state
 * from the server (key 201) while the content stays hidden. Most checkboxes write a boolean to
 * SPTool as soon as they are clicked. The auto-greeting switch is sent to the server instead (key
 * 202) and is flipped back if the reply fails, while online notification is kept off for non-VIP
 * accounts, who are offered the VIP price page. Logout clears the image cache, logs the account
 * out and broadcasts close-main, which this screen's own receiver also answers by finishing.
 */
package com.fentetix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.manager.AccountManager;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.AutoSayHiBean;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.upgrade.UpgradeUtils;
import com.fentetix.utility.DialogTool;
import com.fentetix.utility.SPTool;
import com.fentetix.utility.StringTool;
import com.fentetix.widget.dialog.CustomDialog;

public class SetttingsActivity extends BaseTaskActivity implements View.OnClickListener{
	
	private CheckBox cbNotification;
	private CheckBox cbNotificationSound;
	private CheckBox cbNotificationPopupWindow;
	private CheckBox cbNonWifi;
	private CheckBox onlineNotification;
	private CheckBox autoSayhiNotification;
	private CheckBox origamiNotification;
	private View layoutModifyPwd;
	private View layoutFeedback;
	private View layoutConcernedQuestion;
	private View layoutAbout;
	private View layoutLogout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without a login none of the views, listeners or receiver are set up; onDestroy's try
		// block covers the receiver never being registered.
		if(isAccountLogin()){
			setContentView(R.layout.settings_activity);
			visibleTitleBar();
			setLeftBackButton(true);
			setTitleText(R.string.txt_me_settings);
			
			findViews();
			setListeners();
			refreshViews();
			IntentFilter filter = new IntentFilter();
			filter.addAction("action_close_main");
			registerReceiver(mUIABroadcastReceiver, filter);
			
			// Content stays hidden until the 201 reply arrives; onTaskResult shows it whether or
			// not that reply succeeded.
			setContentViewVisible(false);
			showProgressDialog();
			requestAsync(201, 
					"user/get-usersetting.do", AutoSayHiBean.class);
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(mUIABroadcastReceiver);
		} catch (Exception e) {
		}
	}

	/** 找到界面 元素 */
	private void findViews(){
		cbNotification = (CheckBox) findViewById(R.id.cbNotification);
		cbNotificationSound = (CheckBox) findViewById(R.id.cbNotificationSound);
		cbNonWifi = (CheckBox) findViewById(R.id.cbNonWifi);
		onlineNotification = (CheckBox) findViewById(R.id.onlineNotification);
		autoSayhiNotification = (CheckBox) findViewById(R.id.autoSayhiNotification);
		cbNotificationPopupWindow = (CheckBox) findViewById(R.id.cbNotificationPopupWindow);
		origamiNotification = (CheckBox) findViewById(R.id.origamiNotification);
		layoutModifyPwd = findViewById(R.id.layoutModifyPwd);
		layoutFeedback = findViewById(R.id.layoutFeedback);
		layoutAbout = findViewById(R.id.layoutAbout);
		layoutLogout = findViewById(R.id.layoutLogout);
		// The "new" badge shows when the stored latest version is an upgrade over the running one;
		// "0.0" is used when nothing is stored.
		if(UpgradeUtils.isVersionUpgrade(FenteTix.versionName, SPTool.
				getString("key_new_version", "0.0"))){
			findViewById(R.id.txtNew).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.txtNew).setVisibility(View.INVISIBLE);
		}
		
		layoutConcernedQuestion = findViewById(R.id.layoutConcernedQuestion);
	}

	/** 设置 操作监听器 */
	private void setListeners(){
		cbNotification.setOnClickListener(this);
		cbNotificationSound.setOnClickListener(this);
		cbNonWifi.setOnClickListener(this);
		onlineNotification.setOnClickListener(this);
		autoSayhiNotification.setOnClickListener(this);
		origamiNotification.setOnClickListener(this);
		layoutModifyPwd.setOnClickListener(this);
		layoutFeedback.setOnClickListener(this);
		layoutAbout.setOnClickListener(this);
		layoutLogout.setOnClickListener(this);
		cbNotificationPopupWindow.setOnClickListener(this);
		layoutConcernedQuestion.setOnClickListener(this);
	}
	
	/** 刷新 界面 元素的 状态 */
	private void refreshViews(){
		// With the master switch off, sound and popup are disabled and keep their default checked
		// state instead of their stored values.
		boolean isNotification = SPTool.getBoolean("key_is_notificaiton", true);
		cbNotification.setChecked(isNotification);
		if (isNotification) {
			cbNotificationSound.setChecked(SPTool.getBoolean("key_is_notificaiton_sound", true));
			cbNotificationPopupWindow.setChecked(SPTool.getBoolean("key_is_notificaiton_popup_window", true));
		} else {
			cbNotificationSound.setEnabled(false);
			cbNotificationPopupWindow.setEnabled(false);
		}
		
		// Non-VIP accounts always see online notification off, whatever value is stored.
		if(FenteTix.loginAccount.isVipMember()){
			onlineNotification.setChecked(SPTool.getBoolean("key_is_online_notificaiton", true));
		}else{
			onlineNotification.setChecked(false);
		}
		
		isNotification = SPTool.getBoolean("origami_is_notificaiton", true);
		origamiNotification.setChecked(isNotification);
		
		cbNonWifi.setChecked(SPTool.getBoolean("key_non_wifi_pic", false));
		
		// The concerned-question entry is shown only for accounts that StringTool.isMale does not
		// match.
		if(StringTool.isMale(FenteTix.loginAccount.getGender())){
			layoutConcernedQuestion.setVisibility(View.GONE);
		}else{
			layoutConcernedQuestion.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutConcernedQuestion:
			Intent intent = new Intent(this, MostConcernedQuestionActivity.class);
			intent.putExtra("extra_from", 1);
			gotoActivity(intent, ActivityAnim.ENTER_LEFT);
			break;
			
		case R.id.origamiNotification:
			SPTool.put("origami_is_notificaiton", origamiNotification.isChecked());
			break;
			
		case R.id.autoSayhiNotification:
			// The click has already unchecked the box, so it is re-checked and only unchecked and
			// sent to the server after the user confirms; cancelling leaves it on with no request.
			if(!autoSayhiNotification.isChecked()){
				autoSayhiNotification.setChecked(true);
				DialogTool.buildAlertDialog(this, 0, 
						getString(R.string.alert_alert), 
						getString(R.string.auto_say_close_alert), 
						getString(R.string.btn_ok), 
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								autoSayhiNotification.setChecked(false);
								setAutoSayhiEnable(autoSayhiNotification.isChecked());
							}
						}, 
						getString(R.string.btn_cancel), null).show();
			}else{
				// Turning the switch on needs no confirmation and is sent at once.
				setAutoSayhiEnable(autoSayhiNotification.isChecked());
			}
			break;
		
		case R.id.onlineNotification:
			// For non-VIP accounts the click is undone and nothing is stored; the VIP dialog is
			// shown instead.
			if(FenteTix.loginAccount.isVipMember()){
				SPTool.put("key_is_online_notificaiton", onlineNotification.isChecked());
			}else{
				onlineNotification.setChecked(false);
				showDialog();
			}
			break;
			
		case R.id.cbNotification:
			// Turning the master switch off leaves the stored sound and popup values untouched.
			SPTool.put("key_is_notificaiton", cbNotification.isChecked());
			// Re-enabling reloads the stored sound and popup settings.
			if (cbNotification.isChecked()) {
				cbNotificationSound.setChecked(SPTool.getBoolean("key_is_notificaiton_sound", true));
				cbNotificationPopupWindow.setChecked(SPTool.getBoolean("key_is_notificaiton_popup_window", true));
				cbNotificationSound.setEnabled(true);
				cbNotificationPopupWindow.setEnabled(true);
			} else {
				cbNotificationSound.setEnabled(false);
				cbNotificationPopupWindow.setEnabled(false);
			}
			break;
			
		case R.id.cbNotificationSound:
			SPTool.put("key_is_notificaiton_sound", cbNotificationSound.isChecked());
			break;
			
		case R.id.cbNotificationPopupWindow:
			SPTool.put("key_is_notificaiton_popup_window", cbNotificationPopupWindow.isChecked());
			break;
			
		case R.id.cbNonWifi:
			SPTool.put("key_non_wifi_pic", cbNonWifi.isChecked());
			// Avatar quality depends on this preference, so it is recomputed at once.
			FenteTix.refreshAvatarDefinition();
			break;

		case R.id.layoutModifyPwd:
			Intent pwdIntent = new Intent(this, PasswordModifyActivity.class);
			pwdIntent.putExtra("extra_type", 
					"type_modify");
			gotoActivity(pwdIntent, ActivityAnim.ENTER_LEFT);
			break;
		
		case R.id.layoutFeedback:
			gotoActivity(this, FbActivity.class, ActivityAnim.ENTER_LEFT);
			break;

		case R.id.layoutAbout:
			gotoActivity(this, AboutActivity.class, ActivityAnim.ENTER_LEFT);
			break;
			
		case R.id.layoutLogout:
			DialogTool.buildAlertDialog(this, R.drawable.ic_dialog_info, getString(R.string.alert_alert),
					getString(R.string.txt_logout_message), getString(R.string.btn_logtout), 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Logout order: clear cached images, drop the account, close screens
							// listening for close-main, then open the entry screen and finish this
							// one.
							getImageLolder().clearMemoryCache();
							AccountManager.getInatance().logout();
							sendBroadcast(new Intent("action_close_main"));
							Intent goEnteryActivity = new Intent(
									SetttingsActivity.this, EnteryActivity.class);
							// CLEAR_TOP removes activities above an existing entry screen in the
							// back stack.
							goEnteryActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							gotoActivityAndFinish(goEnteryActivity);
							MobclickAgent.onEvent(SetttingsActivity.this, "v2LogoutCount");
						}
					}, getString(R.string.btn_cancel), 
					null).show();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * VIP upsell dialog logging an analytics event; its positive button goes to the price page,
	 * its negative button only closes the dialog.
	 */
	private void showDialog(){
		MobclickAgent.onEvent(this, "v2VipDialogShowCount");
		
    	CustomDialog.Builder builder = new CustomDialog.Builder(this);
    	builder.setTitle(R.string.vip_dialog_title_txt).
    	setMessage(R.string.vip_dialog_txt1).
    	setNegativeButton(R.string.vip_dialog_cancle_txt, 
				new DialogInterface.OnClickListener() {
    		
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).
		setPositiveButton(R.string.vip_dialog_ok_txt, 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						goPayPage();
						dialog.cancel();
					}
				});
		builder.create().show();
	}
	
	private void goPayPage(){
		MobclickAgent.onEvent(this, "v2VipClickCount");
		
		Intent intent = new Intent(this, ServicePriceActivity.class);
		// Opens the price page with service type 2 and source 0.
		intent.putExtra("extra_service_type", 2);
		intent.putExtra("extra_service_from", 0);
		gotoActivity(intent, ActivityAnim.ENTER_LEFT);
	}
	
	/**
	 * Sends "1" to enable and "0" to disable; the reply comes back under key 202.
	 */
	private void setAutoSayhiEnable(boolean isEnable){
		showProgressDialog();
		requestAsync(202, 
				"user/change-usersetting.do", 
				BaseBean.class, 
				"status", isEnable ? "1" : "0");
	}

	@Override
	public void onTaskResult(int taskKey, BaseBean bean) {
		super.onTaskResult(taskKey, bean);
		
		switch (taskKey) {
		
		case 201:
			dismissProgressDialog();
			if(bean.isStatusSuccess()){
				AutoSayHiBean localBean = (AutoSayHiBean) bean;
				// A status of 1 checks the box and any other value unchecks it; on failure the
				// layout's initial state is kept.
				autoSayhiNotification.setChecked(localBean.getData().getStatus()	== 1 ? true : false);
			}
			setContentViewVisible(true);
			break;
			
		case 202:
			dismissProgressDialog();
			// The request went out after the checkbox already showed the new state, so on failure
			// flipping it restores the previous state.
			if(!bean.isStatusSuccess()){
				autoSayhiNotification.setChecked(autoSayhiNotification.isChecked() ? false : true);
			}
			break;

		default:
			break;
		}
	}
	

	/**
	 * Finishes this screen on close-main, including the broadcast sent by its own logout.
	 */
	private BroadcastReceiver mUIABroadcastReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent!=null&&"action_close_main".equals(intent.getAction())) {
				finish();
			}
		}
		
	};
}
