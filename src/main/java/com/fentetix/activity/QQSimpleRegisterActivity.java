/*
 * Drives a one-screen registration for a user arriving from a QQ sign-in: the launching intent
 * must carry an open id, an access token and a code, or the screen closes at once. After the views
 * are wired, the content stays hidden until task 73 (account/rcode.do) succeeds and stores an
 * RcodeBean; if that task fails, the screen closes. Submitting checks agreement, gender, birthday,
 * location and age, stores the rcode session value, then sends task 4 (qq/qq-register.do). On
 * success it logs in with the returned credentials. Task 33 then fetches reply templates for the
 * logged-in gender, replaces the local copies and opens the profile completion screen.
 */
package com.fentetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.db.dao.QuickReplayDao;
import com.fentetix.location.Location;
import com.fentetix.manager.AccountManager;
import com.fentetix.spinnerdata.CityDataSet;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.AccountLoginBean;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.EmailTemplateBean;
import com.fentetix.task.bean.QQSaveAccountInfoBean;
import com.fentetix.task.bean.RcodeBean;
import com.fentetix.utility.CommonTool;
import com.fentetix.utility.DialogTool;
import com.fentetix.utility.RegTool;
import com.fentetix.utility.SPTool;
import com.fentetix.widget.dialog.BaseWheelDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * QQ快速注册
 */
public class QQSimpleRegisterActivity extends BaseTaskActivity implements View.OnClickListener {

	/** 昵称 */
	public static String EXTRA_NICKNAME = "extra_nickname";
	/** 性别 */
	public static String EXTRA_GENDER = "extra_gender";
	/** openid */
	public static String EXTRA_OPEN_ID = "extra_open_id";
	/** access token */
	public static String EXTRA_ACCESS_TOKEN = "extra_access_token";
	/** code */
	public static String EXTRA_CODE = "extra_code";
	
	/** 同意按钮 */
	private CheckBox mCheckBoxAgree;
	/** 男 radioButton */
	private RadioButton mRadioButtonMale;
	/** 女 radioButton */
	private RadioButton mRadioButtonFemale;
	/** 生日 */
	private TextView mTxtBirthday;
	/** 居住地  */
	private TextView mTxtLocation;
	
	/** 条款 */
	private TextView mTxtClause;
	/** 隐私政策 */
	private TextView mTxtPrivacy;
	/** 生日layout */
	private ViewGroup mLayoutBirthday;
	/** 居住地layout */
	private ViewGroup mLayoutLocation;
	/** 同意条款 */
	private ViewGroup mLayoutAgree;
	/** 完成 */
	private Button mRegisterSubmit;
	/** 提示layout，首次选择生日后显示 */
	private LinearLayout layoutTips;
	private TextView txt_tips_know;
	
	/** openid */
	private String mOpenId;
	/** access token */
	private String mAccessToken;
	/** code */
	private String mCode;
	/** gender */
	private String mGender; // 性别，获取不到时为null
	
	
	/**
	 * Filled by the task 73 result; submit reads getData().getS() from it, and the screen content
	 * stays hidden until it arrives, so the submit button cannot be reached before then.
	 */
	private RcodeBean mRcodeBean;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qq_simple_register_activity);
		visibleTitleBar();
		setLeftBackButton();
		setTitleText(R.string.txt_qq_simple_register);
		
		// 获取传递的参数信息
		mOpenId = getIntent().getStringExtra(EXTRA_OPEN_ID);
		mAccessToken = getIntent().getStringExtra(EXTRA_ACCESS_TOKEN);
		mCode = getIntent().getStringExtra(EXTRA_CODE);
		
		// All three values are sent to qq-register.do by getBaseParams, so a missing one ends the
		// screen before any view is set up.
		if (TextUtils.isEmpty(mOpenId) || TextUtils.isEmpty(mAccessToken) || TextUtils.isEmpty(mCode)){
			finish(ActivityAnim.EXIT_RIGHT);
			return;
		}
		
		// The gender extra is optional; when it is empty, mGender stays null and initViews
		// preselects neither radio button.
		String gender = getIntent().getStringExtra(EXTRA_GENDER);
		if (!TextUtils.isEmpty(gender)){
			// QQ平台性别返回
			mGender = gender;
		}
		
		
		
		// findViews must run first, because setListeners and initViews both dereference the view
		// fields it assigns.
		findViews();
		setListeners();
		initViews();
		// The content stays hidden until the task 73 handler makes it visible after the rcode
		// arrives.
		setContentViewVisible(false);
		findRcode();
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
	 * Returns false, since the user has no account yet on this screen.
	 */
	@Override
	protected boolean isActivityCheckLogin() {
		return false;
	}

	private void findViews(){
		mCheckBoxAgree = (CheckBox) findViewById(R.id.checkAgree);
		mRadioButtonMale = (RadioButton) findViewById(R.id.radioMale);
		mRadioButtonFemale = (RadioButton) findViewById(R.id.radioFemale);
		mTxtClause = (TextView) findViewById(R.id.txtClause);
		mTxtPrivacy = (TextView) findViewById(R.id.txtPrivacy);
		mTxtBirthday = (TextView) findViewById(R.id.txtAge);
		mTxtLocation = (TextView) findViewById(R.id.txtLocation);
		mLayoutBirthday = (ViewGroup) findViewById(R.id.layoutBirthday);
		mLayoutLocation = (ViewGroup) findViewById(R.id.layoutLocation);
		mLayoutAgree = (ViewGroup) findViewById(R.id.layoutAgree);
		mRegisterSubmit = (Button) findViewById(R.id.btnRegisterSubmit);
	
		layoutTips = (LinearLayout) findViewById(R.id.layoutTips);
		// The Boolean tag records whether the birthday tip has been shown. onDateChanged casts
		// this tag, so it must be set before any date is picked, and the tip appears only on the
		// first selection.
		layoutTips.setTag(false);
		txt_tips_know = (TextView) findViewById(R.id.txt_tips_know);
	
		
	}
	
	private void initViews(){
		// 条款
		SpannableString ssClause = new SpannableString(mTxtClause.getText().toString());
		// Underlines the full text, from index 0 to its length; the same pattern is used for the
		// privacy and tip labels below.
		ssClause.setSpan(new UnderlineSpan(), 0, mTxtClause.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTxtClause.setText(ssClause);
		
		// 隐私政策
		SpannableString ssPrivacy = new SpannableString(mTxtPrivacy.getText().toString());
		ssPrivacy.setSpan(new UnderlineSpan(), 0, mTxtPrivacy.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTxtPrivacy.setText(ssPrivacy);
		
		// 我知道了
		SpannableString ssTipsKnow = new SpannableString(txt_tips_know.getText().toString());
		ssTipsKnow.setSpan(new UnderlineSpan(), 0, txt_tips_know.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		txt_tips_know.setText(ssTipsKnow);
	
		
		// 初始化定位数据
		if (Location.getInstance().mIsLocateSuccess) {
			CityDataSet cityDataSet = new CityDataSet();
			String cityCode = Location.getInstance().mCityCode;
			String locationCity = cityDataSet.getCityAllNameByCityNum(cityCode);
			if (!TextUtils.isEmpty(cityCode) && !TextUtils.isEmpty(locationCity)) {
				mTxtLocation.setText(locationCity);
				mTxtLocation.setTag(cityCode);
			}
		}
		
		// 性别
		if (!TextUtils.isEmpty(mGender)){
			// Gender is compared with the string form of the bean constants; any other value
			// leaves both buttons unchecked.
			if (mGender.equals(String.valueOf(AccountLoginBean.Data.GENDER_MALE))){
				mRadioButtonMale.setChecked(true);
				mRadioButtonFemale.setChecked(false);
			} else if (mGender.equals(String.valueOf(AccountLoginBean.Data.GENDER_FEMALE))){
				mRadioButtonFemale.setChecked(true);
				mRadioButtonMale.setChecked(false);
			}
		}
	}
	
	private void setListeners(){
		mCheckBoxAgree.setOnClickListener(this);
		mRadioButtonMale.setOnClickListener(this);
		mRadioButtonFemale.setOnClickListener(this);
		mTxtClause.setOnClickListener(this);
		mTxtPrivacy.setOnClickListener(this);
		mLayoutBirthday.setOnClickListener(this);
		mLayoutLocation.setOnClickListener(this);
		mLayoutAgree.setOnClickListener(this);
		mRegisterSubmit.setOnClickListener(this);
		layoutTips.setOnClickListener(this);
	}

	/**
	 * 获取Rcode
	 */
	private void findRcode(){
		showProgressDialog();
		// Key 73 routes the response to the matching case in onTaskResult.
		requestAsync(73, "account/rcode.do", RcodeBean.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutBirthday:
			// Default wheel start is the current year minus 25, month index 5 (Calendar months are
			// zero-based, so June) and day 15.
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.YEAR, -25);
			int year = cal.get(Calendar.YEAR);
			int mouth = 5;
			int date_day = 15;
			
			// Once a birthday has been chosen, it is parsed back with the same format so the wheel
			// reopens on it; if parsing fails, the defaults stay.
			if (!getString(R.string.txt_please_select).equals(mTxtBirthday.getText().toString())) {
				try {
					Date date = new SimpleDateFormat(getString(R.string.txt_date_format)).parse(mTxtBirthday.getText().toString());
					cal.setTime(date);
					year = cal.get(Calendar.YEAR);
					mouth = cal.get(Calendar.MONTH);
					date_day = cal.get(Calendar.DAY_OF_MONTH);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			
			Calendar iniCal = Calendar.getInstance();
			iniCal.set(Calendar.YEAR, year);
			iniCal.set(Calendar.MONTH, mouth);
			iniCal.set(Calendar.DAY_OF_MONTH, date_day);
			
			DialogTool.buildDateWheelDialog(this, getString(R.string.txt_birthday_select),
					year, mouth, date_day, new BaseWheelDialog.OnWheelDateChangedListener() {

						@Override
						public void onDateChanged(int year, int monthOfYear, int dayOfMonth) {
							Calendar iniCal = Calendar.getInstance();
							iniCal.set(Calendar.YEAR, year);
							iniCal.set(Calendar.MONTH, monthOfYear);
							iniCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
							// The date is written in txt_date_format. getBaseParams splits this
							// text on "-" into year, month and day, so the format must give those
							// three fields separated by dashes.
							mTxtBirthday.setText(new SimpleDateFormat(getString(R.string.txt_date_format)).format(iniCal.getTime()));
							// Shows the tip and flips the tag, so later picks leave it alone.
							if(!(Boolean)layoutTips.getTag()){
							layoutTips.setVisibility(View.VISIBLE);
							layoutTips.setTag(true);
							}
						}
					}).show();
			break;
		case R.id.layoutLocation:
			
			// The tag is null until a city is prefilled or picked; in that case the dialog opens
			// on the located city when location succeeded.
			String cityCode = (String) mTxtLocation.getTag();
			if (Location.getInstance().mIsLocateSuccess && TextUtils.isEmpty(cityCode)) {
				cityCode = Location.getInstance().mCityCode;
			}

			DialogTool.buildCityDialog(this, getString(R.string.txt_location_select), cityCode, new BaseWheelDialog.OnCitySettingListener() {

				@Override
				public void onCitySetting(String provinCode, String provinName, String cityCode, String cityName) {
					// The display text is province plus city, while the tag keeps only the city
					// code used by the request.
					mTxtLocation.setText(provinName + " " + cityName);
					mTxtLocation.setTag(cityCode);
				}
			}).show();

			break;
		case R.id.layoutAgree:
			// A tap on the row toggles the checkbox.
			mCheckBoxAgree.setChecked(mCheckBoxAgree.isChecked() ? false : true);
			break;
		case R.id.txtClause:
			Intent intent = new Intent(QQSimpleRegisterActivity.this, AgreeLawsActivity.class);
			// The type extra selects whether the clause or the privacy text is shown.
			intent.putExtra("extra_agree_laws_type", "type_clause");
			gotoActivity(intent, ActivityAnim.ENTER_LEFT);
			break;
		case R.id.txtPrivacy:
			Intent intent1 = new Intent(QQSimpleRegisterActivity.this, AgreeLawsActivity.class);
			intent1.putExtra("extra_agree_laws_type", "type_privacy");
			gotoActivity(intent1, ActivityAnim.ENTER_LEFT);
			break;
			
		case R.id.layoutTips:
			// INVISIBLE keeps the tip's space in the layout. The tag stays true, so the tip does
			// not come back on later picks.
			layoutTips.setVisibility(View.INVISIBLE);
			break;
		
		case R.id.btnRegisterSubmit:
			submit();
			break;
		}
	}

	/**
	 * 提交之前验证信息以及数据提交
	 */
	private void submit(){
		// Checks run in order (agreement, gender, birthday, location); the first failure shows its
		// toast and stops the submit.
		if (!mCheckBoxAgree.isChecked()) {
			showToast(R.string.err_agree_not_empty);
			return;
		}else if(!mRadioButtonMale.isChecked() && !mRadioButtonFemale.isChecked()) {
			showToast(R.string.err_sex_empty);
			return;
		}else if (getString(R.string.txt_please_select).equals(mTxtBirthday.getText().toString())) {
			showToast(R.string.err_birthday_not_empty);
			return;
		}else if (getString(R.string.txt_please_select).equals(mTxtLocation.getText().toString())) {
			// 居住地未选择
			showToast(R.string.err_location_not_empty);
			return;
		}
		
		// 未满18岁提示
		try {
			// An unparsable birthday ends the submit silently; an age under 18, as computed by
			// CommonTool.getAge, shows a toast instead.
			Date birthday = new SimpleDateFormat(getString(R.string.txt_date_format)).parse(mTxtBirthday.getText().toString());
			if (CommonTool.getAge(birthday) < 18) {
				showToast(R.string.txt_age_small);
				return;
			}
		} catch (ParseException e) {
			return;
		}
		
		
		// The rcode session value is stored before the register request and cleared again when
		// task 4 succeeds.
		SPTool.put("cs_sp_session_id", mRcodeBean.getData().getS());
		
		// The key/value list is passed through RegTool.getSecurityParams, and key 4 routes the
		// reply to the register case.
		requestAsync(4, "qq/qq-register.do", QQSaveAccountInfoBean.class, RegTool.getSecurityParams(getBaseParams()));
		showProgressDialog(R.string.alert_opering);
	}
	
	
	/**
	 * Builds a flat list that alternates keys and values: openId, accessToken, code, gender,
	 * workCity, year, month, day.
	 */
	private ArrayList<String> getBaseParams() {
		ArrayList<String> params = new ArrayList<String>();
		
		params.add("openId");
		params.add(mOpenId);
		params.add("accessToken");
		params.add(mAccessToken);
		params.add("code");
		params.add(mCode);
		// 性别
		if (mRadioButtonMale.isChecked()) {
			mGender = String.valueOf(AccountLoginBean.Data.GENDER_MALE);
		} else {
			mGender = String.valueOf(AccountLoginBean.Data.GENDER_FEMALE);
		}
		
		params.add("gender");
		params.add(mGender);
		
		params.add("workCity");
		// The tag comes either from the location prefill or from the city dialog.
		params.add(mTxtLocation.getTag().toString());
		
		// If the text reads 1999-06-15, the request gets year "1999", month "06" and day "15".
		String [] date = mTxtBirthday.getText().toString().split("-");
		params.add("year");
		params.add(date[0]);
		params.add("month");
		params.add(date[1]);
		params.add("day");
		params.add(date[2]);

		return params;
	}

	
	
	@Override
	public void onTaskResult(int taskKey, BaseBean bean) {
		super.onTaskResult(taskKey, bean);
		
		switch (taskKey) {
		case 4:

			try {
				// On failure, or on any exception such as a failed cast, only the progress dialog
				// is dismissed. On success it stays up through the template request.
				if (bean.isStatusSuccess()) {
					SPTool.put("cs_sp_session_id", "");
					showToast(bean.getMsg());
					
					// The returned user id and password are copied into the bean so login can
					// remember them. Login must run before the template request, which reads the
					// gender from FenteTix.loginAccount.
					QQSaveAccountInfoBean localBean = (QQSaveAccountInfoBean) bean;
					localBean.setAccountId(localBean.getData().getUserId());
					localBean.setAccountPwd(localBean.getData().getPassword());
					localBean.setRememberPassword(true);
					
					// 登录
					AccountManager.getInatance().login(localBean);
					// 请求模板从服务器
					requestAsync(33, "email/email-template.do", EmailTemplateBean.class, 
									new String[]{"gender", String.valueOf(FenteTix.loginAccount.getGender())});
					
					
				} else {
					dismissProgressDialog();
				}
			} catch (Exception e) {
				dismissProgressDialog();
			}

			break;
		case 33:
			// On success, the stored server replies for the gender are deleted and then re-added
			// from the response. On failure, the user is logged out and a network error is shown.
			// The progress dialog is dismissed in both cases.
			if (bean.isStatusSuccess()) {
				EmailTemplateBean localBean = (EmailTemplateBean) bean;
				QuickReplayDao.getInstance().delQuickReplayServer(FenteTix.loginAccount.getGender()); // 删除原先数据
				QuickReplayDao.getInstance().addQuickReplayServer(localBean, FenteTix.loginAccount.getGender()); // 重新添加

				Intent userProfileIntent = new Intent(QQSimpleRegisterActivity.this, UserProfileComplateActivtiy.class);
				userProfileIntent.putExtra("extra_complate_type", 1);
				gotoActivity(userProfileIntent, ActivityAnim.ENTER_LEFT);
			} else {
				AccountManager.getInatance().logout();
				showToast(R.string.err_internet);
			}
			dismissProgressDialog();
			break;
		case 73:
			dismissProgressDialog();
			// Failure closes the screen, because submit depends on mRcodeBean.
			if (bean.isStatusSuccess()){
				mRcodeBean = (RcodeBean) bean;
				setContentViewVisible(true);
			} else {
				finish(ActivityAnim.EXIT_RIGHT);
			}
			
			break;
		default:
			break;
		}
	}

	
}
