/*
 * Shows one inbox question passed in through the intent and lets the user send a typed answer with
 * an auto-request flag; for one special question id it offers an avatar upload instead. onCreate
 * calls init first, because init reads the item that read() and every later step depend on.
 * Avatars of the askers are sized and loaded once, on the first window focus. Replies are sent
 * through requestAsync under key 68 and finish in onTaskResult. Uploads go from the camera or a
 * picker result into AvatarUploadActivity, and a successful upload closes this screen.
 */
package com.fentetix.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.fragment.MailInboxFragment;
import com.fentetix.manager.ImageOptionsManager;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.MailListBean;
import com.fentetix.utility.FaceUtil;
import com.fentetix.utility.StringTool;
import com.fentetix.utility.UrlTool;
import com.fentetix.widget.dialog.CustomDialog;

import java.io.File;
import java.util.ArrayList;

public class AnswerMailActivity extends BaseTaskActivity implements View.OnClickListener {
   
	/**
	 * Question id that turns on upload mode: the reply input and checkbox row are hidden,
	 * btnUpload is shown, and onResume may close the screen.
	 */
	private final String QID_IMG = "54";
	
	EditText edtAnswer;
	CheckBox cb;
	TextView txtCount, txtQuestion;
	MailListBean.MailItem item;
	ImageView img1, img2, img3, img4;
	Button btnUpload;
	
	/**
	 * Stays true until onWindowFocusChanged has sized and loaded the avatars once, so later focus
	 * changes do not repeat that work.
	 */
	private boolean flag;
	PopupWindow popupWindow;
	/**
	 * Set to false only when DialogActivity is started from btnUpload; in upload mode the next
	 * onResume then finishes this activity.
	 */
	private boolean isFirstIn;
	
	int count;
	
	/**
	 * Static, so other classes can read it after this screen closes; it is true only after a reply
	 * this instance sent succeeded.
	 */
	public static boolean hasReply = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer_mail_activity);
		flag = true;
		isFirstIn = true;
		// Cleared on each creation so a success from an earlier instance does not carry over.
		hasReply = false;
		
		// item is assigned inside init, so read() below must come after it or getNotReadCount
		// would be called on null.
		init();
		if (item.getNotReadCount() > 0) {
			read();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume isFirstIn is still true, so the screen stays open; after returning
		// from the DialogActivity upload path it closes.
		if (QID_IMG.equals(item.getQid()) && !isFirstIn) {
			finish();
		}
	}

	private void read() {
		// Key 0 has no case in onTaskResult here, so this activity takes no action on the
		// response.
		requestAsync(0, "email/readQuestion.do",BaseBean.class, new String[]{"qid", item.getQid()});
	}
	
	private void init() {
		visibleTitleBar();
		setTitleText(getString(R.string.txt_question));
		setLeftBackButton(true);
		findViewById(R.id.btnReply).setOnClickListener(this);
		findViewById(R.id.btnFace).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFacePopwindow(edtAnswer);
			}
		});
		findViewById(R.id.layoutReply).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				return false;
			}
		});
		txtQuestion = (TextView) findViewById(R.id.txtQuestion);
		txtCount = (TextView) findViewById(R.id.txtCount);
		edtAnswer = (EditText) findViewById(R.id.edtReply);
		cb = (CheckBox) findViewById(R.id.cb);
		
		// Every later use of item depends on this extra; without it, the getNickname call below
		// throws.
		item = (MailListBean.MailItem) getIntent().getSerializableExtra("question");
		
		img1 = (ImageView)findViewById(R.id.imageView1);
		img2 = (ImageView)findViewById(R.id.imageView2);
		img3 = (ImageView)findViewById(R.id.imageView3);
		img4 = (ImageView)findViewById(R.id.imageView4);
		btnUpload = (Button) findViewById(R.id.btnUpload);
		
		findViewById(R.id.layoutCb).setOnClickListener(this);
		
		txtQuestion.setText("\"" + item.getNickname() + "\"");

		// The value must be a numeric string, or valueOf throws. For example, 6 gives the "等"
		// prefix and keeps textView1 shown; 3 gives no prefix and hides textView1 while keeping
		// its space.
		count = Integer.valueOf(item.getNotAnswerCount());

		if (count > 4) {
			txtCount.setText("等" + count + getString(R.string.txt_question_ask) + ":");
		}else {
			txtCount.setText(count + getString(R.string.txt_question_ask) + ":");
			findViewById(R.id.textView1).setVisibility(View.INVISIBLE);
		}
		
		if(QID_IMG.equals(item.getQid())){// 升级上传头像
			btnUpload.setVisibility(View.VISIBLE);
			findViewById(R.id.layoutCb).setVisibility(View.GONE);
			findViewById(R.id.relativeLayout1).setVisibility(View.GONE);
			
			btnUpload.setOnClickListener(this);
			MobclickAgent.onEvent(this, "v2UploadAvatarQuestionIn");
		}else{	
			btnUpload.setVisibility(View.GONE);
			findViewById(R.id.layoutCb).setVisibility(View.VISIBLE);
			findViewById(R.id.relativeLayout1).setVisibility(View.VISIBLE);
		
			// Prefills the saved answer and places the cursor at its end; the checkbox is ticked
			// only when getAutoRequest is 1.
			edtAnswer.setText(item.getAnswerContent());
			edtAnswer.setSelection(edtAnswer.getText().toString().length());		
			cb.setChecked(1 == item.getAutoRequest());
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Views have zero width before layout, so sizing waits for window focus. All four images
		// get square w-by-w params. For example, a display 540 px wide gives 5 px margins and a
		// 720 px display gives 10 px.
		if (img1 != null && flag) {
			int w = img1.getWidth();
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(w, w);
			if (getWindowManager().getDefaultDisplay().getWidth() < 550) {
				lp1.setMargins(5, 5, 5, 5);
			} else {
				lp1.setMargins(10, 10, 10, 10);
			}

			img1.setLayoutParams(lp1);
			img2.setLayoutParams(lp1);
			img3.setLayoutParams(lp1);
			img4.setLayoutParams(lp1);

			// The number of avatars shown follows the not-answered count, not the number of URLs.
			showImg(count);

			flag = false;
		}
	}
	
	private void showImg(int l) {
		// Below 1, nothing is loaded and all four images keep their layout state.
		if (l < 1) 
			return;
		// Avatars arrive as one comma-separated string. Each branch reads entries up to min(l, 4)
		// - 1, so with l = 7 the else branch loads photo[0] to photo[3], and with l = 2 only img1
		// and img2 load while img3 and img4 become invisible.
		String[] photo = item.getAvatar().split(",");
		if (1 == l) {
			img4.setVisibility(View.INVISIBLE);
			img3.setVisibility(View.INVISIBLE);
			img2.setVisibility(View.INVISIBLE);
			
			loadImg(photo[0], img1);			
		} else if (2 == l) {
			img4.setVisibility(View.INVISIBLE);
			img3.setVisibility(View.INVISIBLE);
			
			loadImg(photo[0], img1);
			loadImg(photo[1], img2);
		} else if(3 == l){
			img4.setVisibility(View.INVISIBLE);
			
			loadImg(photo[0], img1);
			loadImg(photo[1], img2);
			loadImg(photo[2], img3);
		}else {
			loadImg(photo[0], img1);
			loadImg(photo[1], img2);
			loadImg(photo[2], img3);
			loadImg(photo[3], img4);
		}
	}
	
	private void loadImg(String url, ImageView img) {
		if (UrlTool.isDefaultAvatar(url)) {
			img.setImageResource(UrlTool.getDefaultAvatar1FormDefaultUrl(url));
		} else if (UrlTool.isLockUserAvatar(url)) {
			// Locked avatars get the default image of the opposite gender: a login gender of 1
			// maps to 2, and any other value maps to 1.
			int gender =  FenteTix.loginAccount.getGender() == 1?2:1;
			img.setImageResource(UrlTool.getDefaultAvatar1FormGender(gender));
		} else {
			// The placeholder style is also the opposite of the login gender: a male login uses
			// the female round avatar style.
			getImageLolder().displayImage(UrlTool.transformUrl(url, 
					FenteTix.avatarSmallType), img, getImageOptions(StringTool.isMale(FenteTix.loginAccount.getGender())?
							ImageOptionsManager.ImageOptionsStyle.ROUND_AVATAR_FEMALE:ImageOptionsManager.ImageOptionsStyle.ROUND_AVATAR_MALE));
		}
		
		// Only an avatar whose URL matches a say-hi user gets a click that opens that user's page.
		final String userId = getUserIdByUrl(url);
		if(!TextUtils.isEmpty(userId)){
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AnswerMailActivity.this, ThridDataActivity.class);
					intent.putExtra("extra_user_id", userId);
					gotoActivity(intent, BaseActivity.ActivityAnim.ENTER_LEFT);
				}
			});
		}
	}
	
	private void showFacePopwindow(View v) {
		// Created on first use and reused afterwards.
		if (popupWindow == null) {
			popupWindow = FaceUtil.getFacePopupWindow(this, edtAnswer);
		}
		hideKeyboard();
		int[] location = new int[2];
		edtAnswer.getLocationOnScreen(location);
		// Drops below v, shifted right by edtAnswer's x position on screen and down by 5.
		popupWindow.showAsDropDown(v, location[0], 5);
	}
	
	private void reply() {
		String qid = item.getQid();
		String content = edtAnswer.getText().toString().trim();
		int autoRequest = 0;
		
		if (cb.isChecked()) {
			autoRequest = 1;
		}
		
		// A trimmed empty answer only shows a toast. The progress dialog shown here is dismissed
		// in the key 68 case of onTaskResult.
		if (TextUtils.isEmpty(content)) {
			showToast("回答不能为空");
		} else {
			hideKeyboard();
			showProgressDialog();
			requestAsync(68, "email/answer-update.do", BaseBean.class,
					new String[]{"qid", qid, "content", content, "autoRequest", String.valueOf(autoRequest),"from", "1"});
		}
	}
	
	@Override
	public void onTaskResult(int taskKey, BaseBean bean) {
		super.onTaskResult(taskKey, bean);
		switch (taskKey) {
		case 68:
			dismissProgressDialog();
			// On failure only the progress dialog goes away and the screen stays open. On success
			// the inbox fragment flags are cleared, hasReply is set, and the screen closes.
			if (bean.isStatusSuccess()) {
				MailInboxFragment.mIsInitQuery = false;
				MailInboxFragment.isBannerShown = false;
				hasReply = true;
				showToast("回复成功！");
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutCb:
			// The whole layoutCb row toggles the checkbox.
			cb.setChecked(!cb.isChecked());
			break;
		case R.id.btnReply:
			reply();
			break;
			
		case R.id.btnUpload:
			// With this system property the upload goes through DialogActivity, and isFirstIn is
			// cleared so onResume closes this screen on return; otherwise a chooser offers camera
			// (0) or gallery (1).
			if (FenteTix.getSystemProperty().isSystemCorpImage()) {
				Intent dialog = new Intent(AnswerMailActivity.this,
						DialogActivity.class);
				dialog.putExtra("extra_dialog_type", 1);
				dialog.putExtra("from", "v2UploadAvatarQuestion");
				dialog.putExtra("isAvatar", true);
				startActivity(dialog);
				isFirstIn = false;
				
			}else{
				CustomDialog.Builder builder = new CustomDialog.Builder(AnswerMailActivity.this);
				builder.setTitle(R.string.txt_choice_mode);
				builder.setTitleIcon(0);
				builder.setItems(getResources().getStringArray(R.array.take_photo), -1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0: {
									// The camera writes to this fixed file, which onActivityResult
									// reads under request code 2; any old copy is deleted first so
									// the file read there comes from this capture.
									File imageFile = new File(Environment.getExternalStorageDirectory(),
											"temp_fentetix_avatar.jpeg");
									if (imageFile.exists()) {
										imageFile.delete();
									}
									
									Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
									intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
									intent.putExtra("orientation", 1);
									startActivityForResult(intent, 2);
								}
									break;
								case 1: {
									Intent intent = new Intent(Intent.ACTION_GET_CONTENT);  
					                intent.setType("image/*");  
					                intent.addCategory(Intent.CATEGORY_OPENABLE);  
					                  
					                // Request code 1 is used below API 19 and code 4 from API 19
					                // on, so onActivityResult can choose the matching path
					                // resolver.
					                if(Build.VERSION.SDK_INT < 19) // KITKAT (4.4)
					                { 
					                	startActivityForResult(Intent.createChooser(intent, "请选择照片进行上传"), 1);
					                } else  
					                {  
					                	startActivityForResult(Intent.createChooser(intent, "请选择照片进行上传"), 4);
					                }
								}
									break;
								default:
									break;
								}
							}
						});
				builder.create().show();
				MobclickAgent.onEvent(AnswerMailActivity.this, "v2UploadAvatarQuestionIn");
			}
			break;
		}
	}


	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 1 and 4 come from the gallery picker, 2 from the camera and 3 from
		// AvatarUploadActivity; results other than RESULT_OK are ignored.
		if ((1 == requestCode) || (2 == requestCode) || (4 == requestCode)) {
			if (resultCode == RESULT_OK) {
				getImageLolder().clearMemoryCache();
				Uri uri = null;
				if(1 == requestCode && data!=null){
					uri = data.getData();
				}else if (2 == requestCode) {
					uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp_fentetix_avatar.jpeg"));
				}
				
				String uriStr = "";
				if(4 == requestCode){
					// Code 4 resolves the path from the returned data itself, using the API 19
					// document path helper.
					uriStr = UrlTool.getDocumentPicPath(this, data.getData());
				}else {
					uriStr = UrlTool.getIntentDataFilePath(this, uri);
				}

				
				// An empty path shows a toast and no upload screen is started.
				if (!TextUtils.isEmpty(uriStr)) {
					Intent intent = new Intent(this, AvatarUploadActivity.class);
					intent.putExtra("path", uriStr);
					intent.putExtra("isAvatar", true);
					intent.putExtra("from", "v2UploadAvatarQuestion");
					startActivityForResult(intent, 3);
				}else {
					showToast("文件或存储卡不存在");
				}
			}
		}else if ( (3== requestCode)  && resultCode == RESULT_OK) {
			// Only a successful upload closes this screen; a cancelled upload leaves it open.
			finish();
		}
	}
	
	private String getUserIdByUrl(String url){
		// Finds the first say-hi user whose URL equals the given one. It returns an empty string
		// when the list is null or empty or nothing matches, and loadImg then adds no click
		// handler.
		ArrayList<MailListBean.MailItem.User> sayBnbUsers = item.getSayHiUserInfo();
		if(sayBnbUsers==null || sayBnbUsers.size()==0) return "";
		for (int i = 0; i < sayBnbUsers.size(); i++) {
			if(url.equals(sayBnbUsers.get(i).getUrl())){
				return sayBnbUsers.get(i).getUserId();
			}
		}
		return "";
	}
}
