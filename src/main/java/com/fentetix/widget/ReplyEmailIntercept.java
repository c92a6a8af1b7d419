/*
 * Shows prompts tied to replying to email, and records whether a female user is replying for the
 * first time today. showTips(0) offers phone verification and showTips(1) offers setting a
 * nickname; any other value does nothing. Each dialog sends a MobclickAgent analytics event when
 * it is shown, and another only when the confirm button is tapped. isFemaleFirstWriteEmail also
 * writes today's date, so calling it is itself what marks the day as used.
 */
package com.fentetix.widget;

import android.content.DialogInterface;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.activity.BaseActivity;
import com.fentetix.activity.SingleEditInputActivity;
import com.fentetix.activity.VerifyMobileActivity;
import com.fentetix.system.FenteTix;
import com.fentetix.utility.CommonTool;
import com.fentetix.utility.DialogTool;
import com.fentetix.utility.SPTool;
import com.fentetix.utility.StringTool;

public class ReplyEmailIntercept {

	private BaseActivity baseActivity;
	
	public ReplyEmailIntercept(BaseActivity activity){
		this.baseActivity = activity;
	}
	
	public void showTips(int type){
		switch (type) {
		case 0: //验证手机提示
			DialogTool.buildAlertDialog(baseActivity, R.drawable.ic_dialog_info,
					baseActivity.getString(R.string.alert_alert), baseActivity.getString(R.string.txt_reply_email_verify_phone),
					baseActivity.getString(R.string.btn_go_finish), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(baseActivity, VerifyMobileActivity.class);
							baseActivity.gotoActivity(intent, BaseActivity.ActivityAnim.ENTER_LEFT);

							MobclickAgent.onEvent(baseActivity, "reply_email_click_verify_phone_dialog");
						}
					}, baseActivity.getString(R.string.btn_cancel), null).show();

			// The "show" event is sent as soon as the dialog appears, whatever the user then does;
			// cancel has no listener, so it sends nothing.
			MobclickAgent.onEvent(baseActivity, "reply_email_show_verify_phone_dialog");
			break;
		case 1: //设置昵称提示
			DialogTool.buildAlertDialog(baseActivity, R.drawable.ic_dialog_info,
					baseActivity.getString(R.string.alert_alert), baseActivity.getString(R.string.txt_reply_email_set_nickname),
					baseActivity.getString(R.string.btn_go_setting), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(baseActivity, SingleEditInputActivity.class);
							// The editor opens with an empty starting text, a 16-character limit
							// and a hint built by formatting the nickname label into the "please
							// input" string.
							intent.putExtra("extra_title", baseActivity.getString(R.string.txt_userProfile_nickName));
							intent.putExtra(
									"extra_is_item_text_empty", true);
							intent.putExtra(
									"extra_item_hint",
									baseActivity.getString(R.string.txt_please_input_unit,
											baseActivity.getString(R.string.txt_userProfile_nickName)));
							intent.putExtra(
									"extra_item_text", "");
							intent.putExtra(
									"extra_item_title", baseActivity.getString(R.string.txt_userProfile_nickName));
							intent.putExtra(
									"extra_item_max_length", 16);
							intent.putExtra(
									"extra_item_line", 0);
							intent.putExtra("EXTRA_SUBMIT_TYPE", 1);
							baseActivity.gotoActivity(intent, BaseActivity.ActivityAnim.ENTER_LEFT);

							MobclickAgent.onEvent(baseActivity, "reply_email_click_setting_nickname_dialog");
						}
					}, baseActivity.getString(R.string.btn_cancel), null).show();

			MobclickAgent.onEvent(baseActivity, "reply_email_show_setting_nickname_dialog");
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 检测女性用户当天是否第一次回复邮件
	 * 
	 * @return 当天第一次回复时为true
	 */
	public boolean isFemaleFirstWriteEmail(){
		boolean isFirst = false;
		// Only accounts for which isMale returns false are checked; every other account always
		// gets false.
		if(!StringTool.isMale(FenteTix.loginAccount.getGender())){ //女性用户
    		String key_date = SPTool.getUserIdAppKey("key_female_wirte_email_date");
    		// The reply counts as first when no date is stored under this user's key, or when the
    		// stored date differs from the current one.
    		if(StringTool.isEmpty(SPTool.getString(key_date, "")) || 
    				!SPTool.getString(key_date, "").equals(CommonTool.getCurrentDate())){ //第一次写邮件
    			isFirst = true;
    			// The date is saved right away, so any later call on the same day returns false,
    			// even if no email was actually sent.
    			SPTool.put(key_date, CommonTool.getCurrentDate());
    		}
    	}
		return isFirst;
	}
}
