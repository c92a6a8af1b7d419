/*
 * Runs on a transparent, empty layout and, for extra_dialog_type 1, takes the user from choosing a
 * photo through a square crop to the upload. The flow is a chain of activity results. The choice
 * dialog starts either the camera, which writes to mPhotoFile, or a content picker. Either result
 * goes to the system crop action, whose output overwrites mPhotoFile, and the cropped bitmap is
 * handed to ImgUploadTool. A cancelled step, or a cancelled dialog, finishes the activity.
 */
package com.fentetix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.utility.ImgUploadTool;
import com.fentetix.utility.UrlTool;
import com.fentetix.widget.dialog.CustomDialog;

import java.io.File;

/**
 * 透明界面上的对话框.<br>
 * extra_dialog_type 1: 拍照或从相册选择, 经系统裁剪后上传(isAvatar为true时作为头像), 上传后关闭
 */
public class DialogActivity extends BaseActivity {

	private static final int REQUEST_TAKE_PHOTO = AvatarChoiceActivity.ACTIVITY_RESULT_CAMARA_WITH_DATA;
	private static final int REQUEST_CROP = AvatarChoiceActivity.ACTIVITY_RESULT_CROPIMAGE_WITH_DATA;
	private static final int REQUEST_CHOICE_PIC = AvatarChoiceActivity.CHOICE_PIC;

	/** 拍照和裁剪结果共用的临时文件 */
	private File mPhotoFile = new File(AvatarChoiceActivity.FDIR, AvatarChoiceActivity.TEMP_FILE_NAME);
	private boolean isAvatar;
	private ImgUploadTool imgUploadTool;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isAccountLogin()) {
			return;
		}
		// 进度框和提示需要基础布局
		setContentView(new View(this));
		setRootViewBackgroundColor(Color.TRANSPARENT);
		isAvatar = getIntent().getBooleanExtra("isAvatar", false);
		imgUploadTool = new ImgUploadTool(this, getIntent().getStringExtra("from"));
		// Any other dialog type closes at once. A recreated activity that is still waiting on a
		// camera, picker or crop result does not open a second dialog.
		if (getIntent().getIntExtra("extra_dialog_type", 0) != 1) {
			finish();
		} else if (savedInstanceState == null) {
			showChoiceDialog();
		}
	}

	private void showChoiceDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.txt_choice_mode);
		builder.setTitleIcon(0);
		builder.setItems(getResources().getStringArray(R.array.take_photo), -1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 starts the camera; any other item opens the content picker.
						if (which == 0) {
							// The parent directory must exist before the camera writes there, and
							// the previous photo is removed so the camera gets an empty target.
							mPhotoFile.getParentFile().mkdirs();
							mPhotoFile.delete();
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
							startActivityForResult(intent, REQUEST_TAKE_PHOTO);
						} else {
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
							intent.addCategory(Intent.CATEGORY_OPENABLE);
							startActivityForResult(Intent.createChooser(intent, "请选择照片进行上传"), REQUEST_CHOICE_PIC);
						}
					}
				});
		CustomDialog dialog = builder.create();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed step, crop included, ends the whole flow.
		if (resultCode != RESULT_OK) {
			finish();
			return;
		}
		switch (requestCode) {
		case REQUEST_TAKE_PHOTO:
			cropImage(Uri.fromFile(mPhotoFile));
			break;
		case REQUEST_CHOICE_PIC:
			String path;
			// Before API 19 the picker returns plain content or file URIs; from 19 it can return
			// document URIs, so each form goes through its own UrlTool resolver.
			if (Build.VERSION.SDK_INT < 19) {
				path = UrlTool.getIntentDataFilePath(this, data.getData());
			} else {
				path = UrlTool.getDocumentPicPath(this, data.getData());
			}
			if (TextUtils.isEmpty(path)) {
				showToast("文件或存储卡不存在");
				finish();
			} else {
				cropImage(Uri.fromFile(new File(path)));
			}
			break;
		case REQUEST_CROP:
			// The crop output is read from mPhotoFile because return-data is false, so the result
			// intent carries no bitmap.
			Bitmap bitmap = BitmapFactory.decodeFile(mPhotoFile.getPath());
			if (bitmap == null) {
				showToast("没有找到图片");
				finish();
			} else {
				// 上传结束后由ImgUploadTool关闭本界面
				imgUploadTool.uploadImg(bitmap, isAvatar);
				MobclickAgent.onEvent(this, "v2CropImgNew");
			}
			break;
		}
	}

	/**
	 * 系统裁剪成正方形, 结果写入临时文件
	 */
	private void cropImage(Uri uri) {
		// The 1:1 aspect and outputX and outputY both set to AvatarChoiceActivity.SIZE give a
		// square of that size, written as JPEG to mPhotoFile. After a camera shot the source uri
		// is mPhotoFile itself, so input and output share one file.
		mPhotoFile.getParentFile().mkdirs();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", AvatarChoiceActivity.SIZE);
		intent.putExtra("outputY", AvatarChoiceActivity.SIZE);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, REQUEST_CROP);
		MobclickAgent.onEvent(this, "v2CropImgNewIn");
	}
}
