/*
 * Shows the price list for one paid service (reply, VIP or yuandian) and opens the payment screen
 * for the product the user taps. onCreate reads the service type and entry flags from the intent
 * and sets up the header and an auto-flipping banner. The first onResume sends the account
 * request, keyed 47. Its result updates the cached login account and sends the product request for
 * the current type. That result fills mData and builds rows from one of several templates; the
 * optional yuandian radio list is built from mDataYuandian. A broadcast clears isInitData, so the
 * next onResume runs the whole chain again.
 */
package com.fentetix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.alipay.MinAlipayPaymentManager;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.PaymentAmount;
import com.fentetix.task.bean.ServiceProductBean;
import com.fentetix.utility.StringTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 开通服务界面
 */
public class ServicePriceActivity extends BaseTaskActivity {
	/**
	 * Set by the caller before launching; onCreate copies a non-empty value to ServicePayActivity
	 * and logs it as an analytics event. Nothing shown here clears it, so as a static it stays set
	 * for later launches.
	 */
	public static String UMengFunnel;
	
	/**
	 * Values of the extra_service_type extra, one for each switch case in onCreate; any other
	 * value, 0 included, makes onCreate finish the activity. buildYdPriceList passes the literal
	 * 3, which equals TYPE_YUANDIAN_SERVICE.
	 */
	public static final int TYPE_REPLY_SERVICE = 1;
	public static final int TYPE_VIP_SERVICE = 2;
	public static final int TYPE_YUANDIAN_SERVICE = 3;

	/**
	 * 入口来源标志位
	 */
	public static final int FROM_VIP_REPLY_RATE 	= 0x01;
	/**
	 * Each flag is a separate bit, so a caller can OR several into extra_service_from and the code
	 * tests them with a mask. For example, FROM_THIRD_DATA | FROM_REPLY_SHOW_PROFILE is 0x24, and
	 * the onCreate chain picks the FROM_THIRD_DATA branch because it is tested first.
	 */
	public static final int FROM_VIP_PERMISSION		= 0x02;
	public static final int FROM_THIRD_DATA			= 0x04;
	public static final int FROM_VIP_LOOK_ME		= 0x08;
	public static final int FROM_VIP_ATTENTION_ME	= 0x10;
	public static final int FROM_REPLY_SHOW_PROFILE = 0x20;
	public static final int FROM_REPLY_REPLY_MAIL	= 0x40;
	public static final int FROM_REPLY_WRITE_MAIL	= 0x80;
	public static final int FROM_ORIGAMI			= 0x100;

	
	/**
	 * 更新标题
	 */
	private static final int UPDATE_TITLE = 1;

	/**
	 * Holds TYPE_REPLY_SERVICE, TYPE_VIP_SERVICE or TYPE_YUANDIAN_SERVICE once onCreate has got
	 * past its switch; it chooses the request in findData and the layout branches in onTaskResult.
	 */
	private int mServiceType;
	/**
	 * Bit set of FROM_* flags from the intent; it chooses the starting banner page and the VIP
	 * permission banner.
	 */
	private int mServiceFrom;
	/**
	 * When true, the reply screen also shows the yuandian radio list, keeps the fixed title, and
	 * loads a second product list after the first.
	 */
	private boolean isFromMailContent;
	/**
	 * Together with FROM_THIRD_DATA, chooses the comparison wording in the reply-service text when
	 * the user is not a member.
	 */
	private boolean isGold;
	/**
	 * Chooses the comparison wording in the VIP text only when mServiceFrom is exactly
	 * FROM_VIP_REPLY_RATE.
	 */
	private boolean isVip;
	/** 产品名称的字符串资源 */
	private int productUnitId = 0;
	/**
	 * Products behind the main price list; every row builder reads it by position, so it must be
	 * filled before a build call and must not change during one.
	 */
	private ArrayList<ServiceProductBean.Product> mData = new ArrayList<ServiceProductBean.Product>();
	/**
	 * Guards onResume so the account request goes out only once per load; mServiceChangeReceiver
	 * sets it back to false to force a reload on the next resume.
	 */
	private boolean isInitData = false;
	
	/**
	 * Layout
	 */
	private View layoutVp;
	private ViewGroup layoutPriceList;
	private TextView txtIntroduce;
	private TextView txtBanner;
	private TextView txtBL;
	private TextView txtBR;
	private View layoutBuyBanner;
	private ImageView imgBannerIcon;
	private TextView txtPermissionTitle;
	private TextView txtPermissionMsg;
	/**
	 * Set while the account result is handled and read later while the VIP product result is
	 * handled; this works because findData is only called from the account result.
	 */
	private boolean isLayoutBuyBannerVisible = false;
	
	private TextView txtDeclaration;
	
	private View yuandianLayout;
	private LinearLayout listYuandian; //原点Layout
	private View topLayout;
	private View viewPagerLayout;
	private ViewPager mPager; // 页卡内容
	private ImageView topImageView;

	/**
	 * For the VIP type only its length counts: it sizes the indicator dots while getViewList
	 * supplies the pages. It stays null for the yuandian type and for reply pages opened from mail
	 * content, and then no banner is set up.
	 */
	private int[] bannerImageIds; // 滚动条图片
	/**
	 * Cleared by the first touch on the pager; from then on the handler stops scheduling further
	 * flips.
	 */
	private boolean isAutoFlip = true;
	private LinearLayout bannerIndicator;// 小圆点容器
	private ImageView[] bannerTips; // 小圆点

	/**
	 * Products for the yuandian radio list, filled only on the mail-content path; kept apart from
	 * mData so the main price list stays as it is.
	 */
	private ArrayList<ServiceProductBean.Product> mDataYuandian = new ArrayList<ServiceProductBean.Product>();

	/**
	 * Adapter position that the next auto-flip moves to. It starts at a multiple of the image
	 * count so that position % length points at the intended dot.
	 */
	private int currentPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout, receiver and banner are set up only for a logged-in account; otherwise the
		// activity stays without content and onDestroy relies on its try block.
		if (isAccountLogin()) {
			setContentView(R.layout.service_price_activity);
			mServiceType = getIntent().getIntExtra("extra_service_type", 0);
			mServiceFrom = getIntent().getIntExtra("extra_service_from", 0);
			isFromMailContent = getIntent().getBooleanExtra("is_from_mail_content", false);
			isGold = getIntent().getBooleanExtra("extra_is_gold", false);
			isVip = getIntent().getBooleanExtra("extra_is_vip", false);
			
			visibleTitleBar();
			setLeftBackButton(true);
			// The content stays hidden until a product result arrives and calls
			// setContentViewVisible(true).
			setContentViewVisible(false);
			findViews();

			switch (mServiceType) {
			case TYPE_REPLY_SERVICE:
				productUnitId = R.string.txt_product_reply_unit;
				
				topImageView.setVisibility(View.VISIBLE);
				int resourceId = R.drawable.pay_top_image_female;
				// The banner images and some texts depend on the cached account's gender, so
				// FenteTix.loginAccount must be set before this activity starts.
				if (StringTool.isMale(FenteTix.loginAccount.getGender())) {
					resourceId = R.drawable.pay_top_image_male;
				}
				topImageView.setImageResource(resourceId);
				viewPagerLayout.setVisibility(View.GONE);
				topLayout.setVisibility(View.VISIBLE);
				
				if (isFromMailContent) {
					setTitle("开通服务");

					yuandianLayout.setVisibility(View.VISIBLE);
					txtBL.setVisibility(View.GONE);
				} else {
					if (StringTool.isMale(FenteTix.loginAccount.getGender())) {
						bannerImageIds = new int[] { R.drawable.pay_reply_male_ic1, R.drawable.pay_reply_male_ic2, R.drawable.pay_reply_male_ic3, R.drawable.pay_reply_male_ic4, R.drawable.pay_reply_male_ic5, R.drawable.pay_reply_male_ic6, R.drawable.pay_reply_male_ic7 };
					} else {
						bannerImageIds = new int[] { R.drawable.pay_reply_female_ic1, R.drawable.pay_reply_female_ic2, R.drawable.pay_reply_female_ic3};
					}
					// 起始页放在中间，便于左右循环滚动
					currentPage = bannerImageIds.length * 100;
					if ((mServiceFrom & FROM_THIRD_DATA) == FROM_THIRD_DATA) {
						int minusPage = 1;
						if (StringTool.isMale(FenteTix.loginAccount.getGender())) {
							minusPage = 4;
						}
						// Shifts the start so the dot index is length - minusPage. Male: 700 + 7 -
						// 4 = 703, 703 % 7 = 3. Female: 300 + 3 - 1 = 302, 302 % 3 = 2.
						currentPage = bannerImageIds.length * 100 +bannerImageIds.length - minusPage;
					} else if (StringTool.isMale(FenteTix.loginAccount.getGender()) && (mServiceFrom & FROM_REPLY_SHOW_PROFILE) == FROM_REPLY_SHOW_PROFILE) {
						// Male only, because this branch needs isMale: 700 + 7 - 2 = 705, so dot 5
						// is shown first.
						currentPage = bannerImageIds.length * 100 +bannerImageIds.length - 2;
					} else if ((mServiceFrom & FROM_REPLY_REPLY_MAIL) == FROM_REPLY_REPLY_MAIL) {
						// Starts on dot 1, for example 701 % 7 = 1 for a male account.
						currentPage = bannerImageIds.length * 100 +1;
					} else if ((mServiceFrom &FROM_REPLY_WRITE_MAIL) == FROM_REPLY_WRITE_MAIL) {
						currentPage = bannerImageIds.length * 100 +0;
					} else if ((mServiceFrom & FROM_ORIGAMI) == FROM_ORIGAMI){
						// Unlike the branches above, this uses no multiple of 100: for a male
						// account the page is 6 and dot 6.
						currentPage = bannerImageIds.length -1;
					}
				}
				break;
			case TYPE_VIP_SERVICE:
				productUnitId = R.string.txt_product_vip_unit;
				txtIntroduce.setText(R.string.txt_service_vip_introduce);

				// 只决定页数，VIP页面由 getViewList() 提供
				bannerImageIds = new int[7];
				
				// The page index is the raw flag value, for example FROM_VIP_PERMISSION gives page
				// 2 and dot 2 % 7 = 2.
				currentPage = mServiceFrom;
				MobclickAgent.onEvent(this, "v2ShowVip");
				break;
			case TYPE_YUANDIAN_SERVICE:
				productUnitId = R.string.txt_product_yuandian_unit;
				txtIntroduce.setText(R.string.txt_service_yuandian_introduce);
				break;
			default:
				finish();
				return;
			}

			
			// The yuandian type, and a reply page opened from mail content, leave bannerImageIds
			// null, so no dots, listeners or auto-flip are set up for them.
			if (bannerImageIds != null && bannerImageIds.length > 0) {
				// 将点点加入到ViewGroup中
				bannerTips = new ImageView[bannerImageIds.length];
				for (int i = 0; i < bannerTips.length; i++) {
					ImageView imageView = new ImageView(this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					// The margin is in raw pixels, not dp, so the dot spacing changes with screen
					// density.
					params.setMargins(12, 0, 0, 0);
					imageView.setLayoutParams(params);
					bannerTips[i] = imageView;
					if (i == 0) {
						// 设置默认被选中的圆点
						bannerTips[i].setBackgroundResource(R.drawable.pay_navi_check);
					} else {
						bannerTips[i].setBackgroundResource(R.drawable.pay_navi_normal);
					}

					bannerIndicator.addView(imageView);
				}

				// 设置ViewPager的OnPageChangeListener监听接口
				mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					public void onPageSelected(int position) {
						// Adapter positions run past the image count, so the modulo maps them back
						// to a dot; for example position 705 with 7 images selects dot 5.
						setImageBackground(position % bannerImageIds.length);
					}

					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					public void onPageScrollStateChanged(int arg0) {

					}
				});

				// 触摸后停止自动滚动
				mPager.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						isAutoFlip = false;
						// Returning false lets the ViewPager still handle the swipe; only
						// auto-flipping stops.
						return false;
					}
				});

				if (mServiceType == TYPE_VIP_SERVICE) {
					mPager.setAdapter(new PayVipViewPageAdapter(getViewList()));
				} else {
					mPager.setAdapter(new PayViewPageAdapter(this, bannerImageIds));
				}
				// The indicator was set up with dot 0 checked; if currentPage maps to another dot,
				// the dot changes through onPageSelected when the pager reports the selection.
				mPager.setCurrentItem(currentPage); // 设置当前显示的页卡，页卡从0开始记
				startAutoFlip(); // 开启广告条自动滚动
			}

			IntentFilter filter = new IntentFilter();
			filter.addAction("action_service_change");
			// onDestroy unregisters the receiver in a try block, because this registration only
			// happens for a logged-in account.
			registerReceiver(mServiceChangeReceiver, filter);

			if(!TextUtils.isEmpty(UMengFunnel)){
				ServicePayActivity.UMengFunnel = UMengFunnel;
				MobclickAgent.onEvent(this, UMengFunnel);
			}
		}
	}
	
	
	/**
	 * 视图数组
	 */
	private List<View> getViewList() {
		// Builds the seven VIP banner pages in display order; the count has to stay equal to the
		// length of the bannerImageIds array set for TYPE_VIP_SERVICE, or the dots and pages would
		// not line up.
		List<View> viewList = new ArrayList<View>();
		View v1 = getLayoutInflater().inflate(R.layout.vip_item_1, null);
		View v2 = getLayoutInflater().inflate(R.layout.vip_item_2, null);
		View v4 = getLayoutInflater().inflate(R.layout.vip_item_4, null);
		View v5 = getLayoutInflater().inflate(R.layout.vip_item_5, null);
		View v6 = getLayoutInflater().inflate(R.layout.vip_item_6, null);
		View v7 = getLayoutInflater().inflate(R.layout.vip_item_7, null);
		View v8 = getLayoutInflater().inflate(R.layout.vip_item_8, null);
		
		viewList.add(v1);
		viewList.add(v2);
		viewList.add(v4);
		viewList.add(v5);
		viewList.add(v6);
		viewList.add(v7);
		viewList.add(v8);
		return viewList;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes pending auto-flip and title messages so the handler does not touch the pager
		// after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that was never
			// registered, which is the case when onCreate skipped setup for a logged-out account;
			// the catch absorbs that.
			unregisterReceiver(mServiceChangeReceiver);
		} catch (Exception e) {
		}
	}
	
	private void findViews() {
		yuandianLayout = findViewById(R.id.yuandianlayout);
		listYuandian = (LinearLayout) findViewById(R.id.listYuandian);
		topLayout = findViewById(R.id.toplayout);
		viewPagerLayout = findViewById(R.id.viewpager_layout);
		
		layoutVp = findViewById(R.id.layoutVp);
		layoutPriceList = (ViewGroup) findViewById(R.id.layoutPriceList);
		txtIntroduce = (TextView) findViewById(R.id.txtIntroduce);
		txtBanner = (TextView)findViewById(R.id.txtBanner);
		txtBL = (TextView)findViewById(R.id.txtBL);
		txtBR = (TextView)findViewById(R.id.txtBR);
		
		layoutBuyBanner = findViewById(R.id.layoutBuyBanner);
		imgBannerIcon = (ImageView)findViewById(R.id.imgBannerIcon);
		txtPermissionTitle = (TextView)findViewById(R.id.txtPermissionTitle);
		txtPermissionMsg = (TextView)findViewById(R.id.txtPermissionMsg);
		
		txtDeclaration = (TextView) findViewById(R.id.txtDeclaration);
		
		bannerIndicator = (LinearLayout) findViewById(R.id.viewGroup);
		mPager = (ViewPager) findViewById(R.id.viewPager);

		// These three stay hidden until the account and product results decide whether to show
		// them.
		layoutVp.setVisibility(View.GONE);
		txtBanner.setVisibility(View.GONE);
		layoutBuyBanner.setVisibility(View.GONE);
		
		topImageView = (ImageView)findViewById(R.id.topImage);
	}
	
	private void findPermission() {
		// Task key 47 routes the response to the account branch of onTaskResult; the progress
		// dialog opened here is closed by whichever later result ends the chain.
		requestAsync(47, "payment/payment-account.do", PaymentAmount.class);
		showProgressDialog();
	}
	
	private void findData() {
		// Each type uses its own task key (56, 49 or 48), and onTaskResult switches on that key.
		// The yuandian type shares key 48 with findYuandian, and isFromMailContent separates the
		// two in the result.
		switch (mServiceType) {
		case TYPE_REPLY_SERVICE:
			requestAsync(56, "payment/get-product-reply.do", ServiceProductBean.class);
			break;
		case TYPE_VIP_SERVICE:
			requestAsync(49, "payment/product-vip.do", ServiceProductBean.class);
			break;
		case TYPE_YUANDIAN_SERVICE:
			requestAsync(48, "payment/product-yuandian.do", ServiceProductBean.class);
			break;
		}
	}
	
	private void findYuandian() {
		requestAsync(48, "payment/product-yuandian.do", ServiceProductBean.class);
	}

	private void startAutoFlip() {
		// A zero delay makes the first flip run on the next message loop pass, after onCreate has
		// set the adapter.
		handler.sendEmptyMessageDelayed(0, 0);
	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case 0:
				if (isAutoFlip) {
					// Moves to currentPage and then increments it, so each flip goes one page
					// right; for example 700, 701, 702 with 3 seconds between them.
					mPager.setCurrentItem(currentPage, true); // 设置当前显示的页卡，页卡从0开始计
					currentPage = currentPage + 1;
					// 每间隔3秒发送一次消息
					handler.sendEmptyMessageDelayed(0, 3000);
				}
				break;
			case UPDATE_TITLE:
				// Posted after the reply product result on the mail-content path, so this title is
				// set after setTitleText may have set another one.
				setTitle("开通服务");
				break;
			}
		}
	};

	private void setImageBackground(int selectItems) {
		// Checks exactly one dot, the one equal to selectItems, and unchecks all the others.
		for (int i = 0; i < bannerTips.length; i++) {
			if (i == selectItems) {
				bannerTips[i].setBackgroundResource(R.drawable.pay_navi_check);
			} else {
				bannerTips[i].setBackgroundResource(R.drawable.pay_navi_normal);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is set before the request, so resuming again while the request is still running
		// does not send a second one.
		if (!isInitData) {
			isInitData = true;
			findPermission();
		}
		MobclickAgent.onResume(this);
	}

	@Override
	public void onTaskResult(int taskKey, BaseBean bean) {
		// Each key is handled once, here; a result for any other key is left to the superclass
		// call above.
		super.onTaskResult(taskKey, bean);
		switch (taskKey) {
		case 47:
			if (bean.isStatusSuccess()) {
				// The product request goes out before the account fields are used; its result
				// comes through this method later, so the texts set below are already in place
				// when the product branches read isLayoutBuyBannerVisible.
				findData();
				PaymentAmount paymentAmountBean = (PaymentAmount) bean;
				// Refreshes the cached account from the response so that the membership checks
				// below see current values. The cast to int drops any fraction of the amount.
				FenteTix.loginAccount.setMemberType(paymentAmountBean.getData().getMemberType());
				FenteTix.loginAccount.setGoldAmount((int)paymentAmountBean.getData().getAccount());
				
				switch (mServiceType) {
				case TYPE_REPLY_SERVICE:
					String tips1 = "";
					// The server title is used only when the whole chain serviceTime, reply and
					// title is present; otherwise tips1 stays empty and the title is left as it
					// was.
					if (paymentAmountBean.getData().getServiceTime() != null && paymentAmountBean.getData().getServiceTime().getReply() != null
							&&!TextUtils.isEmpty(paymentAmountBean.getData().getServiceTime().getReply().getTitle())) {
						tips1 = paymentAmountBean.getData().getServiceTime().getReply().getTitle();
						
						if(isFromMailContent){
							setTitleText("开通服务");
						}else{
							setTitleText(tips1);
						}
					}
					
					if (FenteTix.loginAccount.isReplyMember()) {
						// Builds the begin-to-end text from the service dates and puts it into the
						// HTML banner string, which fromHtml turns into styled text.
						String probablyUseful = getString(R.string.txt_myService_duration_unit, paymentAmountBean.getData().getServiceTime().getReply().getBeginDate(), paymentAmountBean.getData().getServiceTime().getReply().getEndDate());
						txtBanner.setText(Html.fromHtml(getString(R.string.txt_open_diamond_unit, probablyUseful)));
						
						txtBL.setText("您已开通");
						txtBR.setText(paymentAmountBean.getData().getServiceTime().getReply().getTimeLong());
						txtBR.setVisibility(View.VISIBLE);
					} else {
						// Shown only when the entry flags include FROM_THIRD_DATA and the caller
						// passed extra_is_gold; the pronoun depends on the viewer's gender, with a
						// male viewer getting the first form.
						if((mServiceFrom & FROM_THIRD_DATA) == FROM_THIRD_DATA && isGold){
							if (StringTool.isMale(FenteTix.loginAccount.getGender())) {
								txtBL.setText("她是尊贵的" + tips1 + "，但你还不是");
							}else{
								txtBL.setText("他是尊贵的" + tips1 + "，但你还不是");
							}
						}else{
							txtBL.setText("您还没有开通");
						}
						txtBR.setVisibility(View.GONE);
					}
					
					// On the mail-content path txtBL stays as onCreate left it, hidden.
					if(!isFromMailContent){
						txtBL.setVisibility(View.VISIBLE);
					}
					break;
				case TYPE_VIP_SERVICE:
					if (paymentAmountBean.getData().getServiceTime() != null && paymentAmountBean.getData().getServiceTime().getVip() != null
							&&!TextUtils.isEmpty(paymentAmountBean.getData().getServiceTime().getVip().getTitle())) {
						setTitleText(paymentAmountBean.getData().getServiceTime().getVip().getTitle());
					}
					
					if (FenteTix.loginAccount.isVipMember()) {
						String probablyUseful = getString(R.string.txt_myService_duration_unit, paymentAmountBean.getData().getServiceTime().getVip().getBeginDate(), paymentAmountBean.getData().getServiceTime().getVip().getEndDate());
						txtBanner.setText(Html.fromHtml(getString(R.string.txt_open_vip_unit, probablyUseful)));
						
						txtBL.setText("您已开通");
						txtBR.setText(paymentAmountBean.getData().getServiceTime().getVip().getTimeLong());
						txtBR.setVisibility(View.VISIBLE);
					}else{
						// FROM_VIP_REPLY_RATE is tested before FROM_VIP_PERMISSION, so a value
						// with both bits, 0x03, gets the reply-rate banner. The banner is only
						// prepared here and is shown by the product result.
						if((mServiceFrom & FROM_VIP_REPLY_RATE) == FROM_VIP_REPLY_RATE){
							imgBannerIcon.setImageResource(R.drawable.avatar_vip);
							txtPermissionTitle.setText(R.string.txt_banner_vip_reply_rate);
							txtPermissionMsg.setText(R.string.txt_banner_vip_reply_rate_desc);
							isLayoutBuyBannerVisible = true;
						}else if((mServiceFrom & FROM_VIP_PERMISSION) == FROM_VIP_PERMISSION){
							imgBannerIcon.setImageResource(R.drawable.avatar_vip);
							txtPermissionTitle.setText(R.string.txt_banner_vip);
							txtPermissionMsg.setText(R.string.txt_banner_vip_desc);
							isLayoutBuyBannerVisible = true;
						}
						
						// This tests for exact equality, not a mask, so a combined value such as
						// 0x03 falls to the generic text even when isVip is true.
						if(mServiceFrom == FROM_VIP_REPLY_RATE && isVip){
							if (StringTool.isMale(FenteTix.loginAccount.getGender())) {
								txtBL.setText("她是尊贵的VIP会员，但你还不是");
							}else{
								txtBL.setText("他是尊贵的VIP会员，但你还不是");
							}
						}else{
							txtBL.setText("您还未开通，开通后可享受以上七大特权");
						}
						txtBR.setVisibility(View.GONE);
					}
					txtBL.setVisibility(View.VISIBLE);
					break;

				case TYPE_YUANDIAN_SERVICE:
					if (paymentAmountBean.getData().getServiceTime() != null && paymentAmountBean.getData().getServiceTime().getYuandian() != null
							&&!TextUtils.isEmpty(paymentAmountBean.getData().getServiceTime().getYuandian().getTitle())) {
						setTitleText(paymentAmountBean.getData().getServiceTime().getYuandian().getTitle());
					}

					// The banner appears only for a positive amount; with zero it stays hidden as
					// findViews left it.
					if (FenteTix.loginAccount.getGoldAmount() > 0) {
						txtBanner.setVisibility(View.VISIBLE);
						String probablyUseful = getString(R.string.txt_yuandian_unit, String.valueOf((int) FenteTix.loginAccount.getGoldAmount()));
						txtBanner.setText(Html.fromHtml(getString(R.string.txt_open_yuandian_unit, probablyUseful)));
					}
					break;
				}
			} else {
				// On failure no product request is sent, so the dialog is closed here and the
				// content stays hidden.
				dismissProgressDialog();
			}
			break;
		case 56:
		case 49:
			if (bean.isStatusSuccess()) {
				ServiceProductBean productBean = (ServiceProductBean) bean;
				if (productBean.getData() != null) {
					switch (mServiceType) {
					case TYPE_REPLY_SERVICE:
						// Templates 3 and 4 show the layoutVp block together with the
						// gender-specific introduction; other templates show the plain
						// introduction and the membership banner for members.
						if (3 == productBean.getTemplateType() || 4 == productBean.getTemplateType()) {
							layoutVp.setVisibility(View.VISIBLE);
							if (StringTool.isMale(FenteTix.loginAccount.getGender())) {
								txtIntroduce.setText(R.string.txt_service_reply_introduce2_boy);
							} else {
								txtIntroduce.setText(R.string.txt_service_reply_introduce2_girl);
							}
						} else {
							if (FenteTix.loginAccount.isReplyMember()) {
								txtBanner.setVisibility(View.VISIBLE);
							}
							txtIntroduce.setText(R.string.txt_service_reply_introduce);
						}
						break;
					case TYPE_VIP_SERVICE:
						if (3 == productBean.getTemplateType() || 4 == productBean.getTemplateType()) {
							layoutVp.setVisibility(View.VISIBLE);
						} else {
							if (FenteTix.loginAccount.isVipMember()) {
								txtBanner.setVisibility(View.VISIBLE);	
							}else{
								if(isLayoutBuyBannerVisible){
									layoutBuyBanner.setVisibility(View.VISIBLE);
								}
							}
							
						}
						break;
					}
					
					// Template 4 selects through radios and the buy button, so the introduction is
					// hidden; template 3 hides the button and keeps the introduction.
					if(productBean.getTemplateType() == 4){
						findViewById(R.id.btnBuy).setVisibility(View.VISIBLE);
						txtIntroduce.setVisibility(View.GONE);
					}else if(productBean.getTemplateType() == 3){
						findViewById(R.id.btnBuy).setVisibility(View.GONE);
						txtIntroduce.setVisibility(View.VISIBLE);
					}
					
					// mData is replaced before buildPriceList, because every row builder indexes
					// into it.
					mData.clear();
					mData.addAll(productBean.getData());
					buildPriceList(productBean);
				}
				// This runs whenever the status succeeds, even if the data is null; in that case
				// the price list keeps its previous rows.
				setContentViewVisible(true);
			}
			
			// On the mail-content path the progress dialog stays open until the yuandian result
			// arrives, because this branch does not dismiss it and the key 48 branch does.
			if(isFromMailContent){
				findYuandian();
				handler.sendEmptyMessage(UPDATE_TITLE);
			}else{
				dismissProgressDialog();
			}
			break;
		case 48:
			if (bean.isStatusSuccess()) {
				
				if(isFromMailContent){
					ServiceProductBean res = (ServiceProductBean) bean;
					if (res.getData() != null) {
						mDataYuandian.clear();
						mDataYuandian.addAll(res.getData());
						
						for(int i=0;i < mDataYuandian.size();i++){
							// Every yuandian product gets the product id "1" before sorting, so
							// each row and button passes that id to the payment screen.
							mDataYuandian.get(i).setProdcutId("1");
						}					
						
						// Rows are built from the list after this call, so row order and radio
						// indexes follow its sorted order.
						MinAlipayPaymentManager.getInatance().sortProduct(mDataYuandian);
						
						// Builds the radio list under listYuandian and leaves layoutPriceList,
						// which holds the reply rows, untouched.
						buildYdPriceList();
						setContentViewVisible(true);
					}
				}else {
					ServiceProductBean res = (ServiceProductBean) bean;
					if (res.getData() != null) {
						mData.clear();
						mData.addAll(res.getData());
						
						// This branch is only reached under case 48, so the ids are set to "1"
						// here too.
						if(48 == taskKey){
							for(int i=0;i < mData.size();i++){
								mData.get(i).setProdcutId("1");
							}					
						}
						
						MinAlipayPaymentManager.getInatance().sortProduct(mData);
						
						// The overload without an argument renders the fixed service_product_item
						// layout, not a server template.
						buildPriceList();
						setContentViewVisible(true);
					}
				}
			}
			// Closes the dialog whatever the status was, which ends the request chain on both
			// paths.
			dismissProgressDialog();
			break;
		}
	}
	
	private void buildPriceList(ServiceProductBean productBean) {
		// Clears the old rows so a reload replaces the list instead of adding to it.
		layoutPriceList.removeAllViews();
		for (int i = 0; i < mData.size(); i++) {
			// Template 2 uses its own layout, 3 and 4 share one that differs only in the radio,
			// and any other value, 0 included, falls back to template 1.
			if(productBean.getTemplateType() == 2){
				layoutPriceList.addView(buildItemViewType2(i));
			}else if(productBean.getTemplateType() == 3){
				layoutPriceList.addView(buildItemViewType34(false,i));
			}else if (productBean.getTemplateType() == 4) {
				layoutPriceList.addView(buildItemViewType34(true,i));
			}else{
				layoutPriceList.addView(buildItemViewType1(i));
			}
		}
		
		// Cleared first so an empty declaration in a later response removes the old text.
		txtDeclaration.setText("");
		if(!TextUtils.isEmpty(productBean.getDeclaration())){
			txtDeclaration.setText(productBean.getDeclaration());
		}
		
	}

	/**
	 * Only bundles the lookups for one freshly inflated row; each builder fills the fields its
	 * layout has, and the rest stay null.
	 */
	static class Holder {
		View layoutItem;
		
		View layoutProductName;
		TextView txtProductName;
		TextView txtProductPpd;
		
		View layoutProductName2;
		TextView imgPromotionsBanner;
		TextView txtProductName2;
		TextView txtProductPpd2;
		
		/** 原价 */
		View layoutOldMoney;
		TextView txtOldMoney;
		
		CheckBox rb;
		
		/** 金额 */
		TextView txtMoney;
		ImageView imgHot;
		
		/** 模板3/4 */
		TextView txtDur;
		TextView txtEndDate;
		TextView txtSave;
	}
	
	/** 模板4中各项的单选框 */
	private CheckBox[] template4CheckBox;
	
	/**
	 * 模板1
	 * service_product_item_type_1.xml
	 */
	private View buildItemViewType1(int position) {
		// Each row is inflated without a parent, and the caller adds it to layoutPriceList.
		View convertView = getLayoutInflater().inflate(R.layout.service_product_item_type_1, null);
		Holder holder = new Holder();
		holder.layoutItem = convertView.findViewById(R.id.layoutItem);
		holder.layoutProductName = convertView.findViewById(R.id.layoutProductName);
		holder.layoutProductName2 = convertView.findViewById(R.id.layoutProductName2);
		holder.layoutOldMoney = convertView.findViewById(R.id.layoutOldMoney);
		holder.txtProductName = (TextView) convertView.findViewById(R.id.txtProductName);
		holder.txtProductPpd = (TextView) convertView.findViewById(R.id.txtProductPpd);
		holder.txtProductName2 = (TextView) convertView.findViewById(R.id.txtProductName2);
		holder.txtProductPpd2 = (TextView) convertView.findViewById(R.id.txtProductPpd2);
		holder.imgPromotionsBanner = (TextView) convertView.findViewById(R.id.imgPromotionsBanner);
		holder.txtOldMoney = (TextView) convertView.findViewById(R.id.txtOldMoney);
		holder.txtMoney = (TextView) convertView.findViewById(R.id.txtMoney);
		holder.imgHot = (ImageView) convertView.findViewById(R.id.imgHot);
		holder.txtEndDate = (TextView)convertView.findViewById(R.id.txtEndDate);

		ServiceProductBean.Product item = mData.get(position);
		String productName = "";
		String productPpd = "";
		
		// The server's parent name is used as it is; when it is empty the name shown is the empty
		// string.
		if(!TextUtils.isEmpty(item.getParentName())){
			productName = item.getParentName();
		}
		productPpd = item.getMoneyPerDay();

		// A present logo switches to the second name block; INVISIBLE rather than GONE keeps the
		// row height the same for both blocks.
		if (!TextUtils.isEmpty(item.getPresentLogo())) {
			holder.layoutProductName.setVisibility(View.INVISIBLE);
			holder.layoutProductName2.setVisibility(View.VISIBLE);
			holder.txtProductName2.setText(productName);
			holder.imgPromotionsBanner.setText(item.getPresentLogo());
			if (!TextUtils.isEmpty(productPpd)) {
				holder.txtProductPpd2.setText(productPpd);
				holder.txtProductPpd2.setVisibility(View.VISIBLE);
			} else {
				holder.txtProductPpd2.setVisibility(View.GONE);
			}
		} else {
			holder.layoutProductName.setVisibility(View.VISIBLE);
			holder.layoutProductName2.setVisibility(View.INVISIBLE);
			holder.txtProductName.setText(productName);
			if (!TextUtils.isEmpty(productPpd)) {
				holder.txtProductPpd.setText(productPpd);
				holder.txtProductPpd.setVisibility(View.VISIBLE);
			} else {
				holder.txtProductPpd.setVisibility(View.GONE);
			}
		}

		
		//显示原价
		if ("0".equals(item.getShowOldMoney()) || item.getOldmoney() <= 0 ){
			holder.layoutOldMoney.setVisibility(View.INVISIBLE);
		}else{
			holder.layoutOldMoney.setVisibility(View.VISIBLE);
			holder.txtOldMoney.setText(getString(R.string.txt_old_money_unit, String.valueOf((int) item.getOldmoney())));
		}
		//显示现价
		holder.txtMoney.setText(TextUtils.isEmpty(item.getShowMoney()) ? "":item.getShowMoney());
		
		//hot
		if ("1".equals(item.getHot())) {
			holder.imgHot.setVisibility(View.VISIBLE);
		} else {
			holder.imgHot.setVisibility(View.INVISIBLE);
		}
		
		if (!TextUtils.isEmpty(item.getEndDate())) {
			holder.txtEndDate.setText(item.getEndDate());
		}
		
		// Picks the row background by position: a single row gets its own drawable, and in a
		// longer list only the last row differs. For 3 rows, positions 0 and 1 get no_full and
		// position 2 gets full.
		if (mData.size() == 1) {
			holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_selector);
		} else if (position == 0) {
			holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_no_full_selector);
		} else if (position == mData.size() - 1) {
			holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_full_selector);
		} else {
			holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_no_full_selector);
		}

		//item点击
		holder.layoutItem.setOnClickListener(new ItemClickListener(item.getProdcutId(), productName, item.getMoney(), item.getYuandianCount(), mServiceType, item.getPaySale()));

		return convertView;
	}

	/**
	 * 模板2
	 * service_product_item_type_2.xml
	 */
	private View buildItemViewType2(int position) {
		// Unlike template 1, this layout has no old-price block, and the promotion text is shown
		// or hidden in place rather than switching name blocks.
		View convertView = getLayoutInflater().inflate(R.layout.service_product_item_type_2, null);
		Holder holder = new Holder();
		holder.layoutItem = convertView.findViewById(R.id.layoutItem);
		holder.layoutProductName = convertView.findViewById(R.id.layoutProductName);
		holder.imgPromotionsBanner = (TextView) convertView.findViewById(R.id.imgPromotionsBanner);
		holder.txtProductName = (TextView) convertView.findViewById(R.id.txtProductName);
		holder.txtProductPpd = (TextView) convertView.findViewById(R.id.txtProductPpd);
		holder.txtMoney = (TextView) convertView.findViewById(R.id.txtMoney);
		holder.imgHot = (ImageView) convertView.findViewById(R.id.imgHot);
		holder.txtEndDate = (TextView)convertView.findViewById(R.id.txtEndDate);

		ServiceProductBean.Product item = mData.get(position);
		String productName = "";
		String productPpd = "";
		
		if(!TextUtils.isEmpty(item.getParentName())){
			productName = item.getParentName();
		}
		productPpd = item.getMoneyPerDay();

		holder.layoutProductName.setVisibility(View.VISIBLE);
		holder.txtProductName.setText(productName);
		if (!TextUtils.isEmpty(item.getPresentLogo())) {
			holder.imgPromotionsBanner.setVisibility(View.VISIBLE);
			holder.imgPromotionsBanner.setText(item.getPresentLogo());
		} else {
			holder.imgPromotionsBanner.setVisibility(View.INVISIBLE);
		}
		
		if (!TextUtils.isEmpty(productPpd)) {
			holder.txtProductPpd.setText(productPpd);
			holder.txtProductPpd.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the row's space when there is no per-day text, where template 1 uses
			// GONE.
			holder.txtProductPpd.setVisibility(View.INVISIBLE);
		}
		holder.txtMoney.setText(TextUtils.isEmpty(item.getShowMoney()) ? "":item.getShowMoney());

		if ("1".equals(item.getHot())) {
			holder.imgHot.setVisibility(View.VISIBLE);
		} else {
			holder.imgHot.setVisibility(View.INVISIBLE);
		}
		
		if (!TextUtils.isEmpty(item.getEndDate())) {
			holder.txtEndDate.setText(item.getEndDate());
		}

		if (mData.size() == 1) {
			holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_selector);
		} else if (position == 0) {
			holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_no_full_selector);
		} else if (position == mData.size() - 1) {
			holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_full_selector);
		} else {
			holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_no_full_selector);
		}

		holder.layoutItem.setOnClickListener(new ItemClickListener(item.getProdcutId(), productName, item.getMoney(), item.getYuandianCount(), mServiceType, item.getPaySale()));

		return convertView;
	}
	
	/**
	 * Template3,4
	 */
	private View buildItemViewType34(boolean isTemplate4, int position) {
		View convertView = getLayoutInflater().inflate(R.layout.service_product_item_type_3, null);
		Holder holder = new Holder();
		holder.layoutItem = convertView.findViewById(R.id.layoutItem);
		holder.layoutProductName = convertView.findViewById(R.id.layoutProductName);
		holder.imgPromotionsBanner = (TextView) convertView.findViewById(R.id.imgPromotionsBanner);
		holder.txtProductName = (TextView) convertView.findViewById(R.id.txtProductName);
		holder.txtDur = (TextView) convertView.findViewById(R.id.txtDur);
		holder.txtProductPpd = (TextView) convertView.findViewById(R.id.txtProductPpd);
		holder.txtMoney = (TextView) convertView.findViewById(R.id.txtMoney);
		holder.imgHot = (ImageView) convertView.findViewById(R.id.imgHot);
		holder.txtEndDate = (TextView)convertView.findViewById(R.id.txtEndDate);
		holder.txtSave = (TextView)convertView.findViewById(R.id.txtSave);
		holder.rb = (CheckBox)convertView.findViewById(R.id.radio);

		ServiceProductBean.Product item = mData.get(position);
		String productName = "";
		String productDurName = "";
		String productPpd = "";
		
		if(!TextUtils.isEmpty(item.getParentName())){
			productName = item.getParentName();
		}
		
		// The service amount is appended to the name, both on screen and in the name passed to the
		// payment screen.
		if(!TextUtils.isEmpty(item.getServiceAmount())){
			productDurName = item.getServiceAmount();
		}
		productPpd = item.getMoneyPerDay();

		holder.layoutProductName.setVisibility(View.VISIBLE);
		holder.txtProductName.setText(productName);
		holder.txtDur.setText(productDurName);
		if (!TextUtils.isEmpty(productPpd)) {
			holder.txtProductPpd.setText(productPpd);
			holder.txtProductPpd.setVisibility(View.VISIBLE);
		} else {
			holder.txtProductPpd.setVisibility(View.INVISIBLE);
		}
		if (TextUtils.isEmpty(item.getShowMoney())){
			holder.txtMoney.setVisibility(View.GONE);
		}else{
			holder.txtMoney.setVisibility(View.VISIBLE);
			holder.txtMoney.setText(item.getShowMoney());
		}

		if (!TextUtils.isEmpty(item.getEndDate())) {
			holder.txtEndDate.setText(item.getEndDate());
		}
		
		// The span is built from the discount tip, save percentage, discount and present logo;
		// txtSave is shown only when the span has text and otherwise keeps its layout default.
		SpannableString ss = StringTool.getPriceSaleSpanTemplate34(new String[]{item.getDiscountTip(),item.getSavePercentage(),item.getDiscount(),item.getPresentLogo()});
		if (ss.length() > 0) {
			holder.txtSave.setVisibility(View.VISIBLE);
			holder.txtSave.setText(ss);
		}
		
		if (mData.size() == 1) {
			holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_selector);
		} else if (position == 0) {
			holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_no_full_selector);
		} else if (position == mData.size() - 1) {
			holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_full_selector);
		} else {
			holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_no_full_selector);
		}

		// Template 3 keeps this direct tap-to-pay listener; for template 4 it is replaced below by
		// the radio selection listener.
		holder.layoutItem.setOnClickListener(new ItemClickListener(item.getProdcutId(), productName + productDurName, item.getMoney(), item.getYuandianCount(), mServiceType, item.getPaySale()));
		
		/**********************製作 template4 部分***********************/
		final String buyName = productName + productDurName;
		if (isTemplate4) {
			holder.rb.setVisibility(View.VISIBLE);
			// The server marks at most the preselected row with isChecked 1; that row checks its
			// radio and sets the buy button's target, so the button can pay without a tap on any
			// row.
			if (item.getIsChecked() == 1) {
				holder.rb.setChecked(true);
				findViewById(R.id.btnBuy).setOnClickListener(new ItemClickListener(item.getProdcutId(), buyName, item.getMoney(), item.getYuandianCount(),mServiceType, item.getPaySale()));
			}
			// The array is sized by mData, and allocated again when the list size changes. Each row
			// stores its radio at its own position.
			if(template4CheckBox==null || template4CheckBox.length != mData.size()){
				// Because rows are built in order from position 0, the array is allocated when row
				// 0 is built, and each later row fills its own slot.
				template4CheckBox = new CheckBox[mData.size()];	
			}
			template4CheckBox[position] = holder.rb;
			
			final int p = position;
			// A tap checks only this row's radio, unchecks the others, and points the buy button
			// at this row's product; it does not open the payment screen itself.
			holder.layoutItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for(int i=0;i< template4CheckBox.length;i++){
						if(i != p){
							template4CheckBox[i].setChecked(false);
						}else{
							template4CheckBox[i].setChecked(true);
						}
						findViewById(R.id.btnBuy).setOnClickListener(new ItemClickListener(item.getProdcutId(), buyName, item.getMoney(),item.getYuandianCount(),mServiceType, item.getPaySale()));
					}
				}
			});
		}

		return convertView;
	}
	
	private CheckBox[] cbs;
	
	private void buildPriceList() {
		// Clears the old rows, then adds one plain row for each product in mData, in order.
		layoutPriceList.removeAllViews();
		for (int i = 0; i < mData.size(); i++) {
			layoutPriceList.addView(buildItemView(i));
		}
	}

	private View buildItemView(int position) {
		View convertView = getLayoutInflater().inflate(R.layout.service_product_item, null);
		Holder holder = new Holder();
		holder.layoutItem = convertView.findViewById(R.id.layoutItem);
		holder.layoutProductName = convertView.findViewById(R.id.layoutProductName);
		holder.layoutProductName2 = convertView.findViewById(R.id.layoutProductName2);
		holder.layoutOldMoney = convertView.findViewById(R.id.layoutOldMoney);
		holder.txtProductName = (TextView) convertView.findViewById(R.id.txtProductName);
		holder.txtProductPpd = (TextView) convertView.findViewById(R.id.txtProductPpd);
		holder.txtProductName2 = (TextView) convertView.findViewById(R.id.txtProductName2);
		holder.txtProductPpd2 = (TextView) convertView.findViewById(R.id.txtProductPpd2);
		holder.imgPromotionsBanner = (TextView) convertView.findViewById(R.id.imgPromotionsBanner);
		holder.txtOldMoney = (TextView) convertView.findViewById(R.id.txtOldMoney);
		holder.txtMoney = (TextView) convertView.findViewById(R.id.txtMoney);
		holder.imgHot = (ImageView) convertView.findViewById(R.id.imgHot);

		ServiceProductBean.Product item = mData.get(position);
		String productName = null;
		String productPpd = null;
		switch (mServiceType) {
		case TYPE_REPLY_SERVICE:
		case TYPE_VIP_SERVICE:
			// For reply and VIP, the name comes from the month count, and single-digit counts get
			// two trailing spaces, so 6 months is padded while 12 is not.
			productName = getString(productUnitId, item.getMonth());
			if (item.getMonth() < 10) {
				productName = productName + "  ";
			}
			// The per-day price is money / (months × 30); for example 90 over 1 month gives 90 /
			// 30 = 3, which is then formatted by StringTool.
			productPpd = getString(R.string.txt_product_ppd_unit, StringTool.formatDecimalNumber(item.getMoney() / (item.getMonth() * 30)));
			break;

		case TYPE_YUANDIAN_SERVICE:
			// For yuandian, the name comes from the yuandian count and the per-day line is a fixed
			// resource string.
			productName = getString(productUnitId, item.getYuandianCount());
			productPpd = getString(R.string.txt_product_yuandian_ppd);
			break;
		}

		if (!TextUtils.isEmpty(item.getPresentLogo())) {
			holder.layoutProductName.setVisibility(View.INVISIBLE);
			holder.layoutProductName2.setVisibility(View.VISIBLE);
			holder.txtProductName2.setText(productName);
			holder.imgPromotionsBanner.setText(item.getPresentLogo());
			if (!TextUtils.isEmpty(productPpd)) {
				holder.txtProductPpd2.setText(productPpd);
				holder.txtProductPpd2.setVisibility(View.VISIBLE);
			} else {
				holder.txtProductPpd2.setVisibility(View.GONE);
			}
		} else {
			holder.layoutProductName.setVisibility(View.VISIBLE);
			holder.layoutProductName2.setVisibility(View.INVISIBLE);
			holder.txtProductName.setText(productName);
			if (!TextUtils.isEmpty(productPpd)) {
				holder.txtProductPpd.setText(productPpd);
				holder.txtProductPpd.setVisibility(View.VISIBLE);
			} else {
				holder.txtProductPpd.setVisibility(View.GONE);
			}
		}

		// Besides the template 1 rules, the old price is also hidden when it equals the current
		// price, so no crossed-out copy of the same amount appears.
		if ("0".equals(item.getShowOldMoney()) || item.getOldmoney() == 0 || item.getOldmoney() == item.getMoney()) {
			holder.layoutOldMoney.setVisibility(View.INVISIBLE);
		} else {
			holder.layoutOldMoney.setVisibility(View.VISIBLE);
			holder.txtOldMoney.setText(getString(R.string.txt_old_money_unit, String.valueOf((int) item.getOldmoney())));
		}
		
		// The current price is shown truncated to an int, for example 29.9 becomes 29.
		holder.txtMoney.setText(getString(R.string.txt_money_unit, String.valueOf((int) item.getMoney())));

		if ("1".equals(item.getHot())) {
			holder.imgHot.setVisibility(View.VISIBLE);
		} else {
			holder.imgHot.setVisibility(View.INVISIBLE);
		}

		if (mData.size() == 1) {
			holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_selector);
		} else if (position == 0) {
			holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_no_full_selector);
		} else if (position == mData.size() - 1) {
			holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_full_selector);
		} else {
			holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_no_full_selector);
		}

		holder.layoutItem.setOnClickListener(new ItemClickListener(item.getProdcutId(), productName, item.getMoney(), item.getYuandianCount(), mServiceType, item.getPaySale()));
		

		return convertView;
	}

	class ItemClickListener implements View.OnClickListener {

		/**
		 * Fields are copied at construction time, so later changes to mData or mDataYuandian do
		 * not change where an existing listener leads.
		 */
		String productId;
		String productName;
		double productPrice;
		int yuandianCount;
		int serviceType;
		String paySale;

		ItemClickListener(String productId, String productName, double productPrice, int yuandianCount, int serviceType, String paySale) {
			this.productId = productId;
			this.productName = productName;
			this.productPrice = productPrice;
			this.yuandianCount = yuandianCount;
			this.serviceType = serviceType;
			this.paySale = paySale;
		}

		@Override
		public void onClick(View v) {
			// The product values go to ServicePayActivity through the intent it builds; the
			// left-enter animation is applied by gotoActivity.
			Intent intent = ServicePayActivity.getServicePayIntent(ServicePriceActivity.this, productId, productName, productPrice, yuandianCount, serviceType, paySale);
			gotoActivity(intent, ActivityAnim.ENTER_LEFT);
		}
	}

	/** 缘点列表中各项的单选框 */
	private CheckBox[] cbs1;

	private void buildYdPriceList() {
		// Clears the old radio rows, then builds one with the radio shown for each yuandian
		// product, always with service type 3.
		listYuandian.removeAllViews();
		for (int i = 0; i < mDataYuandian.size(); i++) {
			listYuandian.addView(buildPriceItem34(true, i, 3));
		}
	}
	
	/**
	 * template 3/4
	 * @param b 是否显示单选框
	 * @param position
	 * @param mServiceType
	 * @return
	 */
	private View buildPriceItem34(boolean b, int position, int mServiceType) {
		// This reuses the template 3 layout but reads mDataYuandian, so its indexes and sizes
		// follow that list and not mData.
		View convertView = getLayoutInflater().inflate(R.layout.service_product_item_type_3, null);
		Holder holder = new Holder();
		holder.layoutItem = convertView.findViewById(R.id.layoutItem);
		holder.layoutProductName = convertView.findViewById(R.id.layoutProductName);
		holder.layoutProductName2 = convertView.findViewById(R.id.layoutProductName2);
		holder.layoutOldMoney = convertView.findViewById(R.id.layoutOldMoney);
		holder.txtProductName = (TextView) convertView.findViewById(R.id.txtProductName);
		holder.txtProductPpd = (TextView) convertView.findViewById(R.id.txtProductPpd);
		holder.txtProductName2 = (TextView) convertView.findViewById(R.id.txtProductName2);
		holder.txtProductPpd2 = (TextView) convertView.findViewById(R.id.txtProductPpd2);
		holder.imgPromotionsBanner = (TextView) convertView.findViewById(R.id.imgPromotionsBanner);
		holder.txtOldMoney = (TextView) convertView.findViewById(R.id.txtOldMoney);
		holder.txtMoney = (TextView) convertView.findViewById(R.id.txtMoney);
		
		holder.txtDur = (TextView) convertView.findViewById(R.id.txtDur);
		holder.imgHot = (ImageView) convertView.findViewById(R.id.imgHot);
		holder.rb = (CheckBox)convertView.findViewById(R.id.radio);

		ServiceProductBean.Product item = mDataYuandian.get(position);
		int dataSize = mDataYuandian.size();
		// Every row uses the same per-day resource string, which is put in the duration field; the
		// price goes to txtProductPpd further down, and txtMoney is hidden.
		String productName = getString(R.string.txt_product_yuandian_unit, item.getYuandianCount());
		String productPpd = getString(R.string.txt_product_yuandian_ppd);
		holder.txtDur.setText(productPpd);
		holder.txtMoney.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(item.getPresentLogo())) {
			holder.layoutProductName.setVisibility(View.INVISIBLE);
			holder.txtProductName2.setText(productName);
			holder.imgPromotionsBanner.setText(item.getPresentLogo());
			if (!TextUtils.isEmpty(productPpd)) {
				holder.txtProductPpd2.setText(productPpd);
				holder.txtProductPpd2.setVisibility(View.VISIBLE);
			} else {
				holder.txtProductPpd2.setVisibility(View.GONE);
			}
		} else {
			holder.layoutProductName.setVisibility(View.VISIBLE);
			holder.txtProductName.setText(productName);
			if (!TextUtils.isEmpty(productPpd)) {
				holder.txtProductPpd.setText(productPpd);
				holder.txtProductPpd.setVisibility(View.VISIBLE);
			} else {
				holder.txtProductPpd.setVisibility(View.GONE);
			}
		}
		
		// Sets the old-price text only when shown prices differ; the visibility of layoutOldMoney
		// is left as the layout defines it.
		if (!"0".equals(item.getShowOldMoney()) && item.getOldmoney() != 0 && item.getOldmoney() != item.getMoney()) {
			holder.txtOldMoney.setText(getString(R.string.txt_old_money_unit, String.valueOf((int) item.getOldmoney())));
		}
		holder.txtProductPpd.setText(getString(R.string.txt_money_unit, String.valueOf((int) item.getMoney())));

		if (dataSize == 1) {
			holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_selector);
		} else if (position == 0) {
			holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_no_full_selector);
		} else if (position == dataSize - 1) {
			holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_full_selector);
		} else {
			holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_no_full_selector);
		}

		holder.layoutItem.setOnClickListener(new ItemClickListener(item.getProdcutId(), productName, item.getMoney(), item.getYuandianCount(), mServiceType, item.getPaySale()));

		/**********************製作 radio部分***********************/
		if(b){
			holder.rb.setVisibility(View.VISIBLE);
			
			// Row 0 gives the charge button a prompt to choose an amount first; a later row tap
			// replaces that listener, so the prompt appears only while nothing is selected.
			if(position == 0){
				// 尚未选择任何一项时，提示先选择
				findViewById(R.id.btnCharge).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showToast("请选择充值缘点的个数");
					}
				});
			}
			
			// The array is sized by the list, and allocated again when the list size changes. Each
			// row stores its radio at its own index.
			if(cbs1 == null || cbs1.length != dataSize){
				// The array is allocated when row 0 is built, and each row stores its radio in its
				// own slot before any tap can read the array.
				cbs1 = new CheckBox[dataSize];	
			}
			cbs1[position] = holder.rb;
			
			final int p = position;
			final ServiceProductBean.Product mProduct = item;
			final String pname = productName;
			// Replaces the tap-to-pay listener set above; a tap only selects this row and points
			// the charge button at its product, which the user then confirms.
			holder.layoutItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for(int i=0;i< cbs1.length;i++){
						if(i != p){
							cbs1[i].setChecked(false);
						}else{
							cbs1[i].setChecked(true);
						}
						findViewById(R.id.btnCharge).setOnClickListener(new ItemClickListener(mProduct.getProdcutId(), pname, mProduct.getMoney(), mProduct.getYuandianCount(), mServiceType, mProduct.getPaySale()));
					}
				}
			});
		}

		return convertView;
	}
	
	
	/**
	 * Builds a plain row for a yuandian product with the caller's service type, using the same
	 * old-price, hot and background rules as buildItemView.
	 */
	private View buildPriceItem(int position, int mServiceType) {
		View convertView = getLayoutInflater().inflate(R.layout.service_product_item, null);
		Holder holder = new Holder();
		holder.layoutItem = convertView.findViewById(R.id.layoutItem);
		holder.layoutProductName = convertView.findViewById(R.id.layoutProductName);
		holder.layoutProductName2 = convertView.findViewById(R.id.layoutProductName2);
		holder.layoutOldMoney = convertView.findViewById(R.id.layoutOldMoney);
		holder.txtProductName = (TextView) convertView.findViewById(R.id.txtProductName);
		holder.txtProductPpd = (TextView) convertView.findViewById(R.id.txtProductPpd);
		holder.txtProductName2 = (TextView) convertView.findViewById(R.id.txtProductName2);
		holder.txtProductPpd2 = (TextView) convertView.findViewById(R.id.txtProductPpd2);
		holder.imgPromotionsBanner = (TextView) convertView.findViewById(R.id.imgPromotionsBanner);
		holder.txtOldMoney = (TextView) convertView.findViewById(R.id.txtOldMoney);
		holder.txtMoney = (TextView) convertView.findViewById(R.id.txtMoney);
		holder.imgHot = (ImageView) convertView.findViewById(R.id.imgHot);

		ServiceProductBean.Product item = mDataYuandian.get(position);
		int dataSize = mDataYuandian.size();
		String productName = getString(R.string.txt_product_yuandian_unit, item.getYuandianCount());
		String productPpd = getString(R.string.txt_product_yuandian_ppd);

		if (!TextUtils.isEmpty(item.getPresentLogo())) {
			holder.layoutProductName.setVisibility(View.INVISIBLE);
			holder.layoutProductName2.setVisibility(View.VISIBLE);
			holder.txtProductName2.setText(productName);
			holder.imgPromotionsBanner.setText(item.getPresentLogo());
			if (!TextUtils.isEmpty(productPpd)) {
				holder.txtProductPpd2.setText(productPpd);
				holder.txtProductPpd2.setVisibility(View.VISIBLE);
			} else {
				holder.txtProductPpd2.setVisibility(View.GONE);
			}
		} else {
			holder.layoutProductName.setVisibility(View.VISIBLE);
			holder.layoutProductName2.setVisibility(View.INVISIBLE);
			holder.txtProductName.setText(productName);
			if (!TextUtils.isEmpty(productPpd)) {
				holder.txtProductPpd.setText(productPpd);
				holder.txtProductPpd.setVisibility(View.VISIBLE);
			} else {
				holder.txtProductPpd.setVisibility(View.GONE);
			}
		}

		if ("0".equals(item.getShowOldMoney()) || item.getOldmoney() == 0 || item.getOldmoney() == item.getMoney()) {
			holder.layoutOldMoney.setVisibility(View.INVISIBLE);
		} else {
			holder.layoutOldMoney.setVisibility(View.VISIBLE);
			holder.txtOldMoney.setText(getString(R.string.txt_old_money_unit, String.valueOf((int) item.getOldmoney())));
		}
		holder.txtMoney.setText(getString(R.string.txt_money_unit, String.valueOf((int) item.getMoney())));
		
		if ("1".equals(item.getHot())) {
			holder.imgHot.setVisibility(View.VISIBLE);
		} else {
			holder.imgHot.setVisibility(View.INVISIBLE);
		}

		// Uses the yuandian list size for the first, last and single-row background rules.
		if (dataSize == 1) {
			holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_selector);
		} else if (position == 0) {
			holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_no_full_selector);
		} else if (position == dataSize - 1) {
			holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_full_selector);
		} else {
			holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_no_full_selector);
		}

		holder.layoutItem.setOnClickListener(new ItemClickListener(item.getProdcutId(), productName, item.getMoney(), item.getYuandianCount(), mServiceType, item.getPaySale()));

		return convertView;
	}
	
	
	private BroadcastReceiver mServiceChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only clears the flag; the reload itself happens in the next onResume, which sends
			// the account request again and rebuilds the lists.
			if (intent != null && "action_service_change".equals(intent.getAction())) {
				isInitData = false;
			}
		}
	};
}
