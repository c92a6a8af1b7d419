/*
 * Pays for a service through a mobile web payment page shown in a WebView. onCreate reads the
 * product id, name and price from the launching intent, closes at once if any is missing or the
 * price is not positive, and then findData asks the server for payment data. For product "1",
 * request 52 first creates an order; its result replaces productId with the order id (and the
 * price with a positive returned total fee) and calls findData again, which issues request 53,
 * whose redirect URL loadWapPage opens. When the WebView starts loading the success callback
 * address, the activity records the date, logs analytics, broadcasts the change and sends request
 * 47, whose result updates the shared login account and closes the screen.
 */
package com.fentetix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.PaymentAlipayGenerateOrderBean;
import com.fentetix.task.bean.PaymentAmount;
import com.fentetix.task.bean.PaymentWapAliBean;
import com.fentetix.utility.CommonTool;
import com.fentetix.utility.SPTool;
import com.fentetix.utility.StringTool;

/**
 * 支付宝 手机网页支付处理
 */
public class ServicePayAlipayWapActivity extends BaseTaskActivity {

	private static final String TAG = "ServicePayAlipayWapActivity";

	/** 测试环境 **/
	private static final boolean DEBUG = false;

	/** 支付成功之后回调的URL **/
	private static final String SUCCESS_CALLBACK_URL = "http://sp.example/wap/wapalipay-callback.do";
	/** 取消之后返回的URL **/
	private static final String FAILURE_CALLBACK_URL = "http://wap.example/personal/home.do";

	/** wap支付之后的生成的地址 **/
	private String wapPayUrl;

	private TextView txtBanner; // banner文案
	private WebView webView; // web容器

	/**
	 * Read from the intent in onCreate; productId and productPrice can be overwritten by the order
	 * result of request 52.
	 */
	private String productId;
	private String productName;
	private double productPrice;

	private int yuandianCount;

	// 服务类型
	private int serviceType;
	/**
	 * Optional discount text for the banner; a missing or empty value becomes an empty string
	 * there.
	 */
	private String paySale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a logged-in account set-up stops here, before any layout or view is bound.
		if (!isAccountLogin()) {
			return;
		}

		setContentView(R.layout.service_pay_alipay_wap_activity);
		visibleTitleBar();
		setLeftBackButton(true);
		setTitleText(R.string.txt_service_pay_alpay_wap);

		// 获取产品信息
		productId = getIntent().getStringExtra("extra_service_product_id");
		productName = getIntent().getStringExtra("extra_service_product_name");
		productPrice = getIntent().getDoubleExtra("extra_service_product_price", 0.0);

		yuandianCount = getIntent().getIntExtra("EXTRA_SERVICE_YUANDIAN_COUNT", 0);

		// 服务类型
		serviceType = getIntent().getIntExtra("extra_service_type", 0);
		// 支付折扣
		paySale = getIntent().getStringExtra("extra_service_pay_sale");

		// 如果产品名称、价格或产品ID不存在的话,则直接返回
		if (TextUtils.isEmpty(productName) || productPrice <= 0 || TextUtils.isEmpty(productId)) {
			// Without a name, an id or a positive price no order can be requested, so the screen
			// closes before any view or network work.
			finish();
			return;
		}

		findViews();
		findData();
		refreshViews();

		// clearCache(true) also removes the cache files on disk; any exception is swallowed so
		// set-up continues.
		if (webView != null) {
			try {
				// 将缓存删除
				webView.clearCache(true);
			} catch (Exception e) {
			}
		}
	};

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
		webView = (WebView) findViewById(R.id.webView);
	}

	/**
	 * 加载wap页面
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void loadWapPage() {
		// The chrome client drives the progress dialog from the page's load progress.
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(wapPayUrl);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link loads inside this WebView, so the callback addresses pass through
				// onPageStarted below.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				// 移除掉url之后的内容
				String[] params = url.split("\\?");
				// Only the part before the first '?' is compared, so the success address followed
				// by "?a=1" still matches.
				String temp = params[0];
				if (SUCCESS_CALLBACK_URL.equals(temp)) {

					// 储存支付服务的日期
					if (serviceType == 1 || serviceType == 3) {
						SPTool.put(SPTool.getUserIdAppKey("key_pay_mail_service_date"), CommonTool.getCurrentDate());
					}

					// 进行友盟的统计
					UMCashCount(productName, productPrice);

					// 这里是支付成功回调的Url
					ServicePayAlipayWapActivity.this.sendBroadcast(new Intent("action_umeng_pay_success_broadcast"));
					// 发送服务变更的广播消息
					ServicePayAlipayWapActivity.this.sendBroadcast(new Intent("action_service_change"));

					// 获取一下账户的状态
					showProgressDialog();
					// The result of request 47 refreshes member type and gold amount and then
					// closes the screen.
					requestAsync(47, "payment/payment-account.do", PaymentAmount.class);
				} else {
					// Any other page start shows the dialog; the chrome client dismisses it when
					// progress reaches 100.
					showProgressDialog();
				}

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				if (FAILURE_CALLBACK_URL.equals(url)) {
				}
			}

		});
	}

	/**
	 * Shows the progress dialog for every partial progress value and dismisses it at exactly 100.
	 */
	class WebChromeClient extends android.webkit.WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				ServicePayAlipayWapActivity.this.dismissProgressDialog();
			} else {
				ServicePayAlipayWapActivity.this.showProgressDialog();
			}
			super.onProgressChanged(view, newProgress);
		}

	}

	private void refreshViews() {
		// The string resource is filled with name, formatted price and discount text and parsed as
		// HTML, so it may carry markup.
		String banner = getString(R.string.txt_service_pay_detail, productName, StringTool.formatDecimalNumber(productPrice), TextUtils
				.isEmpty(paySale) ? "" : paySale);
		txtBanner.setText(Html.fromHtml(banner));
	}

	private void findData() {
		showProgressDialog();
		// Product "1" needs an order created first (request 52); its result replaces productId and
		// calls this method again, which then takes the else branch.
		if ("1".equals(productId)) {
			// 先要去获取订单的ID
			requestAsync(52, "payment/alipay-generate-order.do",
					PaymentAlipayGenerateOrderBean.class, "money", StringTool.formatDecimalNumber(productPrice), "productId", productId);
		} else {
			// 直接调用接口获取相关的支付数据
			if (!TextUtils.isEmpty(productId)) {
				// Request 53 returns the redirect URL of the web payment page.
				requestAsync(53, "payment/wapalipay-generate-order.do",
						PaymentWapAliBean.class, "productId", productId, "money", StringTool.formatDecimalNumber(productPrice));
			}
		}
	}

	@Override
	public void onTaskResult(int taskKey, BaseBean bean) {
		super.onTaskResult(taskKey, bean);
		switch (taskKey) {
		// 更新用户金额信息
		case 47:
			// Whatever the status, this case ends by closing the screen unless the status page was
			// opened.
			dismissProgressDialog();
			if (bean.isStatusSuccess()) {
				PaymentAmount localBean = (PaymentAmount) bean;

				FenteTix.loginAccount.setMemberType(localBean.getData().getMemberType());
				FenteTix.loginAccount.setGoldAmount((int) localBean.getData().getAccount());

				// && binds tighter than ||, so this reads (type 1 and auto greeting on and male)
				// or (no photos and male and type not 3).
				if (serviceType == 1 && FenteTix.getSystemProperty().isAutoSayHi()
						&& StringTool.isMale(FenteTix.loginAccount.getGender()) || FenteTix.loginAccount.getPhotoCount() == 0
						&& StringTool.isMale(FenteTix.loginAccount.getGender()) && serviceType != 3) {
					// 满足条件时跳转到支付状态页面
					Intent intent = new Intent(this, ServicePayStatusActivity.class);
					intent.putExtra("extra_service_type", serviceType);
					intent.putExtra("extra_pay_type", 1);
					gotoActivity(intent, ActivityAnim.ENTER_LEFT);
					// break leaves the switch early so the closing call below is not made a second
					// time.
					finish();
					break;
				} else {
					showToast(R.drawable.ic_toast_success, R.string.alert_open_service_success);
				}
			}
			finish(ActivityAnim.EXIT_RIGHT);
			break;
		// 生成订单
		case 52:
			if (bean.isStatusSuccess()) {
				PaymentAlipayGenerateOrderBean localBean = (PaymentAlipayGenerateOrderBean) bean;
				// 订单ID
				productId = localBean.getData().getOrderId();

				// 读取到最新的金额信息
				String totalFee = localBean.getData().getTotalFee();

				// A missing or unparsable fee stays 0.0 and keeps the intent's price; a fee of
				// "45.00" replaces it with 45.0.
				double totalFeeDouble = 0.0;
				try {
					totalFeeDouble = Double.parseDouble(totalFee);
				} catch (Exception e) {
				}

				if (totalFeeDouble > 0) {
					productPrice = totalFeeDouble;
				}

				// 用订单ID重新请求支付数据
				findData();

			} else {
				// On failure no further request is made, so the dialog opened in findData is
				// closed here.
				dismissProgressDialog();
				finish(ActivityAnim.EXIT_RIGHT);
			}
			break;
		// 支付宝手机网页订单收集,获取跳转到支付宝手机网页的地址
		case 53:
			if (bean.isStatusSuccess()) {
				PaymentWapAliBean localBean = (PaymentWapAliBean) bean;
				wapPayUrl = localBean.getData().getRedirectURL();
				// An empty redirect URL counts as a failed order.
				if (TextUtils.isEmpty(wapPayUrl)) {
					// 没有拿到支付地址时,处理异常
					dismissProgressDialog();
					showToast(R.string.alert_payment_order_gen_failed);
					finish(ActivityAnim.EXIT_RIGHT);
				} else {
					loadWapPage();
				}
			} else {
				dismissProgressDialog();
				finish(ActivityAnim.EXIT_RIGHT);
			}
			break;

		}
	}

	/**
	 * Back steps through the WebView history first; only when there is none does the base class
	 * handle the key.
	 */
	@Override
	public boolean onKeyDownFinish(int keyCode, KeyEvent event) {
		// 能返回,则返回一个页面
		if (webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			return super.onKeyDownFinish(keyCode, event);
		}
	}

	/**
	 * Logs an analytics event only for names containing "vip" in any case; the price is truncated
	 * to int, so 30.9 maps to the 30 event, and prices other than 30, 50 or 100 leave the event
	 * name empty.
	 */
	private void UMCashCount(String productName, double productPrice) {
		if (!productName.toLowerCase().contains("vip")) {
			return;
		}
		String event = "";
		switch ((int) productPrice) {
		case 30:
			event = "v2VipOpenCash_30Count";
			break;
		case 50:
			event = "v2VipOpenCash_50Count";
			break;
		case 100:
			event = "v2VipOpenCash_100Count";
			break;
		}
		MobclickAgent.onEvent(this, event);
	}

}
