/*
 * Shows a user's photo album as a three-column grid and, for the logged-in user's own album, lets
 * them add photos, set one as avatar or delete one. findData reads the intent extras and either
 * requests the list from the server (task 16) or uses a photo set passed in, and onTaskResult
 * fills mAvatarDatas, appends a null add-photo slot through convertMySelftData and rebuilds
 * GallaryAdapter through refreshViews. Tapping the add slot opens a camera or picker chooser,
 * onActivityResult resolves a file path and starts AvatarUploadActivity, and a successful upload,
 * avatar change (task 45) or delete (task 44) calls findData again to reload. When opened from
 * publishing, tapping a photo returns its URL and id as the activity result instead of opening the
 * viewer.
 */
package com.fentetix.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.manager.ImageOptionsManager;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.PhotoListBean;
import com.fentetix.task.bean.UserProfileBean;
import com.fentetix.task.bean.UserProfileBean.PhotoInfo;
import com.fentetix.utility.ImgUploadTool;
import com.fentetix.utility.SPTool;
import com.fentetix.utility.StringTool;
import com.fentetix.utility.UrlTool;
import com.fentetix.widget.dialog.CustomDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * 类描述：相册管理
 *
 */
public class PhotoGallaryActivity extends BaseTaskActivity implements View.OnClickListener {
    /**
     * 添加照片
     */
    public static  boolean isImgUpload = false;

    /**
     * 相册Key
     */
    public static final String EXTRA_AVATAR_SET = "extra_avatar_set";
    /**
     * 是否是男生
     */
    public static final String EXTRA_IS_MALE = "extra_is_male";
    /**
     * 用户ID
     */
    public static final String EXTRA_USER_ID = "extra_user_id";
    /**
     * 用户头像Adapter
     */
    private GallaryAdapter mGallaryAdapter;

    /**
     * 头像组,查看他人头像时只可以查看头像,若查看自己相册,可做修改操作
     */
    private ArrayList<PhotoInfo> mAvatarDatas = new ArrayList<UserProfileBean.PhotoInfo>();
    /**
     * Gallary size
     */
    private int mAvatarSize = 0;
    /**
     * 相册管理引导界面
     */
    private View guide;
    /**
     * 相册管理
     */
    private GridView gvGallary;
    /**
     * 是否是自己
     */
    private boolean mIsSelf;
    /**
     * 是否是男
     */
    private boolean mIsMale;
    /**
     * 用户ID
     */
    private String mUserId;
    /**
     * Source tag read from the "from" extra and passed on to ImgUploadTool, DialogActivity and
     * AvatarUploadActivity.
     */
    private String from = "";
    private Uri photoUri;

    /**
     * 是否来自发布相似
     */
    private boolean isFromPublish = false;
    /**
     * Recreated on every findData call, so it always carries the current from value.
     */
    ImgUploadTool imgUploadTool;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup is skipped when no account is logged in.
        if (isAccountLogin()) {
            getImageLolder().clearMemoryCache();
            setContentView(R.layout.photo_gallary_activity);
            visibleTitleBar();
            setLeftBackButton(true);
            // Cell side for three columns with four gaps (two edges, two between cells), e.g.
            // width 1080 and spacing 12 give (1080 - 48) / 3 = 344 pixels; getView uses it for
            // square cells.
            this.mAvatarSize = (getResources().getDisplayMetrics().widthPixels - (getResources()
                    .getDimensionPixelSize(R.dimen.avatar_gallary_space) * 4)) / 3;
            // The flag is static and shared across instances, so it is reset here to keep a value
            // left by an earlier instance from forcing a reload in onResume.
            isImgUpload = false;
            // Order matters: findData may call refreshViews, which needs gvGallary, and
            // setListeners needs guide, so views are looked up first.
            this.findViews();
            findData(this.getIntent());
            this.setListeners();
            this.initViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getImageLolder().clearMemoryCache();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the shared upload flag is set on return, the album is reloaded from the same intent
        // extras.
        if(isImgUpload){
            findData(getIntent());
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        String title;
        if (mIsSelf) {
            title = getString(R.string.txt_gallary_unit, getString(R.string.txt_me));
        }
        else {
            // Title names the owner with a third-person word chosen by mIsMale.
            title = getString(R.string.txt_gallary_unit, StringTool.getThridPerson(mIsMale));
        }
        this.setTitleText(title);
    }

    /**
     * 查找数据
     */
    private void findData(Intent data) {
        try {
            Bundle extras = data.getExtras();
            isFromPublish = extras.getBoolean("publish", false);
            // A non-empty user id selects the server path below; the avatar set extra is only used
            // when it is empty.
            mUserId = extras.getString(EXTRA_USER_ID);
            mIsMale = extras.getBoolean(EXTRA_IS_MALE);
            from = extras.getString("from");
            imgUploadTool = new ImgUploadTool(this, from);
            @SuppressWarnings("unchecked")
            ArrayList<PhotoInfo> avatarSet = (ArrayList<PhotoInfo>) extras.getSerializable(EXTRA_AVATAR_SET);
            // Compares the logged-in id with the extra; a missing user id yields false, so the
            // album is treated as someone else's.
            mIsSelf = FenteTix.loginAccount.getUserId().equals(mUserId);
            if (!TextUtils.isEmpty(mUserId)) {
                if (mIsSelf) {
                    // For the own album no userId parameter is sent; results arrive in
                    // onTaskResult under key 16.
                    this.requestAsync(16, "photo/list.do", PhotoListBean.class);
                }
                else {
                    this.requestAsync(16, "photo/list.do", PhotoListBean.class,
                            new String[] {
                                    "userId", mUserId
                            });
                }
                // The dialog stays up until onTaskResult dismisses it for key 16.
                this.showProgressDialog();
            }
            else if (avatarSet != null && avatarSet.size() > 0) {
                // Uses the passed photo set directly, replacing any earlier contents before
                // appending the add slot.
                mAvatarDatas.clear();
                mAvatarDatas.addAll(avatarSet);
                this.convertMySelftData();
                this.refreshViews();
            }
            else {
                // With neither a user id nor a non-empty photo set there is nothing to show, so
                // the screen closes.
                this.finish();
            }
        } catch (Exception e) {

        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onTaskResult(int taskKey, BaseBean result) {
        super.onTaskResult(taskKey, result);
        switch (taskKey) {
            case 16:
                dismissProgressDialog();
                // An empty status is accepted too, so an album with no photos still builds the
                // grid (only the add slot for the own album).
                if (result.isStatusSuccess() || result.isStatusEmpty()) {
                    PhotoListBean bean = (PhotoListBean) result;
                    // A null data payload leaves the list empty.
                    mAvatarDatas.clear();
                    if (bean.getData() != null) {
                        mAvatarDatas.addAll(bean.getData());
                    }
                    // The guide appears only on the own album outside publish mode, when there is
                    // at least one photo and this user has not dismissed it before.
                    if (mIsSelf && !isFromPublish && mAvatarDatas.size() > 0
                            && !SPTool.getBoolean("key_gallary_guide_show_" + FenteTix.loginAccount.getUserId(), false)) {
                        guide.setVisibility(View.VISIBLE); // 相册新手指导
                    }
                    // 末尾追加添加照片的占位项
                    convertMySelftData();
                    refreshViews();
                }
                break;
            case 45:
                // On success the progress dialog is left up because findData shows it again and
                // key 16 dismisses it; only failure dismisses it here.
                if (result.isStatusSuccess()) {
                    this.showToast(R.drawable.ic_toast_success, R.string.alert_setting_success);
                    findData(this.getIntent());
                    // Tells other screens that the profile photos changed after a set-avatar or
                    // delete.
                    this.sendBroadcast(new Intent("action_user_profile_change"));
                }
                else {
                    dismissProgressDialog();
                }
                break;
            case 44:
                if (result.isStatusSuccess()) {
                    this.showToast(R.drawable.ic_toast_success, R.string.alert_delete_success);
                    findData(this.getIntent());
                    this.sendBroadcast(new Intent("action_user_profile_change"));
                }
                else {
                    dismissProgressDialog();
                }
                break;
        }
    }

    /**
     * 自己的相册末尾追加一个空项,用作添加照片按钮
     */
    private void convertMySelftData() {
        // The null entry is the add-photo slot; adapter and showPhoto assume it is the single last
        // item, so this must run once, right after the list is cleared and refilled.
        if (mIsSelf && !isFromPublish) {
            mAvatarDatas.add(null);
        }
    }

    /**
     * 查找VIEW
     */
    private void findViews() {
        guide = findViewById(R.id.guide);
        gvGallary = (GridView) findViewById(R.id.gvGallary);
    }

    private void setListeners() {
        guide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                // Stored per user id, so each account sees the guide until it taps it once.
                SPTool.put("key_gallary_guide_show_" + FenteTix.loginAccount.getUserId(), true);
            }
        });
    }

    private void refreshViews() {
        // On the own album outside publish mode the add slot keeps the list non-empty, so this
        // branch only closes an empty album of another user or of publish mode.
        if (mAvatarDatas.size() == 0) {
            if (isFromPublish) {
                this.showToast("缘来相册为空...");
            }
            finish();
        }
        else {
            // A fresh adapter is set on each refresh instead of notifying the old one.
            mGallaryAdapter = new GallaryAdapter();
            gvGallary.setAdapter(mGallaryAdapter);
        }
    }

    /**
     * 来自发布相似返回
     */
    private void goBackPublish(int position) {
        Intent data = new Intent();
        // In publish mode no add slot is appended, so every position maps to a real photo.
        PhotoInfo info = mAvatarDatas.get(position);
        data.putExtra("photoUrl", info.getPhoto());
        data.putExtra("id", info.getPhotoId());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 查看大图
     */
    private void showPhoto(int pos) {
        ArrayList<PhotoInfo> avatarSet = mAvatarDatas;
        // Drops the trailing add slot before passing the set to the viewer; e.g. 4 photos plus the
        // slot give size 5, 4 items are copied, and positions 0 to 3 still match.
        if (mIsSelf && !isFromPublish) {
            avatarSet = new ArrayList<PhotoInfo>(mAvatarDatas.size() - 1);
            for (int i = 0, len = mAvatarDatas.size() - 1; i < len; i++) {
                avatarSet.add(mAvatarDatas.get(i));
            }
        }
        Intent viewPhoto = new Intent(this, PhotoViewActivity.class);
        viewPhoto.putExtra("extra_avatar_set", avatarSet);
        viewPhoto.putExtra("extra_default_position", pos);
        gotoActivity(viewPhoto, BaseActivity.ActivityAnim.ENTER_UP);
    }

    @Override
    public void onClick(View v) {
        // The count includes the add slot, so 15 real photos make size 16 and block further
        // uploads.
        if (mAvatarDatas.size() > 15) {
            this.showToast("相册已满，不能继续上传");
        }
        else {
            // With system cropping enabled, selection is left to DialogActivity (type 1) instead
            // of the chooser dialog below.
            if (FenteTix.getSystemProperty().isSystemCorpImage()) {
                isImgUpload = false;
                Intent intent = new Intent(this, DialogActivity.class);
                intent.putExtra("extra_dialog_type", 1);
                intent.putExtra("from",from);
                // Only the add slot present (size 1) means there are no photos yet, so the upload
                // is flagged as the avatar.
                intent.putExtra("isAvatar", mAvatarDatas.size() <= 1);
                startActivity(intent);
            }else{
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle(R.string.txt_choice_mode);
                builder.setTitleIcon(0);
                builder.setItems(getResources().getStringArray(R.array.take_photo), -1, new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The limit is checked again when an item is chosen, against the
                                // list as it is at that moment.
                                if (mAvatarDatas.size() > 15) {
                                        showToast("相册已满，不能继续上传");
                                     }
                                else {
                                    switch (which) {
                                        case 0:
                                            // The capture goes to this fixed file, which request
                                            // code 2 reads back in onActivityResult; any earlier
                                            // capture is deleted first.
                                            File file = new File(Environment.getExternalStorageDirectory(), "temp_fentetix_avatar.jpeg");
                                            if (file.exists()) {
                                                file.delete();
                                            }
                                            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                                            i.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                            i.putExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                            startActivityForResult(i, 2);
                                            break;
                                        case 1:
                                        	Intent selectIntent = new Intent(Intent.ACTION_GET_CONTENT);
                                        	selectIntent.setType("image/*");
                                        	selectIntent.addCategory(Intent.CATEGORY_OPENABLE);
                                        	// Below KitKat code 1 resolves the returned URI as a
                                        	// plain file URI; from KitKat code 4 resolves it as a
                                        	// document URI.
                                        	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                                startActivityForResult(Intent.createChooser(selectIntent, "请选择照片进行上传"), 1);
                                            }else{
                                            	startActivityForResult(Intent.createChooser(selectIntent, "请选择照片进行上传"), 4);
                                            }
                                            break;
                                    }
                                }
                            }
                });
                builder.create().show();
                // Records an analytics event each time the chooser is opened.
                MobclickAgent.onEvent(this,"v2UploadAvatarGalleryIn");
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Codes 1, 2 and 4 are the picker and camera results started from onClick; code 3 is the
        // upload screen.
        if (1 == requestCode || 2 == requestCode
                || 4 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                this.getImageLolder().clearMemoryCache();
                Uri imgUri = null;
                // Picker result before KitKat carries the image URI in the returned intent.
                if (1 == requestCode && data != null) {
                    imgUri = data.getData();
                } else if (2 == requestCode) {
                    // Camera result is read from the same temp file passed as EXTRA_OUTPUT.
                    imgUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp_fentetix_avatar.jpeg"));
                }
                String path;
                if (4 == requestCode){
                	path = UrlTool.getDocumentPicPath(this, data.getData());
                } else {
                	path = UrlTool.getIntentDataFilePath(this, imgUri);
                }
                // An empty path means the image could not be resolved to a local file, so no
                // upload starts.
                if (TextUtils.isEmpty(path)) {
                    this.showToast("文件或存储卡不存在");
                }
                else {
                    Intent uploadAvatarIntent = new Intent(this, AvatarUploadActivity.class);
                    uploadAvatarIntent.putExtra("path", path);
                    // True when the album had no photos yet, as only the add slot was in the list.
                    uploadAvatarIntent.putExtra("isAvatar",
                            mAvatarDatas.size() <= 1);
                    uploadAvatarIntent.putExtra("from",from);
                    this.startActivityForResult(uploadAvatarIntent, 3);
                }
            }
        }
        else if (3 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // A successful upload reloads the album from the same extras.
                this.findData(this.getIntent());
            }
        }
    }

    /**
     * 列表项控件
     *
     */
    private static class Holder {
        /**
         * 头像
         */
        public ImageView avatar;
        /**
         * 当前
         */
        public ImageView imgAvatarIcon;
        /**
         * 验证
         */
        public ImageView imgAvatarVerifiedIcon;
    }

    /**
     * 用户头像加载适配器
     *
     */
    private class GallaryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Includes the trailing add slot on the own album.
            return mAvatarDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mAvatarDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position serves as id; items have no separate stable id here.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // Views are recycled; a new cell is inflated, given a holder and sized square only
            // when none is passed in.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.photo_gallary_item, null);
                holder = new Holder();
                holder.avatar = (ImageView) convertView.findViewById(R.id.imgAvatar);
                holder.imgAvatarIcon = (ImageView) convertView.findViewById(R.id.imgAvatarIcon);
                holder.imgAvatarVerifiedIcon = (ImageView) convertView
                        .findViewById(R.id.imgAvatarVerifiedIcon);
                convertView.setTag(holder);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(mAvatarSize, mAvatarSize);
                convertView.setLayoutParams(params);
            }
            else {
                holder = (Holder) convertView.getTag();
            }
            // The last cell of the own album outside publish mode is the add slot, which maps to
            // the null entry.
            if (mIsSelf && !isFromPublish && position == this.getCount() - 1) {
                holder.avatar.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.avatar.setImageResource(R.drawable.ic_add_photo);
                holder.imgAvatarIcon.setVisibility(View.GONE);
                holder.imgAvatarVerifiedIcon.setVisibility(View.GONE);
                // The add slot routes taps to the activity's onClick, which opens the add-photo
                // flow.
                convertView.setOnClickListener(PhotoGallaryActivity.this);
                // Clears a long-click menu a recycled photo cell may still carry.
                convertView.setOnLongClickListener(null);
            }
            else {
                // The verified icon is shown when the photo's verified value is 0, and never in
                // publish mode.
                if (mAvatarDatas.get(position).getVerified() == 0 && !isFromPublish) {
                    holder.imgAvatarVerifiedIcon.setVisibility(View.VISIBLE);
                }
                else {
                    holder.imgAvatarVerifiedIcon.setVisibility(View.GONE);
                }
                // Marks the photo whose avatar value is 1.
                if (mAvatarDatas.get(position).getAvatar() == 1) {
                    holder.imgAvatarIcon.setVisibility(View.VISIBLE);
                }
                else {
                    holder.imgAvatarIcon.setVisibility(View.GONE);
                }
                holder.avatar.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Sets the gender placeholder first so a recycled cell does not show the previous
                // photo while the new one loads.
                holder.avatar.setImageResource(mIsMale ? R.drawable.ic_male_1 : R.drawable.ic_female_1);
                getImageLolder().displayImage(
                        UrlTool.transformUrl(mAvatarDatas.get(position).getPhoto(), FenteTix.avatarGalleryType),
                        holder.avatar,
                        getImageOptions(mIsMale ? ImageOptionsManager.ImageOptionsStyle.ROUND_AVATAR_MALE
                                : ImageOptionsManager.ImageOptionsStyle.ROUND_AVATAR_FEMALE));
                // The listener is replaced on every bind so it uses this cell's current position.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isFromPublish) {
                            goBackPublish(position);
                        }
                        else {
                            showPhoto(position);
                        }
                    }
                });
                // Only the own album offers the long-press menu: item 0 sets the photo as avatar
                // (task 45), item 1 deletes it (task 44).
                if (mIsSelf) {
                    convertView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            CustomDialog.Builder builder = new CustomDialog.Builder(PhotoGallaryActivity.this);
                            builder.setTitle(R.string.txt_choice_oper);
                            builder.setTitleIcon(0);
                            builder.setItems(getResources().getStringArray(R.array.long_click_photo_oper), -1,
                                    new android.content.DialogInterface.OnClickListener() {

                                        @SuppressWarnings("unchecked")
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case 0:
                                                    showProgressDialog();
                                                    requestAsync(45, "photo/set-avatar.do", BaseBean.class,
                                                            new String[] {
                                                                    "photoId", mAvatarDatas.get(position).getPhotoId()
                                                            });
                                                    break;
                                                case 1:
                                                    showProgressDialog();
                                                    requestAsync(44, "photo/delete.do", BaseBean.class,
                                                            new String[] {
                                                                    "photoId", mAvatarDatas.get(position).getPhotoId()
                                                            });
                                                    break;
                                            }
                                        }
                                    });
                            builder.create().show();
                            return true;
                        }
                    });
                }
                else {
                    // Other users' cells get a listener returning false, replacing any menu left
                    // on a recycled view and leaving the long press unhandled.
                    convertView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
                }
            }
            return convertView;
        }
    }
}
