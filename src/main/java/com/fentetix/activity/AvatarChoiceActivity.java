/*
 * Lets a logged-in user take or pick a photo for their profile picture, while showing their name,
 * age, city and gender icons from FenteTix.loginAccount. Tapping the head image opens a dialog:
 * the camera writes to a fixed file on external storage, or a content picker returns an image.
 * onActivityResult turns either result into a file path and hands it to AvatarUploadActivity, then
 * closes this screen when that activity returns RESULT_OK. A second flow, started by doTakePhoto
 * or doCropPhoto, sends the image through the system crop action into the temp file under FDIR and
 * uploads the decoded bitmap through ImgUploadTool. photoUri is the state the steps of that second
 * flow share.
 */
package com.fentetix.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.spinnerdata.CityDataSet;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.utility.DeviceTool;
import com.fentetix.utility.ImgUploadTool;
import com.fentetix.utility.SPTool;
import com.fentetix.utility.StringTool;
import com.fentetix.utility.UrlTool;
import com.fentetix.widget.dialog.CustomDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class AvatarChoiceActivity extends BaseActivity implements View.OnClickListener,
        BaseActivity.ActivityFinishListener {

    /**
     * Request codes for the crop flow that writes into photoUri: a camera result first opens the
     * crop screen, and the crop result is then decoded and uploaded.
     */
    public static final int ACTIVITY_RESULT_CAMARA_WITH_DATA = 1006;
    public static final int ACTIVITY_RESULT_CROPIMAGE_WITH_DATA = 1007;
    /**
     * Result code for the picker opened by doCropPhoto; the chosen image must be at least 222
     * pixels on both sides.
     */
    public static final int CHOICE_PIC = 1010;
    /**
     * Request codes for the dialog flow; they are handled together in onActivityResult, and every
     * one of them ends in AvatarUploadActivity.
     */
    public static final int REQUEST_CODE_CHOICE_PIC = 1;

    public static final int REQUEST_CODE_TAKE_PIC = 2;
    /**
     * A RESULT_OK from the upload screen under this code closes this activity.
     */
    public static final int REQUEST_UPLOAD_FINISH = 3;
    /**
     * Used instead of REQUEST_CODE_CHOICE_PIC on SDK 19 and above, so the result is resolved with
     * UrlTool.getDocumentPicPath.
     */
    public static final int REQUEST_CODE_CHOICE_PIC_KITKA = 4;
    /**
     * Width and height in pixels asked of the crop screen; with aspect 1:1 the result is a 640x640
     * square.
     */
    public static final int SIZE = 640;

    /**
     * Used when DeviceTool.isNexus reports true; the crop is then started without EXTRA_OUTPUT,
     * and its result is read from the returned data or from photoUri.
     */
    public static final int NEXUS_CAMARA = 1008;
    public static final int NEXUS_CAMARA_CROP = 1009;
    private static String NEXUS = "Nexus";

    /**
     * Directory for TEMP_FILE_NAME in the crop flow; the dialog's camera option writes a file of
     * the same name to the root of external storage instead.
     */
    public static final String FDIR = Environment.getExternalStorageDirectory() + "/fentetixTmp";
    public static final String TEMP_FILE_NAME = "temp_fentetix_avatar.jpeg";
    private static final String DATA_FILE_DIR = "fentetix";
    private View btnChoicePhoto;

    private View btnTakePhoto;

    private View layoutBanner;

    /**
     * Set to FDIR/TEMP_FILE_NAME by doTakePhoto and doCropPhoto; the camera and crop screens write
     * there and later results read it back.
     */
    private Uri photoUri;
    ImgUploadTool imgUploadTool;
    private ImageView imgIcon;

    /**
     * 城市
     */
    private TextView txtCity;

    /**
     * 年龄
     */
    private TextView txtAge;

    /**
     * 名字
     */
    private TextView txtName;

    /**
     * 性别图标
     */
    private ImageView imgGender1;

    private ImageView imgGender2;

    private TextView txtTitle;

    private TextView txtContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before any layout is set, so findViews and refreshViews, which read
        // FenteTix.loginAccount, never run without a login.
        if (!isAccountLogin()) {
            return;
        }
        // The layout is chosen by display height in pixels: above 900 uses the _l layout, 900 or
        // less the other.
        if (getWindowManager().getDefaultDisplay().getHeight() > 900) {
            setContentView(R.layout.avatar_choice_activity_l);
        } else {
            setContentView(R.layout.avatar_choice_activity1);
        }

        // Tagged with the same "v2UploadAvatarReg" value that is passed as "from" to
        // AvatarUploadActivity.
        imgUploadTool = new ImgUploadTool(this, "v2UploadAvatarReg");
        ImageView logoImage = new ImageView(this);
        logoImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        logoImage.setImageResource(R.drawable.logo);
        visibleTitleBar();
        setTitleContentView(logoImage, null);
        setLeftBackButton(true);
        setRightButton(getString(R.string.btn_jump), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(ActivityAnim.EXIT_RIGHT);
            }
        });
        // findViews has to run first, because refreshViews writes into the fields it assigns.
        findViews();
        refreshViews();
        setOnActivityFinishListener(this);
    }

    /**
     * 初始化View
     */
    private void findViews() {
        txtName = (TextView) findViewById(R.id.txtName);
        txtAge = (TextView) findViewById(R.id.txtAge);
        txtCity = (TextView) findViewById(R.id.txtCity);
        imgGender1 = (ImageView) findViewById(R.id.imgGender1);
        imgGender2 = (ImageView) findViewById(R.id.imgGender2);

        // The head image opens the photo-source dialog; the three info rows open the profile
        // editor.
        findViewById(R.id.imgHead).setOnClickListener(this);
        findViewById(R.id.layout1).setOnClickListener(this);
        findViewById(R.id.layout2).setOnClickListener(this);
        findViewById(R.id.layout3).setOnClickListener(this);

    }

    private void refreshViews() {
        // Male accounts get avatar_boy with avatar_girl02 as the second icon; any other gender
        // value gets avatar_girl with avatar_boy02.
        if (StringTool.isMale(FenteTix.loginAccount.getGender())) {
            imgGender1.setImageResource(R.drawable.avatar_boy);
            imgGender2.setImageResource(R.drawable.avatar_girl02);
        } else {
            imgGender1.setImageResource(R.drawable.avatar_girl);
            imgGender2.setImageResource(R.drawable.avatar_boy02);
        }
        txtName.setText(FenteTix.loginAccount.getNickname());
        // The age is shown with a suffix, so 25 is displayed as "25岁".
        txtAge.setText(FenteTix.loginAccount.getAge() + "岁");
        // Maps the stored work-city value to its full name through CityDataSet.
        String city = new CityDataSet().getCompleteCitiName(FenteTix.loginAccount.getWorkCity(), "");
        txtCity.setText(city);
    }

    private void setListeners() {
        btnTakePhoto.setOnClickListener(this);
        btnChoicePhoto.setOnClickListener(this);
        setOnActivityFinishListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so MobclickAgent records the time spent on this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        // All three rows lead to the same profile editor.
        case R.id.layout1:
        case R.id.layout2:
        case R.id.layout3:
            Intent intent = new Intent(this, UserProfileEditActivity.class);
            gotoActivity(intent, ActivityAnim.ENTER_LEFT);
            break;
        case R.id.imgHead:
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.txt_choice_mode);
            builder.setTitleIcon(0);
            builder.setItems(getResources().getStringArray(R.array.take_photo), -1,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the index in R.array.take_photo: 0 starts the camera and 1
                            // the picker; any other index does nothing.
                            switch (which) {
                            case 0:
                                // onActivityResult rebuilds this exact path for
                                // REQUEST_CODE_TAKE_PIC, so the two must stay in sync; deleting
                                // first makes sure the file read there comes from this shot.
                                File file = new File(Environment.getExternalStorageDirectory(),
                                        "temp_fentetix_avatar.jpeg");
                                if (file.exists()) {
                                    file.delete();
                                }
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // With EXTRA_OUTPUT the camera writes to the file rather than into
                                // the result data, which is why the handler rebuilds the uri
                                // instead of reading data.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                intent.putExtra("orientation", 1);
                                startActivityForResult(intent, REQUEST_CODE_TAKE_PIC);
                                break;
                            case 1:
                                Intent intent2 = new Intent(Intent.ACTION_GET_CONTENT);
                                intent2.setType("image/*");
                                intent2.addCategory(Intent.CATEGORY_OPENABLE);
                                // The SDK split only changes the request code; the handler then
                                // resolves document-provider uris differently for 19 and above.
                                if (Build.VERSION.SDK_INT < 19) {
                                    startActivityForResult(
                                            Intent.createChooser(intent2, "请选择照片进行上传"),
                                            REQUEST_CODE_CHOICE_PIC);
                                } else {
                                    startActivityForResult(
                                            Intent.createChooser(intent2, "请选择照片进行上传"),
                                            REQUEST_CODE_CHOICE_PIC_KITKA);
                                }
                                break;
                            }
                        }
                    });
            builder.create().show();
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (REQUEST_CODE_CHOICE_PIC == requestCode || REQUEST_CODE_TAKE_PIC == requestCode
                || REQUEST_CODE_CHOICE_PIC_KITKA == requestCode) {
            if (resultCode == RESULT_OK) {
                getImageLolder().clearMemoryCache();
                Uri fileUri = null;
                // CHOICE_PIC takes its uri from data, and TAKE_PIC takes it from the fixed file.
                // KITKA leaves fileUri null and reads data directly below. If data is null for
                // CHOICE_PIC, fileUri stays null.
                if (REQUEST_CODE_CHOICE_PIC == requestCode && data != null) {
                    fileUri = data.getData();
                } else if (REQUEST_CODE_TAKE_PIC == requestCode) {
                    fileUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                            "temp_fentetix_avatar.jpeg"));
                }

                String filePath;

                if (REQUEST_CODE_CHOICE_PIC_KITKA == requestCode) {
                    filePath = data != null ? UrlTool.getDocumentPicPath(this, data.getData())
                            : null;
                } else {
                    filePath = UrlTool.getIntentDataFilePath(this, fileUri);
                }
                // A null or empty path, for example when the picker returned no data, ends here
                // with a toast and the upload screen is not opened.
                if (TextUtils.isEmpty(filePath)) {
                    showToast("文件或存储卡不存在");
                    return;
                }

                Intent intent = new Intent(this, AvatarUploadActivity.class);
                intent.putExtra("path", filePath);
                intent.putExtra("isAvatar", true);
                intent.putExtra("from", "v2UploadAvatarReg");
                startActivityForResult(intent, REQUEST_UPLOAD_FINISH);
            }
        } else if (REQUEST_UPLOAD_FINISH == requestCode) {
            if (resultCode == RESULT_OK) {
                finish(ActivityAnim.EXIT_RIGHT);
            }
        } else {
            // Codes of the crop flow, which uploads through imgUploadTool instead of
            // AvatarUploadActivity.
            switch (requestCode) {
            case ACTIVITY_RESULT_CAMARA_WITH_DATA:
                try {
                    // A null photoUri means doTakePhoto has not run in this instance, so the
                    // result is ignored.
                    if (photoUri != null) {
                        if (resultCode == RESULT_OK) {
                            // The crop reads and writes the same photoUri file, so the cropped
                            // square replaces the capture.
                            cropImageUriByTakePhoto(photoUri, SIZE, SIZE);
                            MobclickAgent.onEvent(this, "v2CropImgNewIn");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ACTIVITY_RESULT_CROPIMAGE_WITH_DATA:
                try {
                    if (photoUri != null) {
                        if (resultCode == RESULT_OK) {
                            Bitmap photoBitmap;
                            // Because return-data is false, the cropped image is decoded from the
                            // file the crop wrote, not from the intent.
                            InputStream cropIn = getContentResolver().openInputStream(photoUri);
                            try {
                                photoBitmap = BitmapFactory.decodeStream(cropIn);
                            } finally {
                                cropIn.close();
                            }
                            // A null decode makes getWidth throw; the catch below then ends the
                            // case with no upload.
                            System.out.println(photoBitmap.getWidth() + "w-->>><<<--h"
                                    + photoBitmap.getHeight());
                            imgUploadTool.uploadImg(photoBitmap, true);
                            MobclickAgent.onEvent(this, "v2CropImgNew");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case NEXUS_CAMARA:
                // Any result other than RESULT_CANCELED goes on. The returned uri is preferred,
                // and otherwise the FDIR temp file that doTakePhoto stored in photoUri is used.
                if (resultCode != RESULT_CANCELED) {
                    Uri fileUri;
                    if (data != null) {
                        fileUri = data.getData();
                        System.out.println("Data");
                    } else {
                        System.out.println("File");
                        fileUri = Uri.fromFile(new File(FDIR, TEMP_FILE_NAME));
                    }
                    // isCamera true leaves out EXTRA_OUTPUT, so the crop result has to be found
                    // through the returned data or the fallback below.
                    cropImage(fileUri, SIZE, SIZE, NEXUS_CAMARA_CROP, true);
                    MobclickAgent.onEvent(this, "v2CropImgNewIn");
                }
                break;
            case NEXUS_CAMARA_CROP:
                if (resultCode != RESULT_CANCELED) {
                    Bitmap photo = null;
                    // This local shadows the field. The returned uri is first decoded as a plain
                    // file path; if that gives nothing, it is opened through the content resolver,
                    // falling back to the field this.photoUri.
                    Uri photoUri = data != null ? data.getData() : null;
                    if (photoUri != null) {
                        photoUri.getPath();
                        photo = BitmapFactory.decodeFile(photoUri.getPath());
                    }
                    if (photo == null) {
                        try {
                            if (photoUri == null) {
                                photoUri = this.photoUri;
                            }
                            InputStream photoIn = getContentResolver().openInputStream(photoUri);
                            try {
                                photo = BitmapFactory.decodeStream(photoIn);
                            } finally {
                                photoIn.close();
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Still no bitmap after both attempts: leave without uploading.
                        if (photo == null) {
                            break;
                        }
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        photo.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    }
                    System.out.println("w=" + photo.getWidth() + ">>>_h=" + photo.getHeight());

                    imgUploadTool.uploadImg(photo, true);
                    MobclickAgent.onEvent(this, "v2CropImgNew");
                }
                break;
            case CHOICE_PIC:
                if (data != null) {
                    String path;
                    // The same SDK 19 split as the dialog flow, used to resolve the picked image
                    // to a file path.
                    if (Build.VERSION.SDK_INT < 19) {
                        Uri uri = data.getData();
                        path = UrlTool.getIntentDataFilePath(this, uri);
                    } else {
                        path = UrlTool.getDocumentPicPath(this, data.getData());
                    }
                    BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
                    // Reads only the dimensions, without allocating pixels. For example, a 200x800
                    // image is rejected because 200 is below 222.
                    bitmapFactoryOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, bitmapFactoryOptions);
                    int w = bitmapFactoryOptions.outWidth;
                    int h = bitmapFactoryOptions.outHeight;
                    if (h < 222 || w < 222) {
                        Toast.makeText(this, "您选的图片太小", 100).show();
                        return;
                    }
                    // isCamera false makes the crop write into photoUri, and its result arrives as
                    // ACTIVITY_RESULT_CROPIMAGE_WITH_DATA, joining the camera crop path.
                    Uri photoUri = Uri.fromFile(new File(path));
                    cropImage(photoUri, SIZE, SIZE, ACTIVITY_RESULT_CROPIMAGE_WITH_DATA, false);
                    MobclickAgent.onEvent(this, "v2CropImgNewIn");
                }
                break;
            }
        }
    }

    /**
     * Creates FDIR and the temp file if needed, stores its uri in photoUri and opens the camera
     * under the Nexus or the general code. Failures are only printed, and no camera opens.
     */
    public void doTakePhoto() {
        try {
            File uploadFileDir = new File(FDIR);
            Intent cameraIntent;

            cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (!uploadFileDir.exists()) {
                uploadFileDir.mkdirs();
            }
            File picFile = new File(uploadFileDir, TEMP_FILE_NAME);
            if (!picFile.exists()) {
                picFile.createNewFile();
            }
            photoUri = Uri.fromFile(picFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

            if (DeviceTool.isNexus(this)) {
                startActivityForResult(cameraIntent, NEXUS_CAMARA);
            } else {
                startActivityForResult(cameraIntent, ACTIVITY_RESULT_CAMARA_WITH_DATA);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares the same temp file as the crop target, then opens the picker under CHOICE_PIC; any
     * exception is printed and nothing opens.
     */
    protected void doCropPhoto() {
        try {
            File pictureFileDir = new File(FDIR);
            if (!pictureFileDir.exists()) {
                pictureFileDir.mkdirs();
            }
            File picFile = new File(pictureFileDir, TEMP_FILE_NAME);
            if (!picFile.exists()) {
                picFile.createNewFile();
            }
            photoUri = Uri.fromFile(picFile);

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, CHOICE_PIC);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for a 1:1 crop scaled to ox by oy, written to photoUri instead of being returned in the
     * intent, with the result under ACTIVITY_RESULT_CROPIMAGE_WITH_DATA.
     */
    private void cropImageUriByTakePhoto(Uri uri, int ox, int oy) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", ox);
        intent.putExtra("outputY", oy);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, ACTIVITY_RESULT_CROPIMAGE_WITH_DATA);
    }

    /**
     * Like cropImageUriByTakePhoto, but the caller chooses the request code, and isCamera decides
     * whether the output goes to photoUri.
     */
    private void cropImage(Uri uri, int outputX, int outputY, int requestCode, boolean isCamera) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        if (!isCamera) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        }
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Runs only when the auto-say-hi property is on and the per-user flag is still unset, which
     * defaults to true. Non-male accounts clear the flag before the request, so it is sent at most
     * once per user id. Male accounts leave the flag as it is.
     */
    @Override
    public void onActivityFinish() {
        if (FenteTix.getSystemProperty().isAutoSayHi()
                && SPTool.getBoolean("first_into_recommend" + FenteTix.loginAccount.getUserId(),
                        true)) {
            if (!StringTool.isMale(FenteTix.loginAccount.getGender())) {

                SPTool.put(
                        "first_into_recommend" + FenteTix.loginAccount.getUserId(),
                        false);
                // 首次进入时自动推送打招呼
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // The request runs on a new thread rather than on the thread that called
                        // onActivityFinish.
                        requestSync("email/pushSayHiQueue.do", BaseBean.class);
                    }
                }).start();
            }
        }
    }

}
