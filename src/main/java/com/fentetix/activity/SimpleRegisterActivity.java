/*
 * Registers a new account from only gender, birthday and city, then logs in with the credentials
 * the server returns. On start the form is hidden while task 73 fetches a registration code;
 * success reveals the form and failure closes the screen. Submitting validates the inputs, stores
 * the code's session value in preferences and sends task 74 with the gender, the split birthday,
 * the city code and the code. A successful task 74 (or 8) logs in and then requests task 33, which
 * loads reply templates for the account's gender before profile completion opens with type 1; a
 * failed task 33 logs out again.
 */
package com.fentetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.fentetix.task.bean.RcodeBean;
import com.fentetix.task.bean.SimpleRegisterBean;
import com.fentetix.utility.CommonTool;
import com.fentetix.utility.DialogTool;
import com.fentetix.utility.RegTool;
import com.fentetix.utility.SPTool;
import com.fentetix.widget.dialog.BaseWheelDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SimpleRegisterActivity extends BaseTaskActivity implements View.OnClickListener {

	private CheckBox mCheckBoxAgree;
	private RadioButton mRadioButtonMale;
	private RadioButton mRadioButtonFemale;
	private TextView mTxtBirthday;
	private TextView mTxtLocation;
	private TextView mTxtClause;
	private TextView mTxtPrivacy;

	private ViewGroup mLayoutBirthday;
	private ViewGroup mLayoutLocation;
	private ViewGroup mLayoutAgree;

	private Button mRegisterSubmit;

	/**
	 * Set only by a successful task 73, and submit reads it; the form stays hidden until then, so
	 * submit is not reachable while it is still null.
	 */
	private RcodeBean mRcodeBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.simple_register_activity);

		visibleTitleBar();
		setLeftBackButton();
		setTitleText(R.string.txt_simple_register);

		findViews();
		setListeners();
		initViews();

		// Shown again only from onTaskResult when the code request succeeds.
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

	@Override
	protected boolean isActivityCheckLogin() {
		return false;
	}

	private void findViews() {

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

	}

	private void initViews() {

		// Underlines the whole text of both links: the span runs from index 0 to the string
		// length, so an 8-character text gets a span from 0 to 8.
		SpannableString ssClause = new SpannableString(mTxtClause.getText().toString());
		ssClause.setSpan(new UnderlineSpan(), 0, mTxtClause.getText().toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTxtClause.setText(ssClause);

		SpannableString ssPrivacy = new SpannableString(mTxtPrivacy.getText().toString());
		ssPrivacy.setSpan(new UnderlineSpan(), 0, mTxtPrivacy.getText().toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTxtPrivacy.setText(ssPrivacy);

		// Prefills the city only when locating succeeded and the code maps to a name. The tag
		// keeps the city code, which is what submit sends, while the text is only for display.
		if (Location.getInstance().mIsLocateSuccess) {
			CityDataSet cityDataSet = new CityDataSet();
			String cityCode = Location.getInstance().mCityCode;
			String locationCity = cityDataSet.getCityAllNameByCityNum(cityCode);
			if (!TextUtils.isEmpty(cityCode) && !TextUtils.isEmpty(locationCity)) {// 判断当前定位的城市编码和地区是否符合规范,把定位的地区和编码赋值给对应控件
				mTxtLocation.setText(locationCity);
				mTxtLocation.setTag(cityCode);
			}
		}

	}

	private void setListeners() {

		// The checkbox and radio buttons are registered here but have no case in onClick, so a
		// click on them only changes their own checked state.
		mCheckBoxAgree.setOnClickListener(this);

		mRadioButtonMale.setOnClickListener(this);
		mRadioButtonFemale.setOnClickListener(this);

		mTxtClause.setOnClickListener(this);
		mTxtPrivacy.setOnClickListener(this);
		mLayoutBirthday.setOnClickListener(this);
		mLayoutLocation.setOnClickListener(this);
		mLayoutAgree.setOnClickListener(this);

		mRegisterSubmit.setOnClickListener(this);
	}

	private void findRcode() {
		showProgressDialog();
		// Key 73 links this request to its branch in onTaskResult.
		requestAsync(73, "account/rcode.do", RcodeBean.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layoutBirthday:
				// The dialog starts by default at today's year minus 25, month index 5 (June,
				// since Calendar months run 0 to 11) and day 15.
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.YEAR, -25);
				int year = cal.get(Calendar.YEAR);
				int month = 5;// 默认月份(0-11)
				int day = 15;
				// Once a birthday is set, the dialog reopens on it. If the text fails to parse,
				// the printed stack trace is the only effect and the defaults stay.
				if (!getString(R.string.txt_please_select).equals(mTxtBirthday.getText().toString())) {// 判断出生日期是否被用户选择
					try {
						Date date = new SimpleDateFormat(getString(R.string.txt_date_format)).parse(mTxtBirthday.getText().toString());
						cal.setTime(date);
						year = cal.get(Calendar.YEAR);
						month = cal.get(Calendar.MONTH);
						day = cal.get(Calendar.DAY_OF_MONTH);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				Calendar iniCal = Calendar.getInstance();
				iniCal.set(Calendar.YEAR, year);
				iniCal.set(Calendar.MONTH, month);
				iniCal.set(Calendar.DAY_OF_MONTH, day);
				DialogTool.buildDateWheelDialog(this, getString(R.string.txt_birthday_select), year, month, day, new BaseWheelDialog.OnWheelDateChangedListener() {

					@Override
					public void onDateChanged(int year, int monthOfYear, int dayOfMonth) {
						// The chosen date is written back with the same format resource that
						// submit later parses and splits.
						Calendar iniCal = Calendar.getInstance();
						iniCal.set(Calendar.YEAR, year);
						iniCal.set(Calendar.MONTH, monthOfYear);
						iniCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						mTxtBirthday.setText(new SimpleDateFormat(getString(R.string.txt_date_format)).format(iniCal.getTime()));// 设置控件的文本数据

					}

				}).show();

				break;
			case R.id.layoutLocation:
				// The tag is still null if no city was set yet, and TextUtils.isEmpty treats that
				// as empty, so the located city code becomes the dialog's starting choice when
				// locating succeeded.
				String cityCode = (String) mTxtLocation.getTag();
				if (Location.getInstance().mIsLocateSuccess && TextUtils.isEmpty(cityCode)) {
					cityCode = Location.getInstance().mCityCode;
				}
				DialogTool.buildCityDialog(this, getString(R.string.txt_location_select), cityCode, new BaseWheelDialog.OnCitySettingListener() {
					@Override
					public void onCitySetting(String provinCode, String provinName, String cityCode, String cityName) {
						// The text joins province and city with a space, while the tag stores only
						// the city code.
						mTxtLocation.setText(provinName + " " + cityName);
						mTxtLocation.setTag(cityCode);
					}
				}).show();
				break;
			case R.id.layoutAgree:
				// Lets a tap anywhere on the row flip the checkbox between checked and unchecked.
				mCheckBoxAgree.setChecked(mCheckBoxAgree.isChecked() ? false : true);
				break;
			case R.id.txtClause:// 服务条例
				Intent intent = new Intent(this, AgreeLawsActivity.class);
				intent.putExtra("extra_agree_laws_type", "type_clause");
				gotoActivity(intent, ActivityAnim.ENTER_LEFT);
				break;
			case R.id.txtPrivacy:// 隐私条款
				Intent intent2 = new Intent(this, AgreeLawsActivity.class);
				intent2.putExtra("extra_agree_laws_type", "type_privacy");
				gotoActivity(intent2, ActivityAnim.ENTER_LEFT);
				break;
			case R.id.btnRegisterSubmit:
				submit();
				break;
		}
	}

	private void submit() {
		// The checks run in the order agree, gender, birthday, city, age. The first failure shows
		// its toast and stops.
		if (!mCheckBoxAgree.isChecked()) {
			showToast(R.string.err_agree_not_empty);
			return;
		}

		if (!mRadioButtonMale.isChecked() && !mRadioButtonFemale.isChecked()) {
			showToast(R.string.err_sex_empty);
			return;
		}

		if (getString(R.string.txt_please_select).equals(mTxtBirthday.getText().toString())) {
			showToast(R.string.err_birthday_not_empty);
			return;
		}

		if (getString(R.string.txt_please_select).equals(mTxtLocation.getText().toString())) {
			showToast(R.string.err_location_not_empty);
			return;
		}

		try {
			// Birthdays under 18 years are refused. A birthday text that fails to parse ends
			// submit with no message.
			Date birthday = new SimpleDateFormat(getString(R.string.txt_date_format)).parse(mTxtBirthday.getText().toString());
			if (CommonTool.getAge(birthday) < 18) {
				showToast(R.string.txt_age_small);
				return;
			}
		} catch (ParseException e) {
			return;
		}

		int gender = AccountLoginBean.Data.GENDER_MALE;
		if (mRadioButtonFemale.isChecked()) {
			gender = AccountLoginBean.Data.GENDER_FEMALE;
		}

		// The three hyphen-separated parts are passed as year, month and day in that order, so the
		// date format resource must produce that order with hyphens between the fields.
		String[] date = mTxtBirthday.getText().toString().split("-");

		// The session value from the code response is stored before the request. The register
		// branch in onTaskResult resets it to an empty string on success.
		SPTool.put("cs_sp_session_id", mRcodeBean.getData().getS());
		Class<SimpleRegisterBean> beanClass = SimpleRegisterBean.class;
		// The city code comes from the location tag, which is set together with the text in
		// initViews and in the city dialog, while the check above tests only the text.
		requestAsync(74, "account/nsimple-register.do", beanClass, RegTool.getRegisterParam(String.valueOf(gender), date[0], date[1], date[2], (String) mTxtLocation.getTag(), mRcodeBean.getData().getCode()));// 请求简单用户注册的任务

		showProgressDialog(R.string.alert_opering);
	}

	@Override
	public void onTaskResult(int taskKey, BaseBean bean) {
		super.onTaskResult(taskKey, bean);
		switch (taskKey) {

			case 73:
				// On failure the screen closes, because registering needs the code.
				dismissProgressDialog();
				if (bean.isStatusSuccess()) {
					mRcodeBean = (RcodeBean) bean;
					setContentViewVisible(true);
				} else {
					finish(ActivityAnim.EXIT_RIGHT);
				}
				break;
			// Key 8 gets the same handling as the register response.
			case 8:
			case 74:
				try {
					// On success the progress dialog stays open across the template request and is
					// dismissed in case 33. On failure or any exception it is dismissed here.
					if (bean.isStatusSuccess()) {
						SPTool.put("cs_sp_session_id", "");
						showToast(bean.getMsg());
						SimpleRegisterBean localBean = (SimpleRegisterBean) bean;
						// The user id and password issued by the server become the stored
						// credentials, with remember-password on, before login.
						localBean.setAccountId(localBean.getData().getUserId());
						localBean.setAccountPwd(localBean.getData().getPassword());
						localBean.setRememberPassword(true);
						localBean.setInitalPwd(true);// 表示初始化账户密码
						AccountManager.getInatance().login(localBean);// 完成登陆

						// The gender is read from the account that was just logged in, so login
						// must come first.
						requestAsync(33, "email/email-template.do", EmailTemplateBean.class, new String[] { "gender", String.valueOf(FenteTix.loginAccount.getGender()) });// 请求邮件文字模板
					} else {
						dismissProgressDialog();
					}
				} catch (Exception e) {
					dismissProgressDialog();
				}
				break;
			case 33:
				if (bean.isStatusSuccess()) {
					EmailTemplateBean localBean = (EmailTemplateBean) bean;
					// The saved server replies for this gender are deleted before the new template
					// is added, so the set is replaced rather than appended to.
					QuickReplayDao.getInstance().delQuickReplayServer(FenteTix.loginAccount.getGender());
					QuickReplayDao.getInstance().addQuickReplayServer(localBean, FenteTix.loginAccount.getGender());

					Intent userProfileIntent = new Intent(this, UserProfileComplateActivtiy.class);
					userProfileIntent.putExtra("extra_complate_type", 1);
					gotoActivity(userProfileIntent, ActivityAnim.ENTER_LEFT);
				} else {
					// Without templates the fresh login is undone and a network error is shown.
					// The progress dialog closes in both branches.
					AccountManager.getInatance().logout();
					showToast(R.string.err_internet);
				}
				dismissProgressDialog();
				break;
		}
	}

}
