/*
 * Shows one of several hints to the user, chosen by an integer code, on behalf of the activity it
 * is built with. Code 0 shows a toast, and codes 1 to 3 show an alert that states a reason and
 * offers a button to a settings screen. Code 4 offers a button that opens a letter to the member
 * given by objectId. Each alert logs an analytics event when it is shown and another when its
 * button is pressed. Any other code does nothing.
 */
package com.fentetix.widget;

import android.content.DialogInterface;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.activity.BaseActivity;
import com.fentetix.activity.MailContentActivity;
import com.fentetix.activity.PhotoGallaryActivity;
import com.fentetix.activity.SingleEditInputActivity;
import com.fentetix.activity.UserProfileEditActivity;
import com.fentetix.system.FenteTix;
import com.fentetix.utility.DialogTool;

public class SayHiIntercept {
	private BaseActivity baseActivity;
	
	public SayHiIntercept(BaseActivity baseActivity){
		this.baseActivity = baseActivity;
	}
	
	public void showSayHiTips(int tipsType){
		// This overload passes an empty member id, so code 4 reached through it opens the letter
		// screen with an empty id.
		showSayHiTips(tipsType,"");
	}
	
	public void showSayHiTips(int tipsType,final String objectId){
		switch(tipsType){
		case 0:
			// Only the first part of the tip is shown here, with no dialog and no analytics event.
			baseActivity.showToast(baseActivity.getString(R.string.txt_say_hi_tips_part_1));
			break;
		case 1:
			// The message joins the shared tip parts with reason 1, and the cancel button has no
			// listener, so it only closes the dialog.
			DialogTool.buildAlertDialog(baseActivity, R.drawable.ic_dialog_info, baseActivity.getString(R.string.alert_alert), 
				baseActivity.getString(R.string.txt_say_hi_tips_part_1) + baseActivity.getString(R.string.txt_say_hi_tips_part_2) + 
				baseActivity.getString(R.string.txt_say_hi_tips_reason_1),
				baseActivity.getString(R.string.btn_go_setting), 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// These extras set up the single-field editor for the nickname: empty
						// text, at most 16 characters and submit type 1.
						Intent intent = new Intent(baseActivity, SingleEditInputActivity.class);
						intent.putExtra("extra_title", baseActivity.getString(R.string.txt_userProfile_nickName));
						intent.putExtra("extra_is_item_text_empty", true);
						intent.putExtra("extra_item_hint", baseActivity.getString(R.string.txt_please_input_unit,baseActivity.getString(R.string.txt_userProfile_nickName)));
						intent.putExtra("extra_item_text", "");
						intent.putExtra("extra_item_title", baseActivity.getString(R.string.txt_userProfile_nickName));
						intent.putExtra("extra_item_max_length", 16);
						intent.putExtra("extra_item_line", 0);
						intent.putExtra("EXTRA_SUBMIT_TYPE", 1);
						baseActivity.gotoActivity(intent, BaseActivity.ActivityAnim.ENTER_LEFT);
						MobclickAgent.onEvent(baseActivity, "say_hi_click_setting_dialog");
					}
				},
				baseActivity.getString(R.string.btn_cancel), null).show();
			// This event is logged as soon as the dialog is shown, whether or not the user then
			// presses a button.
			MobclickAgent.onEvent(baseActivity, "say_hi_show_setting_dialog");
			break;
		case 2:
			DialogTool.buildAlertDialog(baseActivity, R.drawable.ic_dialog_info, baseActivity.getString(R.string.alert_alert), 
					baseActivity.getString(R.string.txt_say_hi_tips_part_1) + baseActivity.getString(R.string.txt_say_hi_tips_part_2) + 
					baseActivity.getString(R.string.txt_say_hi_tips_reason_2),
					baseActivity.getString(R.string.btn_go_setting), 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// With no logged-in account the button only closes the dialog, and no
							// navigation happens and no click event is logged.
							if (FenteTix.loginAccount != null) {
								Intent intent = new Intent(baseActivity, PhotoGallaryActivity.class);
								intent.putExtra("extra_is_male", true);
								intent.putExtra("extra_user_id", FenteTix.loginAccount.getUserId());
								baseActivity.gotoActivity(intent, BaseActivity.ActivityAnim.ENTER_LEFT);
								MobclickAgent.onEvent(baseActivity, "say_hi_click_setting_dialog");
							}
						}
					},
					baseActivity.getString(R.string.btn_cancel), null).show();
			MobclickAgent.onEvent(baseActivity, "say_hi_show_setting_dialog");
			break;
		case 3:
			// This case joins both reasons in one message and opens the full profile editor rather
			// than a single-field screen.
			DialogTool.buildAlertDialog(baseActivity, R.drawable.ic_dialog_info, baseActivity.getString(R.string.alert_alert), 
					baseActivity.getString(R.string.txt_say_hi_tips_part_1) + baseActivity.getString(R.string.txt_say_hi_tips_part_2) + 
					baseActivity.getString(R.string.txt_say_hi_tips_reason_1) + baseActivity.getString(R.string.txt_say_hi_tips_reason_2),
					baseActivity.getString(R.string.btn_go_setting), 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(baseActivity, UserProfileEditActivity.class);
							baseActivity.gotoActivity(intent, BaseActivity.ActivityAnim.ENTER_LEFT);
							MobclickAgent.onEvent(baseActivity, "say_hi_click_setting_dialog");
						}
					},
					baseActivity.getString(R.string.btn_cancel), null).show();
			MobclickAgent.onEvent(baseActivity, "say_hi_show_setting_dialog");
			break;
		case 4:
			DialogTool.buildAlertDialog(baseActivity, R.drawable.ic_dialog_info, baseActivity.getString(R.string.alert_alert), 
				baseActivity.getString(R.string.txt_say_hi_tips_part_1) + baseActivity.getString(R.string.txt_say_hi_tips_part_3),
				baseActivity.getString(R.string.btn_go_writing), 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(baseActivity, MailContentActivity.class);
						// objectId is final so the click listener can capture it, and it is passed
						// on as the member to write to.
						intent.putExtra("extra_obj_member_id", objectId);
						intent.putExtra("extra_is_write_letter", true);
						baseActivity.gotoActivity(intent, BaseActivity.ActivityAnim.ENTER_LEFT);
						MobclickAgent.onEvent(baseActivity, "say_hi_click_writing_dialog");
					}
				},
				baseActivity.getString(R.string.btn_cancel), null).show();
			// The writing case logs its own show and click event names, not the settings ones used
			// by codes 1 to 3.
			MobclickAgent.onEvent(baseActivity, "say_hi_show_writing_dialog");
			break;
		default:
			break;
		}
	}
}
