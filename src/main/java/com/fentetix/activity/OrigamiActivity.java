/*
 * Shows one received crane, meaning a paper-crane message, passed in as the "SHAKE" extra, with
 * its text and its sender's name and avatar. From here the user can tear it up, reply or report
 * it. Tearing up sends the throw request and closes on success. Replying sends the to-reply
 * request and then opens OrigamiMailContentActivity for that sender and crane. Reporting opens a
 * single-choice dialog, and its index maps a shown label to the reason tag that is sent. The
 * "mail_entry" extra adds a reply flag to the reply request.
 */
package com.fentetix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentetix.R;
import com.fentetix.manager.ImageOptionsManager;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.OrigamiMailContentBean;
import com.fentetix.task.bean.OrigamiShakeBean;
import com.fentetix.utility.StringTool;
import com.fentetix.utility.UrlTool;
import com.fentetix.widget.dialog.CustomDialog;

public class OrigamiActivity extends BaseTaskActivity implements View.OnClickListener {

	ImageView imgPhoto;
	TextView txtName;
	TextView txtContent;
	private TextView noteTextView;

	OrigamiShakeBean shakeBean;
	/**
	 * True when the intent's "mail_entry" extra is set; it only changes the reply request's
	 * parameters.
	 */
	private boolean isEntry = false;
	/**
	 * Index of the reason chosen in the report dialog; it indexes both reportList and
	 * reportTagList.
	 */
	private int position;
	/**
	 * 仙鹤id
	 */
	private String craneId;
	/**
	 * reportList holds the labels shown in the dialog and reportTagList holds the values sent,
	 * paired by index, so both arrays must have the same order and length.
	 */
	private String[] reportList;
	private String[] reportTagList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.origami_activity);
		setRootViewBackgroundColor(0);
		setCornersVisibility(View.INVISIBLE);
		reportList = getResources().getStringArray(R.array.origami_reportlist);
		reportTagList = getResources().getStringArray(
				R.array.origami_reportlist_tag);
		isEntry = getIntent().getBooleanExtra("mail_entry", false);
		findViews();
	}

	private void findViews() {
		// The extra is dereferenced right away, so the intent must carry a "SHAKE" bean with crane
		// and sender data.
		shakeBean = (OrigamiShakeBean) getIntent().getSerializableExtra("SHAKE");
		
		craneId = shakeBean.getData().getCrane().getCraneId();
		txtContent = (TextView) findViewById(R.id.content);
		txtName = (TextView) findViewById(R.id.name);
		imgPhoto = (ImageView) findViewById(R.id.headimage);
		noteTextView = (TextView) findViewById(R.id.note);

		findViewById(R.id.content).setOnClickListener(this);

		findViewById(R.id.name).setOnClickListener(this);
		findViewById(R.id.headimage).setOnClickListener(this);

		findViewById(R.id.giveup_btn).setOnClickListener(this);
		findViewById(R.id.replay_btn).setOnClickListener(this);
		findViewById(R.id.report).setOnClickListener(this);
		txtContent.setText(shakeBean.getData().getCrane().getContent());
		userInfoHandle();
	}

	private void userInfoHandle() {
		String urlString = null;
		String nameString = "神秘的他";
		// The real avatar and nickname appear only when the sender is unlocked (getUnlock() == 1)
		// or the logged-in account is male; otherwise the name stays the placeholder and the
		// avatar stays default.
		if (shakeBean.getData().getObjUserInfo().getUnlock() == 1 || StringTool.isMale(FenteTix.loginAccount.getGender())) {
			urlString = shakeBean.getData().getObjUserInfo().getAvatar();
			nameString = shakeBean.getData().getObjUserInfo().getNickname();
		}
		txtName.setText("from:" + nameString);
		// A null URL, whether hidden or absent from the data, falls back to the default small
		// avatar.
		if (urlString == null) {
			imgPhoto.setBackgroundResource(R.drawable.default_avatar_small);
		} else {
			ImageOptionsManager.ImageOptionsStyle imageOptions;
			// A male viewer gets the female circle style and the note is hidden. A female viewer
			// gets the male style and the note stays visible.
			if (StringTool.isMale(FenteTix.loginAccount.getGender())) {
				imageOptions = ImageOptionsManager.ImageOptionsStyle.CIRCLE_AVATAR_FEMALE;
				noteTextView.setVisibility(View.GONE);
			} else {
				imageOptions = ImageOptionsManager.ImageOptionsStyle.CIRCLE_AVATAR_MALE;
			}
			getImageLolder().displayImage(UrlTool.transformUrl(urlString, FenteTix.avatarSmallType), 
					imgPhoto, getImageOptions(imageOptions));
		}
	}

	@Override
	public void onTaskResult(int taskKey, BaseBean bean) {
		super.onTaskResult(taskKey, bean);
		dismissProgressDialog();
		switch (taskKey) {
		case 606: // 回复信
			if (bean.isStatusSuccess() || bean.isStatusEndPage()) {
				Intent intent = new Intent(this, OrigamiMailContentActivity.class);
				// The sender's user id and the crane id tell the mail screen which conversation to
				// open.
				intent.putExtra("extra_obj_member_id", shakeBean.getData().getCrane().getUserId());
				intent.putExtra("extra_obj_craneid", shakeBean.getData().getCrane().getCraneId());
				gotoActivity(intent, ActivityAnim.ENTER_LEFT);
				finish();
			}
			break;
		case 609: // 撕碎信
			if (bean.isStatusSuccess() || bean.isStatusEndPage()) {
				finish();
			}
			break;
		case 612:
            // Only success gives feedback here; a failed report shows nothing.
            if(bean.isStatusSuccess()){
                showToast("举报成功");
            }
            break;
		case 57:
			// On success, closes the activities back to ReportListActivtiy; on failure, the server
			// message is shown only if it is non-empty.
			if (bean.isStatusSuccess()) {
				showToast(R.drawable.ic_toast_success, R.string.txt_report_success);
				finishActivityClearTop(ReportListActivtiy.class);
				
			} else if (!TextUtils.isEmpty(bean.getMsg())) {
				showToast(bean.getMsg());
			} 
			dismissProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.giveup_btn: // 撕碎信
			showProgressDialog();
			// Sends the crane id with a fixed workCityCode of "1"; the screen closes only after
			// the result comes back under key 609.
			requestAsync(609, "/crane/crane-throw.do", BaseBean.class, new String[] { "craneId", shakeBean.getData().getCrane().getCraneId(),
					"workCityCode", "1" });
			break;
		case R.id.replay_btn: // 回复折纸
			showProgressDialog();
			// The two requests differ only in the reply=1 pair, which is sent only when the screen
			// was opened from the inbox.
			if (isEntry) {// 来自收件箱
				requestAsync(606, "/crane/to-reply.do", OrigamiMailContentBean.class, 
						new String[] {
								"pageIndex","1", 
								"reply","1",
								"objMemberId",shakeBean.getData().getCrane().getUserId(),
								"craneId",shakeBean.getData().getCrane().getCraneId() });
			} else { 
				requestAsync(606, "/crane/to-reply.do", OrigamiMailContentBean.class,
						new String[] {
								"pageIndex","1", 
								"objMemberId",shakeBean.getData().getCrane().getUserId(),
								"craneId",shakeBean.getData().getCrane().getCraneId() });
			}
			break;
		case R.id.report:
			showReportDialog();

			break;

		default:
			break;
		}
	}

	/**
	 * 举报Dialog
	 */
	private void showReportDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(OrigamiActivity.this);
		builder.setTitle("举报该用户");
		// Item 0 starts out checked, so position starts at 0 too, however the last dialog closed.
		position = 0;
		builder.setSingleChoiceItems(reportList, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				position = which;
			}
		}).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Resets on cancel too, so a later confirm can't reuse a stale index.
				position = 0;
				dialog.dismiss();
			}
		}).setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Converts the selected label's index into its tag before the request; resetting
				// afterwards matches the dialog's initial checked item.
				reportInfo(reportTagList[position]);
				position = 0;
			}
		}).setIsItemClickDismiss(false);
		builder.create().show();
	}
	
	/**
	 * 举报信息
	 * @param string 举报理由
	 */
	private void reportInfo(String string) {
		// Uses the craneId captured in findViews. No progress dialog is shown, and the result
		// arrives under key 612.
		requestAsync(612, "/crane/crane-report.do",
				BaseBean.class,
				new String[] { 
					"craneId", craneId,
					"reason", string});
		
	}
	

}
