/*
 * Edits the user's partner-match criteria, held in a Mate object supplied through setData.
 * onCreate loads the "any" label, the age and height wheel arrays, and the education, marriage and
 * salary dictionary lists, putting an "any" entry keyed -1 at the front of each list. onCreateView
 * then binds the views, fills them from the Mate and makes this fragment the click handler. Each
 * row click opens a wheel, city or single-choice dialog. The dialog's callback updates the row's
 * text and tag and the matching Mate field, so the Mate is edited in place and getData returns the
 * edited object. The online-status box is kept only for VIP accounts; other accounts see an
 * upgrade dialog instead.
 */
package com.fentetix.fragment;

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
import com.fentetix.activity.BaseActivity.ActivityAnim;
import com.fentetix.activity.ServicePriceActivity;
import com.fentetix.db.dao.DataDictionaryDao;
import com.fentetix.spinnerdata.CityDataSet;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.AccountLoginBean.Data;
import com.fentetix.task.bean.DataDictionaryBean.Entry;
import com.fentetix.task.bean.UserProfileBean.Mate;
import com.fentetix.utility.CommonTool;
import com.fentetix.utility.DialogTool;
import com.fentetix.utility.Print;
import com.fentetix.utility.StringTool;
import com.fentetix.widget.dialog.BaseWheelDialog.OnCitySettingListener;
import com.fentetix.widget.dialog.CityWheelDialog.CityDialogStyle;
import com.fentetix.widget.dialog.CustomDialog;
import com.fentetix.widget.dialog.DoubleWheelDialog;
import com.fentetix.widget.dialog.DoubleWheelDialog.WheelDialogStyle;

import java.util.ArrayList;

/**
 * 我的交友标准
 */
public class UserProfileEditMateFragment extends BaseFragment implements
        View.OnClickListener {
    /** If output debug information. */
    private final static boolean DEBUG = true;
    /**
     * Used as the log tag and as the page name passed to the analytics onPageStart and onPageEnd
     * calls.
     */
    private final static String TAG = "UserProfileEditMateFragment";

    // 交友标准
    private View mLayoutAge, mLayoutLocation, mLayoutMaritalHistory,mLayoutHasPhoto,
            mLayoutSalary, mLayoutEducational, mLayoutHeight;
    private RadioButton mRadioButtonMale, mRadioButtonFemale;
    private TextView mTxtAge, mTxtLocation, mTxtMaritalHistory, mTxtSalary,
            mTxtEducational, mTxtHeight;
    private CheckBox mCheckBoxHasPhoto;
    private CheckBox mCheckBoxOnlineStatus;

    /**
     * mAynString is the localized "any" label, used both as display text and for unset fields. The
     * L arrays hold the full lower-bound wheel choices. The U arrays hold the same lists without
     * their first item and are used for the upper-bound wheels.
     */
    private String mAynString,mAgeSetL[],mAgeSetU[],mHeightSetL[],mHeightSetU[];
    /**
     * Filled in findData from the data dictionary, each with an extra key -1 "any" entry at index
     * 0.
     */
    private ArrayList<Entry> mEducationList, mMarriageList, mSalaryList;

    /**
     * The criteria being edited. It is null until setData is called, and refreshViews leaves the
     * views at their layout defaults while it is null. Dialog callbacks write into this object
     * directly.
     */
    private Mate mData;

    /**
     * Returns the same instance the dialogs have been changing, so the caller sees every edit made
     * so far.
     */
    public Mate getData() {
        return mData;
    }

    /**
     * Must be called before onCreateView, because the views are filled from this object only once,
     * in refreshViews.
     */
    public void setData(Mate mData) {
        this.mData = mData;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DEBUG)
            Print.d(TAG, "onCreate");

        // Runs before onCreateView because refreshViews and the dialogs depend on the label,
        // arrays and lists prepared here.
        findData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (DEBUG)
            Print.d(TAG, "onCreateView");
        View v = inflater.inflate(R.layout.user_profile_edit_mate_fragment,
                null);

        // Order matters: the view fields must be found before refreshViews writes to them, and
        // listeners are attached only after the initial values are set.
        findViews(v);
        refreshViews();
        setListeners();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the tracked page time covers only the span while
        // the fragment is resumed.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    private void findData() {
        mAynString = getResources().getString(R.string.txt_any);

        mHeightSetL = getResources().getStringArray(R.array.height);
        // Example: if the height array were [a, b, c], the upper set would be [b, c], so the upper
        // wheel never offers the first entry.
        mHeightSetU = StringTool.removeFirstItem(mHeightSetL);
        mAgeSetL = getResources().getStringArray(R.array.age);
        mAgeSetU = StringTool.removeFirstItem(mAgeSetL);

        mEducationList = DataDictionaryDao.getInstance().getListDataDictionary(
                "education");
        mMarriageList = DataDictionaryDao.getInstance().getListDataDictionary(
                "marriage");
        mSalaryList = DataDictionaryDao.getInstance().getListDataDictionary(
                "salary");

        // Each list gets its own Entry instance with key -1 and the "any" label. The lists
        // returned by the DAO must accept an insert at index 0.
        Entry e = new Entry();
        e.setKey(-1L);
        e.setValue(mAynString);

        // 遍历之前加入所有项的任意项
        mEducationList.add(0, e);
        Entry f = new Entry();
        f.setKey(-1L);
        f.setValue(mAynString);
        mMarriageList.add(0, f);
        Entry g = new Entry();
        g.setKey(-1L);
        g.setValue(mAynString);
        mSalaryList.add(0, g);
    }

    private void findViews(View v) {
        mLayoutAge = v.findViewById(R.id.layoutAge);
        mLayoutLocation = v.findViewById(R.id.layoutLocation);
        mLayoutMaritalHistory = v.findViewById(R.id.layoutMaritalHistory);
        mLayoutSalary = v.findViewById(R.id.layoutSalary);
        mLayoutEducational = v.findViewById(R.id.layoutEducational);
        mLayoutHeight = v.findViewById(R.id.layoutHeight);

        mLayoutHasPhoto = v.findViewById(R.id.layoutHasPhoto);

        mRadioButtonMale = (RadioButton) v.findViewById(R.id.radioMale);
        mRadioButtonFemale = (RadioButton) v.findViewById(R.id.radioFemale);

        mTxtAge = (TextView) v.findViewById(R.id.txtAge);
        mTxtLocation = (TextView) v.findViewById(R.id.txtLocation);
        mTxtMaritalHistory = (TextView) v.findViewById(R.id.txtMaritalHistory);
        mTxtSalary = (TextView) v.findViewById(R.id.txtSalary);
        mTxtEducational = (TextView) v.findViewById(R.id.txtEducational);
        mTxtHeight = (TextView) v.findViewById(R.id.txtHeight);

        mCheckBoxHasPhoto = (CheckBox) v.findViewById(R.id.checkHasPhoto);
        mCheckBoxOnlineStatus = (CheckBox) v.findViewById(R.id.checkonline);
    }

    private void refreshViews() {

        if (mData != null) {
            // Gender is compared as strings, so the test holds whether the constant and getGender
            // are numbers or strings. This always overwrites the gender stored in mData: "1" when
            // the logged-in account is male, "2" otherwise.
            if (String.valueOf(Data.GENDER_MALE).equals(String.valueOf(FenteTix.loginAccount.getGender()))) {
                // 女性
                mRadioButtonFemale.setChecked(true);
                // 更改数据中的性别
                mData.setGender("1");
            } else {
                // 男性
                mRadioButtonMale.setChecked(true);
                // 更改数据中的性别
                mData.setGender("2");
            }

            // The age text is "lower-upper", and an empty or "0" bound shows the "any" label.
            // Example: age1 "25" and age2 "" give addAgeUnit("25") + "-" + the any label. The dash
            // is always written, and the age dialog in onClick relies on it when it splits this
            // text.
            String age = null;
            if (!TextUtils.isEmpty(mData.getAge1()) && !"0".equals(mData.getAge1())) {
                age = CommonTool.addAgeUnit(mData.getAge1());
            } else {
                age = mAynString;
            }
            if (!TextUtils.isEmpty(mData.getAge2()) && !"0".equals(mData.getAge2())) {
                age = age + "-"
                        + CommonTool.addAgeUnit(mData.getAge2());
            } else {
                age = age + "-" + mAynString;
            }
            mTxtAge.setText(age);

            // Built the same way as age: an empty or "0" bound shows the "any" label, and the two
            // bounds are always joined by a dash.
            String height = null;
            if (!TextUtils.isEmpty(mData.getHeight1()) && !"0".equals(mData.getHeight1())) {
                height = CommonTool.addHeightUnit(mData.getHeight1());
            } else {
                height = mAynString;
            }
            if (!TextUtils.isEmpty(mData.getHeight2()) && !"0".equals(mData.getHeight2())) {
                height = height + "-"
                        + CommonTool.addHeightUnit(mData.getHeight2());
            } else {
                height = height + "-" + mAynString;
            }
            mTxtHeight.setText(height);

            // Only the exact string "1" checks the box; null or any other value leaves it
            // unchecked.
            mCheckBoxHasPhoto.setChecked(("1".equals(mData.getPhoto())));

            CityDataSet cityDataSet = new CityDataSet();
            // If the id is empty or the lookup yields nothing, the text becomes "any any" and no
            // tag is set, so the city dialog later opens with a null id.
            String cn = null;
            String id = mData.getWorkCity1();
            if (!TextUtils.isEmpty(id)) {
                cn = cityDataSet.getCompleteCitiName(id, mAynString);
            }
            if (!TextUtils.isEmpty(cn)) {
                mTxtLocation.setText(cn);
                mTxtLocation.setTag(id);
            } else {
                mTxtLocation.setText(mAynString + " " + mAynString);
            }

            String marriage = mData.getMarriage();
            String marriageName = null;
            // Finds the entry whose key, as a string, equals the stored value. A stored "-1"
            // matches the prepended "any" entry. If nothing matches, marriageName stays null and
            // the view shows the "any" label with no tag.
            for (Entry e : mMarriageList) {
                if (String.valueOf(e.getKey()).equals(marriage)) {
                    marriage = String.valueOf(e.getKey());
                    marriageName = e.getValue();
                    break;
                }
            }
            if (!TextUtils.isEmpty(marriage) && !TextUtils.isEmpty(marriageName)) {
                mTxtMaritalHistory.setTag(marriage);
                mTxtMaritalHistory.setText(marriageName);
            } else {
                mTxtMaritalHistory.setText(mAynString);
            }

            // Checked only when the stored restriction equals 1; any other value leaves it
            // unchecked.
            mCheckBoxOnlineStatus.setChecked(mData.getMateRestrict()==1);

            // Same lookup as for marriage, matching education1 against mEducationList.
            String educational = mData.getEducation1();
            String educationalName = null;
            for (Entry e : mEducationList) {
                if (String.valueOf(e.getKey()).equals(educational)) {
                    educational = String.valueOf(e.getKey());
                    educationalName = e.getValue();
                    break;
                }
            }
            if (!TextUtils.isEmpty(educational) && !TextUtils.isEmpty(educationalName)) {
                mTxtEducational.setTag(educational);
                mTxtEducational.setText(educationalName);
            } else {
                mTxtEducational.setText(mAynString);
            }


        }
    }

    private void setListeners() {
        // The check box handlers run after the box has already toggled, so onClick reads the new
        // checked state.
        mLayoutAge.setOnClickListener(this);
        mLayoutLocation.setOnClickListener(this);
        mLayoutMaritalHistory.setOnClickListener(this);
        mLayoutSalary.setOnClickListener(this);
        mLayoutEducational.setOnClickListener(this);
        mLayoutHeight.setOnClickListener(this);
        mCheckBoxHasPhoto.setOnClickListener(this);
        mCheckBoxOnlineStatus.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.layoutLocation:
            // The current tag, possibly null, is passed as the city the dialog starts on.
            String cityId = (String) mTxtLocation.getTag();
            DialogTool.buildCityDialog(getActivity(),
                    getString(R.string.txt_location_select), cityId,
                    new OnCitySettingListener() {
                        @Override
                        public void onCitySetting(String provinceId,
                                String provinceName, String cityId,
                                String cityName) {
                            // Province and city names joined by a space, the same shape as the
                            // "any any" default in refreshViews.
                            String cn = provinceName + " " + cityName;
                            mTxtLocation.setText(cn);

                            // Stores the city id when there is one, otherwise the province id.
                            // Both the special province id "99999999" and an empty province id
                            // fall back to the fixed code "10100000".
                            String cityCode = null;
                            if (!TextUtils.isEmpty(cityId)) {
                                cityCode = cityId;
                            } else {
                                if ("99999999".equals(provinceId)) {
                                    cityCode = "10100000";
                                } else if (!TextUtils.isEmpty(provinceId)){
                                    cityCode = provinceId;
                                } else {
                                    cityCode = "10100000";
                                }
                            }

                            // Keeping the tag equal to the stored code makes the dialog reopen on
                            // the chosen city.
                            mTxtLocation.setTag(cityCode);
                            mData.setWorkCity1(cityCode);

                            if (DEBUG)
                                Print.d(TAG, "cCode=" + cityCode
                                        + ", provinCode=" + provinceId
                                        + ", provinName=" + provinceName
                                        + ", cityCode=" + cityId + ", cityName="
                                        + cityName);

                        }
                    }, CityDialogStyle.SHOW_ANY).show();
            break;
        case R.id.layoutHeight:
            String text = mTxtHeight.getText().toString();
            // Expects the "lower-upper" text written by refreshViews or by this callback; temp[1]
            // exists only if the text contains a dash. Units are stripped before the values are
            // passed as the current wheel positions.
            String[] temp = text.split("-");

            new DoubleWheelDialog(getActivity(),
                    WheelDialogStyle.STYLE_LOWER_BOUNDARY_ANY,
                    getString(R.string.txt_height_select), mAynString,
                    mHeightSetL, mHeightSetU,
                    CommonTool.removeHeightUnit(temp[0]),
                    CommonTool.removeHeightUnit(temp[1]),
                    new DoubleWheelDialog.OnDoubleWheelChangeListener() {

                        @Override
                        public void onDoubleWheelChangeListener(
                                String lowerBound, String upperBound) {
                            mTxtHeight.setText(CommonTool
                                    .addHeightUnit(lowerBound)
                                    + "-"
                                    + CommonTool.addHeightUnit(upperBound));
                            
                            // A bound that parses to 0 is stored as an empty string, which
                            // refreshViews reads back as "any". Example: bounds parsed as 0 and
                            // 180 store height1 "" and height2 "180".
                            int min = StringTool.parseInt(lowerBound);
                            int max = StringTool.parseInt(upperBound);          
                            mData.setHeight1(min == 0 ? "" : String.valueOf(min));
                            mData.setHeight2(max == 0 ? "" : String.valueOf(max));

                        }
                    }).builder().show();
            break;
        case R.id.layoutMaritalHistory:
            // Builds the dialog labels in list order and finds the index whose key matches the
            // tag. The index stays -1 when the tag is empty or matches no key; item 0 is always
            // the "any" entry.
            String tag = (String) mTxtMaritalHistory.getTag();
            int size = mMarriageList.size();
            String[] items = new String[size];
            int index = -1;
            for (int i = 0; i < size; i++) {
                Entry e = mMarriageList.get(i);
                items[i] = e.getValue();
                if (!TextUtils.isEmpty(tag)
                        && tag.equals(String.valueOf(e.getKey()))) {
                    index = i;
                }
            }
            CustomDialog.Builder builder = new CustomDialog.Builder(
                    getActivity());
            builder.setTitle(R.string.txt_marital_history_select);
            builder.setSingleChoiceItems(items, index,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which indexes mMarriageList directly, because items was built in the
                            // same order. Choosing "any" stores "-1".
                            Entry e = mMarriageList.get(which);
                            mTxtMaritalHistory.setText(e.getValue());
                            mTxtMaritalHistory.setTag(String.valueOf(e.getKey()));

                            mData.setMarriage(String.valueOf(e.getKey()));
                        }
                    });
            builder.create().show();
            break;
        case R.id.layoutEducational:
            // Same steps as the marital dialog, using mEducationList and the educational row's
            // tag.
            String tag1 = (String) mTxtEducational.getTag();
            int size1 = mEducationList.size();
            String[] items1 = new String[size1];
            int select1 = -1;
            for (int i = 0; i < size1; i++) {
                Entry e = mEducationList.get(i);
                items1[i] = e.getValue();
                if (!TextUtils.isEmpty(tag1)
                        && tag1.equals(String.valueOf(e.getKey()))) {
                    select1 = i;
                }
            }
            CustomDialog.Builder builder1 = new CustomDialog.Builder(
                    getActivity());
            builder1.setTitle(R.string.txt_educational_select);
            builder1.setSingleChoiceItems(items1, select1,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Entry e = mEducationList.get(which);
                            mTxtEducational.setText(e.getValue());
                            mTxtEducational
                                    .setTag(String.valueOf(e.getKey()));

                            mData.setEducation1(String.valueOf(e.getKey()));
                        }
                    });
            builder1.create().show();
            break;
        case R.id.layoutAge:
            String str = mTxtAge.getText().toString();
            // Same split as the height row, and it also depends on the dash that refreshViews
            // always writes.
            String[] ages = str.split("-");

            new DoubleWheelDialog(getActivity(),
                    WheelDialogStyle.STYLE_LOWER_BOUNDARY_ANY,
                    getString(R.string.txt_age_select), mAynString,
                    mAgeSetL, mAgeSetU,
                    CommonTool.removeAgeUnit(ages[0]),
                    CommonTool.removeAgeUnit(ages[1]),
                    new DoubleWheelDialog.OnDoubleWheelChangeListener() {

                        @Override
                        public void onDoubleWheelChangeListener(
                                String lowerBound, String upperBound) {
                            mTxtAge.setText(CommonTool
                                    .addAgeUnit(lowerBound)
                                    + "-"
                                    + CommonTool.addAgeUnit(upperBound));

                            // As with height, a bound that parses to 0 is stored as an empty
                            // string, which is read back as "any".
                            int min = StringTool.parseInt(lowerBound);
                            int max = StringTool.parseInt(upperBound);          
                            mData.setAge1(min == 0 ? "" : String.valueOf(min));
                            mData.setAge2(max == 0 ? "" : String.valueOf(max));

                        }
                    }).builder().show();
            break;
        case R.id.checkHasPhoto:
            // Stored as "1" or "0", the form refreshViews checks when it sets the box.
            mData.setPhoto(mCheckBoxHasPhoto.isChecked() ? "1"
                    : "0");
            break;
        case R.id.checkonline:
            // hold is the already-toggled state. For a non-VIP account the box is forced back to
            // unchecked, mData is left unchanged and the upgrade dialog is shown.
            boolean hold = mCheckBoxOnlineStatus.isChecked();
            if(FenteTix.loginAccount.isVipMember()){
                mData.setMateRestrict(hold ? 1:0);
            }else{	
                mCheckBoxOnlineStatus.setChecked(false);
                showVipDialog();
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * Records an analytics show event. Cancel only closes the dialog; confirm opens the pricing
     * page and then closes it.
     */
    private void showVipDialog(){
        MobclickAgent.onEvent(getActivity(), "v2VipDialogShowCount");
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle(R.string.vip_dialog_title_txt)
                .setMessage(R.string.vip_dialog_txt3)
                .setNegativeButton(R.string.vip_dialog_cancle_txt, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(R.string.vip_dialog_ok_txt, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        goPayVipPage();
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }
    
    /**
     * Records a click event, then opens ServicePriceActivity with the service type and source
     * extras both set to 2, entering from the left.
     */
    private void goPayVipPage(){
        MobclickAgent.onEvent(getActivity(), "v2VipClickCount");
        Intent intent = new Intent(getActivity(), ServicePriceActivity.class);
        intent.putExtra("extra_service_type", 2);
        intent.putExtra("extra_service_from", 2);
        getBaseActivity().gotoActivity(intent, ActivityAnim.ENTER_LEFT);
    }
}
