/*
 * Lets a signed-in user fill in profile fields and save them, either right after registration or
 * when a non-member flow asks for more details. onCreate reads the mode from the intent and asks
 * the server for the current profile; onTaskResult stores the reply in mData and refreshViews
 * fills the rows and turns dictionary text into codes. Each row click opens a picker that writes
 * the chosen code back into mData. The save button calls submit, which sends what getBaseParams
 * collects from mData and the nickname box; the save reply then decides which screen opens next.
 * The mode in mType changes which rows show, which fields are sent and where the user goes
 * afterwards.
 */
package com.fentetix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.db.dao.DataDictionaryDao;
import com.fentetix.location.Location;
import com.fentetix.spinnerdata.CityDataSet;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.DataDictionaryBean;
import com.fentetix.task.bean.UserProfileBean;
import com.fentetix.utility.CommonTool;
import com.fentetix.utility.DialogTool;
import com.fentetix.utility.SPTool;
import com.fentetix.utility.StringTool;
import com.fentetix.utility.VerifyTools;
import com.fentetix.widget.dialog.BaseWheelDialog;
import com.fentetix.widget.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 完善用户资料
 */
public class UserProfileComplateActivtiy extends BaseTaskActivity
		implements View.OnClickListener, BaseActivity.ActivityFinishListener {

	/** 资料完善类型 */
	public static final String EXTRA_COMPLATE_TYPE = "extra_complate_type";
	/** 注册后资料完善 */
	public static final int TYPE_REGISTER_COMPLATE = 1;
	/** 非会员资料完善 */
	public static final int TYPE_NON_PERMISSION_COMPLATE = 2;

	/** 用户昵称 */
	private View layoutNickname;
	/** 现居住地 */
	private View layoutLocation;
	/** 身高 */
	private View layoutHeight;
	/** 婚姻状况 */
	private View layoutMaritalHistory;
	/** 文化程度 */
	private View layoutEducational;
	/** 民族 */
	private View layoutNation;
	/** 职业 */
	private View layoutOccupation;
	/** 收入 */
	private View layoutSalary;
	/** 血型 */
	private View layoutBloodType;
	/** 住房 */
	private View layoutHouse;
	/** 汽车现状 */
	private View layoutCar;
	/** 将来孩子 */
	private View layoutHasChild;

	/** 用户昵称 */
	private EditText editNickname;
	/** 现居住地 */
	private TextView txtLocation;
	/** 身高 */
	private TextView txtHeight;
	/** 婚姻状况 */
	private TextView txtMaritalHistory;
	/** 文化程度 */
	private TextView txtEducational;
	/** 民族 */
	private TextView txtNation;
	/** 职业 */
	private TextView txtOccupation;
	/** 收入 */
	private TextView txtSalary;
	/** 血型 */
	private TextView txtBloodType;
	/** 住房 */
	private TextView txtHouse;
	/** 汽车现状 */
	private TextView txtCar;
	/** 将来孩子 */
	private TextView txtChild;

	/** 用户资料 */
	private UserProfileBean.Data mData;

	/** 学历数据 */
	private ArrayList<DataDictionaryBean.Entry> mEducationList;
	/** 婚姻数据 */
	private ArrayList<DataDictionaryBean.Entry> mMarriageList;
	/** 收入数据 */
	private ArrayList<DataDictionaryBean.Entry> mSalaryList;
	/** 民族数据 */
	private ArrayList<DataDictionaryBean.Entry> mNationList;
	/** 职业数据 */
	private ArrayList<DataDictionaryBean.Entry> mOccupationList;
	/** 血型数据 */
	private ArrayList<DataDictionaryBean.Entry> mBloodTypeList;
	/** 住房数据 */
	private ArrayList<DataDictionaryBean.Entry> mHouseList;
	/** 汽车数据 */
	private ArrayList<DataDictionaryBean.Entry> mCarList;
	/** 将来孩子 */
	private ArrayList<DataDictionaryBean.Entry> mChildrenList;

	/** 身高数据 */
	private String[] mHeightSet;
	/** 年龄数据 */
	private String[] mAgeSet;

	/** 当前资料完善类型 */
	private int mType = TYPE_NON_PERMISSION_COMPLATE;
	
	// UMeng统计，记录有使用哪几个功能。
	private Set<String> uMengUseSet = new HashSet<String>();
	
	/**
	 * Set in onCreate from the intent extra extra_is_write_letter, default false.
	 */
	private boolean isWritter = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// When no account is logged in, nothing below runs: no layout is set and no request is
		// made.
		super.onCreate(savedInstanceState);
		if (isAccountLogin()) {
			setContentView(R.layout.user_profile_complate_activity);

			visibleTitleBar();
			setTitleText(R.string.txt_complate_userProfile);
			setLeftBackButton(true);

			// A missing extra gives 0, which matches neither mode, so the else branch closes the
			// screen at once and the field's initial value never takes effect.
			mType = getIntent().getIntExtra(EXTRA_COMPLATE_TYPE, 0);
			isWritter = getIntent().getBooleanExtra("extra_is_write_letter", false);
			if (mType == TYPE_NON_PERMISSION_COMPLATE) {
				findViewById(R.id.txtBanner).setVisibility(View.VISIBLE);
			} else if (mType == TYPE_REGISTER_COMPLATE) {
				findViewById(R.id.txtBanner).setVisibility(View.VISIBLE);
				// Only registration mode registers for onActivityFinish, so only that mode starts
				// the main screen when this screen finishes.
				setOnActivityFinishListener(this);
			} else {
				finish();
				return;
			}

			setRightButton(R.string.btn_save, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					submit();
				}
			});

			// findData starts the profile request, and the views are looked up after it.
			// refreshViews does nothing while mData is null, so this first call only matters if
			// the reply has already arrived.
			findData();
			initData();
			findViews();
			setListeners();
			refreshViews();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Sends the save request with task key 21; the reply is handled in onTaskResult.
	 */
	private void submit() {
		// The && binds tighter than the ||, so saving goes ahead when the box is empty but a tag
		// holds the server nickname, or when the typed text passes VerifyTools.isNickName. An
		// empty box with no tag fails both tests and shows the nickname error toast.
		if (editNickname.getTag() != null
				&& TextUtils.isEmpty(editNickname.getText().toString())
				|| VerifyTools.isNickName(editNickname.getText()
						.toString())) {

			showProgressDialog();
			// getBaseParams runs here as an argument, before the statistics loop below, so the
			// nickname event it may add to uMengUseSet is already in the set when the loop sends
			// events.
			requestAsync(21, "user/profile-modify.do", BaseBean.class,
					getBaseParams());

			// 已经完善资料
			if (mType == TYPE_NON_PERMISSION_COMPLATE) {
				// The flag is written before the server replies, so it is false even if the save
				// later fails; a successful reply writes it again.
				SPTool.put("key_is_complate_user_profile"
						+ FenteTix.loginAccount.getUserId(), false);
			}
			// 新版统计
			if (mType == TYPE_REGISTER_COMPLATE){
				// uMengUseSet is a set, so each event name is sent once per save however often its
				// row was opened. The set is not cleared, so a second save sends the same events
				// again.
				if (uMengUseSet.size() > 0){
					for (String umengEvent : uMengUseSet) {
						MobclickAgent.onEvent(UserProfileComplateActivtiy.this, umengEvent);
					}
				}
			}
		} else {
			showToast(getString(R.string.signup_nickname_error));
		}
	}

	/**
	 * Builds a flat array of alternating names and values, adding a pair only for fields that are
	 * not empty. For example, height "170" plus a typed nickname "Tom" gives
	 * ["height","170","nickname","Tom"].
	 */
	private String[] getBaseParams() {
		ArrayList<String> params = new ArrayList<String>();
		// The city is left out in registration mode, where refreshViews also hides the location
		// row.
		if (mType != TYPE_REGISTER_COMPLATE) {
			if (!TextUtils.isEmpty(mData.getWorkCityCode())) {
				params.add("workCity");
				params.add(mData.getWorkCityCode());
			}
		}
		if (!TextUtils.isEmpty(mData.getHeight())) {
			params.add("height");
			params.add(mData.getHeight());
		}
		// Marriage and education are sent as codes. refreshViews or the picker fills those codes,
		// because the profile reply carries these two fields as display text.
		if (!TextUtils.isEmpty(mData.getMarriageCode())) {
			params.add("marriage");
			params.add(mData.getMarriageCode());
		}
		if (!TextUtils.isEmpty(mData.getEducationCode())) {
			params.add("education");
			params.add(mData.getEducationCode());
		}
		if (!TextUtils.isEmpty(mData.getNation())) {
			params.add("nation");
			params.add(mData.getNation());
		}
		if (!TextUtils.isEmpty(mData.getOccupation())) {
			params.add("occupation");
			params.add(mData.getOccupation());
		}
		if (!TextUtils.isEmpty(mData.getSalary())) {
			params.add("salary");
			params.add(mData.getSalary());
		}
		if (!TextUtils.isEmpty(mData.getBloodType())) {
			params.add("bloodType");
			params.add(mData.getBloodType());
		}
		if (!TextUtils.isEmpty(mData.getHouse())) {
			params.add("house");
			params.add(mData.getHouse());
		}
		if (!TextUtils.isEmpty(mData.getCar())) {
			params.add("car");
			params.add(mData.getCar());
		}
		if (!TextUtils.isEmpty(mData.getChildren())) {
			params.add("children");
			params.add(mData.getChildren());
		}
		if (!TextUtils.isEmpty(mData.getIntroduce())) {
			params.add("introduce");
			params.add(mData.getIntroduce());
		}

		// A typed nickname wins. If the box is empty, the nickname that refreshViews kept in the
		// tag is sent back unchanged, so the server value is not dropped.
		if (!TextUtils.isEmpty(editNickname.getText().toString())) {
			params.add("nickname");
			params.add(editNickname.getText().toString());
			
			uMengUseSet.add("v2ComplateInfoNickname");
		} else if (editNickname.getTag() != null) {
			params.add("nickname");
			params.add((String) editNickname.getTag());
		}
		return params.toArray(new String[params.size()]);
	}

	private void findData() {
		// The progress dialog is dismissed in onTaskResult under key 15, which also closes the
		// screen if loading fails.
		showProgressDialog();
		requestAsync(15, "user/profile.do", UserProfileBean.class);
	}

	@Override
	public void onTaskResult(int taskKey, BaseBean bean) {
		super.onTaskResult(taskKey, bean);
		switch (taskKey) {
			// A failed load closes the screen, since the pickers and getBaseParams all read mData
			// and need it to be set.
			case 15:{ // 获取资料
				dismissProgressDialog();
				if (bean.isStatusSuccess()) {
					UserProfileBean localBean = (UserProfileBean) bean;
					mData = localBean.getData();
					refreshViews();
				}else{
					finish();
				}
				break;
			}
			case 21: // 保存资料
				if (bean.isStatusSuccess()) {
					// Only a non-empty box updates the cached account, and it stores the trimmed
					// text. The request itself sends the untrimmed text.
					if (!TextUtils.isEmpty(editNickname.getText().toString())) {
						FenteTix.loginAccount.setNickname(editNickname.getText()
								.toString().trim());
					}
					showToast(R.string.alert_save_success);
					if (mType == TYPE_NON_PERMISSION_COMPLATE) {
						SPTool.put(
								"key_is_complate_user_profile"
										+ FenteTix.loginAccount.getUserId(),
								false);
						// In non-member mode the reply-control setting chooses the next step: when
						// it is off the price page opens and this screen closes, otherwise the
						// screen closes with the exit-right animation.
						if (!FenteTix.getSystemProperty().isReplyControl()){
							goPayPage();
							finish();
						}else{
							finish(BaseActivity.ActivityAnim.EXIT_RIGHT);
						}
					} else if (mType == TYPE_REGISTER_COMPLATE) {
						// Registration mode closes with an empty animation list. Its finish
						// listener, set in onCreate, then starts the main screen.
						finish(new BaseActivity.ActivityAnim[0]);
					}
				}
				// The dialog is dismissed on failure too; a failed save leaves the user on this
				// screen with their edits.
				dismissProgressDialog();
				break;
		}
	}
	
	/**
	 * Opens ServicePriceActivity with service type 1 and the mail-content flag set.
	 */
	private void goPayPage(){
		Intent intent = new Intent(this, ServicePriceActivity.class);
		intent.putExtra("extra_service_type", 1);
		intent.putExtra("is_from_mail_content", true);
		gotoActivity(intent, BaseActivity.ActivityAnim.ENTER_LEFT);
	}

	/**
	 * Loads the height and age arrays from resources and replaces each with
	 * StringTool.removeFirstItem's result. Then reads each picker's dictionary list from
	 * DataDictionaryDao by name. The lists are read by index in onClick, so a dialog's row
	 * positions follow each list's order.
	 */
	private void initData() {
		mHeightSet = getResources().getStringArray(R.array.height);
		mHeightSet = StringTool.removeFirstItem(mHeightSet);
		mAgeSet = getResources().getStringArray(R.array.age);
		mAgeSet = StringTool.removeFirstItem(mAgeSet);
		mEducationList = DataDictionaryDao.getInstance().getListDataDictionary(
				"education");
		mMarriageList = DataDictionaryDao.getInstance().getListDataDictionary(
				"marriage");
		mSalaryList = DataDictionaryDao.getInstance().getListDataDictionary(
				"salary");
		mNationList = DataDictionaryDao.getInstance().getListDataDictionary(
				"nation");
		mOccupationList = DataDictionaryDao.getInstance()
				.getListDataDictionary("occupation");
		mBloodTypeList = DataDictionaryDao.getInstance().getListDataDictionary(
				"bloodType");
		mHouseList = DataDictionaryDao.getInstance().getListDataDictionary(
				"house");
		mCarList = DataDictionaryDao.getInstance().getListDataDictionary("car");
		mChildrenList = DataDictionaryDao.getInstance().getListDataDictionary(
				"children");
	}

	private void findViews() {
		layoutNickname = findViewById(R.id.layoutNickname);
		layoutLocation = findViewById(R.id.layoutLocation);
		layoutHeight = findViewById(R.id.layoutHeight);
		layoutMaritalHistory = findViewById(R.id.layoutMaritalHistory);
		layoutEducational = findViewById(R.id.layoutEducational);
		layoutNation = findViewById(R.id.layoutNation);
		layoutOccupation = findViewById(R.id.layoutOccupation);
		layoutSalary = findViewById(R.id.layoutSalary);
		layoutBloodType = findViewById(R.id.layoutBloodType);
		layoutHouse = findViewById(R.id.layoutHouse);
		layoutCar = findViewById(R.id.layoutCar);
		layoutHasChild = findViewById(R.id.layoutHasChild);

		editNickname = (EditText) findViewById(R.id.editNickname);
		txtLocation = (TextView) findViewById(R.id.txtLocation);
		txtHeight = (TextView) findViewById(R.id.txtHeight);
		txtMaritalHistory = (TextView) findViewById(R.id.txtMaritalHistory);
		txtEducational = (TextView) findViewById(R.id.txtEducational);
		txtNation = (TextView) findViewById(R.id.txtNation);
		txtOccupation = (TextView) findViewById(R.id.txtOccupation);
		txtSalary = (TextView) findViewById(R.id.txtSalary);
		txtBloodType = (TextView) findViewById(R.id.txtBloodType);
		txtHouse = (TextView) findViewById(R.id.txtHouse);
		txtCar = (TextView) findViewById(R.id.txtCar);
		txtChild = (TextView) findViewById(R.id.txtChild);
	}

	private void setListeners() {
		layoutNickname.setOnClickListener(this);
		layoutLocation.setOnClickListener(this);
		layoutHeight.setOnClickListener(this);
		layoutMaritalHistory.setOnClickListener(this);
		layoutEducational.setOnClickListener(this);
		layoutNation.setOnClickListener(this);
		layoutOccupation.setOnClickListener(this);
		layoutSalary.setOnClickListener(this);
		layoutBloodType.setOnClickListener(this);
		layoutHouse.setOnClickListener(this);
		layoutCar.setOnClickListener(this);
		layoutHasChild.setOnClickListener(this);
	}

	/**
	 * Does nothing until mData is set. Each field that is not empty is shown in its row. Marriage
	 * and education arrive as text and are matched to dictionary values to fill their codes. The
	 * other dictionary fields arrive as keys, and their row text is found by key.
	 */
	private void refreshViews() {
		if (mData != null) {

			if (!TextUtils.isEmpty(mData.getNickname())) {
				// A nickname that StringTool.isMemberNickname accepts is not shown. The box shows
				// a hint and keeps the value in its tag, which getBaseParams sends when the box
				// stays empty.
				if (StringTool.isMemberNickname(mData.getNickname())) {
					editNickname.setHint(getString(R.string.txt_nickname_hint));
					editNickname.setTag(mData.getNickname());
				} else {
					editNickname.setText(mData.getNickname());
					try {
						// Puts the cursor after the filled-in nickname; any exception from this is
						// ignored.
						editNickname.setSelection(mData.getNickname().length());
					} catch (Exception e) {
					}
				}
			}
			if (mType == TYPE_REGISTER_COMPLATE) {
				layoutLocation.setVisibility(View.GONE);
			} else {
				// A saved city name is turned into a code and back into its full name; with no
				// saved city, the located city's code is used if location succeeded.
				String locationCity = mData.getWorkCity();
				CityDataSet cityDataSet = new CityDataSet();
				String cityCode = null;
				if (!TextUtils.isEmpty(locationCity)) {
					cityCode = cityDataSet.geCityNumByCityAllName(locationCity);
					locationCity = cityDataSet.getCityAllNameByCityNum(cityCode);
				} else if (Location.getInstance().mIsLocateSuccess) {
					cityCode = Location.getInstance().mCityCode;
					locationCity = cityDataSet.getCityAllNameByCityNum(cityCode);
				}
				// Only when both code and name resolve is the row filled and the code copied into
				// mData, so getBaseParams sends it even if the user never opens the city picker.
				if (!TextUtils.isEmpty(cityCode) && !TextUtils.isEmpty(locationCity)) {
					txtLocation.setText(locationCity);
					txtLocation.setTag(cityCode);
					mData.setWorkCityCode(cityCode);
				}
			}

			if (!TextUtils.isEmpty(mData.getHeight())) {
				// Registration mode leaves height, marriage, education and salary text blank even
				// when the profile has values, but the codes are still filled into mData below.
				if (mType != TYPE_REGISTER_COMPLATE) {
					txtHeight.setText(CommonTool.addHeightUnit(mData.getHeight()));
				}
			}

			if (!TextUtils.isEmpty(mData.getMarriage())) {
				if (mType != TYPE_REGISTER_COMPLATE) {
					txtMaritalHistory.setText(mData.getMarriage());
				}
				// The first dictionary entry whose value equals the profile text sets the code.
				// With no match the code stays as it was, and getBaseParams skips marriage if it
				// is empty.
				for (DataDictionaryBean.Entry next : mMarriageList) {
					if (mData.getMarriage().equals(next.getValue())) {
						mData.setMarriageCode(String.valueOf(next.getKey()));
						break;
					}
				}
			}

			if (!TextUtils.isEmpty(mData.getEducation())) {
				if (mType != TYPE_REGISTER_COMPLATE) {
					txtEducational.setText(mData.getEducation());
				}
				for (DataDictionaryBean.Entry next : mEducationList) {
					if (mData.getEducation().equals(next.getValue())) {
						mData.setEducationCode(String.valueOf(next.getKey()));
						break;
					}
				}
			}

			if (!TextUtils.isEmpty(mData.getNation())) {
				for (DataDictionaryBean.Entry next : mNationList) {
					if (mData.getNation().equals(String.valueOf(next.getKey()))) {
						txtNation.setText(next.getValue());
						break;
					}
				}
			}

			if (!TextUtils.isEmpty(mData.getOccupation())) {
				for (DataDictionaryBean.Entry next : mOccupationList) {
					if (mData.getOccupation().equals(
							String.valueOf(next.getKey()))) {
						txtOccupation.setText(next.getValue());
						break;
					}
				}
			}
			if (!TextUtils.isEmpty(mData.getSalary())) {
				if (mType != TYPE_REGISTER_COMPLATE) {
					for (DataDictionaryBean.Entry next : mSalaryList) {
						if (mData.getSalary().equals(
								String.valueOf(next.getKey()))) {
							txtSalary.setText(next.getValue());
							break;
						}
					}
				}
			}
			if (!TextUtils.isEmpty(mData.getBloodType())) {
				for (DataDictionaryBean.Entry next : mBloodTypeList) {
					if (mData.getBloodType().equals(
							String.valueOf(next.getKey()))) {
						txtBloodType.setText(next.getValue());
						break;
					}
				}
			}
			if (!TextUtils.isEmpty(mData.getHouse())) {
				for (DataDictionaryBean.Entry next : mHouseList) {
					if (mData.getHouse().equals(String.valueOf(next.getKey()))) {
						// An entry with key 0 leaves the house row blank instead of showing its
						// text; the car row below does the same.
						if (next.getKey() == 0) {
							txtHouse.setText(null);
						} else {
							txtHouse.setText(next.getValue());
						}
						break;
					}
				}
			}
			if (!TextUtils.isEmpty(mData.getCar())) {
				for (DataDictionaryBean.Entry next : mCarList) {
					if (mData.getCar().equals(String.valueOf(next.getKey()))) {
						if (next.getKey() == 0) {
							txtCar.setText(null);
						} else {
							txtCar.setText(next.getValue());
						}
						break;
					}
				}
			}
			if (!TextUtils.isEmpty(mData.getChildren())) {
				for (DataDictionaryBean.Entry next : mChildrenList) {
					if (mData.getChildren()
							.equals(String.valueOf(next.getKey()))) {
						txtChild.setText(next.getValue());
						break;
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layoutAvatar:
				// Only runs for a view with id layoutAvatar; setListeners registers no such view.
				if (mData != null && FenteTix.loginAccount != null) {
					Intent intent = new Intent(this, PhotoGallaryActivity.class);
					intent.putExtra("extra_is_male", StringTool.isMale(mData
							.getGender()));
					intent.putExtra("extra_user_id",
							FenteTix.loginAccount.getUserId());
					gotoActivity(intent, BaseActivity.ActivityAnim.ENTER_LEFT);
				}
				break;
			case R.id.layoutLocation: { // 位置

				// 获得当前居住城市，没有则使用定位城市
				String cityCode = mData.getWorkCityCode();
				// The saved city code comes first. The located city is used only when no code is
				// saved and location succeeded, and the dialog gets null if neither applies.
				if (Location.getInstance().mIsLocateSuccess
						&& TextUtils.isEmpty(cityCode)) {
					cityCode = Location.getInstance().mCityCode;
				}

				DialogTool.buildCityDialog(this,
						getString(R.string.txt_location_select), cityCode,
								new BaseWheelDialog.OnCitySettingListener() {
							@Override
							public void onCitySetting(String provinCode,
									String provinName, String cityCode,
									String cityName) {
								// The row shows "province city" and only the city code goes into
								// mData.
								txtLocation.setText(provinName + " " + cityName);
								mData.setWorkCityCode(cityCode);
							}
						}).show();
				
				uMengUseSet.add("v2ComplateInfoNickname");
				break;
			}
			case R.id.layoutHeight: { // 身高
				// Starts at 0, so with no saved height or no exact string match the first height
				// is preselected, unlike the other pickers, which start at -1.
				int heightPosition = 0;
				if (!TextUtils.isEmpty(mData.getHeight())) {
					String height = mData.getHeight();
					for (int i = 0; i < mHeightSet.length; i++) {
						if (height.equals(mHeightSet[i])) {
							heightPosition = i;
							break;
						}
					}
				}
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setTitle(R.string.txt_height_select);
				builder.setSingleChoiceItems(mHeightSet, heightPosition,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								txtHeight.setText(CommonTool
										.addHeightUnit(mHeightSet[which]));
								// Stores the raw list string; the unit is added only to the text
								// shown in the row.
								mData.setHeight(mHeightSet[which]);
							}
						});
				builder.create().show();
				
				uMengUseSet.add("v2ComplateInfoHeight");
				break;
			}
			case R.id.layoutMaritalHistory: { // 婚姻
				String marriageCode = mData.getMarriageCode();
				String[] educationalArr = new String[mMarriageList.size()];
				// Stays -1, which is no list index, when no entry's key equals the saved code.
				// Each later picker uses the same pattern.
				int defaultPostion = -1;
				for (int i = 0; i < educationalArr.length; i++) {
					DataDictionaryBean.Entry entry = mMarriageList.get(i);
					educationalArr[i] = entry.getValue();
					if (!TextUtils.isEmpty(marriageCode)
							&& marriageCode.equals(String.valueOf(entry
									.getKey()))) {
						defaultPostion = i;
					}
				}
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setTitle(R.string.txt_marital_history_select);
				builder.setSingleChoiceItems(educationalArr, defaultPostion,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The dialog's rows were built from mMarriageList in the same
								// order, so the picked index maps straight to its entry.
								DataDictionaryBean.Entry entry = mMarriageList.get(which);
								txtMaritalHistory.setText(entry.getValue());
								txtMaritalHistory.setTag(String.valueOf(entry
										.getKey()));
								mData.setMarriageCode(String.valueOf(entry
										.getKey()));
							}

						});
				builder.create().show();
				
				uMengUseSet.add("v2ComplateInfoMarrage");
				break;
			}
			case R.id.layoutEducational: { // 文化
				String eduCode = mData.getEducationCode();
				String[] educationalArr = new String[mEducationList.size()];
				int defaultPostion = -1;
				for (int i = 0; i < educationalArr.length; i++) {
					DataDictionaryBean.Entry entry = mEducationList.get(i);
					educationalArr[i] = entry.getValue();
					if (!TextUtils.isEmpty(eduCode)
							&& eduCode
									.equals(String.valueOf(entry.getKey()))) {
						defaultPostion = i;
					}
				}
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setTitle(R.string.txt_educational_select);
				builder.setSingleChoiceItems(educationalArr, defaultPostion,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								DataDictionaryBean.Entry entry = mEducationList.get(which);
								txtEducational.setText(entry.getValue());
								txtEducational.setTag(String.valueOf(entry
										.getKey()));
								mData.setEducationCode(String.valueOf(entry
										.getKey()));
							}

						});
				builder.create().show();
				
				uMengUseSet.add("v2ComplateInfoEducation");
				break;
			}
			case R.id.layoutNation: { // 民族
				String code = mData.getNation();
				String[] arr = new String[mNationList.size()];
				int defaultPostion = -1;
				for (int i = 0; i < arr.length; i++) {
					DataDictionaryBean.Entry entry = mNationList.get(i);
					arr[i] = entry.getValue();
					if (!TextUtils.isEmpty(code)
							&& code.equals(String.valueOf(entry.getKey()))) {
						defaultPostion = i;
					}
				}
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setTitle(getString(
						R.string.txt_select_unit,
						getString(R.string.txt_userProfile_nation)));
				builder.setSingleChoiceItems(arr, defaultPostion,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								DataDictionaryBean.Entry entry = mNationList.get(which);
								txtNation.setText(entry.getValue());
								txtNation.setTag(String.valueOf(entry.getKey()));
								mData.setNation(String.valueOf(entry.getKey()));
							}

						});
				builder.create().show();
				
				uMengUseSet.add("v2ComplateInfoNational");
				break;
			}
			case R.id.layoutOccupation: { // 工作
				String code = mData.getOccupation();
				// The work dialog gets the saved occupation code to start from; its callback gives
				// two levels of codes.
				DialogTool.buildWorkDialog(
						this,
						getString(R.string.txt_select_unit,
								getString(R.string.txt_userProfile_occupation)),
						code, new BaseWheelDialog.OnWorkSettingListener() {
							@Override
							public void onWorkSetting(String hyCode,
									String heName, String zyCode, String zyName) {
								// The lower-level code is used when it is not empty, otherwise the
								// upper-level one. If that code is not a key in mOccupationList,
								// the row and mData stay unchanged.
								String code = hyCode;
								if (!TextUtils.isEmpty(zyCode)) {
									code = zyCode;
								}
								if (!TextUtils.isEmpty(code)) { // 选择职业
									for (DataDictionaryBean.Entry next : mOccupationList) { // 补充职业信息
										if (code.equals(String.valueOf(next
												.getKey()))) {
											txtOccupation.setText(next
													.getValue());
											txtOccupation.setTag(String.valueOf(next.getKey()));
											mData.setOccupation(String.valueOf(next
													.getKey()));
											break;
										}
									}
								} else { // 未选择，清空
									// When both codes are empty, the occupation is cleared, so
									// getBaseParams leaves it out of the save.
									txtOccupation.setText(null);
									txtOccupation.setTag(null);
									mData.setOccupation(null);
								}
							}
						}).show();
				
				uMengUseSet.add("v2ComplateInfoWork");
				break;
			}
			case R.id.layoutSalary: { // 收入
				String sallaryCode = mData.getSalary();
				String[] sallaryArr = new String[mSalaryList.size()];
				int defaultPostion = -1;
				for (int i = 0; i < sallaryArr.length; i++) {
					DataDictionaryBean.Entry entry = mSalaryList.get(i);
					sallaryArr[i] = entry.getValue();
					if (!TextUtils.isEmpty(sallaryCode)
							&& sallaryCode.equals(String.valueOf(entry
									.getKey()))) {
						defaultPostion = i;
					}
				}
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setTitle(R.string.txt_salary_select);
				builder.setSingleChoiceItems(sallaryArr, defaultPostion,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								DataDictionaryBean.Entry entry = mSalaryList.get(which);
								txtSalary.setText(entry.getValue());
								txtSalary.setTag(String.valueOf(entry.getKey()));
								mData.setSalary(String.valueOf(entry.getKey()));
							}
						});
				builder.create().show();
				
				uMengUseSet.add("v2ComplateInfoSallary");
				break;
			}
			case R.id.layoutBloodType: { // 血型
				String code = mData.getBloodType();
				String[] arr = new String[mBloodTypeList.size()];
				int defaultPostion = -1;
				for (int i = 0; i < arr.length; i++) {
					DataDictionaryBean.Entry entry = mBloodTypeList.get(i);
					arr[i] = entry.getValue();
					if (!TextUtils.isEmpty(code)
							&& code.equals(String.valueOf(entry.getKey()))) {
						defaultPostion = i;
					}
				}
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setTitle(getString(R.string.txt_select_unit,
						getString(R.string.txt_userProfile_bloodType)));
				builder.setSingleChoiceItems(arr, defaultPostion,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								DataDictionaryBean.Entry entry = mBloodTypeList.get(which);
								txtBloodType.setText(entry.getValue());
								txtBloodType.setTag(String.valueOf(entry
										.getKey()));
								mData.setBloodType(String.valueOf(entry
										.getKey()));
							}

						});
				builder.create().show();
				
				uMengUseSet.add("v2ComplateInfoBloodType");
				break;
			}
			case R.id.layoutHouse: { // 住房
				String code = mData.getHouse();
				String[] arr = new String[mHouseList.size()];
				int defaultPostion = -1;
				for (int i = 0; i < arr.length; i++) {
					DataDictionaryBean.Entry entry = mHouseList.get(i);
					arr[i] = entry.getValue();
					if (!TextUtils.isEmpty(code)
							&& code.equals(String.valueOf(entry.getKey()))) {
						defaultPostion = i;
					}
				}
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setTitle(getString(R.string.txt_select_unit,
						getString(R.string.txt_userProfile_house)));
				builder.setSingleChoiceItems(arr, defaultPostion,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								DataDictionaryBean.Entry entry = mHouseList.get(which);
								// The first row (index 0) blanks the row text but still stores
								// that entry's key, so it is sent as the house value. The car
								// picker below does the same.
								if (which == 0) {
									txtHouse.setText(null);
								} else {
									txtHouse.setText(entry.getValue());
								}
								txtHouse.setTag(String.valueOf(entry.getKey()));
								mData.setHouse(String.valueOf(entry.getKey()));
							}
						});
				builder.create().show();
				
				uMengUseSet.add("v2ComplateInfoHouse");
				break;
			}
			case R.id.layoutCar: { // 汽车
				String code = mData.getCar();
				String[] arr = new String[mCarList.size()];
				int defaultPostion = -1;
				for (int i = 0; i < arr.length; i++) {
					DataDictionaryBean.Entry entry = mCarList.get(i);
					arr[i] = entry.getValue();
					if (!TextUtils.isEmpty(code)
							&& code.equals(String.valueOf(entry.getKey()))) {
						defaultPostion = i;
					}
				}
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setTitle(getString(R.string.txt_select_unit,
						getString(R.string.txt_userProfile_car)));
				builder.setSingleChoiceItems(arr, defaultPostion,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								DataDictionaryBean.Entry entry = mCarList.get(which);
								if (which == 0) {
									txtCar.setText(null);
								} else {
									txtCar.setText(entry.getValue());
								}
								txtCar.setTag(String.valueOf(entry.getKey()));
								mData.setCar(String.valueOf(entry.getKey()));
							}
						});
				builder.create().show();
				
				uMengUseSet.add("v2ComplateInfoCar");
				break;
			}
			case R.id.layoutHasChild: { // 孩子
				String code = mData.getChildren();
				String[] arr = new String[mChildrenList.size()];
				int defaultPostion = -1;
				for (int i = 0; i < arr.length; i++) {
					DataDictionaryBean.Entry entry = mChildrenList.get(i);
					arr[i] = entry.getValue();
					if (!TextUtils.isEmpty(code)
							&& code.equals(String.valueOf(entry.getKey()))) {
						defaultPostion = i;
					}
				}
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setTitle(getString(R.string.txt_userProfile_have_child));
				builder.setSingleChoiceItems(arr, defaultPostion,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								DataDictionaryBean.Entry entry = mChildrenList.get(which);
								txtChild.setText(entry.getValue());
								txtChild.setTag(String.valueOf(entry.getKey()));
								mData.setChildren(String.valueOf(entry
										.getKey()));
							}

						});
				builder.create().show();
				
				uMengUseSet.add("v2ComplateInfoChild");
				break;
			}
		}
	}

	@Override
	public void onActivityFinish() {
		// Registered only in registration mode (see onCreate), yet it still checks mType before
		// tagging the main-screen intent with its source value.
		Intent toMainActivity = EnteryActivity
				.gotoMainActivityIntent(UserProfileComplateActivtiy.this);
		
		// 判断是否是注册完成资料
		if (mType == TYPE_REGISTER_COMPLATE){
			toMainActivity.putExtra("extra_activity_from", 315001);
			
			// 选择性别进入主页，统计是男还是女
			if (FenteTix.loginAccount.getGender() == 2){// 女生
				MobclickAgent.onEvent(this, "cupid_register_female");
			}else{// 男生
				MobclickAgent.onEvent(this, "cupid_register_male");
			}
			
		}else{
			toMainActivity.putExtra("extra_activity_from", 999999);
		}
		
		startActivity(toMainActivity);
	}
}
