/*
 * Uploads a bitmap as a photo. uploadImg shows a progress dialog, writes the bitmap to a JPEG file
 * on external storage and starts UploadPhotoThread, which posts the file to "photo/upload.do"
 * through FenteTix.httpClient. The thread reports only by sending a Message to mUIHandler, whose
 * handleMessage runs on the Looper of the thread that built the tool. The handler shows the result
 * text, and on success sets static flags, records analytics events and sends a broadcast. It
 * finishes the activity whenever a result arrives, and it reads the bitmap and isAvatar fields
 * that uploadImg set.
 */
package com.fentetix.utility;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.activity.AvatarChoiceActivity;
import com.fentetix.activity.BaseActivity;
import com.fentetix.activity.PhotoGallaryActivity;
import com.fentetix.fragment.MeFragmentNew;
import com.fentetix.system.FenteTix;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 公共类 上传图片。
 */
public class ImgUploadTool {

	private BaseActivity bActivity;
	private Handler mUIHandler;
	private String from;
	/**
	 * Kept so the handler can recycle it once the result arrives, after the activity is finished.
	 */
	Bitmap bitmap;
	/**
	 * Read by the handler to decide on the per-source analytics event; UploadPhotoThread keeps its
	 * own copy for the request.
	 */
	boolean isAvatar;

	public static final String ACTION_BROADCAST_AVATAR_UPLOAD_SUCCESS = "action_broadcast_avatar_upload_success";

	/**
	 * Must be called on a thread that has a Looper, normally the main thread, because the
	 * no-argument Handler built in initHandler binds to the current thread's Looper.
	 */
	public ImgUploadTool(BaseActivity bActivity, String from) {
		this.bActivity = bActivity;
		this.from = from;
		initHandler();
	}

	public void uploadImg(Bitmap bitmap, boolean isAvatar) {
		bActivity.showProgressDialog(true);
		this.isAvatar = isAvatar;
		this.bitmap = bitmap;
		// Gets "" when storage is not mounted or the write throws; the thread then reports
		// failure, because new File("") does not exist.
		String fPath = savePhotoToSDCard(bitmap);
		new UploadPhotoThread(fPath, isAvatar).start();
	}

	private void initHandler() {
		if(mUIHandler == null){
			mUIHandler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					bActivity.dismissProgressDialog();
					bActivity.showToast((String) msg.obj);
					// what is 1 only when the server returned status 1; every other outcome keeps
					// 0.
					if (msg.what == 1) {
						MeFragmentNew.isUploadAvatar = true;
						PhotoGallaryActivity.isImgUpload = true;
						// 上传头像时按来源统计
						if (isAvatar) {
							MobclickAgent.onEvent(bActivity, from);
						}
						bActivity.sendBroadcast(new Intent(ACTION_BROADCAST_AVATAR_UPLOAD_SUCCESS));
						MobclickAgent.onEvent(bActivity, "v2UploadAvatar");
					}
					// Runs on failure as well as success, so any upload attempt closes the calling
					// activity.
					if (bActivity instanceof AvatarChoiceActivity) {
						bActivity.finish(BaseActivity.ActivityAnim.EXIT_RIGHT);
					} else {
						bActivity.finish();
					}
					// Nulling the field lets a repeated message skip the recycle instead of
					// hitting a null reference.
					if (bitmap != null) {
						bitmap.recycle();
						bitmap = null;
					}
				};
			};
		}
		
	}

	/**
	 * Every call writes "avatar.jpeg" in the storage root, replacing any earlier file. If opening
	 * or writing throws, the partial file is deleted and "" is returned. A null bitmap or a failed
	 * compress still returns the path of an empty or partial file.
	 */
	private String savePhotoToSDCard(Bitmap photoBitmap) {
		String filePath = "";
		if (checkSDCardAvailable()) {
			File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File photoFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "avatar" + ".jpeg");
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(photoFile);
				if (photoBitmap != null) {
					// Quality 70 on the 0 to 100 JPEG scale.
					if (photoBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fileOutputStream)) {
						fileOutputStream.flush();
					}
				}
			} catch (FileNotFoundException e) {
				photoFile.delete();
				e.printStackTrace();
				return filePath;
			} catch (IOException e) {
				photoFile.delete();
				e.printStackTrace();
				return filePath;
			} finally {
				try {
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			filePath = photoFile.getAbsolutePath();
		}
		return filePath;
	}

	/**
	 * @func 判断SDCard是否可用
	 */
	private boolean checkSDCardAvailable() {
		return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}

	private class UploadPhotoThread extends Thread {
		String filePath;
		boolean isAvatar;

		UploadPhotoThread(String filePath, boolean isAvatar) {
			this.filePath = filePath;
			this.isAvatar = isAvatar;
		}

		public void run() {
			super.run();
			// Preset to the failure text with what 0, so each early return and the catch send a
			// failure with no further setup.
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

				int status = 0;
				String errormsg;
				// 获取状态码
				status = json.optInt("status");
				// 根据状态码进行操作
				if (status == 1) {
					msg.obj = "图片上传成功,请耐心等待审核";
					msg.what = 1;
				} else {
					// Any other status, including a missing one (optInt then gives 0), shows the
					// server's msg if it is non-empty and otherwise keeps the default failure
					// text.
					errormsg = json.optString("msg");
					if(!TextUtils.isEmpty(errormsg)){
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

}
