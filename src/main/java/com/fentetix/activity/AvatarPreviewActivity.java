/*
 * Shows the image named by the "path" extra with rounded corners, and when upload is tapped sends
 * that file to photo/upload.do on a background thread. The thread ends by posting a message to
 * mUIHandler with the text to toast, where what=1 means the server returned status 1. The handler
 * hides the progress dialog and shows the text. On success it also sets
 * MeFragmentNew.isUploadAvatar, logs events, returns result 3000 and finishes. Backing out through
 * the title bar or the back key returns 3001 instead.
 */
package com.fentetix.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.fragment.MeFragmentNew;
import com.fentetix.system.FenteTix;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AvatarPreviewActivity extends BaseActivity {

	private String path = "";
	private String fromActivity = "";
	private Bitmap bitmap;
	private Button btnUpload;
	private ImageView avatarImg;
	private Bitmap cBmp;

	/**
	 * isAvatar is sent as the "avatar" parameter, 1 or 0; the upload button always passes true.
	 */
	private class UploadPhotoThread extends Thread {
		String filePath;
		boolean isAvatar;

		UploadPhotoThread(String filePath, boolean isAvatar) {
			this.filePath = filePath;
			this.isAvatar = isAvatar;
		}

		@Override
		public void run() {
			super.run();

			// The message starts out as a failure (what 0 with a default text), so every early
			// return and exception sends failure unless it is replaced below.
			Message msg = mUIHandler.obtainMessage();
			msg.obj = "图片上传失败，请重试";
			msg.what = 0;
			try {
				File avatarFile = new File(filePath);

				if (avatarFile == null) {
					mUIHandler.sendMessage(msg);
					return;
				}

				if (!avatarFile.exists()) {
					mUIHandler.sendMessage(msg);
					return;
				}

				if (avatarFile == null) {
					mUIHandler.sendMessage(msg);
					return;
				}

				String url = "photo/upload.do";
				ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("avatar", String.valueOf(isAvatar ? 1 : 0)));

				JSONObject json = FenteTix.httpClient.upload(url, avatarFile, params).asJSONObject();

				// Status 1 is success; otherwise the server's msg replaces the default text if it
				// is non-empty, and what stays 0.
				if (json.optInt("status") == 1) {
					msg.obj = "图片上传成功,请耐心等待审核";
					msg.what = 1;
				} else {
					String errormsg = json.optString("msg");

					if (!TextUtils.isEmpty(errormsg)) {
						msg.obj = errormsg;
					}
				}
				mUIHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				mUIHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and can touch the
	 * dialog and the views.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();

			showToast((String) msg.obj);
			Intent intent = new Intent();
			if (msg.what == 1) {
				MeFragmentNew.isUploadAvatar = true;
				MobclickAgent.onEvent(AvatarPreviewActivity.this, fromActivity);
				MobclickAgent.onEvent(AvatarPreviewActivity.this, "v2UploadAvatar");
				// 3000 tells the caller the upload succeeded; 3001 is used when the user backs
				// out.
				setResult(3000, intent);
				finish();
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avatar_preview_activity);
		initView();
	}

	private void initView() {

		visibleTitleBar();
		setTitleText("头像");
		setLeftImageView(R.drawable.ic_back_btn_selector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(3001, null);
				finish();
			}
		});

		avatarImg = (ImageView) findViewById(R.id.avatarImg);
		btnUpload = (Button) findViewById(R.id.btnUpload);
		btnUpload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressDialog(false);
				// Uploads the path field, which initView sets right after this listener is
				// registered.
				new UploadPhotoThread(path, true).start();

			}
		});
		try {
			path = getIntent().getStringExtra("path");
			fromActivity = getIntent().getStringExtra("from");
			// If decoding gives null, a toast is shown and the image stays empty, but upload still
			// uses the path.
			bitmap = BitmapFactory.decodeFile(path);

			if (bitmap == null) {
				Toast.makeText(this, "没有找到图片", 0).show();
			} else {
				// Corner radius of 20 pixels.
				cBmp = getRoundedCornerBitmap(bitmap, 20);
				avatarImg.setImageBitmap(cBmp);
			}
		} catch (Exception e) {
			e.printStackTrace();
			avatarImg.setImageBitmap(bitmap);
		}
	}

	/**
	 * Draws an opaque rounded rectangle, then draws the bitmap with SRC_IN so it shows only inside
	 * it, leaving the corners transparent. The output has the source's size, so there is no
	 * scaling.
	 */
	private Bitmap getRoundedCornerBitmap(Bitmap bitmap, int roundPixels) {
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		int width = bw;
		int height = bh;
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Rect srcRect = new Rect(0, 0, bw, bh);
		Rect destRect = new Rect(0, 0, width, height);
		Canvas canvas = new Canvas(output);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));
		Paint paint = new Paint();
		RectF destRectF = new RectF(destRect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.BLACK);
		canvas.drawRoundRect(destRectF, roundPixels, roundPixels, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, srcRect, destRectF, paint);
		return output;
	}

	@Override
	protected void onDestroy() {
		// Both bitmaps are recycled and cleared here, since they were decoded or created by this
		// activity.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		if (cBmp != null) {
			cBmp.recycle();
			cBmp = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDownPrepared(int keyCode, KeyEvent event) {

		// While the progress dialog is shown, back dismisses it only if it is cancelable and the
		// activity stays. Otherwise back returns 3001 and finishes. Every key is reported as
		// handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isProgressDialogShown()) {
				if (keyCode == KeyEvent.KEYCODE_BACK && isProgressDialogCancelable()) {
					dismissProgressDialog();
				}

			} else {
				setResult(3001, null);
				finish();
			}
		}
		return true;
	}

}
