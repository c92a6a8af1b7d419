/*
 * Builds and runs the account tab of the main screen: it shows the logged-in user's profile
 * summary, unread visitor and follower counts, and entry points to settings, gallery, services,
 * feedback, game and avatar upload. onCreateView inflates the layout, binds views, wires clicks
 * and asks for unread counts (task 20). onResume reloads the profile (task 15) when none is cached
 * or a static change flag is set. onTaskResult stores the profile and redraws it through
 * refreshViews. Avatar changes go from a camera or picker result through onActivityResult to an
 * upload screen, whose success reloads the profile.
 */
package com.fentetix.fragment;

import android.app.Activity;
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.activity.AboutActivity;
import com.fentetix.activity.AvatarUploadActivity;
import com.fentetix.activity.BaseActivity;
import com.fentetix.activity.DialogActivity;
import com.fentetix.activity.EnteryActivity;
import com.fentetix.activity.FbActivity;
import com.fentetix.activity.Html5Activity;
import com.fentetix.activity.NsActivity;
import com.fentetix.activity.OrigamiEnterActivity;
import com.fentetix.activity.PasswordModifyActivity;
import com.fentetix.activity.PhotoGallaryActivity;
import com.fentetix.activity.ServiceListActivity;
import com.fentetix.activity.SetttingsActivity;
import com.fentetix.activity.UserDataListActivity;
import com.fentetix.activity.UserProfileEditActivity;
import com.fentetix.activity.VerifyMobileActivity;
import com.fentetix.manager.AccountManager;
import com.fentetix.manager.ImageOptionsManager;
import com.fentetix.spinnerdata.CityDataSet;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.AccountLoginBean;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.UserProfileBean;
import com.fentetix.task.bean.VisitAttentionMsgBean;
import com.fentetix.upgrade.UpgradeUtils;
import com.fentetix.utility.CommonTool;
import com.fentetix.utility.DialogTool;
import com.fentetix.utility.ImgUploadTool;
import com.fentetix.utility.Print;
import com.fentetix.utility.SPTool;
import com.fentetix.utility.StringTool;
import com.fentetix.utility.UrlTool;
import com.fentetix.widget.dialog.CustomDialog;

import java.io.File;

public class MeFragmentNew extends BaseTaskFragment implements View.OnClickListener {

	private static final boolean DEBUG = false;
	private static final String TAG = "MeFragmentNew";

	/**
	 * Not read or written by any method of this class.
	 */
	private Uri photoUri;

	private View contentView;
	/**
	 * Static, so it is shared by every instance and visible to other classes; while true, each
	 * onResume reloads the profile, and nothing in this class sets it back to false.
	 */
	public static boolean isUploadAvatar = false;	
	/**
	 * Holds the last successful result of task 15, or null until the first load succeeds;
	 * refreshViews and several click handlers check it before use.
	 */
	public UserProfileBean mUserInfo;
	/**
	 * Static and shared; set by the broadcast receiver, cleared only after a successful profile
	 * load, so a failed reload is tried again on the next onResume.
	 */
	public static boolean isUserProfileChange = false;

	private ImageView imgAvatar;
	private TextView txtNickname;
	private TextView txtAge;
	private ImageView imgGender;
	private TextView txtId;
	private TextView txtAttentionMeCount;
	private TextView txtLookMeCount;
	private TextView txtMojing;

	private View btnInfo;
	private View btnGallary;
	private View btnYuanDian;
	private View btnPrivilege;
	private TextView txtMeInfoComplate;
	private TextView txtPhotoCount;
	private TextView txtYdCount;
	private TextView txtIsVerifyMobile;
	private ImageView imgVipVerfity;
	private ImageView imgGoldVerfity;

	private View layoutLookMeItem;
	private View layoutAttentionMeItem;
	private View layoutSettingsItem;
	private View layoutNsItem;
	private View layoutVerifyMobile;
	private View layoutVerifyMobileGuide;
	private View layoutBaseInfo;
	private View layoutMateItem;
	private View layoutMojingItem;
	private View layoutFeedback;
	private View layoutOrigamiItem;
	private View layoutGameItem;

	private TextView txtGameMeCount;

	/**
	 * A third of the screen width minus the item padding, set once in onCreate; with a 1080-pixel
	 * screen and 24 pixels of padding it would be 360 - 24 = 336.
	 */
	private int mSettingItemSize = 0;

	@Override
	public void onRefreshTitleBar(BaseActivity activity) {
		super.onRefreshTitleBar(activity);
		if (activity != null) {
			activity.visibleTitleBar();
			// Index 3 of the tab title array, so this tab's title is the fourth entry.
			activity.setTitleText(getResources().getStringArray(R.array.main_tabs_titles)[3]);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSettingItemSize = getResources().getDisplayMetrics().widthPixels / 3
				- getResources().getDimensionPixelSize(R.dimen.me_setting_item_padding);
		// The receiver is registered on the host activity, not the fragment, so it has to be
		// unregistered from that activity in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_user_profile_change");
		filter.addAction("action_service_change");
		getActivity().registerReceiver(mUserProfileChangeReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any exception from unregistering, for example when getActivity() no longer returns the
		// host, is ignored so that destruction still completes.
		try {
			getActivity().unregisterReceiver(mUserProfileChangeReceiver);
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The "new" badge shows only when the version stored under key_new_version counts as an
		// upgrade over the running version; with no stored value the default "0.0" is compared.
		if(UpgradeUtils.isVersionUpgrade(FenteTix.versionName,SPTool.getString("key_new_version", "0.0"))){
			contentView.findViewById(R.id.txtNew).setVisibility(View.VISIBLE);
		}else{
			contentView.findViewById(R.id.txtNew).setVisibility(View.INVISIBLE);
		}
		
		Print.d(TAG, "mUserInfo is null " + (mUserInfo == null));
		// Reloads on first display, after a profile or service broadcast, or after an avatar
		// upload; otherwise the cached profile stays on screen.
		if (mUserInfo == null || isUserProfileChange || isUploadAvatar) {
			findData();
		}
		// Paired with onPageEnd in onPause so the analytics page time covers only the span while
		// this tab is visible.
		MobclickAgent.onPageStart("MeFragmentNew");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MeFragmentNew");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		contentView = inflater.inflate(R.layout.me_fragment_new, null);

		findViews(contentView);
		setListeners();
		// mUserInfo is still null on a first creation, so this draws nothing; on a view re-created
		// after an earlier load it redraws the cached profile at once.
		refreshViews();

		// Unread counts are asked for only here, once per view creation, not on every resume.
		findUnReadCount();

		return contentView;
	}

	/**
	 * Only marks the profile as stale; the reload waits for the next onResume, so nothing is
	 * fetched while the tab is hidden.
	 */
	private BroadcastReceiver mUserProfileChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && ("action_user_profile_change".equals(intent.getAction())
					|| "action_service_change".equals(intent.getAction()))) {
				isUserProfileChange = true;
			}
		}
	};

	private void findViews(View rootView) {
		imgUploadTool = new ImgUploadTool((BaseActivity) this.getActivity(), "v2UploadAvatarMe");
		layoutBaseInfo = rootView.findViewById(R.id.layoutBaseInfo);
		// The female background is the default and stays when no account is logged in.
		layoutBaseInfo.setBackgroundResource(R.drawable.bg_user_info_female);
		if (FenteTix.loginAccount != null) {
			if (!StringTool.isMale(FenteTix.loginAccount.getGender())) {
				layoutBaseInfo.setBackgroundResource(R.drawable.bg_user_info_female);
			} else {
				layoutBaseInfo.setBackgroundResource(R.drawable.bg_user_info_male);
			}
		}

		imgAvatar = (ImageView) rootView.findViewById(R.id.imgAvatar);
		txtNickname = (TextView) rootView.findViewById(R.id.txtNickname);
		txtAge = (TextView) rootView.findViewById(R.id.txtAge);
		imgGender = (ImageView) rootView.findViewById(R.id.imgGender);
		txtLookMeCount = (TextView) rootView.findViewById(R.id.txtLookMeCount);
		txtAttentionMeCount = (TextView) rootView.findViewById(R.id.txtAttentionMeCount);
		txtId = (TextView) rootView.findViewById(R.id.txtId);

		btnInfo = rootView.findViewById(R.id.btnInfo);
		btnGallary = rootView.findViewById(R.id.btnGallary);
		btnYuanDian = rootView.findViewById(R.id.btnYuanDian);
		btnPrivilege = rootView.findViewById(R.id.btnPrivilege);
		txtMeInfoComplate = (TextView) rootView.findViewById(R.id.txtMeInfoComplate);
		txtPhotoCount = (TextView) rootView.findViewById(R.id.txtPhotoCount);
		txtYdCount = (TextView) rootView.findViewById(R.id.txtYdCount);
		imgVipVerfity = (ImageView) rootView.findViewById(R.id.imgVipVerfity);
		imgGoldVerfity = (ImageView) rootView.findViewById(R.id.imgGoldVerfity);

		layoutLookMeItem = rootView.findViewById(R.id.layoutLookMeItem);
		layoutOrigamiItem = rootView.findViewById(R.id.layoutOrigamiLayout);
		layoutAttentionMeItem = rootView.findViewById(R.id.layoutAttentionMeItem);
		layoutNsItem = rootView.findViewById(R.id.layoutNsItem);
		layoutVerifyMobile = rootView.findViewById(R.id.layoutVerifyMobile);
		layoutMateItem = rootView.findViewById(R.id.layoutMateItem);
		layoutSettingsItem = rootView.findViewById(R.id.layoutSettingsItem);
		layoutFeedback = rootView.findViewById(R.id.layoutFeedback);
		layoutVerifyMobileGuide = rootView.findViewById(R.id.layoutVerifyMobileGuide);
		txtIsVerifyMobile = (TextView) rootView.findViewById(R.id.txtIsVerifyMobile);

		layoutGameItem = rootView.findViewById(R.id.layoutGameItem);
		txtGameMeCount = (TextView) rootView.findViewById(R.id.txtGameMeCount);

		// Visible only for a logged-in account whose gender value is not 1 and when the system
		// property enables it.
		layoutNsItem.setVisibility(FenteTix.loginAccount != null && FenteTix.loginAccount.getGender() != 1 && FenteTix.getSystemProperty().isNs() ? View.VISIBLE : View.GONE);

		if (FenteTix.loginAccount != null) {
			if (StringTool.isMale(FenteTix.loginAccount.getGender())) {
				// Male accounts get the male placeholder right away; refreshViews later replaces
				// it with the real avatar unless the URL is the default one.
				imgAvatar.setImageResource(R.drawable.ic_male_1);
			}
			txtId.setText(getString(R.string.txt_id_unit, FenteTix.loginAccount.getUserId()));

			// 新手引导
			if (SPTool.getBoolean("key_me_guide_show_" + FenteTix.loginAccount.getUserId(), true) && StringTool.isMale(FenteTix.loginAccount.getGender())
					&& (FenteTix.loginAccount.isReplyMember() || FenteTix.loginAccount.isVipMember() || FenteTix.loginAccount.getGoldAmount() > 0)) {
				// The guide flag is stored per user id and defaults to true, so it stays set until
				// the layoutGuide click writes false; it also needs a male account holding a reply
				// or VIP membership or a positive gold amount.
				isLayoutGuideShow = true;
			}
		}
	}

	private void setListeners() {
		imgAvatar.setOnClickListener(this);

		btnInfo.setOnClickListener(this);
		btnGallary.setOnClickListener(this);
		btnYuanDian.setOnClickListener(this);
		btnPrivilege.setOnClickListener(this);

		layoutLookMeItem.setOnClickListener(this);
		layoutOrigamiItem.setOnClickListener(this);
		layoutAttentionMeItem.setOnClickListener(this);
		layoutNsItem.setOnClickListener(this);
		layoutVerifyMobile.setOnClickListener(this);
		layoutMateItem.setOnClickListener(this);
		layoutSettingsItem.setOnClickListener(this);
		layoutFeedback.setOnClickListener(this);
		layoutVerifyMobileGuide.setOnClickListener(this);

		layoutGameItem.setOnClickListener(this);
	}

	/**
	 * Redraws the header and counters from mUserInfo; it does nothing until a profile is loaded
	 * and the views are bound.
	 */
	private void refreshViews() {
		if (mUserInfo != null && mUserInfo.getData() != null && txtNickname != null) {

			if (!TextUtils.isEmpty(mUserInfo.getData().getAvatar())) {
				// A default avatar URL is not loaded, so the placeholder set in findViews stays.
				if (!UrlTool.isDefaultAvatar(mUserInfo.getData().getAvatar())) {

					DisplayImageOptions options = getBaseActivity().getImageOptions(ImageOptionsManager.ImageOptionsStyle.ROUND_AVATAR_FEMALE);
					if (FenteTix.loginAccount != null) {
						// The round placeholder style follows the logged-in account's gender,
						// falling back to female when there is no account.
						options = (FenteTix.loginAccount.getGender() == AccountLoginBean.Data.GENDER_MALE) ? getBaseActivity().getImageOptions(
								ImageOptionsManager.ImageOptionsStyle.ROUND_AVATAR_MALE) : getBaseActivity().getImageOptions(
								ImageOptionsManager.ImageOptionsStyle.ROUND_AVATAR_FEMALE);
					}

					getBaseActivity().getImageLolder().displayImage(
							UrlTool.transformUrl(mUserInfo.getData().getAvatar(), FenteTix.avatarNormalType),
							imgAvatar, options);
				}
			}

			txtNickname.setText(mUserInfo.getData().getNickname());

			txtAge.setText(getString(R.string.txt_age_unit, String.valueOf(mUserInfo.getData().getAge())));
			txtAge.setVisibility(View.VISIBLE);

			imgGender.setImageResource(StringTool.isMale(mUserInfo.getData().getGender()) ? R.drawable.ic_gender_male : R.drawable.ic_gender_female);
			imgGender.setVisibility(View.VISIBLE);

			txtId.setText(getString(R.string.txt_id_unit, mUserInfo.getData().getUserId()));
			txtId.setVisibility(View.VISIBLE);

			// An empty percentage is shown as complete; a value of "85" becomes "85%".
			if (TextUtils.isEmpty(mUserInfo.getData().getProfilePercent())) {
				txtMeInfoComplate.setText("100%");
			} else {
				txtMeInfoComplate.setText(mUserInfo.getData().getProfilePercent() + "%");
			}

			txtPhotoCount.setText(getString(R.string.txt_photoCount_simple_unit, mUserInfo.getData().getPhotoCount()));
			// photoCount is read back from the first character of the formatted label; a value
			// below 1 shows the camera hint and also gates the upload analytics events in onClick.
			photoCount = Integer.parseInt(txtPhotoCount.getText().toString().substring(0,1));
			
			try {
				if (photoCount < 1) {
					contentView.findViewById(R.id.imgCamera).setVisibility(View.VISIBLE);
				} else {
					contentView.findViewById(R.id.imgCamera).setVisibility(View.INVISIBLE);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			
			// Negative interest counts are shown as 0.
			txtYdCount.setText(String.valueOf(mUserInfo.getData().getMyInterestCount() > 0 ? mUserInfo.getData().getMyInterestCount() : 0));

			imgVipVerfity.setImageResource(mUserInfo.getData().getIsVipUser() == 1 ? R.drawable.ic_verify_vip : R.drawable.ic_verify_vip_no);
			imgGoldVerfity.setImageResource(mUserInfo.getData().getIsReplyUser() == 1 ? R.drawable.ic_verify_gold : R.drawable.ic_verify_gold_no);

			// Only the values 1 and 0 change the label; any other value leaves the previous text.
			if (mUserInfo.getData().getVerifiedMobile() == 1) {
				txtIsVerifyMobile.setText(R.string.txt_have_verify_mobile);
			} else if (mUserInfo.getData().getVerifiedMobile() == 0) {
				txtIsVerifyMobile.setText(R.string.txt_not_verify_mobile);
			}
			
			// 绑定手机新手欢迎
			if (SPTool.getBoolean(SPTool.getUserIdAppKey("key_me_verify_mobile_guide"), true) &&
				!CommonTool.getCurrentDate().equals(
					SPTool.getString(SPTool.getUserIdAppKey("key_first_login_date"), null)) &&
				mUserInfo.getData().getVerifiedMobile() == 0) {
					// Shown only when the user has not dismissed it, today is not the stored
					// first-login date, and the mobile is unverified; the dismiss handler stores
					// false under the same per-user key.
					layoutVerifyMobileGuide.setVisibility(View.VISIBLE);
			} else if(isLayoutGuideShow){
			}
			
			// 游戏引导
			if(mUserInfo.getData().getShowGame() == 1 && !TextUtils.isEmpty(mUserInfo.getData().getGameUrl())){
				layoutGameItem.setVisibility(View.VISIBLE);
				// The hot badge stays until the game is first opened, when the click handler
				// stores false under game_ad_hot_showable.
				txtGameMeCount.setVisibility(SPTool.getBoolean("game_ad_hot_showable",true)?View.VISIBLE:View.INVISIBLE);
			}
		}
	}

	private void findData() {
		// The progress dialog opened here is closed in the task 15 branch of onTaskResult.
		getBaseActivity().showProgressDialog();
		requestAsync(15, "user/profile.do", UserProfileBean.class, true);
	}

	private void findUnReadCount() {
		requestAsync(20, "user/visit-attention-msg.do", VisitAttentionMsgBean.class);
	}

	@Override
	public void onTaskResult(int taskKey, BaseBean bean) {
		// Every result except task 20 also goes through the base handling; unread counts are
		// handled here only.
		if (20 != taskKey) {
			super.onTaskResult(taskKey, bean);
		}
		switch (taskKey) {
		case 15:
			// The dialog is dismissed before the status check, so it closes on failure as well.
			getBaseActivity().dismissProgressDialog();
			if (bean.isStatusSuccess()) {
				// On failure mUserInfo keeps its previous value and isUserProfileChange stays set.
				mUserInfo = (UserProfileBean) bean;
				// 第一次请求后，部分值只保存到内存中
				try {
					// If loginAccount is null, the exception is caught here, the city code is not
					// saved, and refreshViews still runs.
					FenteTix.loginAccount.setGoldAmount(mUserInfo.getData()
							.getGoldAmount());
					// 服务信息
					FenteTix.loginAccount.setMemberType(mUserInfo
							.getData().getServices());
					
					// 工作城市编码
					String workCity = mUserInfo.getData().getWorkCity();
					// The work city name is mapped to a province code and saved; an empty name or
					// an unmapped city leaves the stored code as it was.
					if(!TextUtils.isEmpty(workCity)){
						CityDataSet cityDataSet = new CityDataSet();
						String cityCode = cityDataSet.getProvinceCode(workCity);
						if(!TextUtils.isEmpty(cityCode)){
							SPTool.put("key_work_city_code", cityCode);
							
							Print.d(TAG, "work city=" + cityCode);
						}
					}
				} catch (Exception e) {
				}
				refreshViews();
				// Cleared only after a successful load and redraw.
				isUserProfileChange = false;
			}
			break;
		case 20:
			if (bean.isStatusSuccess()) {
				VisitAttentionMsgBean localBean = (VisitAttentionMsgBean) bean;
				if (localBean.getData() != null) {
					// A count of 0 or less hides the badge; a positive count is formatted by
					// StringTool.getUnReadLookMe.
					if (localBean.getData().getVisitCount() > 0) {
						txtLookMeCount.setVisibility(View.VISIBLE);
						txtLookMeCount.setText(StringTool.getUnReadLookMe(localBean.getData().getVisitCount()));
					} else {
						txtLookMeCount.setVisibility(View.INVISIBLE);
					}
					if (localBean.getData().getAttentionCount() > 0) {
						txtAttentionMeCount.setVisibility(View.VISIBLE);
						txtAttentionMeCount.setText(StringTool.getUnReadLookMe(localBean.getData().getAttentionCount()));
					} else {
						txtAttentionMeCount.setVisibility(View.INVISIBLE);
					}
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_me_settings:
		case R.id.layoutSettingsItem:
			getBaseActivity().gotoActivity(this.getActivity(),
					SetttingsActivity.class, BaseActivity.ActivityAnim.ENTER_LEFT);
			break;
		case R.id.layoutOrigamiLayout:
			goOrigamiPage();
			break;
		case R.id.item_me_about:
			getBaseActivity().gotoActivity(this.getActivity(),
					AboutActivity.class, BaseActivity.ActivityAnim.ENTER_LEFT);
			break;
		case R.id.btnYuanDian:
		case R.id.item_me_attention:
			Intent intent = new Intent(getActivity(),
					UserDataListActivity.class);
			intent.putExtra("EXTRA_DATA_TYPE",
					"type_attention");
			getBaseActivity().gotoActivity(intent, BaseActivity.ActivityAnim.ENTER_LEFT);
			MobclickAgent.onEvent(getActivity(), "v2ShowAttention");
			break;
		case R.id.layoutAttentionMeItem:
		case R.id.item_me_attention_me:
			Intent intent1 = new Intent(getActivity(),
					UserDataListActivity.class);
			intent1.putExtra("EXTRA_DATA_TYPE",
					"type_attention_me");
			getBaseActivity().gotoActivity(intent1, BaseActivity.ActivityAnim.ENTER_LEFT);

			// The badge is hidden on opening the list, but only once a profile has been loaded.
			if (mUserInfo != null)
				txtAttentionMeCount.setVisibility(View.INVISIBLE);

			MobclickAgent.onEvent(getActivity(), "v2ShowAttentionMe");
			break;
		case R.id.layoutLookMeItem:
		case R.id.item_me_lookme:
			Intent intent2 = new Intent(getActivity(),
					UserDataListActivity.class);
			intent2.putExtra("EXTRA_DATA_TYPE",
					"type_look_me");
			getBaseActivity().gotoActivity(intent2, BaseActivity.ActivityAnim.ENTER_LEFT);
			if (mUserInfo != null)
				txtLookMeCount.setVisibility(View.INVISIBLE);

			MobclickAgent.onEvent(getActivity(), "v2ShowLookMe");
			break;
		case R.id.item_me_logout:
			DialogTool.buildAlertDialog(getActivity(), R.drawable.ic_dialog_info,
					getString(R.string.alert_alert),
					getString(R.string.txt_logout_message),
					getString(R.string.btn_logtout),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Clears the in-memory image cache and the session before going to the
							// entry screen; CLEAR_TOP together with finishing this activity leaves
							// the entry screen on top.
							getBaseActivity().getImageLolder().clearMemoryCache();
							AccountManager.getInatance().logout();
							Intent goEnteryActivity = new Intent(getActivity(),
									EnteryActivity.class);
							goEnteryActivity
									.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							getBaseActivity().gotoActivityAndFinish(
									goEnteryActivity);
						}
					}, getString(R.string.btn_cancel), null).show();
			break;
		case R.id.item_me_mate:
		case R.id.layoutMateItem:
			Intent intentMate = new Intent(getActivity(),
					UserProfileEditActivity.class);
			intentMate.putExtra("extra_default_position",
					0);
			getBaseActivity().gotoActivity(intentMate, BaseActivity.ActivityAnim.ENTER_LEFT);
			break;
		case R.id.item_me_chpwd:
			Intent intent3 = new Intent(getActivity(), PasswordModifyActivity.class);
			intent3.putExtra("extra_type", "type_modify");
			getBaseActivity().gotoActivity(intent3, BaseActivity.ActivityAnim.ENTER_LEFT);
			break;
		case R.id.imgAvatar:
			// When the system property asks for system-side cropping, the whole pick-and-crop flow
			// is handed to DialogActivity and the chooser below is skipped.
			if(FenteTix.getSystemProperty().isSystemCorpImage()){
				Intent dialogIntent = new Intent(getActivity(), DialogActivity.class);
				dialogIntent.putExtra("extra_dialog_type", 1);
				dialogIntent.putExtra("from", "v2UploadAvatarMe");
				dialogIntent.putExtra("isAvatar", true);
				startActivity(dialogIntent);
				
			}else{
				CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
				builder.setTitle(R.string.txt_choice_mode);
				builder.setTitleIcon(0);
				builder.setItems(getResources().getStringArray(R.array.take_photo), -1,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:
									// A stale temp file is deleted first so that the file read
									// back under request code 2 is the new capture.
									File outputImage = new File(Environment.getExternalStorageDirectory(), "temp_fentetix_avatar.jpeg");
									if (outputImage.exists()) {
										outputImage.delete();
									}
		
									Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputImage));
									intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);// 0为已下画质大小,1为原画质大小
									intent.putExtra("orientation", 1); // 0代表横拍，1代表竖拍
									// Request code 2 is the camera; onActivityResult reads the
									// result from the same fixed temp file, not from the returned
									// Intent.
									startActivityForResult(intent, 2);
									break;
								case 1:
									Intent intent2 = new Intent(Intent.ACTION_GET_CONTENT);
									intent2.setType("image/*");
									intent2.addCategory(Intent.CATEGORY_OPENABLE);
										// Below API 19 the picker returns a content URI handled as
										// request 1; from API 19 on, request 4 routes it through
										// the document path resolver.
										if (Build.VERSION.SDK_INT < 19) {
											startActivityForResult(Intent.createChooser(intent2, "请选择照片进行上传"), 1);
										} else {
											startActivityForResult(Intent.createChooser(intent2, "请选择照片进行上传"), 4);
										}
									break;
								default:
									break;
								}
							}
						});
				builder.create().show();

				MobclickAgent.onEvent(getActivity(), "v2UploadAvatarMeIn");
			}
			break;
		case R.id.btnInfo:
			Intent infoIntent = new Intent(getActivity(), UserProfileEditActivity.class);
			infoIntent.putExtra("from", "v2UploadAvatarInfo");
			getBaseActivity().gotoActivity(infoIntent, BaseActivity.ActivityAnim.ENTER_LEFT);
			// The upload-entry event is logged only while the user has no photos.
			if (photoCount < 1) {
				MobclickAgent.onEvent(getActivity(), "v2UploadAvatarInfoIn");
			}
			break;
		case R.id.btnGallary:
			// Opens the gallery only once a profile is loaded and an account is logged in;
			// otherwise the click does nothing.
			if (mUserInfo != null && mUserInfo.getData() != null
					&& FenteTix.loginAccount != null) {
				Intent gallaryntent = new Intent(getActivity(),
						PhotoGallaryActivity.class);
				gallaryntent.putExtra("extra_is_male",
						StringTool.isMale(mUserInfo.getData().getGender()));
				gallaryntent.putExtra("extra_user_id",
						FenteTix.loginAccount.getUserId());
				gallaryntent.putExtra("from", "v2UploadAvatarGallery");
				getBaseActivity().gotoActivity(gallaryntent,
						BaseActivity.ActivityAnim.ENTER_LEFT);
				if (photoCount < 1) {
					MobclickAgent.onEvent(getActivity(), "v2UploadAvatarGalleryIn");
				}
			}
			break;
		case R.id.btnPrivilege:
			getBaseActivity().gotoActivity(getActivity(),
					ServiceListActivity.class, BaseActivity.ActivityAnim.ENTER_LEFT);
			MobclickAgent.onEvent(getActivity(), "v2ShowOpenService");
			break;
			
		case R.id.layoutGameItem:
			if (!TextUtils.isEmpty(mUserInfo.getData().getGameUrl())) {
				Intent html5Intent = new Intent(getActivity(), Html5Activity.class);
				html5Intent.putExtra("extra_data2", getString(R.string.txt_me_game));
				html5Intent.putExtra("extra_data", mUserInfo.getData().getGameUrl());
				getBaseActivity().gotoActivity(html5Intent, BaseActivity.ActivityAnim.ENTER_LEFT);
				
				// Persisting false hides the hot badge in later refreshViews calls too.
				SPTool.put("game_ad_hot_showable", false);
				txtGameMeCount.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.layoutNsItem:
			Intent intentNs = new Intent(getActivity(), NsActivity.class);
			intentNs.putExtra("EXTRA_DATA_TYPE",
					"type_attention_me");
			getBaseActivity().gotoActivity(intentNs,
					BaseActivity.ActivityAnim.ENTER_LEFT);
			MobclickAgent.onEvent(getActivity(), "ns_me");
			break;
		case R.id.layoutFeedback:
			Intent intentfb = new Intent(getActivity(), FbActivity.class);

			getBaseActivity().gotoActivity(intentfb, BaseActivity.ActivityAnim.ENTER_LEFT);
			MobclickAgent.onEvent(getActivity(), "v2FbMeIntoCount");
			break;
		case R.id.layoutVerifyMobile:
			getBaseActivity().gotoActivity(new Intent(getActivity(), VerifyMobileActivity.class), BaseActivity.ActivityAnim.ENTER_LEFT);
			break;
		case R.id.layoutVerifyMobileGuide:
			// Dismissal is stored per user, so the guide stays hidden for this user from then on.
			v.setVisibility(View.GONE);
			SPTool.put(SPTool.getUserIdAppKey("key_me_verify_mobile_guide"), false);
			break;
			
		case R.id.layoutGuide:
			v.setVisibility(View.GONE);
			// Persists dismissal under the same per-user key that findViews checks.
			SPTool.put("key_me_guide_show_" + FenteTix.loginAccount.getUserId(), false);
			isLayoutGuideShow = false;
			break;
		}
	}

	/**
	 * Created in findViews with the same analytics source tag that the avatar flow passes as
	 * "from".
	 */
	ImgUploadTool imgUploadTool;
	private int photoCount = 0;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1: pick picture, 2: take photo, 4: pick picture on API 19+, 3: avatar upload finished
		if (1 == requestCode || 2 == requestCode || 4 == requestCode) {
			if (resultCode == Activity.RESULT_OK) {
				
				// Clears the image memory cache so the new avatar is not shown from a stale cached
				// bitmap.
				getBaseActivity().getImageLolder().clearMemoryCache();
				
				Uri selectedImage = null;
				if (1 == requestCode && data != null) {
					selectedImage = data.getData();
				} else if (2 == requestCode) {
					selectedImage = Uri.fromFile(
							new File(Environment.getExternalStorageDirectory(), "temp_fentetix_avatar.jpeg"));
				}
				String path = null;
				if (4 == requestCode) {
					// For request 4 the path comes straight from the returned data URI through the
					// document resolver.
					path = UrlTool.getDocumentPicPath(getActivity(), data.getData());
				} else {
					path = UrlTool.getIntentDataFilePath(getActivity(), selectedImage);
				}

				// An empty path, for example an unresolved URI or missing storage, shows a toast
				// and stops the upload.
				if (TextUtils.isEmpty(path)) {
					getBaseActivity().showToast("文件或存储卡不存在");
				} else {
					Intent intent = new Intent(getActivity(), AvatarUploadActivity.class);
					intent.putExtra("path", path);
					intent.putExtra("isAvatar", true);
					intent.putExtra("from", "v2UploadAvatarMe");
					// AvatarUploadActivity is started for result with code 3; its RESULT_OK
					// reloads the profile so the new avatar and counts are drawn.
					startActivityForResult(intent, 3);
				}
			}
		} else if (3 == requestCode && resultCode == Activity.RESULT_OK) {
			findData();
		}
	}

	private void goOrigamiPage() {
		Intent intent = new Intent(getBaseActivity(), OrigamiEnterActivity.class);
		getBaseActivity().gotoActivity(intent, BaseActivity.ActivityAnim.ENTER_LEFT);
	}
	
	/**
	 * Set in findViews when the new-user guide should show and cleared when layoutGuide is tapped.
	 */
	private boolean isLayoutGuideShow = false;

}
