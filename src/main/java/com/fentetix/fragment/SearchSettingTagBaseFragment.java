/*
 * Builds a search-filter form and hands the chosen filters back as a broadcast. onCreate loads
 * range arrays and three dictionary lists, each with an "any" entry put first. onCreateView then
 * binds the views, wires the clicks, and fills every row from the previous search or from
 * defaults. Each row's TextView is the shared state: its text holds the label or a "min-max"
 * range, and its tag holds the chosen code. The picker dialogs write to both, and search() reads
 * both back into a SearchSettingBean before it broadcasts the bean and finishes the activity.
 */
package com.fentetix.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.activity.BaseActivity;
import com.fentetix.db.dao.DataDictionaryDao;
import com.fentetix.location.Location;
import com.fentetix.spinnerdata.CityDataSet;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.AccountLoginBean;
import com.fentetix.task.bean.DataDictionaryBean;
import com.fentetix.task.bean.SearchGetSettingBean;
import com.fentetix.utility.CommonTool;
import com.fentetix.utility.DialogTool;
import com.fentetix.utility.StringTool;
import com.fentetix.widget.dialog.BaseWheelDialog;
import com.fentetix.widget.dialog.CityWheelDialog;
import com.fentetix.widget.dialog.CustomDialog;
import com.fentetix.widget.dialog.DoubleWheelDialog;

import java.util.ArrayList;

public class SearchSettingTagBaseFragment extends BaseFragment implements
		View.OnClickListener {

	private static final boolean DEBUG = false;
	/**
	 * Used as the page name for the MobclickAgent start/end pair in onResume and onPause.
	 */
	private static final String TAG = "SearchSettingTagBaseFragment";

	/**
	 * Localized "any" label. search() splits the range text on "-" and compares each half with
	 * this label to tell "no bound" from a value, so neither this label nor a unit-formatted value
	 * may contain a hyphen.
	 */
	private String mAynString;
	/**
	 * The lower-bound wheels use the L arrays; each U array is derived from its L array by
	 * StringTool.removeFirstItem.
	 */
	private String[] mHeightSetL;
	private String[] mHeightSetU;
	private String[] mAgeSetL;
	private String[] mAgeSetU;

	/**
	 * Dictionary entries for the three single-choice pickers. After findData, index 0 of each list
	 * is an "any" entry with key -1.
	 */
	private ArrayList<DataDictionaryBean.Entry> mEducationList;
	private ArrayList<DataDictionaryBean.Entry> mMarriageList;
	private ArrayList<DataDictionaryBean.Entry> mSalaryList;

	private View mLayoutAge;
	private View mLayoutLocation;
	private View mLayoutMaritalHistory;
	private View mLayoutSalary;
	private View mLayoutEducational;
	private View mLayoutHeight;
	private View mLayoutHasPhoto;

	private RadioButton mRadioButtonAny;
	private RadioButton mRadioButtonMale;
	private RadioButton mRadioButtonFemale;

	/**
	 * For the dictionary and location rows, the text is what the user sees and the tag is the code
	 * that search() sends.
	 */
	private TextView mTxtAge;
	private TextView mTxtLocation;
	private TextView mTxtMaritalHistory;
	private TextView mTxtSalary;
	private TextView mTxtEducational;
	private TextView mTxtHeight;

	private CheckBox mCheckBoxHasPhoto;

	private View mBtnSearch;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before onCreateView, so the lists and the "any" label exist when refreshViews and
		// the pickers use them.
		findData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with a null parent, so layout params declared on the layout's
		// root are not applied.
		View v = inflater
				.inflate(R.layout.search_setting_base_fragment, null);
		// Any exception thrown while binding, wiring or filling is caught here and dropped, and
		// the view is returned anyway.
		try {
			findViews(v);
			setListeners();
			refreshViews();
		} catch (Exception e) {
		}
		return v;
	}

	private void findData() {
		mAynString = getResources().getString(R.string.txt_any);
		mHeightSetL = getResources().getStringArray(R.array.height);
		mHeightSetU = StringTool.removeFirstItem(mHeightSetL);
		mAgeSetL = getResources().getStringArray(R.array.age);
		mAgeSetU = StringTool.removeFirstItem(mAgeSetL);
		// The lists returned here are modified in place by the add(0, ...) calls below.
		mEducationList = DataDictionaryDao.getInstance().getListDataDictionary(
				"education");
		mMarriageList = DataDictionaryDao.getInstance().getListDataDictionary(
				"marriage");
		mSalaryList = DataDictionaryDao.getInstance().getListDataDictionary(
				"salary");

		// The "any" entry with key -1 makes picker position 0 mean no filter. A saved value of
		// "-1" matches this entry in refreshViews, so the "any" label is shown with tag "-1".
		DataDictionaryBean.Entry anyEducation = new DataDictionaryBean.Entry();
		anyEducation.setKey(-1L);
		anyEducation.setValue(mAynString);
		mEducationList.add(0, anyEducation);
		DataDictionaryBean.Entry anyMarriage = new DataDictionaryBean.Entry();
		anyMarriage.setKey(-1L);
		anyMarriage.setValue(mAynString);
		mMarriageList.add(0, anyMarriage);
		DataDictionaryBean.Entry anySalary = new DataDictionaryBean.Entry();
		anySalary.setKey(-1L);
		anySalary.setValue(mAynString);
		mSalaryList.add(0, anySalary);
	}

	private void findViews(View v) {
		mLayoutAge = v.findViewById(R.id.layoutAge);
		mLayoutLocation = v.findViewById(R.id.layoutLocation);
		mLayoutMaritalHistory = v.findViewById(R.id.layoutMaritalHistory);
		mLayoutSalary = v.findViewById(R.id.layoutSalary);
		mLayoutEducational = v.findViewById(R.id.layoutEducational);
		mLayoutHeight = v.findViewById(R.id.layoutHeight);
		mLayoutHasPhoto = v.findViewById(R.id.layoutHasPhoto);

		mRadioButtonAny = (RadioButton) v.findViewById(R.id.radioAny);
		mRadioButtonMale = (RadioButton) v.findViewById(R.id.radioMale);
		mRadioButtonFemale = (RadioButton) v.findViewById(R.id.radioFemale);

		mTxtAge = (TextView) v.findViewById(R.id.txtAge);
		mTxtLocation = (TextView) v.findViewById(R.id.txtLocation);
		mTxtMaritalHistory = (TextView) v.findViewById(R.id.txtMaritalHistory);
		mTxtSalary = (TextView) v.findViewById(R.id.txtSalary);
		mTxtEducational = (TextView) v.findViewById(R.id.txtEducational);
		mTxtHeight = (TextView) v.findViewById(R.id.txtHeight);

		mCheckBoxHasPhoto = (CheckBox) v.findViewById(R.id.checkHasPhoto);

		mBtnSearch = v.findViewById(R.id.btnBaseSearch);
	}

	private void refreshViews() {
		// Reads the bean under the same extra key that search() uses for its broadcast.
		SearchGetSettingBean.SearchSettingBean params = (SearchGetSettingBean.SearchSettingBean) getActivity()
				.getIntent().getSerializableExtra("extra_search_base_data");
		if (params != null) { // 显示上一次搜索的记录
			// gender
			if (TextUtils.isEmpty(params.getGender())) {
				mRadioButtonAny.setChecked(true);
			} else if (String.valueOf(AccountLoginBean.Data.GENDER_MALE).equals(
					params.getGender())) {
				mRadioButtonMale.setChecked(true);
			} else {
				mRadioButtonFemale.setChecked(true);
			}
			// age
			String age = "";
			// Builds "min-max" with the "any" label standing in for a missing side. For example,
			// ageMin "20" with an empty ageMax becomes addAgeUnit("20") + "-" + the "any" label.
			if (!TextUtils.isEmpty(params.getAgeMin())) {
				age = CommonTool.addAgeUnit(params.getAgeMin());
			} else {
				age = mAynString;
			}
			if (!TextUtils.isEmpty(params.getAgeMax())) {
				age += "-" + CommonTool.addAgeUnit(params.getAgeMax());
			} else {
				age += "-" + mAynString;
			}
			mTxtAge.setText(age);
			// height
			String height = "";
			if (!TextUtils.isEmpty(params.getHeightMin())) {
				height = CommonTool.addHeightUnit(params.getHeightMin());
			} else {
				height = mAynString;
			}
			if (!TextUtils.isEmpty(params.getHeightMax())) {
				height += "-" + CommonTool.addHeightUnit(params.getHeightMax());
			} else {
				height += "-" + mAynString;
			}
			mTxtHeight.setText(height);
			// avatar
			mCheckBoxHasPhoto.setChecked("1".equals(params.getAvatar()));
			// location
			CityDataSet caw = new CityDataSet();
			String locationCity = null;
			String locationCode = params.getWorkCity();
			if (!TextUtils.isEmpty(locationCode)) {
				// The "any" label is passed as the second argument of the name lookup.
				locationCity = caw.getCompleteCitiName(locationCode, mAynString);
			}
			// The tag is set only when both the code and its resolved name are non-empty.
			// Otherwise the text becomes "any any" and the tag keeps its earlier value, which is
			// null right after inflation, so search() then sends no work city.
			if (!TextUtils.isEmpty(locationCode)
					&& !TextUtils.isEmpty(locationCity)) {
				mTxtLocation.setText(locationCity);
				mTxtLocation.setTag(locationCode);
			} else {
				mTxtLocation.setText(mAynString + " " + mAynString);
			}
			// marriage
			String marriageCode = null;
			String marriageName = null;
			// Keys are longs, so each one is turned into a string before it is compared with the
			// saved value, and the first match wins. With no match, the row shows the "any" label
			// and keeps its earlier tag, which is null right after inflation. The salary and
			// education loops below follow the same rule.
			for (DataDictionaryBean.Entry entry : mMarriageList) {
				if (String.valueOf(entry.getKey()).equals(params.getMarriage())) {
					marriageCode = String.valueOf(entry.getKey());
					marriageName = entry.getValue();
					break;
				}
			}
			if (!TextUtils.isEmpty(marriageCode)
					&& !TextUtils.isEmpty(marriageName)) {
				mTxtMaritalHistory.setTag(marriageCode);
				mTxtMaritalHistory.setText(marriageName);
			} else {
				mTxtMaritalHistory.setText(mAynString);
			}
			// sallary
			String sallaryCode = null;
			String sallaryName = null;
			for (DataDictionaryBean.Entry entry : mSalaryList) {
				if (String.valueOf(entry.getKey()).equals(params.getSalary())) {
					sallaryCode = String.valueOf(entry.getKey());
					sallaryName = entry.getValue();
					break;
				}
			}
			if (!TextUtils.isEmpty(sallaryCode)
					&& !TextUtils.isEmpty(sallaryName)) {
				mTxtSalary.setTag(sallaryCode);
				mTxtSalary.setText(sallaryName);
			} else {
				mTxtSalary.setText(mAynString);
			}
			// education
			String educationCode = null;
			String educationName = null;
			for (DataDictionaryBean.Entry entry : mEducationList) {
				if (String.valueOf(entry.getKey()).equals(params.getEducation())) {
					educationCode = String.valueOf(entry.getKey());
					educationName = entry.getValue();
					break;
				}
			}
			if (!TextUtils.isEmpty(educationCode)
					&& !TextUtils.isEmpty(educationName)) {
				mTxtEducational.setTag(educationCode);
				mTxtEducational.setText(educationName);
			} else {
				mTxtEducational.setText(mAynString);
			}
		} else { // 显示默认记录
			// No previous search: the age and height ranges read "any-any". The salary and
			// education rows get no tag, so search() leaves them unset unless the user picks a
			// value.
			mTxtAge.setText(mAynString + "-" + mAynString); // 年龄
			mTxtHeight.setText(mAynString + "-" + mAynString); // 身高
			mTxtSalary.setText(mAynString); // 月薪
			mTxtEducational.setText(mAynString); // 学历
			// 工作地点
			String cityCode = Location.getInstance().mCityCode;
			if (Location.getInstance().mIsLocateSuccess
					&& !TextUtils.isEmpty(cityCode)) {
				CityDataSet caw = new CityDataSet();
				mTxtLocation.setText(caw.getCompleteCitiName(cityCode, ""));
				mTxtLocation.setTag(cityCode);
			} else {
				mTxtLocation.setText(mAynString);
			}
			// 婚姻状况（默认取“不限”之后的第一项）
			mTxtMaritalHistory.setText(mMarriageList.get(1).getValue());
			mTxtMaritalHistory
					.setTag(String.valueOf(mMarriageList.get(1).getKey()));
		}
	}

	private void setListeners() {
		mLayoutAge.setOnClickListener(this);
		mLayoutLocation.setOnClickListener(this);
		mLayoutMaritalHistory.setOnClickListener(this);
		mLayoutSalary.setOnClickListener(this);
		mLayoutEducational.setOnClickListener(this);
		mLayoutHeight.setOnClickListener(this);
		mLayoutHasPhoto.setOnClickListener(this);
		mBtnSearch.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutAge: {
			// Expects the "x-y" text written by refreshViews or by the listener below. ages[1]
			// exists only because both sides are always joined with "-".
			String[] ages = mTxtAge.getText().toString().split("-");
			// The wheels start at the current bounds with their units removed. The listener writes
			// the new pair back in the same "min-max" form that search() parses.
			new DoubleWheelDialog(
					getActivity(),
					DoubleWheelDialog.WheelDialogStyle.STYLE_LOWER_BOUNDARY_ANY,
					getString(R.string.txt_age_select), mAynString, mAgeSetL,
					mAgeSetU, CommonTool.removeAgeUnit(ages[0]),
					CommonTool.removeAgeUnit(ages[1]),
					new DoubleWheelDialog.OnDoubleWheelChangeListener() {
						@Override
						public void onDoubleWheelChangeListener(String text1,
								String text2) {
							mTxtAge.setText(CommonTool.addAgeUnit(text1) + "-"
									+ CommonTool.addAgeUnit(text2));
						}
					}).builder().show();
			break;
		}
		case R.id.layoutHeight: {
			String[] heights = mTxtHeight.getText().toString().split("-");
			new DoubleWheelDialog(
					getActivity(),
					DoubleWheelDialog.WheelDialogStyle.STYLE_LOWER_BOUNDARY_ANY,
					getString(R.string.txt_height_select), mAynString,
					mHeightSetL, mHeightSetU,
					CommonTool.removeHeightUnit(heights[0]),
					CommonTool.removeHeightUnit(heights[1]),
					new DoubleWheelDialog.OnDoubleWheelChangeListener() {
						@Override
						public void onDoubleWheelChangeListener(String text1,
								String text2) {
							mTxtHeight.setText(CommonTool
									.addHeightUnit(text1)
									+ "-"
									+ CommonTool.addHeightUnit(text2));
						}
					}).builder().show();
			break;
		}
		case R.id.layoutLocation: {
			// The tag may be null, for example when no location fix was available, and it is
			// passed as the dialog's initial selection.
			String cityCode = (String) mTxtLocation.getTag();
			DialogTool
					.buildCityDialog(getActivity(),
							getString(R.string.txt_location_select), cityCode,
							new BaseWheelDialog.OnCitySettingListener() {
								@Override
								public void onCitySetting(String provinCode,
										String provinName, String cityCode,
										String cityName) {
									mTxtLocation.setText(provinName + " "
											+ cityName);
									// Stores the narrowest area chosen: the city code if there is
									// one, otherwise the province code, otherwise null. A null tag
									// means search() sends no work city.
									String cCode = null;
									if (!TextUtils.isEmpty(cityCode)) {
										cCode = cityCode;
									} else if (!TextUtils.isEmpty(provinCode)) {
										cCode = provinCode;
									}
									mTxtLocation.setTag(cCode);
								}
							}, CityWheelDialog.CityDialogStyle.SHOW_ANY).show();
			break;
		}
		case R.id.layoutMaritalHistory: {
			String marriageCode = (String) mTxtMaritalHistory.getTag();

			int size = mMarriageList.size();
			String[] marriageArr = new String[size];
			// Stays -1 when the tag matches no entry, for example when the tag is null.
			int defaultPosition = -1;

			for (int i = 0; i < size; i++) {
				DataDictionaryBean.Entry entry = mMarriageList.get(i);
				marriageArr[i] = entry.getValue();

				if (!TextUtils.isEmpty(marriageCode)
						&& marriageCode.equals(String.valueOf(entry.getKey()))) {
					defaultPosition = i;
				}
			}

			CustomDialog.Builder builder = new CustomDialog.Builder(
					getActivity());
			builder.setTitle(R.string.txt_marital_history_select);
			builder.setSingleChoiceItems(marriageArr, defaultPosition,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The labels array was built from mMarriageList in the same order, so
							// `which` indexes the entry that was shown.
							DataDictionaryBean.Entry entry = mMarriageList.get(which);
							mTxtMaritalHistory.setText(entry.getValue());
							mTxtMaritalHistory
									.setTag(String.valueOf(entry.getKey()));
						}
					});
			builder.create().show();
			break;
		}
		case R.id.layoutSalary: {
			String sallaryCode = (String) mTxtSalary.getTag();

			int size = mSalaryList.size();
			String[] sallaryArr = new String[size];
			int defaultPosition = -1;

			for (int i = 0; i < size; i++) {
				DataDictionaryBean.Entry entry = mSalaryList.get(i);
				sallaryArr[i] = entry.getValue();

				if (!TextUtils.isEmpty(sallaryCode)
						&& sallaryCode.equals(String.valueOf(entry.getKey()))) {
					defaultPosition = i;
				}
			}

			CustomDialog.Builder builder = new CustomDialog.Builder(
					getActivity());
			builder.setTitle(R.string.txt_salary_select);
			builder.setSingleChoiceItems(sallaryArr, defaultPosition,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DataDictionaryBean.Entry entry = mSalaryList.get(which);
							mTxtSalary.setText(entry.getValue());
							mTxtSalary.setTag(String.valueOf(entry.getKey()));
						}
					});
			builder.create().show();
			break;
		}
		case R.id.layoutEducational: {
			String eduCode = (String) mTxtEducational.getTag();

			int size = mEducationList.size();
			String[] educationalArr = new String[size];
			int defaultPosition = -1;

			for (int i = 0; i < size; i++) {
				DataDictionaryBean.Entry entry = mEducationList.get(i);
				educationalArr[i] = entry.getValue();

				if (!TextUtils.isEmpty(eduCode)
						&& eduCode.equals(String.valueOf(entry.getKey()))) {
					defaultPosition = i;
				}
			}

			CustomDialog.Builder builder = new CustomDialog.Builder(
					getActivity());
			builder.setTitle(R.string.txt_educational_select);
			builder.setSingleChoiceItems(educationalArr, defaultPosition,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DataDictionaryBean.Entry entry = mEducationList.get(which);
							mTxtEducational.setText(entry.getValue());
							mTxtEducational
									.setTag(String.valueOf(entry.getKey()));
						}
					});
			builder.create().show();
			break;
		}
		case R.id.layoutHasPhoto:
			// Tapping anywhere on the row flips the checkbox, so the row behaves like the box
			// itself.
			mCheckBoxHasPhoto.setChecked(!mCheckBoxHasPhoto.isChecked());
			break;
		case R.id.btnBaseSearch:
			// search() finishes the activity before the analytics event is logged.
			search();
			MobclickAgent.onEvent(getActivity(), "v2SearchBaseQuery");
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds the filter bean from the current view state and leaves out any field the form
	 * leaves open.
	 */
	private void search() {
		SearchGetSettingBean.SearchSettingBean params = new SearchGetSettingBean.SearchSettingBean();
		// With "any" checked, no gender is set. Otherwise the gender is female unless the male
		// button is checked.
		if (!mRadioButtonAny.isChecked()) {
			String gender = String.valueOf(AccountLoginBean.Data.GENDER_FEMALE);
			if (mRadioButtonMale.isChecked()) {
				gender = String.valueOf(AccountLoginBean.Data.GENDER_MALE);
			}
			params.setGender(gender);
		}
		String[] args = mTxtAge.getText().toString().split("-");
		// A side equal to the "any" label leaves its bound unset. For example, "any-30" plus the
		// age unit sets only ageMax, to removeAgeUnit of the second half.
		if (!mAynString.equals(args[0])) {
			params.setAgeMin(CommonTool.removeAgeUnit(args[0]));
		}
		if (!mAynString.equals(args[1])) {
			params.setAgeMax(CommonTool.removeAgeUnit(args[1]));
		}
		// Any non-null tag is sent. A row where the user picked "any" carries tag "-1" and sends
		// "-1". Only a row whose tag was never set is left out.
		if (mTxtLocation.getTag() != null) {
			params.setWorkCity((String) mTxtLocation.getTag());
		}
		if (mTxtMaritalHistory.getTag() != null) {
			params.setMarriage((String) mTxtMaritalHistory.getTag());
		}
		args = mTxtHeight.getText().toString().split("-");
		if (!mAynString.equals(args[0])) {
			params.setHeightMin(CommonTool.removeHeightUnit(args[0]));
		}
		if (!mAynString.equals(args[1])) {
			params.setHeightMax(CommonTool.removeHeightUnit(args[1]));
		}
		if (mTxtSalary.getTag() != null) {
			params.setSalary((String) mTxtSalary.getTag());
		}
		if (mTxtEducational.getTag() != null) {
			params.setEducation((String) mTxtEducational.getTag());
		}
		// The avatar field is always set, to "1" or "0", unlike the optional fields above.
		params.setAvatar(mCheckBoxHasPhoto.isChecked() ? "1" : "0");

		// The receiver gets the bean under the same extra key that refreshViews reads. The
		// activity then finishes with the right-exit animation.
		Intent searchIntent = new Intent("action_broadcast_search_base");
		searchIntent.putExtra("extra_search_base_data", params);
		getBaseActivity().sendBroadcast(searchIntent);
		getBaseActivity().finish(BaseActivity.ActivityAnim.EXIT_RIGHT);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Opens the analytics page session that onPause closes with the same TAG.
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

}
