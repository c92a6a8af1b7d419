/*
 * Shows one system mail fetched from the server by id and turns its call-to-action into navigation
 * inside the app. onCreate binds the views and then requests the mail named by the "email_id"
 * extra. onTaskResult hands the parsed item to a Handler, whose callback fills the screen with
 * setData; a failure becomes a toast instead. setData shows either a plain button (no URL) or an
 * image with a clickable underlined tail on the title. Both carry the mail's id as a view tag,
 * which handleEvent maps to an action. Photo picks and camera shots come back through
 * onActivityResult, which resolves a file path and opens the upload screen.
 */
package com.fentetix.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.SystemNewEmail;
import com.fentetix.task.bean.SystemNewEmail.SystemNewItem;
import com.fentetix.utility.CommonTool;
import com.fentetix.utility.StringTool;
import com.fentetix.utility.UrlTool;
import com.fentetix.widget.dialog.CustomDialog;

import java.io.File;

public class SystemMailActivity extends BaseTaskActivity implements Handler.Callback {
	/**
	 * Message codes that handleMessage switches on: LOAD_COMPLETE carries a SystemNewItem and
	 * SHOW_ERROR carries an error string.
	 */
	private static final int LOAD_COMPLETE = 1;
	private static final int SHOW_ERROR = 2;
	private TextView titleTextView;
	private TextView timeTextView;
	private TextView contentTextView;
	private ImageView imageView;
	private Button button;
	/**
	 * Created in init before requestData runs, so it exists before any task result can arrive.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_mail_activity);
		visibleTitleBar();
		setLeftBackButton(true);
		setTitleText(R.string.system_mail_title);
		findView();
		setListener();
		init();
	}

	/**
	 * Must run before setListener, which dereferences imageView and button.
	 */
	private void findView() {
		titleTextView = (TextView) findViewById(R.id.title);
		timeTextView = (TextView) findViewById(R.id.time);
		contentTextView = (TextView) findViewById(R.id.content);
		imageView = (ImageView) findViewById(R.id.image);
		button = (Button) findViewById(R.id.btn);
	}

	private void setListener() {
		// 只用于占位
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is set by setData from the mail item's id, and handleEvent maps that
				// number to an action.
				int eventId = (Integer) v.getTag();
				handleEvent(eventId);
			}
		});
	}

	private void init() {
		// Built on the thread running onCreate with this activity as callback, so posted messages
		// reach handleMessage on that thread.
		handler = new Handler(this);
		String id = getIntent().getStringExtra("email_id");
		requestData(id);
	}

	private void requestData(String id) {
		showProgressDialog();
		// Task key 105 tags this request, and the result comes back to onTaskResult parsed as a
		// SystemNewEmail. Parameters are a flat key/value array: emailId, memberId from the
		// logged-in account, and app from the package name.
		requestAsync(105, "email/find-admin-email-detail-mobile-json.do",
				SystemNewEmail.class, new String[] { "emailId", id, "memberId", FenteTix.loginAccount.getUserId(),"app",CommonTool.getPackageName() });
	}

	private void setBtnContent(String text) {
		// With empty text nothing changes, so both views keep their layout visibility.
		if (!StringTool.isEmpty(text)) {
			button.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);
			button.setText(text);
		}
	}

	private void loadImage(String url) {
		// Image mode hides the button so the title's clickable span is the only action.
		imageView.setVisibility(View.VISIBLE);
		button.setVisibility(View.GONE);
		getImageLolder().displayImage(url, imageView);
		button.setVisibility(View.GONE);
	}

	@Override
	public void onTaskResult(int taskKey, BaseBean result) {
		super.onTaskResult(taskKey, result);
		// On success the item is posted through the handler; on failure the same message shape is
		// handled at once. The progress dialog is dismissed either way.
		if (result.isStatusSuccess()) {
			SystemNewEmail bean = (SystemNewEmail) result;
			if (bean != null && bean.getData() != null) {
				SystemNewItem item = bean.getData();
				Message msg = null;
				msg = Message.obtain();
				msg.obj = item;
				msg.what = LOAD_COMPLETE;
				handler.sendMessage(msg);
			}
		} else {
			Message msg = null;
			msg = Message.obtain();
			msg.obj = result.getMsg();
			msg.what = SHOW_ERROR;
			handleMessage(msg);
		}
		dismissProgressDialog();
	}

	private void uploadPhoto() {
		// Opens the gallery screen with the logged-in user's id and a gender flag derived from the
		// account.
		Intent intent = new Intent(this, PhotoGallaryActivity.class);
		intent.putExtra("extra_is_male", StringTool.isMale(FenteTix.loginAccount.getGender()));
		intent.putExtra("extra_user_id", FenteTix.loginAccount.getUserId());
		intent.putExtra("from", "v2UploadAvatarGallery");
		gotoActivity(intent, ActivityAnim.ENTER_LEFT);
	}

	private void uploadImage() {
		// When the system property is set, picking is handed to DialogActivity with dialog type 1.
		// Otherwise a chooser built from the take_photo array is shown. Its request codes (2
		// camera, 1 or 4 picker) are read back in onActivityResult.
		if (FenteTix.getSystemProperty().isSystemCorpImage()) {
			Intent mIntent = new Intent(this, DialogActivity.class);

			mIntent.putExtra("extra_dialog_type", 1);
			mIntent.putExtra("from", "v2UploadAvatarMe");
			mIntent.putExtra("isAvatar", true);
			startActivity(mIntent);
		} else {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle(R.string.txt_choice_mode);
			builder.setTitleIcon(0);
			builder.setItems(getResources().getStringArray(R.array.take_photo), -1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
						case 0:
							// The camera writes to this fixed file in external storage, and
							// onActivityResult rebuilds the same path for code 2. A leftover copy
							// is deleted first so an old image is not picked up.
							File file = new File(android.os.Environment.getExternalStorageDirectory(), "temp_fentetix_avatar.jpeg");
							if (file.exists()) {
								file.delete();
							}
							Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
							intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
							intent.putExtra(android.provider.MediaStore.EXTRA_VIDEO_QUALITY, 1);
							intent.putExtra("orientation", 1);
							startActivityForResult(intent, 2);
							break;
						case 1:
							Intent i = new Intent(Intent.ACTION_GET_CONTENT);
							i.setType("image/*");
							i.addCategory(Intent.CATEGORY_OPENABLE);
							// On API 19 and above the picker gets request code 4, so its result
							// goes through UrlTool.getDocumentPicPath instead of
							// getIntentDataFilePath.
							if (Build.VERSION.SDK_INT < 19) {
								startActivityForResult(Intent.createChooser(i, "请选择照片进行上传"), 1);
							} else {
								startActivityForResult(Intent.createChooser(i, "请选择照片进行上传"), 4);
							}
							break;
					}
				}
			});
			builder.create().show();
		}
		// Logged after either branch, whether or not the user goes on to pick an image.
		MobclickAgent.onEvent(this, "v2UploadAvatarMeIn");
	}

	private void modifyNickName() {
		// Opens the shared single-field editor with empty starting text, at most 16 characters,
		// line setting 0 and submit type 1.
		Intent intent = new Intent(this, SingleEditInputActivity.class);
		intent.putExtra("extra_title", getString(R.string.txt_userProfile_nickName));

		String text = "";

		intent.putExtra("extra_is_item_text_empty", true);
		intent.putExtra("extra_item_hint", getString(R.string.txt_please_input_unit, getString(R.string.txt_userProfile_nickName)));
		intent.putExtra("extra_item_text", text);
		intent.putExtra("extra_item_title", getString(R.string.txt_userProfile_nickName));
		intent.putExtra("extra_item_max_length", 16);
		intent.putExtra("extra_item_line", 0);
		intent.putExtra("EXTRA_SUBMIT_TYPE", 1);
		gotoActivity(intent, ActivityAnim.ENTER_LEFT);
	}

	private void modifyIntroduce() {
		// Same editor as the nickname case but allows 1500 characters over 5 lines and uses submit
		// type 2.
		Intent intent = new Intent(this, SingleEditInputActivity.class);
		intent.putExtra("extra_title", getString(R.string.txt_userProfile_introduce));
		String hint = "";

		intent.putExtra("extra_is_item_text_empty", true);
		hint = getString(R.string.txt_please_input_unit, getString(R.string.txt_userProfile_introduce));
		intent.putExtra("extra_item_hint", hint);
		intent.putExtra("extra_item_title", getString(R.string.txt_userProfile_introduce));
		intent.putExtra("extra_item_text", "");
		intent.putExtra("extra_item_max_length", 1500);
		intent.putExtra("extra_item_line", 5);
		intent.putExtra("EXTRA_SUBMIT_TYPE", 2);
		gotoActivity(intent, ActivityAnim.ENTER_LEFT);
	}

	private void modifyUserProfile() {
		Intent intent = new Intent(this, UserProfileEditActivity.class);
		intent.putExtra("from", "v2UploadAvatarInfo");
		gotoActivity(intent, ActivityAnim.ENTER_LEFT);
	}
	
	private void modifyPassword() {
		Intent 	intent = new Intent(this,PasswordModifyActivity.class);
		intent.putExtra("extra_type", "type_modify");
		gotoActivity(intent, ActivityAnim.ENTER_LEFT);
	}

	
	private void modifyMate(){
		Intent intent = new Intent(this,UserProfileEditActivity.class);
		intent.putExtra("extra_default_position", 0);
		gotoActivity(intent, ActivityAnim.ENTER_LEFT);
	}

	
	private void goMJPage(){
		showToast("版本不支持");
	}
	
	private void goCJPage(){
		showToast("版本不支持");
	}
	
	private void buyLetterReply(){
		// The funnel name is a static field on ServicePriceActivity, so it is set before that
		// screen starts. Service type 1, 2 or 3 selects which purchase screen opens.
		ServicePriceActivity.UMengFunnel = "fMe2Diamond";
		Intent intent = new Intent(this,ServicePriceActivity.class);
		intent.putExtra("extra_service_type",1);
		gotoActivity(intent, ActivityAnim.ENTER_LEFT);
	}
	private void buyVip(){
		ServicePriceActivity.UMengFunnel = "fMe2Vip";
		Intent intent = new Intent(this,ServicePriceActivity.class);
		intent.putExtra("extra_service_type",2);
		intent.putExtra("extra_service_from",2);
		gotoActivity(intent, ActivityAnim.ENTER_LEFT);
	}
	
	private void buyYuandian(){
		ServicePriceActivity.UMengFunnel = "fMe2YD";
		Intent intent = new Intent(this,ServicePriceActivity.class);
		intent.putExtra("extra_service_type",3);
		gotoActivity(intent, ActivityAnim.ENTER_LEFT);
	}
	
	
	private void goRecommend(){
		gotoActivity(this, UserRecListActivity.class, ActivityAnim.ENTER_LEFT);
	}
	/**
	 * Maps a mail's action id to a screen: 1–2 pick or capture an image, 3–4 open the gallery, and
	 * 5–9 edit nickname, introduction, profile, password or mate settings. 10 shows a toast, and
	 * 11–13 open purchase screens with service types 1–3. 14 opens recommendations, and any other
	 * id does nothing. For example, a mail with id 8 opens the password change screen.
	 */
	public void handleEvent(int actionId) {
		switch (actionId) {
		case 1:
		case 2:
			uploadImage();
			break;
		case 3:
		case 4:

			uploadPhoto();
			break;
		case 5:
			modifyNickName();
			break;
		case 6:
			modifyIntroduce();
			break;
		case 7:
			modifyUserProfile();
			break;
		case 8:
			modifyPassword();
			break;
		case 9:
			modifyMate();
			break;
		case 10:
			goCJPage();
			break;
		case 11:
			buyLetterReply();
			break;
		case 12:
			buyVip();
			break;
		case 13:
			buyYuandian();
			break;
		case 14:
			goRecommend();
			break;
		default:
			break;
		}
	}

	private void setData(SystemNewItem item) {
		// Without a URL the button carries the action. With a URL the action text is appended to
		// the title after three spaces, e.g. "Hello" and "Go" give "Hello   Go".
		if (StringTool.isEmpty(item.getUrl())) {
			setBtnContent(item.getButtonContent());
			button.setTag(item.getId());
			titleTextView.setText(item.getTitle());
		} else {
			loadImage(item.getUrl());
			StringBuilder sb = new StringBuilder(item.getTitle()).append("   ");
			sb.append(item.getButtonContent());
			// The tag goes on the title view because the ClickableSpan receives that TextView as
			// its widget and reads the id from it.
			titleTextView.setTag(item.getId());
			SpannableStringBuilder style = getSpannableStringBuilder(item, sb.toString());
			titleTextView.setHighlightColor(Color.TRANSPARENT); // 设置点击后的颜色为透明，否则会一直出现高亮
			titleTextView.setText(style);
			// Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
			titleTextView.setMovementMethod(LinkMovementMethod.getInstance());
		}
		timeTextView.setText(item.getTime());
		contentTextView.setText(item.getContent());
	}

	public SpannableStringBuilder getSpannableStringBuilder(final SystemNewItem item, String text) {
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		if (!StringTool.isEmpty(item.getButtonContent())) {
			// The span is measured from the end because the action text is the suffix. With text
			// length 10 and action text "Go", start is 8 and end is 10.
			int start = text.length() - item.getButtonContent().length();
			int end = text.length();
			UnderlineSpan spanUnderline = new UnderlineSpan();
			// EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the range from taking on
			// these styles.
			style.setSpan(spanUnderline, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			style.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					int eventId = (Integer) widget.getTag();
					handleEvent(eventId);
				}
			}, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(new ForegroundColorSpan(0xffe64551), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return style;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case LOAD_COMPLETE:
			SystemNewItem item = (SystemNewItem) msg.obj;
			setData(item);
			break;
		case SHOW_ERROR:
			String errorMsg = (String) msg.obj;
			showToast(errorMsg);
			break;
		default:
			break;
		}
		// Returning false lets the Handler also run its own handleMessage after this callback.
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the camera (2) and picker (1, 4) results are handled; the upload screen's code 3
		// and any cancelled result are ignored.
		if ((1 == requestCode || 2 == requestCode || 4 == requestCode) && resultCode == Activity.RESULT_OK) {
			// Clears the image loader's in-memory cache before the new picture is processed.
			getImageLolder().clearMemoryCache();
			Uri uri = null;
			// Code 1 uses the URI returned by the picker, and code 2 uses the file the camera was
			// told to write.
			if (1 == requestCode && data != null) {
				uri = data.getData();
			} else if (2 == requestCode) {
				uri = Uri.fromFile(new File(android.os.Environment.getExternalStorageDirectory(), "temp_fentetix_avatar.jpeg"));
			}

			String path;
			if (4 == requestCode) {
				path = UrlTool.getDocumentPicPath(this, data.getData());
			} else {
				path = UrlTool.getIntentDataFilePath(this, uri);
			}
			// With no path resolved, the user gets a toast and no upload screen is opened.
			if (TextUtils.isEmpty(path)) {
				showToast("文件或存储卡不存在");
			} else {
				Intent intent = new Intent(this, AvatarUploadActivity.class);
				intent.putExtra("path", path);
				intent.putExtra("isAvatar", true);
				intent.putExtra("from", "v2UploadAvatarMe");
				startActivityForResult(intent, 3);
			}
		}
	}
}
