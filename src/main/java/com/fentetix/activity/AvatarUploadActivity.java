/*
 * Shows a scaled preview of the image file named by the "path" extra and, when the upload button
 * is pressed, sends the original file to photo/upload.do on a background thread. The thread always
 * posts exactly one message to mUIHandler: what 0 with a failure text by default, or what 1 when
 * the server answers status 1. The handler runs on the main thread and closes the progress dialog
 * and shows the text. Only on success does it record the analytics events, set
 * MeFragmentNew.isUploadAvatar and finish with RESULT_OK.
 */
package com.fentetix.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.fragment.MeFragmentNew;
import com.fentetix.system.FenteTix;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 预览并上传extra "path"的图片, isAvatar为true时作为头像上传. 上传成功返回RESULT_OK
 */
public class AvatarUploadActivity extends BaseActivity {

	/** 预览图片的最大边长 */
	private static final int PREVIEW_SIZE = 640;

	private String path;
	private String from;
	private boolean isAvatar;

	/**
	 * Created on the main thread while the activity is constructed, so handleMessage runs there;
	 * what 1 means success and obj carries the toast text.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			showToast((String) msg.obj);
			if (msg.what == 1) {
				MeFragmentNew.isUploadAvatar = true;
				// 上传头像时按来源统计
				if (isAvatar && !TextUtils.isEmpty(from)) {
					MobclickAgent.onEvent(AvatarUploadActivity.this, from);
				}
				MobclickAgent.onEvent(AvatarUploadActivity.this, "v2UploadAvatar");
				setResult(RESULT_OK);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a logged-in account nothing below runs, so path stays unset and the upload
		// button gets no listener.
		if (!isAccountLogin()) {
			return;
		}
		setContentView(R.layout.avatar_upload_activity);
		path = getIntent().getStringExtra("path");
		from = getIntent().getStringExtra("from");
		isAvatar = getIntent().getBooleanExtra("isAvatar", false);

		visibleTitleBar();
		setTitleText(isAvatar ? "上传头像" : "上传照片");
		setLeftBackButton(true);

		// 只为预览按比例缩小, 上传的是原图
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode only fills outWidth and outHeight. The sample size is the longer side
		// divided by 640 in integer arithmetic, at least 1: a 3000x2000 image gives 4, and a
		// 500x400 image gives 0, which is raised to 1. The decoder rounds values that are not
		// powers of two down, so 1920 gives 3 and decodes as 2.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / PREVIEW_SIZE);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			showToast("没有找到图片");
		} else {
			((ImageView) findViewById(R.id.avatarImg)).setImageBitmap(bitmap);
		}

		findViewById(R.id.btnUpload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressDialog(false);
				new UploadPhotoThread().start();
			}
		});
	}

	private class UploadPhotoThread extends Thread {
		@Override
		public void run() {
			// Starts as the failure message so that an exception or a non-1 status still reaches
			// the handler and closes the progress dialog.
			Message msg = mUIHandler.obtainMessage(0, "图片上传失败，请重试");
			try {
				ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				// The avatar flag is sent as the string "1" or "0".
				params.add(new BasicNameValuePair("avatar", isAvatar ? "1" : "0"));
				JSONObject json = FenteTix.httpClient.upload("photo/upload.do", new File(path), params)
						.asJSONObject();
				if (json.optInt("status") == 1) {
					msg.what = 1;
					msg.obj = "图片上传成功,请耐心等待审核";
				} else if (!TextUtils.isEmpty(json.optString("msg"))) {
					// A non-empty server msg replaces the default failure text while what stays 0.
					msg.obj = json.optString("msg");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mUIHandler.sendMessage(msg);
		}
	}
}
