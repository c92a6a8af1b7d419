/*
 * Lets a logged-in user pay for one service product whose id, name, price, yuandian count, type
 * and sale text arrive as intent extras, by yuandian balance, Alipay client or bank, Alipay web,
 * or prepaid card. The yuandian and Alipay client choices go through requestAsync with task keys
 * 55, 801 and 802, and their replies come back in onTaskResult. An Alipay order reply starts
 * AlipayThread, which runs the SDK payment and posts its result to mHandler on the UI thread. Both
 * success paths store a date for some service types, send the same three broadcasts, then open a
 * status screen or finish. The pay-success broadcast is also caught by this activity's own
 * receiver to log a funnel end event, while the web and card choices hand the same extras to other
 * activities.
 */
package com.fentetix.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.alipay.MinAlipayPaymentManager;
import com.fentetix.alipay.Result;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.PaymentAlipayGenerateOrderBean;
import com.fentetix.task.bean.PhotoListBean;
import com.fentetix.utility.CommonTool;
import com.fentetix.utility.Print;
import com.fentetix.utility.SPTool;
import com.fentetix.utility.StringTool;

public class ServicePayActivity extends BaseTaskActivity implements View.OnClickListener {

	private static final String TAG = "ServicePayActivity";

	/**
	 * Sent on every successful payment here and received by mBroadcastReceiver, which then logs
	 * the funnel end event.
	 */
	public static final String ACTION_UMENG_PAY_SUCCESS_BROADCAST = "action_umeng_pay_success_broadcast";

	/**
	 * Static, so it is shared by every instance; only endOfTheFunnel reads it, and a null or empty
	 * value means no event is logged.
	 */
	public static String UMengFunnel;

	private TextView txtBanner;
	
	private View layoutAlipayClient;
	private View layoutAlipayBank;
	private View layoutAlipayNet;
	private View layoutUnion;
	
	private View layoutMobileCard;
	private View layoutYuandian;
	/** 元点说明 */
	private TextView txtYuandianHint;
	
	private String productId;
	/** 服务名称 */
	private String productName;
	/** 服务价格 */
	private double productPrice;
	/** 服务优惠文案 */
	private String paySale;
	/** 消费的元点数量 */
	private int yuandianCount;
	private int serviceType;
	private String orderId;
	
	/**
	 * When 1, both the title-bar back button and the hardware back key reopen ServicePriceActivity
	 * with serviceType instead of just closing.
	 */
	int from=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returns before the layout is set or the receiver registered, so onDestroy must cope with
		// an unregistered receiver.
		if (!isAccountLogin()) {
			return;
		}
		setContentView(R.layout.service_pay_activity);
		visibleTitleBar();
		setLeftBackButton(true);
		setTitleText(R.string.txt_service_pay);
		// These extra keys must match the ones written by getServicePayIntent and forwarded in
		// onClick.
		from=getIntent().getIntExtra("extra_service_from", 0);
		productId = getIntent().getStringExtra("extra_service_product_id");
		productName = getIntent().getStringExtra("extra_service_product_name");
		productPrice = getIntent().getDoubleExtra("extra_service_product_price", 0);
		yuandianCount = getIntent().getIntExtra("EXTRA_SERVICE_YUANDIAN_COUNT", 0);
		serviceType=getIntent().getIntExtra("extra_service_type",0);
		paySale=getIntent().getStringExtra("extra_service_pay_sale");
		if(from==1){
			setLeftButton(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(ServicePayActivity.this, ServicePriceActivity.class);
					intent.putExtra("extra_service_type", serviceType);
					gotoActivity(intent, ActivityAnim.EXIT_RIGHT);
					finish();
				}
			});
		}
		
		if (Print.ENABLE_I) {
			Print.i(TAG, "bundle params[productId=" + productId
					+ ", productName=" + productName + ", productPrice="
					+ productPrice + ", yuandianCount=" + yuandianCount
					+ ", serviceType=" + serviceType
					+ ", paySale=" + paySale + "]");
		}
		
		// A missing name or id, or a price of zero or less (0 is the default when the extra is
		// absent), closes the screen before views are bound or the receiver is registered.
		if (TextUtils.isEmpty(productName) 
				|| productPrice <= 0
				|| TextUtils.isEmpty(productId)) {
			finish();
			return;
		}
		
		findViews();
		setListeners();
		refreshViews();
		
		// Registered only after validation passes; the try/catch in onDestroy covers the
		// early-return paths.
		IntentFilter filter = new IntentFilter(ACTION_UMENG_PAY_SUCCESS_BROADCAST);
		registerReceiver(mBroadcastReceiver, filter);
		findData();
	}
	private void findData(){
		// Task key 16; its reply updates the account photo count, which the success routing
		// condition reads.
		requestAsync(16, "photo/list.do", PhotoListBean.class);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the account's gold amount on every resume, cast to int, so 12.9 is shown as 12.
		if (layoutYuandian.getVisibility()==View.VISIBLE) {
			txtYuandianHint.setText(Html.fromHtml(getString(
					R.string.txt_service_pay_type_yuandian_hint,
					String.valueOf((int) FenteTix.loginAccount.getGoldAmount()))));
		}
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (isCloseProgressWhenAlipa) {
			dismissProgressDialog();
			isCloseProgressWhenAlipa = false;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException when the receiver was never
		// registered, as after an early return in onCreate; the exception is swallowed.
		try {
			unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
			
		}
	}
	
	private void findViews() {
		txtBanner = (TextView) findViewById(R.id.txtBanner);
		layoutAlipayClient = findViewById(R.id.layoutAlipayClient);
		layoutAlipayBank = findViewById(R.id.layoutAlipayBank);
		layoutAlipayNet = findViewById(R.id.layoutAlipayNet);
		layoutUnion = findViewById(R.id.layoutUnion);
		layoutMobileCard = findViewById(R.id.layoutMobileCard);
		layoutYuandian = findViewById(R.id.layoutYuandian);
		txtYuandianHint = (TextView) findViewById(R.id.txtYuandianHint);
		// The bank option is hidden when the system property disables Alipay bank pay.
		layoutAlipayBank.setVisibility(FenteTix.getSystemProperty().isAlipayBankPayDisable() ? View.GONE : View.VISIBLE);
	}
	
	private void setListeners() {
		layoutAlipayClient.setOnClickListener(this);
		layoutAlipayBank.setOnClickListener(this);
		layoutAlipayNet.setOnClickListener(this);
		layoutUnion.setOnClickListener(this);
		layoutMobileCard.setOnClickListener(this);
		layoutYuandian.setOnClickListener(this);
	}
	
	private void refreshViews() {
		String banner = getString(R.string.txt_service_pay_detail, 
				productName, StringTool.formatDecimalNumber(productPrice), TextUtils.isEmpty(paySale)?"":paySale);
		txtBanner.setText(Html.fromHtml(banner));
		// The union option is always hidden, even though its click listener is set.
		layoutUnion.setVisibility(View.GONE);
		// Product id "1" hides the yuandian option; the same id selects yuandian pay info in
		// responseAlipayClientOrder.
		layoutYuandian.setVisibility("1".equals(productId) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutYuandian:
			showProgressDialog();
			// The dialog shown above is dismissed in onTaskResult case 55 whatever the status.
			requestAsync(55, 
					"payment/subscribe-service.do", BaseBean.class, 
					new String[]{"productId", productId});
			break;
		case R.id.layoutAlipayClient:
			requestAlipayClientOrder(false);
			break;
		case R.id.layoutAlipayBank:
			requestAlipayClientOrder(true);
			break;
		case R.id.layoutMobileCard:
			Intent intent = new Intent(this, ServicePayPrepaidCardActivity.class);
			intent.putExtra("extra_service_product_id", productId);
			intent.putExtra("extra_service_product_name", productName);
			intent.putExtra("extra_service_product_price", productPrice);
			intent.putExtra("EXTRA_SERVICE_YUANDIAN_COUNT", yuandianCount);
			intent.putExtra("extra_service_type", serviceType);
			intent.putExtra("extra_service_pay_sale", paySale);
			gotoActivity(intent, ActivityAnim.ENTER_LEFT);
			break;
		case R.id.layoutAlipayNet:
			Intent intent2 = new Intent(this, ServicePayAlipayWapActivity.class);
			intent2.putExtra("extra_service_product_id", productId);
			intent2.putExtra("extra_service_product_name", productName);
			intent2.putExtra("extra_service_product_price", productPrice);
			intent2.putExtra("EXTRA_SERVICE_YUANDIAN_COUNT", yuandianCount);
			intent2.putExtra("extra_service_type", serviceType);
			intent2.putExtra("extra_service_pay_sale", paySale);
			gotoActivity(intent2, ActivityAnim.ENTER_LEFT);
			// This broadcast goes out when leaving for web payment, before any payment result
			// exists.
			sendBroadcast(new Intent("action_service_change"));
			break;
		}
	}
	
	/**
	 * Both branches hit the same endpoint; bank pay adds isBankPay=1 and uses key 802 instead of
	 * 801, so the reply knows which pay-info variant to build.
	 */
	private void requestAlipayClientOrder(boolean isBankPay) {
		showProgressDialog();
		if (isBankPay) {
			requestAsync(802, 
					"/payment/mobile-alipay-base-generate-order.do", 
					PaymentAlipayGenerateOrderBean.class, 
					new String[]{"money", StringTool.formatDecimalNumber(productPrice), 
					"productId", productId,
					"isBankPay", "1"});
		} else {
			requestAsync(801, 
					"/payment/mobile-alipay-base-generate-order.do", 
					PaymentAlipayGenerateOrderBean.class, 
					new String[]{"money", StringTool.formatDecimalNumber(productPrice), 
					"productId", productId});
		}
	}

	@Override
	public void onTaskResult(int taskKey, BaseBean bean) {
		super.onTaskResult(taskKey, bean);
		switch (taskKey) {
		case 55:
			// On failure only the dialog is dismissed and the screen stays open.
			if (bean.isStatusSuccess()) {
				if (serviceType==1
						||serviceType==3) {
					// The date is stored under a per-user key, and only for service types 1 and 3.
					SPTool.put(SPTool.getUserIdAppKey("key_pay_mail_service_date"), CommonTool.getCurrentDate());
				}
				
				sendBroadcast(new Intent(ACTION_UMENG_PAY_SUCCESS_BROADCAST));
				sendBroadcast(new Intent("action_user_profile_change"));
				sendBroadcast(new Intent("action_service_change"));				
				// && binds tighter than ||, so this reads (type 1 and auto say-hi and male) or (no
				// photos and male and type not 3). For example, a male with type 2 and 0 photos
				// goes to the status screen, while a male with type 3, 0 photos and auto say-hi
				// off gets a toast.
				if (serviceType==1 
						&& FenteTix.getSystemProperty().isAutoSayHi()
						&& StringTool.isMale(FenteTix.loginAccount.getGender())
						|| FenteTix.loginAccount.getPhotoCount() == 0
						&& StringTool.isMale(FenteTix.loginAccount.getGender())
						&& serviceType != 3) {
					Intent intent = new Intent(this, ServicePayStatusActivity.class);
					intent.putExtra("extra_pay_type", 1);
					intent.putExtra("extra_service_type", serviceType);
					gotoActivity(intent, ActivityAnim.ENTER_LEFT);
					finish();
				} else {
					// The server message is preferred over the default success text.
					if (!TextUtils.isEmpty(bean.getMsg())) {
						showToast(bean.getMsg());
					} else {
						showToast(R.drawable.ic_toast_success, R.string.alert_open_service_success);
					}
					finish(ActivityAnim.EXIT_RIGHT);
				}
			}
			dismissProgressDialog();
			break;
		case 801:
			responseAlipayClientOrder(false, bean);
			break;
		case 802:
			responseAlipayClientOrder(true, bean);
			break;
		case 16:
			// The photo count is left unchanged when the request fails or the data list is null.
			if (bean.isStatusSuccess()) {
				PhotoListBean localBean = (PhotoListBean) bean;
				if(localBean.getData()!=null){
					FenteTix.loginAccount.setPhotoCount(localBean.getData().size());
				}
			}
			break;
		}
	}
	
	/**
	 * Does not set extra_service_from, so an activity started this way keeps from at 0.
	 */
	public static final Intent getServicePayIntent(Activity activity,
			String productId, String productName, double price,
			int ydCount, int type, String paySale) {
		Intent intent = new Intent(activity, ServicePayActivity.class);
		intent.putExtra("extra_service_product_id", productId);
		intent.putExtra("extra_service_product_name", productName);
		intent.putExtra("extra_service_product_price", price);
		intent.putExtra("EXTRA_SERVICE_YUANDIAN_COUNT", ydCount);
		intent.putExtra("extra_service_type", type);
		intent.putExtra("extra_service_pay_sale", paySale);
		return intent;
	}
	
	/**
	 * Two known funnels are split by product id "1" into two fixed event names; any other funnel
	 * just gets Buy appended, so "fAbc" becomes "fAbcBuy".
	 */
	private void endOfTheFunnel(Context ctx) {
		if (!TextUtils.isEmpty(UMengFunnel)) {
			String endEvent = "";				
			if ("fWSms2PList".equals(UMengFunnel)) {
				if ("1".equals(productId)) {
					endEvent = "fWSms2YDBuy";
				} else {
					endEvent = "fWSms2DiamondBuy";
				}			
			} else if ("fRSms2PList".equals(UMengFunnel)) {
				if ("1".equals(productId)) {
					endEvent = "fRSms2YDBuy";
				} else {
					endEvent = "fRSms2DiamondBuy";
				}
			} else {
				endEvent += UMengFunnel + "Buy";
			}
			MobclickAgent.onEvent(ctx, endEvent);
			System.out.println("--->" + endEvent);
		} 
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Any exception from logging is swallowed so the receiver cannot crash the app.
				if (intent!=null && ACTION_UMENG_PAY_SUCCESS_BROADCAST.equals(intent.getAction())) {
					endOfTheFunnel(context);
				}
			} catch (Exception e) {
			}
		}
	};
	
	
	private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * A Handler built with no Looper binds to the thread that creates the activity, the main
     * thread, so the toasts and navigation below run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the raw result string that AlipayThread got from PayTask.pay.
                    Result resultObj = new Result((String) msg.obj);
                    String resultStatus = resultObj.resultStatus;

                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                    	if (serviceType == 1
        						|| serviceType == 3) {
    						SPTool.put(SPTool.getUserIdAppKey("key_pay_mail_service_date"), CommonTool
    								.getCurrentDate());
    					}
    					
    					sendBroadcast(new Intent(ACTION_UMENG_PAY_SUCCESS_BROADCAST));
    					sendBroadcast(new Intent("action_user_profile_change"));
    					sendBroadcast(new Intent("action_service_change"));	
    					// Uses the same routing as task key 55, but always shows the default
    					// success toast because there is no server message here.
    					if (serviceType==1 
    							&& FenteTix.getSystemProperty().isAutoSayHi()
    							&& StringTool.isMale(FenteTix.loginAccount.getGender())
    							|| FenteTix.loginAccount.getPhotoCount() == 0
    							&& StringTool.isMale(FenteTix.loginAccount.getGender())
    							&& serviceType != 3) {
    						Intent intent = new Intent(ServicePayActivity.this, ServicePayStatusActivity.class);
    						intent.putExtra("extra_pay_type", 1);
    						intent.putExtra("extra_service_type", serviceType);
    						gotoActivity(intent, ActivityAnim.ENTER_LEFT);
    						finish();
    					} else {
                    		showToast(R.drawable.ic_toast_success, R.string.alert_open_service_success);
    						finish(ActivityAnim.EXIT_RIGHT);
    					}
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                        	showToast("支付结果确认中");
                        } else {
                            // 其他值就可以判断为支付失败
                        	if(TextUtils.equals(resultStatus, "4000")){
                        		showToast("订单支付失败");
                        	}else if(TextUtils.equals(resultStatus, "6001")){
                        		showToast("订单支付取消");
                        	}else if(TextUtils.equals(resultStatus, "6002")){
                        		showToast("网络连接出错");
                        	}else{
                        		showToast("支付未成功");
                        	}
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(ServicePayActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        };
    };
    /**
     * PayTask.pay blocks until the user finishes in the Alipay SDK, so it runs off the main thread
     * and hands its result back through mHandler.
     */
    class AlipayThread extends Thread{
		private String payInfo;
		AlipayThread(String payInfo) {
			this.payInfo = payInfo;
		}

		@Override
		public void run() {
			PayTask alipay = new PayTask(ServicePayActivity.this);
			String result = alipay.pay(payInfo);

			Message msg = new Message();
			msg.what = SDK_PAY_FLAG;
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
		
	}
    
    /**
	 * 关闭进度条，针对支付宝，发生于：用户点击了支付宝支付后，切回应用，无任何操作
	 */
	private boolean isCloseProgressWhenAlipa = false;
    
    /**
     * On success, reads the order id and total fee from the reply and starts the SDK payment; it
     * never dismisses the dialog itself.
     */
    private void responseAlipayClientOrder(boolean isBankPay, BaseBean bean) {
		if (bean.isStatusSuccess()) {
			PaymentAlipayGenerateOrderBean localBean = (PaymentAlipayGenerateOrderBean) bean;
			
			orderId = localBean.getData().getOrderId(); // OrderId
            String totalFee = localBean.getData().getTotalFee();
			double totalFeeDouble=0;
             try
             {
            	 totalFeeDouble = Double.parseDouble(totalFee);
             }
            catch(Exception ex)
            {
            	
            }
			// The server total overrides the intent price only when it parses to a positive
			// number. For example, "19.9" sets the price to 19.9, while null (parseDouble throws,
			// which is caught), "abc" or "0" keep the old price.
			if(totalFeeDouble>0)
			{
				productPrice=totalFeeDouble;
			}
            String payInfo="";
            // Product "1" builds yuandian pay info from yuandianCount; any other product uses its
            // name and its formatted, possibly updated, price.
            if("1".equals(productId)){
            	payInfo = MinAlipayPaymentManager.getInatance().getYuandianPayInfo(isBankPay, orderId, yuandianCount);
            }else{
            	payInfo = MinAlipayPaymentManager.getInatance().getProductPayInfo(isBankPay, orderId,	productName,StringTool.formatDecimalNumber(productPrice));
            }
			AlipayThread pay = new AlipayThread(payInfo);
			pay.start();
		}
		// Set whether or not the order succeeded, so the next onPause, such as when the Alipay app
		// takes focus, dismisses the progress dialog.
		isCloseProgressWhenAlipa = true;
    }
    
    @Override
	public boolean onKeyDownFinish(int key, KeyEvent event) {
		if (key == KeyEvent.KEYCODE_BACK) {
			// Mirrors the title-bar back button that onCreate installs when from is 1.
			if (from==1) {
				Intent intent=new Intent(this, ServicePriceActivity.class);
				intent.putExtra("extra_service_type", serviceType);
				gotoActivity(intent, ActivityAnim.EXIT_RIGHT);
				finish();
				return true;
			}
		}
		return super.onKeyDownFinish(key, event);
	}
    
}
