/*
 * Pays for a service with a mobile phone prepaid card. onCreate reads the product from the intent,
 * closes if the name, id or a positive price is missing, then binds views and listeners. The three
 * operator buttons and the five face value buttons keep their selected state as a Boolean view
 * tag: the restore methods clear a group's tags, a click sets one tag to true, and the choice
 * methods turn the tags into mOperator or mMoney and redraw the backgrounds. Choosing an operator
 * also clears the face value and shows only the amounts offered for that operator. submit checks
 * the inputs and sends request 51, whose result stores the date, logs analytics and either opens
 * the status page or shows the server message before closing.
 */
package com.fentetix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.utility.CommonTool;
import com.fentetix.utility.DialogTool;
import com.fentetix.utility.SPTool;
import com.fentetix.utility.StringTool;

/**
 * 服务支付 - 充值卡方式
 */
public class ServicePayPrepaidCardActivity extends BaseTaskActivity implements View.OnClickListener {

	private TextView txtBanner; // Banner文案
	private TextView txtPrepaidCard; // 充值卡提示文案
	/**
	 * Shown only when the telecom operator is chosen; see restoreCardTypeTelecom.
	 */
	private TextView txtTelecomTxt;
	/**
	 * Operator-specific tip, set in refresOperatorsBackground.
	 */
	private TextView txtTip;
	private Button btnWalkChina;
	private Button btnUnicom;
	private Button btnTelecom;
	private Button btnPrepaidSubmit;
	private Button btnThirtyYuan;
	private Button btnFiftyYuan;
	private Button btnHundredYuan;
	private Button btnTHundredYuan;
	private Button btnFHundredYuan;
	private EditText editPrepaidNum; // 充值卡卡序列号
	private EditText editPrepaidPwd; // 充值卡密码

	/**
	 * mMoney is the chosen face value as a string from "30" to "500", or null when none is chosen;
	 * mOperator is the card type code sent to the server: "SZX", "UNICOM" or "TELECOM".
	 */
	private String mMoney, mOperator;
	private int yuandianCount;
	// 服务类型
	private int serviceType;
	/**
	 * Discount text for the banner; a missing or empty value shows nothing.
	 */
	private String paySale;
	private String productId;
	private String productName;
	private double productPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isAccountLogin()) {
			return;
		}

		setContentView(R.layout.service_pay_prepaid_card_activity);
		visibleTitleBar();
		setLeftBackButton(true);
		setTitleText(R.string.txt_service_pay_type_mobile_card);

		productId = getIntent().getStringExtra("extra_service_product_id");
		productName = getIntent().getStringExtra("extra_service_product_name");
		productPrice = getIntent().getDoubleExtra("extra_service_product_price", 0.0);

		yuandianCount = getIntent().getIntExtra("EXTRA_SERVICE_YUANDIAN_COUNT", 0);

		// 服务类型
		serviceType = getIntent().getIntExtra("extra_service_type", 0);
		// 支付折扣
		paySale = getIntent().getStringExtra("extra_service_pay_sale");

		// Without a name, an id or a positive price nothing can be paid, so the screen closes
		// before the views are bound.
		if (TextUtils.isEmpty(productName) || productPrice <= 0 || TextUtils.isEmpty(productId)) {
			finish();
			return;
		}

		findViews();
		setListeners();
		refreshViews();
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

	private void findViews() {
		txtBanner = (TextView) findViewById(R.id.txtBanner);
		txtPrepaidCard = (TextView) findViewById(R.id.txtPrepaidCard);
		txtTelecomTxt = (TextView) findViewById(R.id.txtTelecomTxt);

		txtTip = (TextView) findViewById(R.id.txtTip);
		btnWalkChina = (Button) findViewById(R.id.btnWalkChina);
		btnUnicom = (Button) findViewById(R.id.btnUnicom);
		btnTelecom = (Button) findViewById(R.id.btnTelecom);
		btnPrepaidSubmit = (Button) findViewById(R.id.btnPrepaidSubmit);

		btnThirtyYuan = (Button) findViewById(R.id.btnThirtyYuan);
		btnFiftyYuan = (Button) findViewById(R.id.btnFiftyYuan);
		btnHundredYuan = (Button) findViewById(R.id.btnHundredYuan);
		btnTHundredYuan = (Button) findViewById(R.id.btnTHundredYuan);
		btnFHundredYuan = (Button) findViewById(R.id.btnFHundredYuan);

		editPrepaidNum = (EditText) findViewById(R.id.editPrepaidNum);
		editPrepaidPwd = (EditText) findViewById(R.id.editPrepaidPwd);

		// Tags must be set before any handler or choice method casts them to Boolean; the first
		// operator starts selected with card type "SZX" and no face value chosen.
		restoreOperatorsState();
		btnWalkChina.setTag(true);
		mOperator = "SZX";
		restoreCardTypeState();
	}

	private void setListeners() {
		btnWalkChina.setOnClickListener(this);
		btnUnicom.setOnClickListener(this);
		btnTelecom.setOnClickListener(this);
		btnThirtyYuan.setOnClickListener(this);
		btnFiftyYuan.setOnClickListener(this);
		btnHundredYuan.setOnClickListener(this);
		btnTHundredYuan.setOnClickListener(this);
		btnFHundredYuan.setOnClickListener(this);
		btnPrepaidSubmit.setOnClickListener(this);
	}

	private void refreshViews() {
		String banner = getString(R.string.txt_service_pay_detail, productName, StringTool.formatDecimalNumber(productPrice), TextUtils
				.isEmpty(paySale) ? "" : paySale);
		txtBanner.setText(Html.fromHtml(banner));

		// operatorsChoice already clears and redraws the face values, so cardTypeChoice after it
		// only redraws again, with mMoney left null.
		operatorsChoice();
		cardTypeChoice();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 提交卡密码
		case R.id.btnPrepaidSubmit:
			submit();
			break;
		// 切换金额
		case R.id.btnThirtyYuan:
		case R.id.btnFiftyYuan:
		case R.id.btnHundredYuan:

		case R.id.btnTHundredYuan:
		case R.id.btnFHundredYuan:
			// Clicking the face value already selected does nothing; otherwise all are cleared,
			// this one is marked and mMoney is recomputed, giving single selection.
			if (!(Boolean) v.getTag()) {
				restoreCardTypeState();
				v.setTag(true);
				cardTypeChoice();
			}
			break;
		case R.id.btnWalkChina:
		case R.id.btnUnicom:
		case R.id.btnTelecom:
			// The same single-selection rule applies to operators; switching operator also resets
			// the chosen face value in operatorsChoice.
			if (!(Boolean) v.getTag()) {
				restoreOperatorsState();
				v.setTag(true);
				operatorsChoice();
			}
			break;
		}
	}

	private void submit() {
		hideKeyboard();
		// The checks run in order and report the first missing item: face value, serial number,
		// then password.
		if (TextUtils.isEmpty(mMoney)) {
			showToast("请选择面额");
		} else if (TextUtils.isEmpty(editPrepaidNum.getText().toString())) {
			showToast("请输入充值卡序列号");
		} else if (TextUtils.isEmpty(editPrepaidPwd.getText().toString())) {
			showToast("请输入充值卡密码");
		} else if (!TextUtils.isEmpty(mOperator)) {
			showProgressDialog();
			// Card number and password are sent as typed, together with the operator code, face
			// value and product id.
			requestAsync(51, "payment/payment.do", BaseBean.class, "cardNo", editPrepaidNum
					.getText().toString(), "cardPwd", editPrepaidPwd.getText().toString(), "cardType", mOperator, "money", mMoney, "productId",
					productId);
			hideKeyboard();
		}
	}

	@Override
	public void onTaskResult(int taskKey, BaseBean bean) {
		super.onTaskResult(taskKey, bean);
		switch (taskKey) {
		case 51:
			if (bean.isStatusSuccess()) {
				// 储存支付服务的日期
				if (serviceType == 1 || serviceType == 3) {
					SPTool.put(SPTool.getUserIdAppKey("key_pay_mail_service_date"), CommonTool.getCurrentDate());
				}

				// 添加卡支付的统计
				UMCardCount(productName, productPrice);
				this.sendBroadcast(new Intent("action_umeng_pay_success_broadcast"));
				// With an empty server message neither the status page nor the alert appears, and
				// the screen stays open.
				if (!TextUtils.isEmpty(bean.getMsg())) {
					// && binds tighter than ||, so this reads (type 1 and auto greeting on and
					// male) or (no photos and male and type not 3).
					if (serviceType == 1 && FenteTix.getSystemProperty().isAutoSayHi()
							&& StringTool.isMale(FenteTix.loginAccount.getGender()) || FenteTix.loginAccount.getPhotoCount() == 0
							&& StringTool.isMale(FenteTix.loginAccount.getGender()) && serviceType != 3) {
						// 满足条件时跳转到支付状态页面
						Intent intent = new Intent(this, ServicePayStatusActivity.class);
						intent.putExtra("extra_pay_type", 2);
						intent.putExtra("extra_service_type", serviceType);
						gotoActivity(intent, ActivityAnim.ENTER_LEFT);
						finish();
					} else {
						// The alert shows the server message, and its OK button closes the screen
						// with the exit animation.
						DialogTool.buildAlertDialog(this, 0, getString(R.string.alert_alert), bean.getMsg(), getString(R.string.btn_ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// 关闭当前页面
										finish(ActivityAnim.EXIT_RIGHT);
									}
								}, null, null).show();
					}
				}
			}
			// Runs on success and failure alike; a failed payment leaves the screen open with the
			// inputs kept.
			dismissProgressDialog();
			break;
		}
	}

	/**
	 * 恢复运营商状态。
	 */
	private void restoreOperatorsState() {
		btnWalkChina.setTag(false);
		btnUnicom.setTag(false);
		btnTelecom.setTag(false);
	}

	/**
	 * 刷新运营商背景状态。
	 */
	private void refresOperatorsBackground() {
		// Operators reuse the face value drawables for their selected and normal looks; a selected
		// button gets white text, the others black.
		btnWalkChina.setBackgroundResource((Boolean) (btnWalkChina.getTag()) ? R.drawable.thirty_yuan_r1 : R.drawable.thirty_yuan);
		btnWalkChina.setTextColor(getResources().getColor((Boolean) (btnWalkChina.getTag()) ? android.R.color.white : android.R.color.black));
		btnUnicom.setBackgroundResource((Boolean) (btnUnicom.getTag()) ? R.drawable.fifty_yuan_r1 : R.drawable.fifty_yuan);
		btnUnicom.setTextColor(getResources().getColor((Boolean) (btnUnicom.getTag()) ? android.R.color.white : android.R.color.black));
		btnTelecom.setBackgroundResource((Boolean) (btnTelecom.getTag()) ? R.drawable.f_hundred_yuan_r1 : R.drawable.f_hundred_yuan);
		btnTelecom.setTextColor(getResources().getColor((Boolean) (btnTelecom.getTag()) ? android.R.color.white : android.R.color.black));

		// The tip falls through to telecom when neither of the first two operators is selected.
		if ((Boolean) btnWalkChina.getTag()) {
			txtTip.setText(R.string.txt_service_pay_type_mobile_card_walkChina_tip);
		} else if ((Boolean) btnUnicom.getTag()) {
			txtTip.setText(R.string.txt_service_pay_type_mobile_card_unicom_tip);
		} else {
			txtTip.setText(R.string.txt_service_pay_type_mobile_card_telecom_tip);
		}
	}

	/**
	 * 运营商选择。
	 */
	private void operatorsChoice() {
		// Clearing mMoney and every face value tag means an amount must be chosen again after each
		// operator change.
		mMoney = null;
		restoreCardTypeState();
		cardTypeChoice();
		refresOperatorsBackground();

		if ((Boolean) btnWalkChina.getTag()) {
			mOperator = "SZX";
			txtPrepaidCard.setText(R.string.txt_service_pay_type_mobile_card_walkChina_hint);
			restoreCardTypeNormal();
		} else if ((Boolean) btnUnicom.getTag()) {
			mOperator = "UNICOM";
			txtPrepaidCard.setText(R.string.txt_service_pay_type_mobile_card_unicom_hint);
			restoreCardTypeNormal();
		} else if ((Boolean) btnTelecom.getTag()) {
			mOperator = "TELECOM";
			txtPrepaidCard.setText(R.string.txt_service_pay_type_mobile_card_telecom_hint);
			// Telecom hides the 30, 300 and 500 buttons and the layout300 row, leaving 50 and 100.
			restoreCardTypeTelecom();
		}
	}

	private void restoreCardTypeNormal() {
		findViewById(R.id.layout300).setVisibility(View.VISIBLE);
		btnThirtyYuan.setVisibility(View.VISIBLE);
		btnTHundredYuan.setVisibility(View.VISIBLE);
		btnFHundredYuan.setVisibility(View.VISIBLE);
		txtTelecomTxt.setVisibility(View.GONE);
		// Gives the 50 button back its own drawable, which the telecom layout replaces with the 30
		// drawable.
		btnFiftyYuan.setBackgroundResource(R.drawable.fifty_yuan);
	}

	private void restoreCardTypeTelecom() {
		findViewById(R.id.layout300).setVisibility(View.GONE);
		btnThirtyYuan.setVisibility(View.GONE);
		btnTHundredYuan.setVisibility(View.GONE);
		btnFHundredYuan.setVisibility(View.GONE);
		txtTelecomTxt.setVisibility(View.VISIBLE);
		btnFiftyYuan.setBackgroundResource(R.drawable.thirty_yuan);
	}

	private void restoreCardTypeState() {
		btnThirtyYuan.setTag(false);
		btnFiftyYuan.setTag(false);
		btnHundredYuan.setTag(false);
		btnTHundredYuan.setTag(false);
		btnFHundredYuan.setTag(false);
	}

	private void refreshCardTypeBackground() {
		btnThirtyYuan.setBackgroundResource((Boolean) btnThirtyYuan.getTag() ? R.drawable.thirty_yuan_r1 : R.drawable.thirty_yuan);

		// Under telecom the 50 button uses the 30 drawables, matching restoreCardTypeTelecom.
		if ("TELECOM".equals(mOperator)) {
			btnFiftyYuan.setBackgroundResource((Boolean) (btnFiftyYuan.getTag()) ? R.drawable.thirty_yuan_r1 : R.drawable.thirty_yuan);
		} else {
			btnFiftyYuan.setBackgroundResource((Boolean) (btnFiftyYuan.getTag()) ? R.drawable.fifty_yuan_r1 : R.drawable.fifty_yuan);
		}
		btnHundredYuan.setBackgroundResource((Boolean) (btnHundredYuan.getTag()) ? R.drawable.f_hundred_yuan_r1 : R.drawable.f_hundred_yuan);
		btnTHundredYuan.setBackgroundResource((Boolean) (btnTHundredYuan.getTag()) ? R.drawable.t_hundred_yuan_r1 : R.drawable.t_hundred_yuan);
		btnFHundredYuan.setBackgroundResource((Boolean) (btnFHundredYuan.getTag()) ? R.drawable.f_hundred_yuan_r1 : R.drawable.f_hundred_yuan);
	}

	/**
	 * Only the first selected tag counts; with none selected mMoney keeps its earlier value, which
	 * operatorsChoice has set to null beforehand.
	 */
	private void cardTypeChoice() {
		refreshCardTypeBackground();
		if ((Boolean) btnThirtyYuan.getTag()) {
			mMoney = "30";
		} else if ((Boolean) btnFiftyYuan.getTag()) {
			mMoney = "50";
		} else if ((Boolean) btnHundredYuan.getTag()) {
			mMoney = "100";
		} else if ((Boolean) btnTHundredYuan.getTag()) {
			mMoney = "300";
		} else if ((Boolean) btnFHundredYuan.getTag()) {
			mMoney = "500";
		}
	}

	/**
	 * Logs a card-payment analytics event only for names containing "vip" in any case; the price
	 * is truncated to int, so 50.0 gives the 50 event, and prices other than 30, 50 or 100 leave
	 * the event name empty.
	 */
	private void UMCardCount(String productName, double productPrice) {
		if (!productName.toLowerCase().contains("vip")) {
			return;
		}
		String event = "";
		switch ((int) productPrice) {
		case 30:
			event = "v2VipOpenCard_30Count";
			break;
		case 50:
			event = "v2VipOpenCard_50Count";
			break;
		case 100:
			event = "v2VipOpenCard_100Count";
			break;
		}
		MobclickAgent.onEvent(this, event);
	}

}
