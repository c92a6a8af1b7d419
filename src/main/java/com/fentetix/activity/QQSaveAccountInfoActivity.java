/*
 * Collects the profile details a new user must supply after a QQ sign-in and sends them to the
 * registration endpoint, together with the open id, access token and code passed in the launching
 * intent. onCreate checks those three extras, then runs findViews, findData, setListeners and
 * refreshViews in that order, because the listeners and the refresh use the found views and the
 * pickers use the loaded dictionary lists. Each picker writes the display text into a TextView and
 * the server key into that view's tag, and getBaseParams later builds the request from those tags.
 * A successful registration logs the account in, fetches email templates, stores them as quick
 * replies and opens the main screen; the finish listener logs out any account that has not reached
 * that point.
 */
package com.fentetix.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.db.dao.DataDictionaryDao;
import com.fentetix.db.dao.QuickReplayDao;
import com.fentetix.location.Location;
import com.fentetix.manager.AccountManager;
import com.fentetix.spinnerdata.CityDataSet;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.AccountLoginBean;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.DataDictionaryBean;
import com.fentetix.task.bean.EmailTemplateBean;
import com.fentetix.task.bean.QQSaveAccountInfoBean;
import com.fentetix.utility.CommonTool;
import com.fentetix.utility.DialogTool;
import com.fentetix.utility.RegTool;
import com.fentetix.utility.SPTool;
import com.fentetix.utility.StringTool;
import com.fentetix.utility.VerifyTools;
import com.fentetix.widget.dialog.BaseWheelDialog;
import com.fentetix.widget.dialog.CustomDialog;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * @Description: QQ登录-补充信息界面</br>
 * @FileName: QQSaveAccountInfoActivity.java
 */
public class QQSaveAccountInfoActivity extends BaseTaskActivity implements View.OnClickListener {

    /**************
     * 启动界面必须传入的值    start
     **************/
    /***QQ昵称***/
    public static String EXTRA_NICKNAME = "extra_nickname";
    /***QQ性别***/
    public static String EXTRA_GENDER = "extra_gender";
    /***QQ OpenId***/
    public static String EXTRA_OPEN_ID = "extra_open_id";
    /***QQ AccessToken***/
    public static String EXTRA_ACCESS_TOKEN = "extra_access_token";
    /***QQ登录code***/
    public static String EXTRA_CODE = "extra_code";
    /**************
     * 启动界面必须传入的值    end
     **************/

    /***用户QQ昵称***/
    private String mNickName = "";
    /***用户QQ性别***/
    private String mGender = String.valueOf(AccountLoginBean.Data.GENDER_MALE);
    /***QQ OpenId***/
    private String mOpenId;
    /***QQ AccessToken***/
    private String mAccessToken;
    /***QQ登录code***/
    private String mCode;

    private EditText mEditNickname;
    /**
     * Clicking it goes through onClick to submit, the same method the title-bar save button calls.
     */
    private Button mBtnComplete;//与界面右上角的保存按钮效果相同
    /**
     * Only one of the two radio buttons is checked at a time by refreshViews; getBaseParams reads
     * the male button alone, so any state other than male checked sends the female value.
     */
    private RadioButton mRadioButtonFemale, mRadioButtonMale;
    /**
     * Rows that each open one picker; onClick tells them apart by view id.
     */
    private View mLayoutBirthday, mLayoutHeight, mLayoutLocation, mLayoutEducational, mLayoutMaritalHistory,
            mLayoutSalary, layoutNation, layoutOccupation, layoutBloodType, layoutHouse, layoutCar, layoutHasChild;
    /**
     * Height choices from the height array resource with its first item removed; mTxtHeigh shows
     * one of these values with a unit added by CommonTool.addHeightUnit, and the unit is stripped
     * again before matching or sending.
     */
    private String[] mHeightSet;
    /**
     * Each of these shows either the txt_uninput placeholder or a chosen value. For location and
     * every dictionary field the tag holds the server key as a String, and a null or empty tag
     * means nothing was picked, which is how getBaseParams decides whether to send the field.
     */
    private TextView mTxtBirthday,//生日
            mTxtHeigh,//身高
            mTxtLocation,//地点
            mTxtEducational,//教育程度
            mTxtMaritalHistory,//婚姻史
            mTxtSalary,//收入
            txtNation,
            txtOccupation,
            txtBloodType,
            txtHouse,
            txtCar,
            txtChild;
    /**
     * Placeholder text from txt_uninput; the occupation callback uses it to reset its row, and the
     * other checks compare against the same resource through getString.
     */
    private String unInputString;
    // 选择列表
    private ArrayList<DataDictionaryBean.Entry> mEducationList, mMarriageList, mSalaryList, mNationList,
            mOccupationList, mBloodTypeList, mHouseList, mCarList, mChildrenList;

    // 用于区分保存了统计事件
    private Set<String> uMengUseSet = new HashSet<>();

    /***用户信息保存成功***/
    private boolean mIsComplateSuccess = false;

    /**
     * Runs when the activity finishes. Unless the email-template step has set mIsComplateSuccess,
     * the account is logged out, so leaving early or failing registration ends logged out; the
     * stored session id under cs_sp_session_id is cleared in every case.
     */
    private ActivityFinishListener mActivityFinishListener = new ActivityFinishListener() {
        @Override
        public void onActivityFinish() {
            // mIsComplateSuccess becomes true only in the successful case 33 branch of
            // onTaskResult, just before the main screen is opened.
            if (!mIsComplateSuccess)
                AccountManager.getInatance().logout();
            // 删除SP缓存的SESSION_ID
            SPTool.put("cs_sp_session_id", "");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isAccountLogin returns false, onCreate stops before the layout is set, so no view,
        // listener or finish listener exists for this instance.
        if (!isAccountLogin()) {
            return;
        }
        setContentView(R.layout.qq_save_account_activity);

        visibleTitleBar();
        setLeftBackButton(true);
        setTitleText(R.string.txt_complete_info);
        // The title-bar save button and btnComplete both lead to submit, so validation and sending
        // behave the same from either.
        setRightButton(R.string.btn_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // 初始化
        unInputString = getString(R.string.txt_uninput);
        // The three sign-in values are required. If any is null or empty the screen closes at
        // once, before views are looked up and before the finish listener is registered.
        mOpenId = getIntent().getStringExtra(EXTRA_OPEN_ID);
        mAccessToken = getIntent().getStringExtra(EXTRA_ACCESS_TOKEN);
        mCode = getIntent().getStringExtra(EXTRA_CODE);

        if (TextUtils.isEmpty(mOpenId) || TextUtils.isEmpty(mAccessToken) || TextUtils.isEmpty(mCode)){
            finish(ActivityAnim.EXIT_RIGHT);
            return;
        }

        // Nickname and gender extras are optional; when absent or empty the field defaults stay,
        // an empty nickname and the string form of the male gender constant.
        String nickname = getIntent().getStringExtra(EXTRA_NICKNAME);
        if (!TextUtils.isEmpty(nickname))
            mNickName = nickname;
        String gender = getIntent().getStringExtra(EXTRA_GENDER);
        if (!TextUtils.isEmpty(gender))
            mGender = gender;

        // Order matters: setListeners and refreshViews use the views from findViews, and the
        // pickers read the lists filled by findData. The finish listener is attached last, only
        // after setup has run.
        findViews();
        findData();
        setListeners();
        refreshViews();
        setOnActivityFinishListener(mActivityFinishListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume and onPause are called in pairs so the analytics library can
        // measure time spent on this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    private void findViews() {
        mEditNickname = (EditText) findViewById(R.id.editNickname);
        mBtnComplete = (Button) findViewById(R.id.btnComplete);
        mRadioButtonFemale = (RadioButton) findViewById(R.id.radioFemale);
        mRadioButtonMale = (RadioButton) findViewById(R.id.radioMale);
        mLayoutBirthday = findViewById(R.id.layoutBirthday);
        mLayoutHeight = findViewById(R.id.layoutHeight);
        mLayoutLocation = findViewById(R.id.layoutLocation);
        mLayoutEducational = findViewById(R.id.layoutEducational);
        mLayoutMaritalHistory = findViewById(R.id.layoutMaritalHistory);
        mLayoutSalary = findViewById(R.id.layoutSalary);
        // The birthday text lives in a view whose id is txtAge; submit and getBaseParams read the
        // birthday from this view.
        mTxtBirthday = (TextView) findViewById(R.id.txtAge);
        mTxtHeigh = (TextView) findViewById(R.id.txtHeight);
        mTxtLocation = (TextView) findViewById(R.id.txtLocation);
        mTxtEducational = (TextView) findViewById(R.id.txtEducational);
        mTxtMaritalHistory = (TextView) findViewById(R.id.txtMaritalHistory);
        mTxtSalary = (TextView) findViewById(R.id.txtSalary);

        layoutNation = findViewById(R.id.layoutNation);
        txtNation = (TextView) findViewById(R.id.txtNation);
        layoutOccupation = findViewById(R.id.layoutOccupation);
        txtOccupation = (TextView) findViewById(R.id.txtOccupation);
        layoutBloodType = findViewById(R.id.layoutBloodType);
        txtBloodType = (TextView) findViewById(R.id.txtBloodType);
        layoutHouse = findViewById(R.id.layoutHouse);
        txtHouse = (TextView) findViewById(R.id.txtHouse);
        layoutCar = findViewById(R.id.layoutCar);
        txtCar = (TextView) findViewById(R.id.txtCar);
        layoutHasChild = findViewById(R.id.layoutHasChild);
        txtChild = (TextView) findViewById(R.id.txtChild);
    }

    private void findData() {
        // Loads the height choices and then nine dictionary lists by type key; each Entry supplies
        // a display value and a key, and the pickers show the value while storing the key.
        mHeightSet = StringTool.removeFirstItem(getResources().getStringArray(R.array.height));

        mEducationList = DataDictionaryDao.getInstance().getListDataDictionary("education");
        mMarriageList = DataDictionaryDao.getInstance().getListDataDictionary("marriage");
        mSalaryList = DataDictionaryDao.getInstance().getListDataDictionary("salary");
        mNationList = DataDictionaryDao.getInstance().getListDataDictionary("nation");
        mOccupationList = DataDictionaryDao.getInstance().getListDataDictionary("occupation");
        mBloodTypeList = DataDictionaryDao.getInstance().getListDataDictionary("bloodType");
        mHouseList = DataDictionaryDao.getInstance().getListDataDictionary("house");
        mCarList = DataDictionaryDao.getInstance().getListDataDictionary("car");
        mChildrenList = DataDictionaryDao.getInstance().getListDataDictionary("children");

    }

    private void setListeners() {
        // Every picker row and both gender buttons route to this activity's onClick; for the
        // children field the listener sits on the txtChild TextView, matching the R.id.txtChild
        // case in onClick.
        mBtnComplete.setOnClickListener(this);
        mRadioButtonFemale.setOnClickListener(this);
        mRadioButtonMale.setOnClickListener(this);
        mLayoutBirthday.setOnClickListener(this);
        mLayoutHeight.setOnClickListener(this);
        mLayoutLocation.setOnClickListener(this);
        mLayoutEducational.setOnClickListener(this);
        mLayoutMaritalHistory.setOnClickListener(this);
        mLayoutSalary.setOnClickListener(this);
        layoutNation.setOnClickListener(this);
        layoutOccupation.setOnClickListener(this);
        layoutBloodType.setOnClickListener(this);
        layoutHouse.setOnClickListener(this);
        layoutCar.setOnClickListener(this);
        txtChild.setOnClickListener(this);
    }

    /**
     * 刷新页面
     */
    private void refreshViews() {
        // nickname
        if (!TextUtils.isEmpty(mNickName)) {
            // Prefills the nickname and moves the cursor after its last character; any exception
            // from setSelection is ignored and the text stays set.
            mEditNickname.setText(mNickName);
            try {
                mEditNickname.setSelection(mNickName.length());
            } catch (Exception e) {
            }
        }

        // gender
        if(String.valueOf(AccountLoginBean.Data.GENDER_MALE).equals(mGender)){//默认为男
            // Any gender value other than the male constant's string form, including unexpected
            // text from the intent, checks the female button.
            mRadioButtonMale.setChecked(true);
        }else{
            mRadioButtonFemale.setChecked(true);
        }

        // 如果定位成功用定位城市
        if (Location.getInstance().mIsLocateSuccess) {
            // When location succeeded, the located city code is turned into a full name through
            // CityDataSet. The row is filled only when both code and name are non-empty, and the
            // code goes into the tag, which getBaseParams sends as workCity.
            CityDataSet cityDataSet = new CityDataSet();
            String cityCode = Location.getInstance().mCityCode;
            String locationCity = cityDataSet.getCityAllNameByCityNum(cityCode);
            if (!TextUtils.isEmpty(cityCode) && !TextUtils.isEmpty(locationCity)) {
                mTxtLocation.setText(locationCity);
                mTxtLocation.setTag(cityCode);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each dictionary picker follows one pattern: build a label array from its list, find the
        // index whose key matches the current tag (-1 means nothing preselected), show a
        // single-choice dialog whose callback writes the value to the text and the key to the tag,
        // and add an analytics event name to uMengUseSet, which submit sends later.
        switch (v.getId()) {
            case R.id.layoutBirthday:
                // Default wheel position when no birthday is shown yet: the current year minus 25,
                // Calendar month index 5 (months count from 0) and day 15. If the current year is
                // N, the wheel opens on year N minus 25.
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.YEAR, -25);
                int year = cal.get(Calendar.YEAR);
                int month = 5;
                int day = 15;
                // When a birthday is already shown it is parsed with the txt_date_format pattern
                // and the wheel starts there instead; a parse failure only prints the trace and
                // keeps the defaults.
                if (!getString(R.string.txt_uninput).equals(mTxtBirthday.getText().toString())) {
                    try {
                        SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.txt_date_format));
                        Date date = dateFormat.parse(mTxtBirthday.getText().toString());
                        cal.setTime(date);
                        year = cal.get(Calendar.YEAR);
                        month = cal.get(Calendar.MONTH);
                        day = cal.get(Calendar.DATE);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month);
                cal.set(Calendar.DATE, day);
                // The dialog gets year, month and day directly; month stays zero-based, matching
                // Calendar.MONTH in the callback.
                DialogTool.buildDateWheelDialog(
                        this,
                        getString(R.string.txt_birthday_select),
                        year, month, day,
                        new BaseWheelDialog.OnWheelDateChangedListener() {
                            @Override
                            public void onDateChanged(int year,
                                                      int monthOfYear, int dayOfMonth) {
                                // The chosen date is formatted with the same txt_date_format
                                // pattern that submit parses back to check the age.
                                Calendar cal = Calendar.getInstance();
                                cal.set(Calendar.YEAR, year);
                                cal.set(Calendar.MONTH, monthOfYear);
                                cal.set(Calendar.DATE, dayOfMonth);
                                SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.txt_date_format));
                                mTxtBirthday.setText(dateFormat.format(cal.getTime()));
                            }
                        }).show();
                break;
            case R.id.layoutLocation:
                // The picker starts from the city already in the tag, or from the located city
                // when nothing has been picked; a picked city replaces the text with province and
                // city names and puts the city code in the tag.
                String cityCode = (String) mTxtLocation.getTag();
                if (Location.getInstance().mIsLocateSuccess && TextUtils.isEmpty(cityCode)) {
                    cityCode = Location.getInstance().mCityCode;
                }
                DialogTool.buildCityDialog(
                        this,
                        getString(R.string.txt_location_select),
                        cityCode,
                        new BaseWheelDialog.OnCitySettingListener() {
                            @Override
                            public void onCitySetting(String provinCode, String provinName, String cityCode, String cityName) {
                                mTxtLocation.setText(provinName + " " + cityName);
                                mTxtLocation.setTag(cityCode);
                            }
                        }).show();
                uMengUseSet.add("v2ComplateInfoLocation");
                break;
            case R.id.layoutHeight:
                // heightPosition defaults to 0, so the first height is preselected when none is
                // shown. Otherwise the unit is stripped and the first equal entry is used: if the
                // stripped text equals mHeightSet[3], heightPosition becomes 3.
                int heightPosition = 0;
                if (!getString(R.string.txt_uninput).equals(mTxtHeigh.getText().toString())) {
                    String height = CommonTool.removeHeightUnit(mTxtHeigh.getText().toString());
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
                            public void onClick(DialogInterface dialog, int which) {
                                // Stores the chosen height with its unit added; removeHeightUnit
                                // undoes this before matching and sending.
                                mTxtHeigh.setText(CommonTool.addHeightUnit(mHeightSet[which]));
                            }
                        });
                builder.create().show();
                uMengUseSet.add("v2ComplateInfoHeight");
                break;
            case R.id.layoutMaritalHistory://婚姻史
                String marriageCode = (String) mTxtMaritalHistory.getTag();
                int marriagePosition = -1;
                // Keys are compared as String.valueOf(dic.getKey()), and the callbacks store that
                // same string form in the tag, so a stored tag always matches its entry on the
                // next open.
                int marriageSize = mMarriageList.size();
                String[] marriageArr = new String[marriageSize];
                for (int i = 0; i < marriageSize; i++) {
                    DataDictionaryBean.Entry dic = mMarriageList.get(i);
                    marriageArr[i] = dic.getValue();
                    if (!TextUtils.isEmpty(marriageCode) && marriageCode.equals(String.valueOf(dic.getKey())))
                        marriagePosition = i;
                }

                builder = new CustomDialog.Builder(this);
                builder.setTitle(R.string.txt_marital_history_select);
                builder.setSingleChoiceItems(marriageArr, marriagePosition,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DataDictionaryBean.Entry dic = mMarriageList.get(which);
                                mTxtMaritalHistory.setText(dic.getValue());
                                mTxtMaritalHistory.setTag(String.valueOf(dic.getKey()));
                            }
                        });
                builder.create().show();
                uMengUseSet.add("v2ComplateInfoMarrage");
                break;
            case R.id.layoutEducational:
                String eduCode = (String) mTxtEducational.getTag();
                int eduPosition = -1;
                int eduSize = mEducationList.size();
                String[] educationalArr = new String[eduSize];
                for (int i = 0; i < eduSize; i++) {
                    DataDictionaryBean.Entry dic = mEducationList.get(i);
                    educationalArr[i] = dic.getValue();
                    if (!TextUtils.isEmpty(eduCode) && eduCode.equals(String.valueOf(dic.getKey())))
                        eduPosition = i;
                }

                builder = new CustomDialog.Builder(this);
                builder.setTitle(R.string.txt_educational_select);
                builder.setSingleChoiceItems(educationalArr, eduPosition,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DataDictionaryBean.Entry dic = mEducationList.get(which);
                                mTxtEducational.setText(dic.getValue());
                                mTxtEducational.setTag(String.valueOf(dic.getKey()));
                            }
                        });
                builder.create().show();
                uMengUseSet.add("v2ComplateInfoEducation");
                break;
            // Nation, blood type, house, car and children reuse the shared code, position, size
            // and arr locals declared here; each case resets position to -1 before its loop.
            case R.id.layoutNation://民族
                String code = (String) txtNation.getTag();
                int position = -1;
                int size = mNationList.size();
                String[] arr = new String[size];
                for (int i = 0; i < size; i++) {
                    DataDictionaryBean.Entry dic = mNationList.get(i);
                    arr[i] = dic.getValue();
                    if (!TextUtils.isEmpty(code) && code.equals(String.valueOf(dic.getKey()))) position = i;
                }
                builder = new CustomDialog.Builder(this);
                // The title is the txt_select_unit format filled with the field's own label.
                builder.setTitle(getString(R.string.txt_select_unit, getString(R.string.txt_userProfile_nation)));
                builder.setSingleChoiceItems(arr, position,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DataDictionaryBean.Entry dic = mNationList.get(which);
                                txtNation.setText(dic.getValue());
                                txtNation.setTag(String.valueOf(dic.getKey()));
                            }
                        });
                builder.create().show();
                uMengUseSet.add("v2ComplateInfoNational");
                break;
            case R.id.layoutOccupation://职业
                code = (String) txtOccupation.getTag();
                // Occupation uses a two-level wheel dialog that starts from the tagged code.
                DialogTool.buildWorkDialog(this, getString(R.string.txt_select_unit, getString(R.string.txt_userProfile_occupation)), code, new BaseWheelDialog.OnWorkSettingListener() {
                    @Override
                    public void onWorkSetting(String hyCode, String heName, String zyCode, String zyName) {
                        // The second-level code zyCode wins over the first-level hyCode when
                        // present. The chosen code is then looked up in mOccupationList; a code
                        // with no matching entry leaves the row unchanged.
                        String code = hyCode;
                        if (!TextUtils.isEmpty(zyCode))
                            code = zyCode;

                        if(!TextUtils.isEmpty(code)) {
                            for (DataDictionaryBean.Entry dic : mOccupationList) {
                                if (code.equals(String.valueOf(dic.getKey()))) {
                                    txtOccupation.setText(dic.getValue());
                                    txtOccupation.setTag(String.valueOf(dic.getKey()));
                                    break;
                                }
                            }
                        }else{
                            // An empty code from both levels resets the row to the placeholder and
                            // clears the tag, so getBaseParams skips occupation.
                            txtOccupation.setText(unInputString);
                            txtOccupation.setTag(null);
                        }
                    }
                }).show();
                uMengUseSet.add("v2ComplateInfoWork");
                break;
            case R.id.layoutSalary:
                String sallaryCode = (String) mTxtSalary.getTag();
                int sallaryPosition = -1;
                int sallarySize = mSalaryList.size();
                String[] sallaryArr = new String[sallarySize];
                for (int i = 0; i < sallarySize; i++) {
                    DataDictionaryBean.Entry dic = mSalaryList.get(i);
                    sallaryArr[i] = dic.getValue();
                    if (!TextUtils.isEmpty(sallaryCode) && sallaryCode.equals(String.valueOf(dic.getKey())))
                        sallaryPosition = i;
                }

                builder = new CustomDialog.Builder(this);
                builder.setTitle(R.string.txt_salary_select);
                builder.setSingleChoiceItems(sallaryArr, sallaryPosition,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DataDictionaryBean.Entry dic = mSalaryList.get(which);
                                mTxtSalary.setText(dic.getValue());
                                mTxtSalary.setTag(String.valueOf(dic.getKey()));
                            }
                        });
                builder.create().show();
                uMengUseSet.add("v2ComplateInfoSallary");
                break;
            case R.id.layoutBloodType:
                code = (String) txtBloodType.getTag();
                position = -1;
                size = mBloodTypeList.size();
                arr = new String[size];
                for (int i = 0; i < size; i++) {
                    DataDictionaryBean.Entry dic = mBloodTypeList.get(i);
                    arr[i] = dic.getValue();
                    if (!TextUtils.isEmpty(code) && code.equals(String.valueOf(dic.getKey()))) position = i;
                }
                builder = new CustomDialog.Builder(this);
                builder.setTitle(getString(R.string.txt_select_unit, getString(R.string.txt_userProfile_bloodType)));
                builder.setSingleChoiceItems(arr, position,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DataDictionaryBean.Entry dic = mBloodTypeList.get(which);
                                txtBloodType.setText(dic.getValue());
                                txtBloodType.setTag(String.valueOf(dic.getKey()));
                            }
                        });
                builder.create().show();
                uMengUseSet.add("v2ComplateInfoBloodType");
                break;
            case R.id.layoutHouse:
                code = (String) txtHouse.getTag();
                position = -1;
                size = mHouseList.size();
                arr = new String[size];
                for (int i = 0; i < size; i++) {
                    DataDictionaryBean.Entry dic = mHouseList.get(i);
                    arr[i] = dic.getValue();
                    if (!TextUtils.isEmpty(code) && code.equals(String.valueOf(dic.getKey()))) position = i;
                }
                builder = new CustomDialog.Builder(this);
                builder.setTitle(getString(R.string.txt_select_unit, getString(R.string.txt_userProfile_house)));
                builder.setSingleChoiceItems(arr, position,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DataDictionaryBean.Entry dic = mHouseList.get(which);
                                txtHouse.setText(dic.getValue());
                                txtHouse.setTag(String.valueOf(dic.getKey()));
                            }
                        });
                builder.create().show();
                uMengUseSet.add("v2ComplateInfoHouse");
                break;
            case R.id.layoutCar:
                code = (String) txtCar.getTag();
                position = -1;
                size = mCarList.size();
                arr = new String[size];
                for (int i = 0; i < size; i++) {
                    DataDictionaryBean.Entry dic = mCarList.get(i);
                    arr[i] = dic.getValue();
                    if (!TextUtils.isEmpty(code) && code.equals(String.valueOf(dic.getKey()))) position = i;
                }
                builder = new CustomDialog.Builder(this);
                builder.setTitle(getString(R.string.txt_select_unit, getString(R.string.txt_userProfile_car)));
                builder.setSingleChoiceItems(arr, position,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DataDictionaryBean.Entry dic = mCarList.get(which);
                                txtCar.setText(dic.getValue());
                                txtCar.setTag(String.valueOf(dic.getKey()));
                            }
                        });
                builder.create().show();
                uMengUseSet.add("v2ComplateInfoCar");
                break;
            case R.id.txtChild:
                // The children picker is opened from the txtChild view itself, and its title is
                // the plain have-child label rather than the txt_select_unit format.
                code = (String) txtChild.getTag();
                position = -1;
                size = mChildrenList.size();
                arr = new String[size];
                for (int i = 0; i < size; i++) {
                    DataDictionaryBean.Entry dic = mChildrenList.get(i);
                    arr[i] = dic.getValue();
                    if (!TextUtils.isEmpty(code) && code.equals(String.valueOf(dic.getKey()))) position = i;
                }
                builder = new CustomDialog.Builder(this);
                builder.setTitle(getString(R.string.txt_userProfile_have_child));
                builder.setSingleChoiceItems(arr, position,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DataDictionaryBean.Entry dic = mChildrenList.get(which);
                                txtChild.setText(dic.getValue());
                                txtChild.setTag(String.valueOf(dic.getKey()));
                            }
                        });
                builder.create().show();
                uMengUseSet.add("v2ComplateInfoChild");
                break;
            case R.id.btnComplete:
                // Same as the title-bar save button.
                submit();
                break;
        }
    }

    private void submit() {
        // Checks run in order and the first failure stops submission: a non-empty nickname must
        // pass VerifyTools.isNickName (an empty one is allowed and simply not sent), the birthday
        // must be chosen, the age must be at least 18, and the location must be chosen.
        if (!TextUtils.isEmpty(mEditNickname.getText().toString()) && !VerifyTools.isNickName(mEditNickname.getText().toString())) {
            mEditNickname.setError(getString(R.string.signup_nickname_error));
        } else if (getString(R.string.txt_uninput).equals(mTxtBirthday.getText()
                .toString())) {
            showToast(R.string.err_birthday_not_empty);
        } else {
            // 提交数据前检验年龄
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.txt_date_format));
                Date birthday = dateFormat.parse(mTxtBirthday.getText().toString());
                // CommonTool.getAge turns the parsed birthday into an age; for example an age of
                // 17 shows txt_age_small and nothing is sent, while 18 passes.
                int age = CommonTool.getAge(birthday);
                if (age < 18) {
                    showToast(R.string.txt_age_small);
                    return;
                }
            } catch (ParseException e) {
                // A birthday that does not parse ends submission without a message or request.
                return;
            }

            // 提交资料
            if (getString(R.string.txt_uninput).equals(mTxtLocation.getText()
                    .toString())) {
                showToast(R.string.err_location_not_empty);
            } else {
                // The flat parameter list from getBaseParams goes through
                // RegTool.getSecurityParams and is sent to qq/qq-register.do under task key 4;
                // onTaskResult picks up the reply by that key and casts it to
                // QQSaveAccountInfoBean.
                Class<QQSaveAccountInfoBean> returnClass = QQSaveAccountInfoBean.class;
                String[] params = RegTool.getSecurityParams(getBaseParams());
                requestAsync(4, "qq/qq-register.do", returnClass, params);
                // The progress dialog shown here is dismissed in onTaskResult, after the template
                // step or when an exception occurs there.
                showProgressDialog(R.string.alert_opering);
                // 界面统计
                if (uMengUseSet.size() > 0) {
                    for(String umengEvent : uMengUseSet){
                        MobclickAgent.onEvent(this, umengEvent);
                    }
                }
            }
        }
    }

    /***
     * 获取提交的基本数据
     */
    private ArrayList<String> getBaseParams() {
        // Builds a flat list of alternating names and values, for example openId, id, accessToken,
        // token, code, code value, and so on. The sign-in values, gender, birthday and workCity
        // are always added; the other fields are added only when their tag or text is set.
        ArrayList<String> mParamsList = new ArrayList<String>();
        // QQ登录的参数
        mParamsList.add("openId");
        mParamsList.add(mOpenId);

        mParamsList.add("accessToken");
        mParamsList.add(mAccessToken);

        mParamsList.add("code");
        mParamsList.add(mCode);

        // 不是未输入且内容不为空的情况下添加自定义昵称
        if (!getString(R.string.txt_uninput).equals(
                mEditNickname.getText().toString())
                && !TextUtils.isEmpty(mEditNickname.getText().toString())){
            // The nickname is URL-encoded as UTF-8 before it is added. Adding it also records the
            // nickname analytics event, which submit sends right after this method returns.
            try {
                mParamsList.add("nickname");
                mParamsList.add(URLEncoder.encode(mEditNickname.getText()
                        .toString(),"utf-8"));
                //记录统计事件
                uMengUseSet.add("v2ComplateInfoNickname");
            } catch (Exception e) {
                // 不做任何处理
            }
        }

        // Gender is read from the radio buttons at submit time and overwrites the value taken from
        // the intent.
        if(mRadioButtonMale.isChecked()){
            mGender = String.valueOf(AccountLoginBean.Data.GENDER_MALE);
        }else{
            mGender = String.valueOf(AccountLoginBean.Data.GENDER_FEMALE);
        }

        mParamsList.add("gender");
        mParamsList.add(mGender);

        // The birthday text is split on dashes, and the first three pieces are sent as year, month
        // and day, exactly as written in the text.
        String[] date = mTxtBirthday.getText().toString().split("-");
        mParamsList.add("year");
        mParamsList.add(date[0]);
        mParamsList.add("month");
        mParamsList.add(date[1]);
        mParamsList.add("day");
        mParamsList.add(date[2]);

        mParamsList.add("workCity");
        // Taken from the location tag; submit gets here only when the location text is not the
        // placeholder.
        mParamsList.add((String) mTxtLocation.getTag());

        // Dictionary fields from here on are sent only when their tag holds a non-empty key, so an
        // untouched row adds nothing to the request.
        if (!TextUtils.isEmpty((String) mTxtMaritalHistory.getTag())) {
            mParamsList.add("marriage");
            mParamsList.add((String) mTxtMaritalHistory.getTag());
        }

        // Height is sent as the bare value without its unit, and only when a height was chosen and
        // something remains after the unit is removed.
        if (!getString(R.string.txt_uninput).equals(
                mTxtHeigh.getText().toString())
                && !TextUtils.isEmpty(CommonTool.removeHeightUnit(mTxtHeigh.getText().toString()))) {
            mParamsList.add("height");
            mParamsList.add(CommonTool.removeHeightUnit(mTxtHeigh.getText().toString()));
        }

        if (!TextUtils.isEmpty((String) mTxtEducational.getTag())) {
            mParamsList.add("education");
            mParamsList.add((String) mTxtEducational.getTag());
        }

        if (!TextUtils.isEmpty((String) mTxtSalary.getTag())) {
            mParamsList.add("salary");
            mParamsList.add((String) mTxtSalary.getTag());
        }

        if (!TextUtils.isEmpty((String) txtNation.getTag())) {
            mParamsList.add("nation");
            mParamsList.add((String) txtNation.getTag());
        }

        if (!TextUtils.isEmpty((String) txtOccupation.getTag())) {
            mParamsList.add("occupation");
            mParamsList.add((String) txtOccupation.getTag());
        }

        if (!TextUtils.isEmpty((String) txtBloodType.getTag())) {
            mParamsList.add("bloodType");
            mParamsList.add((String) txtBloodType.getTag());
        }

        if (!TextUtils.isEmpty((String) txtHouse.getTag())) {
            mParamsList.add("house");
            mParamsList.add((String) txtHouse.getTag());
        }

        if (!TextUtils.isEmpty((String) txtCar.getTag())) {
            mParamsList.add("car");
            mParamsList.add((String) txtCar.getTag());
        }

        if (!TextUtils.isEmpty((String) txtChild.getTag())) {
            mParamsList.add("children");
            mParamsList.add((String) txtChild.getTag());
        }
        return mParamsList;
    }

    @SuppressWarnings("static-access")
    @Override
    public void onTaskResult(int taskKey, BaseBean baseBean) {
        super.onTaskResult(taskKey, baseBean);
        // Task keys match the values passed to requestAsync: 4 for registration and 33 for email
        // templates.
        switch (taskKey) {
            case 4://QQ补全用户信息
                // 如果是连接失败的情况，直接干掉 不需要多余的提示
                try {
                    // Any exception in this branch, such as a failed cast or missing data, only
                    // dismisses the progress dialog; the screen stays open.
                    if(baseBean.isStatusSuccess()){

                        // The server's message is shown before the login and template steps.
                        showToast(baseBean.getMsg());

                        // On success the returned user id and password become the stored
                        // credentials, with remember-password on. login must run before the
                        // template request below, because that request reads its gender from
                        // FenteTix.loginAccount.
                        QQSaveAccountInfoBean qqAccountBean = (QQSaveAccountInfoBean)baseBean;
                        qqAccountBean.setAccountId(qqAccountBean.getData().getUserId());
                        qqAccountBean.setAccountPwd(qqAccountBean.getData().getPassword());
                        qqAccountBean.setRememberPassword(true);
                        // 登录
                        AccountManager.getInatance().login(qqAccountBean);
                        // 获取邮件模板
                        requestAsync(33,
                                "email/email-template.do",
                                EmailTemplateBean.class,
                                new String[]{"gender", String.valueOf(FenteTix.loginAccount.getGender())});
                    }else{
                        // A non-success registration closes the screen with the right-exit
                        // animation.
                        finish(ActivityAnim.EXIT_RIGHT);
                    }
                } catch (Exception e) {
                    dismissProgressDialog();
                }
                break;
            case 33://邮件模板
                // The template request is sent only after a successful registration and login, so
                // FenteTix.loginAccount holds the new account here.
                if (baseBean.isStatusSuccess()) {
                    EmailTemplateBean bean = (EmailTemplateBean) baseBean;
                    // 先删除，再添加
                    QuickReplayDao.getInstance().delQuickReplayServer(FenteTix.loginAccount.getGender());
                    QuickReplayDao.getInstance().addQuickReplayServer(bean, FenteTix.loginAccount.getGender());

                    // Must be set before the screen finishes, or the finish listener would log the
                    // new account out.
                    mIsComplateSuccess = true;
                    EnteryActivity.gotoMainActivity(this);
                }else{
                    // 登录失败
                    AccountManager.getInatance().logout();
                }
                // Runs on both template outcomes; on failure the account has already been logged
                // out above.
                dismissProgressDialog();
                break;
        }
    }

}
