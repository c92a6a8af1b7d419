/*
 * Shows an editable profile form for a UserProfileBean.Data and writes the user's choices back
 * into that same object. onCreate loads the height and age label arrays and the data-dictionary
 * lists. onCreateView builds the rows, and refreshViews turns the stored codes into display text,
 * again on every onResume. Each tapped row either opens a picker dialog that writes the chosen
 * dictionary key into mData and the row's TextView, or opens SingleEditInputActivity, whose result
 * comes back through onActivityResult. setData must be called before the rows are tapped, because
 * most click handlers read mData without a null check.
 */
package com.fentetix.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.activity.BaseActivity;
import com.fentetix.activity.PhotoGallaryActivity;
import com.fentetix.activity.SingleEditInputActivity;
import com.fentetix.activity.UserProfileEditActivity;
import com.fentetix.db.dao.DataDictionaryDao;
import com.fentetix.location.Location;
import com.fentetix.manager.ImageOptionsManager;
import com.fentetix.spinnerdata.CityDataSet;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.DataDictionaryBean.Entry;
import com.fentetix.task.bean.UserProfileBean;
import com.fentetix.utility.CommonTool;
import com.fentetix.utility.DialogTool;
import com.fentetix.utility.StringTool;
import com.fentetix.utility.UrlTool;
import com.fentetix.widget.dialog.BaseWheelDialog;
import com.fentetix.widget.dialog.CustomDialog;

import java.util.ArrayList;

/**
 * One click listener, this fragment, serves every row and branches on the view id; mData is the
 * only state the rows, dialogs and results share.
 */
public class UserProfileEditBaseFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "UserProfileEditBaseFragment";
	private static final boolean DEBUG = false;

	/**
	 * These request codes tell onActivityResult which of the two SingleEditInputActivity launches
	 * returned; they must stay distinct.
	 */
	private static final int REQUEST_CODE_INTRODUCE = 1;
	private static final int REQUEST_CODE_NICKNAME = 2;

	/**
	 * The profile being edited. Dialog callbacks and activity results change it in place, so
	 * whoever passed it in through setData sees the edits through the same reference.
	 */
	private UserProfileBean.Data mData;

	/**
	 * Each Entry's key, turned into a string, is the code kept in mData, and its value is the
	 * label shown. Picker dialogs list the values in list order, so a dialog's "which" index maps
	 * straight back to the entry at that index.
	 */
	private ArrayList<Entry> mEducationList;// 学历
	private ArrayList<Entry> mMarriageList;// 婚姻
	private ArrayList<Entry> mSalaryList;// 收入
	private ArrayList<Entry> mNationList;// 民族
	private ArrayList<Entry> mOccupationList;// 职业
	private ArrayList<Entry> mBloodTypeList;// 血型
	private ArrayList<Entry> mHouseList;// 房产
	private ArrayList<Entry> mCarList;// 车
	private ArrayList<Entry> mChildrenList;// 是否有子女
	/**
	 * The height labels themselves, not codes, are what mData stores; see the height case in
	 * onClick.
	 */
	private String[] mHeightSet;// 身高
	private String[] mAgeSet;// 年龄

	private TextView txtNickname;// 昵称
	private TextView txtIntroduce;// 个人介绍
	private TextView txtLocation;// 地址
	private TextView txtHometown;// 家乡
	private TextView txtHeight;// 身高
	private TextView txtMaritalHistory;// 婚姻史
	private TextView txtEducational;// 学历
	private TextView txtNation;// 民族
	private TextView txtOccupation;// 职业
	private TextView txtSalary;// 收入
	private TextView txtBloodType;// 血型
	private TextView txtHouse;// 是否有房
	private TextView txtCar;// 是否有车
	private TextView txtChild;// 是否有孩子

	private View layoutLocation;
	private View layoutHometown;
	private View layoutHeight;
	private View layoutMaritalHistory;
	private View layoutEducational;
	private View layoutNation;
	private View layoutOccupation;
	private View layoutSalary;
	private View layoutBloodType;
	private View layoutHouse;
	private View layoutCar;
	private View layoutHasChild;
	private View layoutNickname;
	private View layoutIntroduce;
	private View layoutAvatar;

	private ImageView imgAvatar;
	/**
	 * Placeholder text for fields with no value, used for the hometown fallback and for a cleared
	 * occupation.
	 */
	private String unInputString;

	/**
	 * Returns the same instance the fragment edits, not a copy, so the caller reads the latest
	 * choices.
	 */
	public UserProfileBean.Data getData() {
		return mData;
	}

	/**
	 * Only stores the reference and does not refresh. The views pick it up in onCreateView or the
	 * next onResume, which both call refreshViews.
	 */
	public void setData(UserProfileBean.Data data) {
		mData = data;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resolved here, before onCreateView, because refreshViews and the occupation callback
		// need it.
		unInputString = getString(R.string.txt_uninput);
		initData();
	}

	/**
	 * Runs in onCreate, so every list and array is filled before onCreateView, refreshViews or a
	 * click handler reads them.
	 */
	private void initData() {
		mHeightSet = getResources().getStringArray(R.array.height);
		// Drops the first item of the resource array, so index i of mHeightSet is item i+1 of the
		// resource. The height dialog's indexes refer to this trimmed array.
		mHeightSet = StringTool.removeFirstItem(mHeightSet);

		mAgeSet = getResources().getStringArray(R.array.age);
		mAgeSet = StringTool.removeFirstItem(mAgeSet);

		// Each dictionary comes from the DAO singleton by category name. The loops below call
		// size() and iterate on these lists, so they need non-null lists.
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
		mCarList = DataDictionaryDao.getInstance().getListDataDictionary(
				"car");
		mChildrenList = DataDictionaryDao.getInstance().getListDataDictionary(
				"children");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root is not attached here and the fragment manager
		// adds it.
		View contentView = inflater.inflate(
				R.layout.user_profile_edit_base_fragment, null);

		// An exception from finding views, wiring listeners or the first refresh is caught and
		// dropped. The view is still returned, but later steps in the block may not have run.
		try {
			findViews(contentView);
			setListeners();
			refreshViews();
		} catch (Exception e) {
		}
		return contentView;
	}

	private void findViews(View v) {
		layoutAvatar = v.findViewById(R.id.layoutAvatar);
		layoutIntroduce = v.findViewById(R.id.layoutIntroduce);
		layoutNickname = v.findViewById(R.id.layoutNickname);
		layoutLocation = v.findViewById(R.id.layoutLocation);
		layoutHometown = v.findViewById(R.id.layouthometown);
		layoutHeight = v.findViewById(R.id.layoutHeight);
		layoutMaritalHistory = v.findViewById(R.id.layoutMaritalHistory);
		layoutEducational = v.findViewById(R.id.layoutEducational);
		layoutNation = v.findViewById(R.id.layoutNation);
		layoutOccupation = v.findViewById(R.id.layoutOccupation);
		layoutSalary = v.findViewById(R.id.layoutSalary);
		layoutBloodType = v.findViewById(R.id.layoutBloodType);
		layoutHouse = v.findViewById(R.id.layoutHouse);
		layoutCar = v.findViewById(R.id.layoutCar);
		layoutHasChild = v.findViewById(R.id.layoutHasChild);

		// Sets the placeholder avatar from the logged-in account's gender. If loginAccount is
		// null, the call throws, the catch swallows it, and no placeholder is set.
		imgAvatar = (ImageView) v.findViewById(R.id.imgAvatar);
		try {
			if (StringTool.isMale(FenteTix.loginAccount.getGender())) {
				imgAvatar.setImageResource(R.drawable.ic_male_1);
			} else {
				imgAvatar.setImageResource(R.drawable.ic_female_1);
			}
		} catch (Exception e) {
		}

		txtIntroduce = (TextView) v.findViewById(R.id.txtIntroduce);
		txtNickname = (TextView) v.findViewById(R.id.txtNickname);
		txtLocation = (TextView) v.findViewById(R.id.txtLocation);
		txtHometown = (TextView) v.findViewById(R.id.txthometown);
		txtHeight = (TextView) v.findViewById(R.id.txtHeight);
		txtMaritalHistory = (TextView) v.findViewById(R.id.txtMaritalHistory);
		txtEducational = (TextView) v.findViewById(R.id.txtEducational);
		txtNation = (TextView) v.findViewById(R.id.txtNation);
		txtOccupation = (TextView) v.findViewById(R.id.txtOccupation);
		txtSalary = (TextView) v.findViewById(R.id.txtSalary);
		txtBloodType = (TextView) v.findViewById(R.id.txtBloodType);
		txtHouse = (TextView) v.findViewById(R.id.txtHouse);
		txtCar = (TextView) v.findViewById(R.id.txtCar);
		txtChild = (TextView) v.findViewById(R.id.txtChild);
	}

	private void setListeners() {
		// All fifteen row layouts share this fragment as listener; onClick has a case for each of
		// their ids.
		layoutAvatar.setOnClickListener(this);
		layoutIntroduce.setOnClickListener(this);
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
		layoutHometown.setOnClickListener(this);
	}

	/**
	 * Copies mData into the row TextViews. It does nothing while mData is null, and an empty field
	 * leaves its row's current text as it is.
	 */
	private void refreshViews() {
		if (mData != null) {
			// Loads the avatar only when it is non-empty and not the default one, using the
			// small-size URL. The round male or female style follows the logged-in account's
			// gender when there is an account, and otherwise the profile's own gender.
			if (!TextUtils.isEmpty(mData.getAvatar())) {
				if (!UrlTool.isDefaultAvatar(mData.getAvatar())) {
					getBaseActivity()
							.getImageLolder()
							.displayImage(
									UrlTool.transformUrl(mData.getAvatar(),
											FenteTix.avatarSmallType),
									imgAvatar,
									getBaseActivity()
											.getImageOptions(
													(FenteTix.loginAccount != null ? StringTool.isMale(FenteTix.loginAccount
															.getGender()) : StringTool.isMale(mData.getGender())) ? ImageOptionsManager.ImageOptionsStyle.ROUND_AVATAR_MALE
															: ImageOptionsManager.ImageOptionsStyle.ROUND_AVATAR_FEMALE));
				}
			}

			if (!TextUtils.isEmpty(mData.getIntroduce())) {
				txtIntroduce.setText(mData.getIntroduce());
			}

			if (!TextUtils.isEmpty(mData.getNickname())) {
				txtNickname.setText(mData.getNickname());
			}

			// Work city: a stored name gives its code by lookup. With no name, and only if
			// location succeeded, the code comes from the device location and the name from that
			// code. Example: an empty work city with a located city code C shows the name for C
			// and writes C into mData as the work city code.
			String city = mData.getWorkCity();
			String cityCode = null;
			CityDataSet caw = new CityDataSet();
			if (!TextUtils.isEmpty(city)) {
				cityCode = caw.geCityNumByCityAllName(city);
			} else {
				if (Location.getInstance().mIsLocateSuccess) {
					cityCode = Location.getInstance().mCityCode;
					city = caw.getCityAllNameByCityNum(cityCode);
				}
			}
			// When neither source gave a name, the row and the stored code stay untouched.
			if (!TextUtils.isEmpty(city)) {
				txtLocation.setText(city);
				txtLocation.setTag(cityCode);
				mData.setWorkCityCode(cityCode);
			}

			/** 籍贯 */
			String hometownProvinceCode = null;
			// getDetail() must be non-null here. A stored hometown name goes name to code to name,
			// so the row shows the dictionary's full name. An empty hometown falls back to a fixed
			// code with the placeholder text, and both are non-empty, so that branch always passes
			// the check below.
			String hometownProvince = mData.getDetail().getHometown();
			if (!TextUtils.isEmpty(hometownProvince)) {
				hometownProvinceCode = caw
						.geCityNumByCityAllName(hometownProvince);
				hometownProvince = caw
						.getCityAllNameByCityNum(hometownProvinceCode);
			} else {
				hometownProvinceCode = "10100000";
				hometownProvince = unInputString;
			}
			// In the lookup branch, this passes only when both lookups returned non-empty strings.
			// Otherwise the hometown code in mData is left as it was.
			if (!TextUtils.isEmpty(hometownProvinceCode) &&
					!TextUtils.isEmpty(hometownProvince)) {
				txtHometown.setText(hometownProvince);
				txtHometown.setTag(hometownProvinceCode);
				mData.getDetail().setHometownCityCode(hometownProvinceCode);
			}

			if (!TextUtils.isEmpty(mData.getHeight())) {
				// Height is stored as a bare label; addHeightUnit adds the unit for display only.
				txtHeight.setText(CommonTool.addHeightUnit(mData.getHeight()));
			}

			// Marriage and education arrive as display text, so the code is found by matching the
			// entry value. Once a code is set, the entry with that key is shown instead. If no
			// entry matches, the code from before is kept.
			if (!TextUtils.isEmpty(mData.getMarriage())) {
				txtMaritalHistory.setText(mData.getMarriage());
				for (Entry entry : mMarriageList) {
					if (TextUtils.isEmpty(mData.getMarriageCode())
							? mData.getMarriage().equals(entry.getValue())
							: mData.getMarriageCode().equals(String.valueOf(entry.getKey()))) {
						txtMaritalHistory.setText(entry.getValue());
						mData.setMarriageCode(String.valueOf(entry.getKey()));
						break;
					}
				}
			}

			if (!TextUtils.isEmpty(mData.getEducation())) {
				txtEducational.setText(mData.getEducation());
				for (Entry entry : mEducationList) {
					if (TextUtils.isEmpty(mData.getEducationCode())
							? mData.getEducation().equals(entry.getValue())
							: mData.getEducationCode().equals(String.valueOf(entry.getKey()))) {
						txtEducational.setText(entry.getValue());
						mData.setEducationCode(String.valueOf(entry.getKey()));
						break;
					}
				}
			}

			// Nation and the fields after it store the dictionary key as a string. The row shows
			// the value of the first entry whose stringified key equals it. With no match, the row
			// text stays as it was.
			if (!TextUtils.isEmpty(mData.getNation())) {
				for (Entry entry : mNationList) {
					if (mData.getNation().equals(String.valueOf(entry.getKey()))) {
						txtNation.setText(entry.getValue());
						break;
					}
				}
			}

			if (!TextUtils.isEmpty(mData.getOccupation())) {
				for (Entry entry : mOccupationList) {
					if (mData.getOccupation().equals(
							String.valueOf(entry.getKey()))) {
						txtOccupation.setText(entry.getValue());
						break;
					}
				}
			}

			if (!TextUtils.isEmpty(mData.getSalary())) {
				for (Entry entry : mSalaryList) {
					if (mData.getSalary().equals(String.valueOf(entry.getKey()))) {
						txtSalary.setText(entry.getValue());
						break;
					}
				}
			}

			if (!TextUtils.isEmpty(mData.getBloodType())) {
				for (Entry entry : mBloodTypeList) {
					if (mData.getBloodType().equals(
							String.valueOf(entry.getKey()))) {
						txtBloodType.setText(entry.getValue());
						break;
					}
				}
			}

			if (!TextUtils.isEmpty(mData.getHouse())) {
				for (Entry entry : mHouseList) {
					if (mData.getHouse().equals(String.valueOf(entry.getKey()))) {
						txtHouse.setText(entry.getValue());
						break;
					}
				}
			}

			if (!TextUtils.isEmpty(mData.getCar())) {
				for (Entry entry : mCarList) {
					if (mData.getCar().equals(String.valueOf(entry.getKey()))) {
						txtCar.setText(entry.getValue());
						break;
					}
				}
			}

			if (!TextUtils.isEmpty(mData.getChildren())) {
				for (Entry entry : mChildrenList) {
					if (mData.getChildren().equals(
							String.valueOf(entry.getKey()))) {
						txtChild.setText(entry.getValue());
						break;
					}
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-renders on every resume, so changes from the photo gallery or the text editor show up
		// on return.
		refreshViews();
		// Page start and end analytics calls are paired across onResume and onPause under the same
		// TAG.
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// Branches on the id of the tapped row layout.
		switch (v.getId()) {
		case R.id.layoutAvatar:
			// Opens the gallery only with both data and a login. It casts the host to
			// UserProfileEditActivity to forward its from field, so this case needs that host.
			if (mData != null && FenteTix.loginAccount != null) {
				Intent photoGallaryIntent = new Intent(getActivity(),
						PhotoGallaryActivity.class);
				photoGallaryIntent.putExtra("extra_is_male",
						StringTool.isMale(mData.getGender()));
				photoGallaryIntent.putExtra("extra_user_id",
						FenteTix.loginAccount.getUserId());
				photoGallaryIntent.putExtra(
						"from",
						((UserProfileEditActivity) getActivity()).from);
				getBaseActivity().gotoActivity(photoGallaryIntent,
						BaseActivity.ActivityAnim.ENTER_LEFT);
			}
			break;

		case R.id.layoutLocation:
			// The city dialog opens on the stored work city code. If that is empty and location
			// succeeded, it opens on the located code; otherwise it gets the empty or null code.
			String code = mData.getWorkCityCode();
			if (Location.getInstance().mIsLocateSuccess) {
				if (TextUtils.isEmpty(code)) {
					code = Location.getInstance().mCityCode;
				}
			}
			DialogTool.buildCityDialog(getActivity(),
					getString(R.string.txt_location_select), code,
					new BaseWheelDialog.OnCitySettingListener() {

						@Override
						public void onCitySetting(String provinCode,
								String provinName, String cityCode,
								String cityName) {
							// The text is "province city", cut down to the city alone when the
							// province is the literal below or equals the city name. For province
							// "A" and city "B" it stores "A B". Both the composed text and the
							// city code go into mData.
							String location = provinName + " " + cityName;
							if ("国外".equals(provinName)
									|| provinName.equals(cityName)) {
								location = cityName;
							}
							txtLocation.setText(location);
							mData.setWorkCity(location);
							mData.setWorkCityCode(cityCode);
						}
					}).show();

			break;

		case R.id.layoutHeight:
			// Defaults to 0, so the first height is preselected when no height is stored or it
			// matches no label. A stored height equal to mHeightSet[3] preselects index 3.
			int index = 0;
			if (!TextUtils.isEmpty(mData.getHeight())) {
				for (int i = 0; i < mHeightSet.length; i++) {
					String height = mData.getHeight();
					if (height.equals(mHeightSet[i])) {
						index = i;
						break;
					}
				}
			}
			CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(
					getActivity());
			dialogBuilder.setTitle(R.string.txt_height_select);
			dialogBuilder.setSingleChoiceItems(mHeightSet, index,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which indexes mHeightSet, so the stored value is the label without
							// the unit, matching what refreshViews expects.
							txtHeight
									.setText(CommonTool
											.addHeightUnit(mHeightSet[which]));
							mData.setHeight(mHeightSet[which]);
						}
					});
			dialogBuilder.create().show();
			break;

		case R.id.layoutMaritalHistory:
			// Preselects the entry whose key equals the stored marriage code; -1 means nothing is
			// preselected. The loop does not break, so if keys repeat, the last match wins.
			String maritalHistory = mData.getMarriageCode();
			int marriageSize = mMarriageList.size();
			String[] marriageSet = new String[marriageSize];
			int defSel = -1;
			for (int i = 0; i < marriageSize; i++) {
				Entry entry = mMarriageList.get(i);
				marriageSet[i] = entry.getValue();
				if (!TextUtils.isEmpty(maritalHistory)) {
					if (maritalHistory.equals(String.valueOf(entry.getKey()))) {
						defSel = i;// 选中
					}
				}
			}
			dialogBuilder = new CustomDialog.Builder(getActivity());
			dialogBuilder.setTitle(R.string.txt_marital_history_select);
			dialogBuilder.setSingleChoiceItems(marriageSet, defSel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Entry entry = mMarriageList.get(which);
							txtMaritalHistory.setText(entry.getValue());
							txtMaritalHistory
									.setTag(String.valueOf(entry.getKey()));
							// Only the code changes, not the marriage text. refreshViews then
							// shows the value for this code, but only while the marriage text is
							// non-empty, since that check wraps the whole block.
							mData.setMarriageCode(String.valueOf(entry.getKey()));
						}
					});
			dialogBuilder.create().show();
			break;

		case R.id.layoutEducational:
			// Same pattern as marital history: labels in list order, and the preselection found by
			// the stored education code.
			String educational = mData.getEducationCode();
			int educationSize = mEducationList.size();
			String[] educationalSet = new String[educationSize];
			defSel = -1;
			for (int i = 0; i < educationSize; i++) {
				Entry entry = mEducationList.get(i);
				educationalSet[i] = entry.getValue();
				if (!TextUtils.isEmpty(educational)) {
					if (educational.equals(String.valueOf(entry.getKey()))) {
						defSel = i;// 选中
					}
				}
			}
			dialogBuilder = new CustomDialog.Builder(getActivity());
			dialogBuilder.setTitle(R.string.txt_educational_select);
			dialogBuilder.setSingleChoiceItems(educationalSet, defSel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Entry entry = mEducationList.get(which);
							txtEducational.setText(entry.getValue());
							txtEducational
									.setTag(String.valueOf(entry.getKey()));
							// Like the marriage case, only the education code is updated; the
							// education text in mData is untouched.
							mData.setEducationCode(String.valueOf(entry.getKey()));
						}
					});
			dialogBuilder.create().show();
			break;

		case R.id.layoutNation:
			// Nation, salary, blood type, house, car and children all follow this pattern. Labels
			// are listed in dictionary order, the stored key picks the preselection, and the pick
			// stores the entry key in mData and in the row tag.
			String nation = mData.getNation();
			int nationSize = mNationList.size();
			String[] nationSet = new String[nationSize];
			defSel = -1;
			for (int i = 0; i < nationSize; i++) {
				Entry entry = mNationList.get(i);
				nationSet[i] = entry.getValue();
				if (!TextUtils.isEmpty(nation)) {
					if (nation.equals(String.valueOf(entry.getKey()))) {
						defSel = i;// 选中
					}
				}
			}

			dialogBuilder = new CustomDialog.Builder(getActivity());
			// The title comes from the shared "select" format string filled with the field name.
			dialogBuilder.setTitle(getString(R.string.txt_select_unit,
					getString(R.string.txt_userProfile_nation)));
			dialogBuilder.setSingleChoiceItems(nationSet, defSel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Entry entry = mNationList.get(which);
							txtNation.setText(entry.getValue());
							txtNation.setTag(String.valueOf(entry.getKey()));
							mData.setNation(String.valueOf(entry.getKey()));
						}
					});
			dialogBuilder.create().show();
			break;

		case R.id.layoutOccupation:
			// The occupation wheel opens on the stored occupation code, which may be null.
			String occupation = mData.getOccupation();
			DialogTool.buildWorkDialog(getActivity(),
					getString(R.string.txt_select_unit,
							getString(R.string.txt_userProfile_occupation)),
					occupation, new BaseWheelDialog.OnWorkSettingListener() {

						@Override
						public void onWorkSetting(String hyCode, String heName,
								String zyCode, String zyName) {
							// The second-level code wins over the first-level one when present. If
							// both are empty, the occupation is cleared to the placeholder and
							// null. A non-empty code that matches no dictionary entry changes
							// nothing.
							String retCode = hyCode;
							if (!TextUtils.isEmpty(zyCode)) {
								retCode = zyCode;
							}
							if (!TextUtils.isEmpty(retCode)) {
								for (Entry entry : mOccupationList) {
									if (retCode.equals(String.valueOf(entry
											.getKey()))) {
										txtOccupation.setText(entry.getValue());
										txtOccupation.setTag(String
												.valueOf(entry.getKey()));
										mData.setOccupation(String.valueOf(entry
												.getKey()));
										break;
									}
								}
							} else {
								txtOccupation.setText(unInputString);
								txtOccupation.setTag(null);
								mData.setOccupation(null);
							}
						}
					}).show();
			break;

		case R.id.layoutSalary:
			// Salary stores the entry key; a stored value matching no key leaves defSel at -1.
			String salary = mData.getSalary();
			int salarySize = mSalaryList.size();
			String[] salarySet = new String[salarySize];
			defSel = -1;
			for (int i = 0; i < salarySize; i++) {
				Entry entry = mSalaryList.get(i);
				salarySet[i] = entry.getValue();
				if (!TextUtils.isEmpty(salary)) {
					if (salary.equals(String.valueOf(entry.getKey()))) {
						defSel = i;// 选中
					}
				}
			}
			dialogBuilder = new CustomDialog.Builder(getActivity());
			dialogBuilder.setTitle(R.string.txt_salary_select);
			dialogBuilder.setSingleChoiceItems(salarySet, defSel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Entry entry = mSalaryList.get(which);
							txtSalary.setText(entry.getValue());
							txtSalary.setTag(String.valueOf(entry.getKey()));
							mData.setSalary(String.valueOf(entry.getKey()));
						}
					});
			dialogBuilder.create().show();
			break;

		case R.id.layoutBloodType:
			// Blood type uses the same key-for-preselection lookup as nation.
			String bloodType = mData.getBloodType();
			int bloodTypeSize = mBloodTypeList.size();
			String[] bloodTypeSet = new String[bloodTypeSize];
			defSel = -1;
			for (int i = 0; i < bloodTypeSize; i++) {
				Entry entry = mBloodTypeList.get(i);
				bloodTypeSet[i] = entry.getValue();
				if (!TextUtils.isEmpty(bloodType)) {
					if (bloodType.equals(String.valueOf(entry.getKey()))) {
						defSel = i;// 选中
					}
				}
			}

			dialogBuilder = new CustomDialog.Builder(getActivity());
			dialogBuilder.setTitle(getString(R.string.txt_select_unit,
					getString(R.string.txt_userProfile_bloodType)));
			dialogBuilder.setSingleChoiceItems(bloodTypeSet, defSel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Entry entry = mBloodTypeList.get(which);
							txtBloodType.setText(entry.getValue());
							txtBloodType.setTag(String.valueOf(entry.getKey()));
							mData.setBloodType(String.valueOf(entry.getKey()));
						}
					});
			dialogBuilder.create().show();
			break;

		case R.id.layoutHouse:
			// House uses the same key-for-preselection lookup as nation.
			String house = mData.getHouse();
			int houseSize = mHouseList.size();
			String[] houseSet = new String[houseSize];
			defSel = -1;
			for (int i = 0; i < houseSize; i++) {
				Entry entry = mHouseList.get(i);
				houseSet[i] = entry.getValue();
				if (!TextUtils.isEmpty(house)) {
					if (house.equals(String.valueOf(entry.getKey()))) {
						defSel = i;// 选中
					}
				}
			}
			dialogBuilder = new CustomDialog.Builder(getActivity());
			dialogBuilder.setTitle(getString(R.string.txt_select_unit,
					getString(R.string.txt_userProfile_house)));
			dialogBuilder.setSingleChoiceItems(houseSet, defSel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Entry entry = mHouseList.get(which);
							txtHouse.setText(entry.getValue());
							txtHouse.setTag(String.valueOf(entry.getKey()));
							mData.setHouse(String.valueOf(entry.getKey()));
						}
					});
			dialogBuilder.create().show();
			break;

		case R.id.layoutCar:
			// Car uses the same key-for-preselection lookup as nation.
			String car = mData.getCar();
			int carSize = mCarList.size();
			String[] carSet = new String[carSize];
			defSel = -1;
			for (int i = 0; i < carSize; i++) {
				Entry entry = mCarList.get(i);
				carSet[i] = entry.getValue();
				if (!TextUtils.isEmpty(car)) {
					if (car.equals(String.valueOf(entry.getKey()))) {
						defSel = i;// 选中
					}
				}
			}
			dialogBuilder = new CustomDialog.Builder(getActivity());
			dialogBuilder.setTitle(getString(R.string.txt_select_unit,
					getString(R.string.txt_userProfile_car)));
			dialogBuilder.setSingleChoiceItems(carSet, defSel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Entry entry = mCarList.get(which);
							txtCar.setText(entry.getValue());
							txtCar.setTag(String.valueOf(entry.getKey()));
							mData.setCar(String.valueOf(entry.getKey()));
						}
					});
			dialogBuilder.create().show();
			break;

		case R.id.layoutHasChild:
			// Children uses the same key-for-preselection lookup, with its own fixed title instead
			// of the format string.
			String children = mData.getChildren();
			int childrenSize = mChildrenList.size();
			String[] childrenSet = new String[childrenSize];
			defSel = -1;
			for (int i = 0; i < childrenSize; i++) {
				Entry entry = mChildrenList.get(i);
				childrenSet[i] = entry.getValue();
				if (!TextUtils.isEmpty(children)) {
					if (children.equals(String.valueOf(entry.getKey()))) {
						defSel = i;// 选中
					}
				}
			}
			dialogBuilder = new CustomDialog.Builder(getActivity());
			dialogBuilder.setTitle(getString(R.string.txt_userProfile_have_child));
			dialogBuilder.setSingleChoiceItems(childrenSet, defSel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Entry entry = mChildrenList.get(which);
							txtChild.setText(entry.getValue());
							txtChild.setTag(String.valueOf(entry.getKey()));
							mData.setChildren(String.valueOf(entry.getKey()));
						}
					});
			dialogBuilder.create().show();
			break;

		case R.id.layoutNickname:
			Intent intent = new Intent(getActivity(),
					SingleEditInputActivity.class);
			intent.putExtra("extra_title",
					getString(R.string.txt_userProfile_nickName));
			// A nickname that isMemberNickname accepts opens the editor empty with only a hint.
			// Any other nickname is prefilled. Both ways the hint is the same.
			if (StringTool.isMemberNickname(mData.getNickname())) {
				intent.putExtra("extra_is_item_text_empty", true);
				intent.putExtra("extra_item_hint", getString(
						R.string.txt_please_input_unit,
						getString(R.string.txt_userProfile_nickName)));
				intent.putExtra("extra_item_text", "");
			} else {
				intent.putExtra("extra_is_item_text_empty", false);
				intent.putExtra("extra_item_hint", getString(
						R.string.txt_please_input_unit,
						getString(R.string.txt_userProfile_nickName)));
				intent.putExtra("extra_item_text",
						mData.getNickname());
			}

			intent.putExtra("extra_item_title",
					getString(R.string.txt_userProfile_nickName));
			// Nickname input is capped at 16 characters with a line value of 0. The introduce case
			// passes 1500 and 5, and the submit type 2 instead of 1.
			intent.putExtra("extra_item_max_length", 16);
			intent.putExtra("extra_item_line", 0);
			intent.putExtra("EXTRA_SUBMIT_TYPE", 1);

			gotoActivityForResult(intent, REQUEST_CODE_NICKNAME,
					BaseActivity.ActivityAnim.ENTER_LEFT);
			break;

		case R.id.layoutIntroduce:
			intent = new Intent(getActivity(), SingleEditInputActivity.class);
			intent.putExtra("extra_title",
					getString(R.string.txt_userProfile_introduce));
			intent.putExtra("extra_is_item_text_empty", true);
			intent.putExtra("extra_item_hint",
					getString(R.string.txt_please_input_unit,
							getString(R.string.txt_userProfile_introduce)));
			intent.putExtra("extra_item_title",
					getString(R.string.txt_userProfile_introduce));
			// The current introduction is passed as the starting text, even though the empty flag
			// is set to true.
			intent.putExtra("extra_item_text", mData.getIntroduce());
			intent.putExtra("extra_item_max_length", 1500);
			intent.putExtra("extra_item_line", 5);
			intent.putExtra("EXTRA_SUBMIT_TYPE", 2);

			gotoActivityForResult(intent, REQUEST_CODE_INTRODUCE,
					BaseActivity.ActivityAnim.ENTER_LEFT);
			break;

		case R.id.layouthometown:// 籍贯

			// Opens on the stored hometown city code. refreshViews sets this code, to the fixed
			// fallback when no hometown was stored.
			String province = mData.getDetail().getHometownCityCode();
			DialogTool.buildCityDialog(getActivity(),
					getString(R.string.txt_location_select), province,
					new BaseWheelDialog.OnCitySettingListener() {

						@Override
						public void onCitySetting(String provinCode,
								String provinName, String cityCode,
								String cityName) {
							String location = provinName + " " + cityName;
							if ("国外".equals(provinName)
									|| provinName.equals(cityName)) {
								location = cityName;
							}
							txtHometown.setText(location);
							// The city code is stored here, not the name, and is also the code the
							// dialog opens on next. The "" + form turns a null code into the string
							// "null".
							mData.getDetail().setHometown("" + cityCode);
							mData.getDetail().setHometownCityCode(cityCode);

						}
					}).show();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_INTRODUCE:
			// -1 is Activity.RESULT_OK, so a cancelled editor leaves the introduction unchanged.
			// Any returned text, empty included, replaces it.
			if (resultCode == -1) {
				mData.setIntroduce(data
						.getStringExtra("extra_item_text"));
				txtIntroduce.setText(data
						.getStringExtra("extra_item_text"));
			}
			break;

		case REQUEST_CODE_NICKNAME:
			if (resultCode == -1) {
				String newNickname = data
						.getStringExtra("extra_item_text");
				// Unlike the introduction, an empty nickname result is ignored and the old
				// nickname is kept.
				if (!TextUtils.isEmpty(newNickname)) {
					mData.setNickname(newNickname);
					txtNickname.setText(newNickname);
				}
			}
			break;
		}
	}
}
