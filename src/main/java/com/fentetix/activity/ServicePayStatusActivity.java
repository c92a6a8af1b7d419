/*
 * Shows the outcome of a service payment and, when the account has no photo yet, offers an avatar
 * upload from the same screen. onCreate reads the pay type and service type from the launching
 * intent, and refreshViews(false) picks the status icon, title, description and which lower panel
 * to show. The upload path runs from a chooser dialog to the camera (request 2) or a picker
 * (request 1 or 4), then onActivityResult resolves a file path and hands it to
 * AvatarUploadActivity (request 3). A successful upload, reported either by that result or by a
 * broadcast, re-runs refreshViews(true). The auto-greeting checkbox sends a server request whose
 * reply comes back through onTaskResult under key 69.
 */
package com.fentetix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.utility.UrlTool;
import com.fentetix.widget.dialog.CustomDialog;

import java.io.File;

public class ServicePayStatusActivity extends BaseTaskActivity implements
		View.OnClickListener {

	/**
	 * Intent extra holding PAY_TYPE_IMMEDIATELY or PAY_TYPE_DELAY; refreshViews only tests for
	 * PAY_TYPE_DELAY, so any other value gets the immediate-payment text.
	 */
	public static final String EXTRA_PAY_TYPE = "extra_pay_type";
	public static final int PAY_TYPE_IMMEDIATELY = 1;
	public static final int PAY_TYPE_DELAY = 2;

	private int type = PAY_TYPE_IMMEDIATELY;
	/**
	 * Read from the "extra_service_type" extra and defaulting to 1; refreshViews treats 1 as
	 * member service and uses it to decide whether the auto-greeting switch appears after an
	 * upload.
	 */
	private int serviceType = 1;

	private View btnGotoSearch;
	private View btnUploadAvatarSuccess;
	private View btnUploadAvatar;
	private TextView txtServicePayStatus;
	private TextView txtServicePayStatusDesc;
	private TextView txtModifyMate;
	private ViewGroup layoutUploadAvatar;
	private ViewGroup layoutServiceSwitch;
	private CheckBox cbService;
	private View devider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_pay_status_activity);

		visibleTitleBar();
		setLeftBackButton(true);
		setTitleText(R.string.txt_service_pay);

		type = getIntent().getIntExtra(EXTRA_PAY_TYPE,
				ServicePayStatusActivity.PAY_TYPE_IMMEDIATELY);
		serviceType = getIntent().getIntExtra(
				"extra_service_type",
				1);
		findViews();
		refreshViews(false);
		setListener();

		// The receiver is registered only when the account has no photos at creation, so with one
		// or more photos a later upload broadcast never refreshes this screen.
		if (FenteTix.loginAccount.getPhotoCount() == 0) {
			IntentFilter filter = new IntentFilter(
					"action_broadcast_avatar_upload_success");
			registerReceiver(uploadAvatarReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException for a receiver that was never
		// registered, which happens whenever onCreate skipped registration; the catch absorbs
		// that.
		try {
			unregisterReceiver(uploadAvatarReceiver);
		} catch (Exception e) {
		}
	}

	/** 查找界面 元素 */
	private void findViews() {
		txtServicePayStatus = (TextView) findViewById(R.id.txtServicePayStatus);
		txtServicePayStatusDesc = (TextView) findViewById(R.id.txtServicePayStatusDesc);
		layoutServiceSwitch = (ViewGroup) findViewById(R.id.layoutServiceSwitch);
		txtModifyMate = (TextView) findViewById(R.id.txtModifyMate);
		btnGotoSearch = findViewById(R.id.btnGotoSearch);
		layoutUploadAvatar = (ViewGroup) findViewById(R.id.layoutUploadAvatar);
		btnUploadAvatar = findViewById(R.id.btnUploadAvatar);
		cbService = (CheckBox) findViewById(R.id.cbService);
		btnUploadAvatarSuccess = findViewById(R.id.btnUploadAvatarSuccess);
		devider = findViewById(R.id.devider);
	}

	/** 设置 监听器 */
	private void setListener() {
		txtModifyMate.setOnClickListener(this);
		btnGotoSearch.setOnClickListener(this);
		btnUploadAvatar.setOnClickListener(this);
		cbService.setOnClickListener(this);
		btnUploadAvatarSuccess.setOnClickListener(this);
	}

	/** 刷新 界面 元素 */
	private void refreshViews(boolean isUplaodAvatarSuccess) {
		// Underlines the whole current text of the edit-profile link; it runs on every refresh.
		SpannableString ssPrivacy = new SpannableString(txtModifyMate.getText()
				.toString());
		ssPrivacy.setSpan(new UnderlineSpan(), 0, txtModifyMate.getText()
				.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		txtModifyMate.setText(ssPrivacy);

		// 默认展示成功界面
		int statusResId = R.drawable.ic_service_pay_success;
		String statusTitle = "支付成功！";
		String statusDesc = "恭喜你已开通VIP服务！";

		// Delayed payment shows a pending message; immediate payment with service type 1 shows the
		// member text; for example type 1 with service type 2 keeps the default VIP text set
		// above.
		if (type == PAY_TYPE_DELAY) {
			statusResId = R.drawable.ic_service_pay_success;
			statusTitle = "支付请求已提交处理";
			statusDesc = "如果支付成功，服务将在半小时内生效。\n服务生效前请保留好充值卡，如有问题请联系客服";
		} else {
			if (serviceType == 1) {
				statusResId = R.drawable.ic_service_pay_success;
				statusTitle = "支付成功！";
				statusDesc = "恭喜你已开通会员！";
			}
		}

		// Hidden by default so it shows only in the upload-success branch.
		btnUploadAvatarSuccess.setVisibility(View.GONE);
		// After an upload the pay text is replaced and both panels are hidden; if auto-greeting is
		// enabled and service type is 1, the switch and divider replace the continue button
		// instead.
		if (isUplaodAvatarSuccess) {
			statusResId = R.drawable.ic_service_pay_success;
			statusTitle = "上传成功！";
			statusDesc = "头像正在审核中，请稍等片刻";

			btnUploadAvatarSuccess.setVisibility(View.VISIBLE);
			layoutServiceSwitch.setVisibility(View.GONE);
			layoutUploadAvatar.setVisibility(View.GONE);
			devider.setVisibility(View.GONE);
			// 如果此时业务开通了自动打招呼功能，支付成功界面出现相应的开关提示
			if (FenteTix.getSystemProperty().isAutoSayHi()
					&& serviceType == 1) {
				btnUploadAvatarSuccess.setVisibility(View.GONE);
				layoutUploadAvatar.setVisibility(View.GONE);
				layoutServiceSwitch.setVisibility(View.VISIBLE);
				devider.setVisibility(View.VISIBLE);
			}

		} else if (FenteTix.loginAccount.getPhotoCount() > 0) {
			layoutServiceSwitch.setVisibility(View.VISIBLE);
			layoutUploadAvatar.setVisibility(View.GONE);
		} else {
			layoutServiceSwitch.setVisibility(View.GONE);
			layoutUploadAvatar.setVisibility(View.VISIBLE);
		}

		txtServicePayStatus.setText(statusTitle);
		txtServicePayStatus.setCompoundDrawablesWithIntrinsicBounds(0,
				statusResId, 0, 0);
		txtServicePayStatusDesc.setText(statusDesc);
	}

	@Override
	public void onTaskResult(int taskKey, BaseBean bean) {
		super.onTaskResult(taskKey, bean);

		switch (taskKey) {

		// Reply to the auto-greeting request sent from the checkbox; failure only dismisses the
		// progress dialog and leaves the checkbox in its toggled state.
		case 69:
			dismissProgressDialog();

			if (bean.isStatusSuccess()) {
				showToast(bean.getMsg());
			}

			break;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.txtModifyMate:
			Intent intent = new Intent(this, UserProfileEditActivity.class);
			intent.putExtra("extra_default_position", 0);
			gotoActivity(intent, ActivityAnim.ENTER_LEFT);

			break;

		case R.id.btnUploadAvatarSuccess:
		case R.id.btnGotoSearch:
			// Both buttons return to WelcomeActivity with CLEAR_TOP and NEW_TASK, tagging the
			// entry with 3 in "extra_activity_from".
			Intent mainIntent = new Intent(this, WelcomeActivity.class);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mainIntent.putExtra("extra_activity_from", 3);
			gotoActivity(mainIntent, ActivityAnim.ENTER_LEFT);
			break;

		case R.id.btnUploadAvatar:
			// A system property chooses between the shared dialog screen and the local
			// camera-or-album chooser; only the local chooser logs the analytics event.
			if (FenteTix.getSystemProperty().isSystemCorpImage()) {
				Intent dialogIntent = new Intent(this, DialogActivity.class);
				dialogIntent.putExtra("extra_dialog_type", 1);
				dialogIntent.putExtra("from", "v2UploadAvatarMe");
				dialogIntent.putExtra("isAvatar", true);
				startActivity(dialogIntent);
			} else {
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setTitle(R.string.txt_choice_mode);
				builder.setTitleIcon(0);
				builder.setItems(getResources().getStringArray(R.array.take_photo), -1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									// The capture target is a fixed file on external storage that
									// onActivityResult rebuilds for request 2; deleting it first
									// keeps a previous capture from being read back.
									File file = new File(
											Environment
													.getExternalStorageDirectory(),
											"temp_fentetix_avatar.jpeg");
									if (file.exists()) {
										file.delete();
									}
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									intent.putExtra(MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(file));
									intent.putExtra(
											MediaStore.EXTRA_VIDEO_QUALITY, 1);
									intent.putExtra("orientation", 1);
									startActivityForResult(intent, 2);
									break;

								case 1:
									Intent getAlbum = new Intent(
											Intent.ACTION_GET_CONTENT);
									getAlbum.setType("image/*");
									getAlbum.addCategory(Intent.CATEGORY_OPENABLE);
									// Below KitKat the pick returns as request 1 and is resolved
									// as a plain data URI; from KitKat on it returns as 4 and goes
									// through UrlTool.getDocumentPicPath instead.
									if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
										startActivityForResult(
												Intent.createChooser(getAlbum,
														"请选择照片进行上传"),
												1);
									} else {
										startActivityForResult(
												Intent.createChooser(getAlbum,
														"请选择照片进行上传"),
												4);
									}

									break;

								default:
									break;
								}
							}
						});
				builder.create().show();

				MobclickAgent.onEvent(this, "v2UploadAvatarPaySuccessIn");
			}
			break;

		case R.id.cbService:
			showProgressDialog();
			// The parameter asks whether to cancel auto-greeting, so a checked box sends "0" and
			// an unchecked one sends "1".
			requestAsync(69,
					"email/cancel-autosayhi.do", BaseBean.class,
					"isCancelAutoSayHi",
					cbService.isChecked() ? "0" : "1");
			break;

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Requests 1, 2 and 4 are the three image sources; any non-OK result, such as a cancelled
		// camera, does nothing.
		if ((2 == requestCode || 1 == requestCode || 4 == requestCode)
				&& resultCode == RESULT_OK) {
			getImageLolder().clearMemoryCache();
			Uri dataUrl = null;
			if (1 == requestCode && data != null) {
				dataUrl = data.getData();
			} else if (2 == requestCode) {
				// The camera result is read from the fixed output file rather than from the
				// returned intent.
				dataUrl = Uri.fromFile(new File(
						Environment.getExternalStorageDirectory(),
						"temp_fentetix_avatar.jpeg"));
			}

			String picPath = null;
			if (4 == requestCode) {
				picPath = UrlTool.getDocumentPicPath(this, data.getData());
			} else {
				picPath = UrlTool.getIntentDataFilePath(this, dataUrl);
			}

			// An empty path shows a missing-file toast; otherwise the chosen image goes to
			// AvatarUploadActivity, whose OK result returns as request 3.
			if (TextUtils.isEmpty(picPath)) {
				showToast("文件或存储卡不存在");
			} else {
				Intent mIntent = new Intent(this, AvatarUploadActivity.class);
				mIntent.putExtra("path", picPath);
				mIntent.putExtra("isAvatar", true);
				mIntent.putExtra("from", "v2UploadAvatarMe");
				startActivityForResult(mIntent, 3);
			}
		} else if (3 == requestCode
				&& resultCode == RESULT_OK) {
			// A confirmed upload switches the screen to its upload-success state.
			refreshViews(true);
		}
	}

	/**
	 * Handles the upload-success broadcast the same way as request 3 returning OK.
	 */
	private BroadcastReceiver uploadAvatarReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			refreshViews(true);
		}
	};

}
