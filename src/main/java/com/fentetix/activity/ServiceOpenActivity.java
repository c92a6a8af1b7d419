/*
 * Shows the paid service offer to a logged-in account: a looping image carousel with dot
 * indicators on top, and two price lists below. The lists load through two chained async requests:
 * the reply products (task key 56), then the yuandian products (task key 48). The content stays
 * hidden until the second request returns data. Each row, or the buy or charge button it rebinds,
 * builds an intent for ServicePayActivity from that row's product. The static toOpenService sends
 * callers either here or to ServicePriceActivity, and passes a bit flag for where the call came
 * from; this screen uses that flag to pick the carousel's starting image.
 */
package com.fentetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.alipay.MinAlipayPaymentManager;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.ServiceProductBean;
import com.fentetix.task.bean.ServiceProductBean.Product;
import com.fentetix.utility.StringTool;

import java.util.ArrayList;

/**
 * 开通会员服务
 */
public class ServiceOpenActivity extends BaseTaskActivity {
	/**
	 * Static, so it outlives any one instance. When it is non-empty at onCreate, it is logged as a
	 * MobclickAgent event and copied to ServicePayActivity.UMengFunnel, which carries the funnel
	 * on into payment.
	 */
	public static String UMengFunnel;

	/**
	 * txtWay1 and txtWay01 always get the same title. Template types 1 and 2 hide the first pair
	 * and show the second pair instead.
	 */
	private TextView txtWay1, txtWay2;
	private TextView txtWay01,txtWay02;
	private LinearLayout listReply, listYuandian;
	private TextView txtDec1, txtDec2;
	private Button btnBuy, btnCharge;

	/**
	 * Rows read these lists by position. Each successful response clears and refills them before
	 * the rows are rebuilt, so a row index always matches the list just built.
	 */
	private ArrayList<Product> mDataReply = new ArrayList<Product>();
	private ArrayList<Product> mDataYuandian = new ArrayList<Product>();

	private LinearLayout mLayout;
	private ViewPager mPager;
	/**
	 * Virtual page index for the pager. It starts at imgIds.length * 100, so the modulo in
	 * onPageSelected maps it back to image 0. For example, 7 images give 700, and 700 % 7 = 0. The
	 * auto-flip handler increments it after each shown page.
	 */
	private int currentPage ;
	/**
	 * One dot per image, in the same order as imgIds.
	 */
	private ImageView[] tips;
	/** 用于存放图片数组 */
	private int[] imgIds;
	/**
	 * CheckBoxes for the single-select rows of template 4. cbs belongs to the reply list and cbs1
	 * to the yuandian list. Each array is created when its first row is built and sized to that
	 * list at that moment.
	 */
	private CheckBox[] cbs,cbs1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and both requests are set up only for a logged-in account. findViews reads
		// FenteTix.loginAccount's gender, so it must run after this check.
		super.onCreate(savedInstanceState);

		if (this.isAccountLogin()) {
			setContentView(R.layout.service_open_activity);

			visibleTitleBar();
			setLeftBackButton(true);
			setTitleText(R.string.txt_service_open);
			findViews();

			// Keeps the page hidden while findDiamond starts the request chain. Case 48 of
			// onTaskResult shows it again.
			setContentViewVisible(false);
			findDiamond();
			if (!TextUtils.isEmpty(UMengFunnel)) {
				ServicePayActivity.UMengFunnel = UMengFunnel;
				MobclickAgent.onEvent(this, UMengFunnel);
			}
		}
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
	protected void onDestroy() {
		// Drops any pending auto-flip message so the handler can no longer drive mPager after
		// destroy. handler is a field initializer, so it exists even when onCreate skipped the
		// layout.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void findViews() {
		listReply = (LinearLayout) findViewById(R.id.listReply);
		listYuandian = (LinearLayout) findViewById(R.id.listYuandian);
		txtWay1 = (TextView) findViewById(R.id.txtWay1);
		txtWay2 = (TextView) findViewById(R.id.txtWay2);
		txtWay01 = (TextView) findViewById(R.id.txtWay01);
		txtWay02 = (TextView) findViewById(R.id.txtWay02);
		txtDec1 = (TextView) findViewById(R.id.txtDec1);
		txtDec2 = (TextView) findViewById(R.id.txtDec2);
		btnBuy = (Button) findViewById(R.id.btnBuy);
		btnCharge = (Button) findViewById(R.id.btnCharge);

		// These two views are never shown on this screen.
		findViewById(R.id.txtBL).setVisibility(View.GONE);
		findViewById(R.id.txtBR).setVisibility(View.GONE);

		
		// 滚动广告位广告
		mLayout = (LinearLayout) findViewById(R.id.viewGroup);
		mPager = (ViewPager) findViewById(R.id.viewPager);
		// 载入图片
		if (StringTool.isMale(FenteTix.loginAccount.getGender())) {
			// The carousel set depends on gender: 7 images for male accounts, 3 otherwise. The dot
			// count, the modulo and the start page all follow imgIds.length.
			imgIds = new int[] { R.drawable.pay_reply_male_ic1,
					R.drawable.pay_reply_male_ic2, R.drawable.pay_reply_male_ic3,
					R.drawable.pay_reply_male_ic4, R.drawable.pay_reply_male_ic5,
					R.drawable.pay_reply_male_ic6, R.drawable.pay_reply_male_ic7 };
		} else {
			imgIds = new int[] { R.drawable.pay_reply_female_ic1,
					R.drawable.pay_reply_female_ic2, R.drawable.pay_reply_female_ic3 };
		}
		// 将点点加入到ViewGroup中
		tips = new ImageView[imgIds.length];
		// Builds one dot per image and appends it to mLayout. Only the first dot starts with the
		// checked background.
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// setMargins takes pixels, so the 12 is raw pixels, not dp.
			params.setMargins(12, 0, 0, 0);
			imageView.setLayoutParams(params);
			tips[i] = imageView;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.pay_navi_check);
			} else {
				tips[i].setBackgroundResource(R.drawable.pay_navi_normal);
			}
			mLayout.addView(imageView);
		}

		// 翻页时更新指示点
		mPager.setOnPageChangeListener(new OnPageChangeListener() {

			public void onPageSelected(int arg0) {
				// Maps the virtual page to a dot. With 7 images, page 703 gives 703 % 7 = 3, the
				// fourth dot.
				setImageBackground(arg0 % imgIds.length);
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// 滑动中，暂停自动播放
		mPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch stops auto-flip for the rest of this activity, because nothing in this
				// class sets it back to true. Returning false leaves the touch to the pager, so
				// swiping still works.
				isAutoFlip = false;
				return false;
			}
		});
		mPager.setAdapter(new PayViewPageAdapter(this, imgIds));

		// Bit flags set by toOpenService: 32 for the profile, 128 for letter writing, and 64
		// otherwise. With no extra the value is 0, and the pager starts at image 0.
		int mServiceFrom = getIntent().getIntExtra("extra_service_from",0);
		currentPage = imgIds.length * 100;	
		// Checked in this order. The profile flag only counts for male accounts; a female account
		// with flag 32 and no other bit falls back to image 0.
		if (StringTool.isMale(FenteTix.loginAccount.getGender()) && (mServiceFrom & 32) == 32) {
			// Offset of length + 4 from the base page. With 7 images this gives 700 + 7 + 4 = 711,
			// and 711 % 7 = 4, the fifth image.
			currentPage = imgIds.length * 100 + imgIds.length + 4;
		} else if ((mServiceFrom & 64) == 64) {
			currentPage = imgIds.length * 100 + 1;					//第2张
		} else if ((mServiceFrom & 128) == 128) {
			currentPage = imgIds.length * 100 + 0;					//第1张
		}
		// Moves to the chosen page before auto-flip starts.
		mPager.setCurrentItem(currentPage);
		
		// 定时切换
		startAutoFlip();
	}
	private boolean isAutoFlip = true;	//默认每3秒切换
	private void startAutoFlip(){
	        // The first message has zero delay. It re-selects the page already shown and then
	        // increments, so the first visible flip comes about 3 seconds later.
	        handler.sendEmptyMessageDelayed(0, 0);
	}
	/**
	 * Each message shows currentPage with smooth scrolling, advances it, and queues the next
	 * message 3000 ms later. Once isAutoFlip is false, the next message does not requeue, and the
	 * chain ends.
	 */
	Handler handler =new Handler(){  
	        @Override  
	        public void handleMessage(android.os.Message msg) {  
	                super.handleMessage(msg);  
	                if(isAutoFlip){  
	                        mPager.setCurrentItem(currentPage, true);
	                        currentPage++;  
	                        handler.sendEmptyMessageDelayed(0, 3000);//循环调用handler里面的handleMessage方法  
	                }  
	        }  
	};  
	
	
	/**
	 * 载入服务信息
	 */
	private void findDiamond() {
		// The dialog stays up across both requests. It is dismissed when request 56 fails, or
		// after request 48 whatever its outcome.
		showProgressDialog();
		// Key 56 routes the reply-product response to its case in onTaskResult.
		requestAsync(56, "payment/get-product-reply.do",ServiceProductBean.class);
	}
	
	/**
	 * 查询缘点购买信息
	 */
	private void findYuandian() {
		// Only called after request 56 has succeeded, so the two requests never overlap.
		requestAsync(48, "payment/product-yuandian.do",ServiceProductBean.class);
	}
	
	/**
	 * 设置选中状态，传入图片位置
	 * 
	 * @param selectItems
	 */
	private void setImageBackground(int selectItems) {
		// Checks only the dot at selectItems and clears all the others. An index outside
		// 0..tips.length-1 leaves every dot unchecked.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.pay_navi_check);// 选中时
			} else {
				tips[i].setBackgroundResource(R.drawable.pay_navi_normal);// 未选中时
			}
		}
	}

	/**
	 * Set from the response to request 56 and also read by buildYdPriceList. So the yuandian list
	 * uses the layout chosen by the reply response, and defaults to 1 if that response never sets
	 * it.
	 */
	private int templateType = 1;
	@Override
	public void onTaskResult(int taskKey, BaseBean jsonBean) {
		// Case 56 sets the titles and reply rows, then chains request 48. Case 48 fills the
		// yuandian rows and shows the page. Other keys are only passed to the superclass.
		super.onTaskResult(taskKey, jsonBean);
		switch (taskKey) {
		case 56:
			if (jsonBean.isStatusSuccess()) {
				ServiceProductBean localBean = (ServiceProductBean) jsonBean;
				templateType = localBean.getTemplateType();

				String title;
				// getData() being null or empty throws here. The catch then falls back to the
				// reply prefix plus a fixed suffix.
				try{
					//开通回复
					title = getString(R.string.txt_service_open_reply)+localBean.getData().get(0).getParentName();
				}catch(Exception e){
					title = getString(R.string.txt_service_open_reply)+"开通服务";
				}
				txtWay1.setText(title);
				txtWay01.setText(title);
				
				// Only templates 1 and 2 switch to the second title pair and show the
				// descriptions. Templates 3 and 4 keep the layout's defaults and also hide the
				// second way image.
				if(localBean.getTemplateType() == 1 || localBean.getTemplateType() == 2){
					txtWay01.setVisibility(View.VISIBLE);
					txtWay02.setVisibility(View.VISIBLE);
					txtWay1.setVisibility(View.GONE);
					txtWay2.setVisibility(View.GONE);
					findViewById(R.id.imgWay2).setVisibility(View.GONE);
					txtDec1.setVisibility(View.VISIBLE);
					txtDec2.setVisibility(View.VISIBLE);
				}
				
				// With null data the previous reply rows stay as they are, but the yuandian
				// request still runs.
				if (localBean.getData() != null) {
					mDataReply.clear();
					mDataReply.addAll(localBean.getData());

					buildReplyPriceList(localBean);
				}
					
				findYuandian();
			} else {
				dismissProgressDialog();
			}

			break;
		case 48:
			if (jsonBean.isStatusSuccess()) {
				ServiceProductBean localBean = (ServiceProductBean) jsonBean;
				if (localBean.getData() != null) {
					mDataYuandian.clear();
					mDataYuandian.addAll(localBean.getData());
					for(int i=0;i<mDataYuandian.size();i++){
						// Every yuandian product's id is replaced by "1" before sorting. This is
						// the id ItemClickListener later hands to the payment intent.
						mDataYuandian.get(i).setProdcutId("1");	//缘点代替产品ID
					}
					// The rows are built from mDataYuandian right after this call, in the list's
					// order at that point.
					MinAlipayPaymentManager.getInatance().sortProduct(mDataYuandian);
					buildYdPriceList();
					
					// The page becomes visible only here. If request 48 fails or returns null
					// data, the dialog is closed but the content stays hidden.
					setContentViewVisible(true);
				}
			}
			dismissProgressDialog();
			break;
		}
	}

	// 加载缘点套餐
	private void buildYdPriceList() {
		// Yuandian rows always use service type 3. Template 3 gives rows without checkboxes,
		// template 4 gives single-select checkboxes, and any other value uses the plain
		// buildPriceItem row.
		listYuandian.removeAllViews();
		for (int i = 0; i < mDataYuandian.size(); i++) {
			if(templateType == 3){
				listYuandian.addView(buildPriceItem34(false, i, 3));
			}else if(templateType == 4){
				listYuandian.addView(buildPriceItem34(true, i, 3));
			}else{
				listYuandian.addView(buildPriceItem(i, 3));
			}
		}
	}
	
	/**
	 * Reply rows use service type 1. Template 2 picks the type 2 layout, 3 and 4 share the type 3
	 * layout (4 adds checkboxes), and any other value, including 1, uses type 1.
	 */
	private void buildReplyPriceList(ServiceProductBean productBean) {
		listReply.removeAllViews();
		for (int i = 0; i < mDataReply.size(); i++) {
			if (productBean.getTemplateType() == 2) {
				listReply.addView(buildItemViewType2(i));
			} else if (productBean.getTemplateType() == 3) {
				listReply.addView(buildItemViewType34(false,i,1));
			} else if (productBean.getTemplateType() == 4) {
				listReply.addView(buildItemViewType34(true,i,1));
			} else {
				listReply.addView(buildItemViewType1(i));
			}
		}
	}

	/*
	 * 样式1
	 */
	private View buildItemViewType1(int position) {
		// Row for template 1. When the product has a present logo, the name goes into the second
		// name block next to the banner; otherwise it goes into the first block. The other block
		// is set INVISIBLE.
		View convertView = getLayoutInflater().inflate(R.layout.service_product_item_type_1, null);
		Holder holder = new Holder();
		holder.layoutItem 				= (View) convertView.findViewById(R.id.layoutItem);
		holder.layoutProductName 		= convertView.findViewById(R.id.layoutProductName);
		holder.layoutProductName2 		= convertView.findViewById(R.id.layoutProductName2);
		holder.layoutOldMoney 			= convertView.findViewById(R.id.layoutOldMoney);
		holder.txtProductName 			= (TextView) convertView.findViewById(R.id.txtProductName);
		holder.txtProductPpd 			= (TextView) convertView.findViewById(R.id.txtProductPpd);
		holder.txtProductName2 			= (TextView) convertView.findViewById(R.id.txtProductName2);
		holder.txtProductPpd2 			= (TextView) convertView.findViewById(R.id.txtProductPpd2);
		holder.imgPromotionsBanner 		= (TextView) convertView.findViewById(R.id.imgPromotionsBanner);
		holder.txtOldMoney 				= (TextView) convertView.findViewById(R.id.txtOldMoney);
		holder.txtMoney 				= (TextView) convertView.findViewById(R.id.txtMoney);
		holder.imgHot 					= (ImageView) convertView.findViewById(R.id.imgHot);
		holder.txtEndDate 				= (TextView) convertView.findViewById(R.id.txtEndDate);
		
		Product item = mDataReply.get(position);
		String productName = TextUtils.isEmpty(item.getParentName()) ? "" : item.getParentName();
		String productPpd = item.getMoneyPerDay();

		if(!TextUtils.isEmpty(item.getPresentLogo())){
			holder.layoutProductName.setVisibility(View.INVISIBLE);
			holder.layoutProductName2.setVisibility(View.VISIBLE);
			holder.txtProductName2.setText(productName);
			holder.imgPromotionsBanner.setText(item.getPresentLogo());
			if(!TextUtils.isEmpty(productPpd)){
				holder.txtProductPpd2.setText(productPpd);
				holder.txtProductPpd2.setVisibility(View.VISIBLE);
			}else{
				holder.txtProductPpd2.setVisibility(View.GONE);
			}
		}else{
			holder.layoutProductName.setVisibility(View.VISIBLE);
			holder.layoutProductName2.setVisibility(View.INVISIBLE);
			holder.txtProductName.setText(productName);
			if(!TextUtils.isEmpty(productPpd)){
				holder.txtProductPpd.setText(productPpd);
				holder.txtProductPpd.setVisibility(View.VISIBLE);
			}else{
				holder.txtProductPpd.setVisibility(View.GONE);
			}
		}
		
		// Only a positive old price is shown. The cast truncates the fraction, so 68.9 is shown as
		// 68.
		if(item.getOldmoney()>0){
			holder.layoutOldMoney.setVisibility(View.VISIBLE);
			holder.txtOldMoney.setText(getString(R.string.txt_old_money_unit, String.valueOf((int) item.getOldmoney())));
		}else{
			holder.layoutOldMoney.setVisibility(View.INVISIBLE);
		}
		holder.txtMoney.setText(TextUtils.isEmpty(item.getShowMoney())?"":item.getShowMoney());
		if ("1".equals(item.getHot())) {
			holder.imgHot.setVisibility(View.VISIBLE);
		} else {
			holder.imgHot.setVisibility(View.INVISIBLE);
		}
		// With an empty end date, the field keeps whatever text the inflated layout gives it.
		if (!TextUtils.isEmpty(item.getEndDate())) {
			holder.txtEndDate.setText(item.getEndDate());
		}
		// Row background by position: a single row gets its own shape, the last of several rows
		// gets the full variant, and the first and middle rows share the no-full variant. For 3
		// rows: no-full, no-full, full.
		if (mDataReply.size() == 1) {
			holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_selector);
		} else {
			if (position == 0) {// 头
				holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_no_full_selector);
			} else if (position == mDataReply.size() - 1) {// 尾
				holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_full_selector);
			} else {
				holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_no_full_selector);
			}
		}

		// Clicking the row opens payment for this reply product, with service type 1.
		holder.layoutItem.setOnClickListener(new ItemClickListener(item.getProdcutId(), productName, item.getMoney(), item.getYuandianCount(),1,item.getPaySale()));
		return convertView;
	}
	/**
	 * Row for template 2. It has one name block, and the promotion banner is shown or hidden
	 * depending on whether the product has a present logo.
	 */
	private View buildItemViewType2(int position) {
		View convertView = getLayoutInflater().inflate(R.layout.service_product_item_type_2, null);
		Holder holder = new Holder();
		holder.layoutItem 				= (View) convertView.findViewById(R.id.layoutItem);
		holder.layoutProductName 		= convertView.findViewById(R.id.layoutProductName);
		holder.imgPromotionsBanner 		= (TextView) convertView.findViewById(R.id.imgPromotionsBanner);
		holder.txtProductName 			= (TextView) convertView.findViewById(R.id.txtProductName);
		holder.txtProductPpd 			= (TextView) convertView.findViewById(R.id.txtProductPpd);
		holder.txtMoney 				= (TextView) convertView.findViewById(R.id.txtMoney);
		holder.imgHot 					= (ImageView) convertView.findViewById(R.id.imgHot);
		holder.txtEndDate 				= (TextView) convertView.findViewById(R.id.txtEndDate);
		
		Product item = mDataReply.get(position);
		String productName = TextUtils.isEmpty(item.getParentName()) ? "" : item.getParentName();
		String productPpd =  item.getMoneyPerDay();
		
		holder.layoutProductName.setVisibility(View.VISIBLE);
		holder.txtProductName.setText(productName);

		if(!TextUtils.isEmpty(item.getPresentLogo())){
			holder.imgPromotionsBanner.setVisibility(View.VISIBLE);
			holder.imgPromotionsBanner.setText(item.getPresentLogo());
		}else{
			holder.imgPromotionsBanner.setVisibility(View.INVISIBLE);
		}
		
		if(!TextUtils.isEmpty(productPpd)){
			holder.txtProductPpd.setText(productPpd);
			holder.txtProductPpd.setVisibility(View.VISIBLE);
		}else{
			holder.txtProductPpd.setVisibility(View.INVISIBLE);
		}
		
		holder.txtMoney.setText(TextUtils.isEmpty(item.getShowMoney())?"":item.getShowMoney());
		if ("1".equals(item.getHot())) {
			holder.imgHot.setVisibility(View.VISIBLE);
		} else {
			holder.imgHot.setVisibility(View.INVISIBLE);
		}
		if (!TextUtils.isEmpty(item.getEndDate())) {
			holder.txtEndDate.setText(item.getEndDate());
		}
		if (mDataReply.size() == 1) {
			holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_selector);
		} else {
			if (position == 0) {// 头
				holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_no_full_selector);
			} else if (position == mDataReply.size() - 1) {// 尾
				holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_full_selector);
			} else {
				holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_no_full_selector);
			}
		}

		holder.layoutItem.setOnClickListener(new ItemClickListener(item.getProdcutId(), productName, item.getMoney(), item.getYuandianCount(),1,item.getPaySale()));
		return convertView;
	}
	/*
	 * 样式3
	 */
	private View buildItemViewType34(boolean b,final int position, final int mServiceType) {
		// Reply row for templates 3 and 4. When b is true (template 4), the row acts as a
		// single-select choice that rebinds btnBuy, instead of opening payment directly.
		View convertView = getLayoutInflater().inflate(R.layout.service_product_item_type_3, null);
		Holder holder = new Holder();
		holder.layoutItem 				= (View) convertView.findViewById(R.id.layoutItem);
		holder.layoutProductName 		= convertView.findViewById(R.id.layoutProductName);
		holder.imgPromotionsBanner 		= (TextView) convertView.findViewById(R.id.imgPromotionsBanner);
		holder.txtProductName 			= (TextView) convertView.findViewById(R.id.txtProductName);
		holder.txtProductPpd 			= (TextView) convertView.findViewById(R.id.txtProductPpd);
		holder.txtMoney 				= (TextView) convertView.findViewById(R.id.txtMoney);
		holder.imgHot 					= (ImageView) convertView.findViewById(R.id.imgHot);
		holder.txtEndDate 				= (TextView) convertView.findViewById(R.id.txtEndDate);
		holder.txtDur 					= (TextView) convertView.findViewById(R.id.txtDur);
		holder.txtSave 					= (TextView) convertView.findViewById(R.id.txtSave);
		holder.rb 						= (CheckBox) convertView.findViewById(R.id.radio);
		final Product item = mDataReply.get(position);
		String productName = TextUtils.isEmpty(item.getParentName()) ? "" : item.getParentName();
		String productPpd =  item.getMoneyPerDay();
		
		// txtDur shows the service amount. The same amount is appended to the product name that is
		// passed on to payment.
		holder.txtDur.setText(item.getServiceAmount());
		holder.layoutProductName.setVisibility(View.VISIBLE);
		holder.txtProductName.setText(productName);

		if(!TextUtils.isEmpty(productPpd)){
			holder.txtProductPpd.setText(productPpd);
			holder.txtProductPpd.setVisibility(View.VISIBLE);
		}else{
			holder.txtProductPpd.setVisibility(View.INVISIBLE);
		}
		if(TextUtils.isEmpty(item.getShowMoney())){
			holder.txtMoney.setVisibility(View.GONE);
		}else{
			holder.txtMoney.setVisibility(View.VISIBLE);
			holder.txtMoney.setText(item.getShowMoney());
		}
		
		if (!TextUtils.isEmpty(item.getEndDate())) {
			holder.txtEndDate.setText(item.getEndDate());
		}
		// The savings text is built from the discount tip, savings percentage, discount and
		// present logo. It is shown only when the result is non-empty; otherwise txtSave keeps the
		// layout's visibility.
		SpannableString ss = StringTool.getPriceSaleSpanTemplate34(new String[]{(item.getDiscountTip()),(item.getSavePercentage()),(item.getDiscount()),(item.getPresentLogo())});
		if(ss.length()>0) {
			holder.txtSave.setVisibility(View.VISIBLE);
			holder.txtSave.setText(ss);
		}
		if (mDataReply.size() == 1) {
			holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_selector);
		} else {
			if (position == 0) {// 头
				holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_no_full_selector);
			} else if (position == mDataReply.size() - 1) {// 尾
				holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_full_selector);
			} else {
				holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_no_full_selector);
			}
		}

		// This direct payment click applies to template 3. For template 4 it is replaced below by
		// the selection listener.
		holder.layoutItem.setOnClickListener(new ItemClickListener(item.getProdcutId(), productName+item.getServiceAmount(), item.getMoney(), item.getYuandianCount(),mServiceType,item.getPaySale()));
		
		if(b){
			holder.rb.setVisibility(View.VISIBLE);
			// A product the server marks as checked binds btnBuy right away. If several are
			// marked, the last one built wins.
			if(item.getIsChecked()==1){
				holder.rb.setChecked(true);
				findViewById(R.id.btnBuy).setOnClickListener(new ItemClickListener(item.getProdcutId(), productName + item.getServiceAmount(), item.getMoney(),item.getYuandianCount(),mServiceType,item.getPaySale()));
			}
			
			if(cbs == null){
				cbs = new CheckBox[mDataReply.size()];
			}
			// Each row stores its checkbox under its own position, so the click handler can clear
			// the others by index.
			cbs[position] = holder.rb;
			// 单选：只勾选当前项，并让购买按钮指向该项
			holder.layoutItem.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Checks only the clicked row and points btnBuy at its product. The button is
					// rebound on each pass of the loop, always to the same product, so the final
					// binding is the clicked one.
					for(int i=0;i<cbs.length;i++){
						if(i!=position)
							cbs[i].setChecked(false);
						else
							cbs[i].setChecked(true);
						
						findViewById(R.id.btnBuy).setOnClickListener(new ItemClickListener(item.getProdcutId(), productName + item.getServiceAmount(), item.getMoney(),item.getYuandianCount(),mServiceType,item.getPaySale()));
					}
				}
			});


		}
		return convertView;
	}
	/**
	 * Rebuilds the reply list with the plain buildPriceItem rows and service type 1, whatever the
	 * template.
	 */
	private void buildReplyPriceList() {
		listReply.removeAllViews();
		for (int i = 0; i < mDataReply.size(); i++) {
			listReply.addView(buildPriceItem(i,1));
		}
	}

	/*
	 * 购买
	 */
	private View buildPriceItem34(boolean b,final int position, final int mServiceType) {
		// Row in the type 3 layout for either list. Service type 1 reads mDataReply and service
		// type 3 reads mDataYuandian; only these two values select a product.
		View convertView = getLayoutInflater().inflate(R.layout.service_product_item_type_3, null);
		Holder holder = new Holder();
		holder.layoutItem 				= (View) convertView.findViewById(R.id.layoutItem);
		holder.layoutProductName 		= convertView.findViewById(R.id.layoutProductName);
		holder.layoutProductName2 		= convertView.findViewById(R.id.layoutProductName2);
		holder.layoutOldMoney 			= convertView.findViewById(R.id.layoutOldMoney);
		holder.txtProductName 			= (TextView) convertView.findViewById(R.id.txtProductName);
		holder.txtProductPpd 			= (TextView) convertView.findViewById(R.id.txtProductPpd);
		holder.txtProductName2 			= (TextView) convertView.findViewById(R.id.txtProductName2);
		holder.txtProductPpd2 			= (TextView) convertView.findViewById(R.id.txtProductPpd2);
		holder.imgPromotionsBanner 		= (TextView) convertView.findViewById(R.id.imgPromotionsBanner);
		holder.txtOldMoney 				= (TextView) convertView.findViewById(R.id.txtOldMoney);
		holder.txtMoney 				= (TextView) convertView.findViewById(R.id.txtMoney);
		holder.txtDur 					= (TextView) convertView.findViewById(R.id.txtDur);
		holder.imgHot 					= (ImageView) convertView.findViewById(R.id.imgHot);
		holder.rb 						= (CheckBox) convertView.findViewById(R.id.radio);
		String productName = null,productPpd = null;
		Product item = null;
		int dataSize = 0;
		switch(mServiceType){
			case 1:	
				item = mDataReply.get(position);
				dataSize = mDataReply.size();
				productName = getString(R.string.txt_product_reply_unit, item.getMonth());
				if (item.getMonth() < 10) {
					productName += "  ";
				}
				// Price per day is the price divided by months times 30 days. For example, a price
				// of 90 for 1 month gives 90 / 30 = 3.
				productPpd =  getString(R.string.txt_product_ppd_unit,StringTool.formatDecimalNumber(item.getMoney()/(item.getMonth()*30)));
				break;
			case 3:	
				item = mDataYuandian.get(position);
				dataSize = mDataYuandian.size();
				productName = getString(R.string.txt_product_yuandian_unit, item.getYuandianCount());
				productPpd = getString(R.string.txt_product_yuandian_ppd);
				break;
		}
		// The per-unit text goes to txtDur, and txtMoney stays hidden in this layout.
		holder.txtDur.setText(productPpd);
		holder.txtMoney.setVisibility(View.GONE);
		
		if(!TextUtils.isEmpty(item.getPresentLogo())){
			holder.layoutProductName.setVisibility(View.INVISIBLE);
			holder.txtProductName2.setText(productName);
			holder.imgPromotionsBanner.setText(item.getPresentLogo());
			if(!TextUtils.isEmpty(productPpd)){
				holder.txtProductPpd2.setText(productPpd);
				holder.txtProductPpd2.setVisibility(View.VISIBLE);
			}else{
				holder.txtProductPpd2.setVisibility(View.GONE);
			}
		}else{
			holder.layoutProductName.setVisibility(View.VISIBLE);
			holder.txtProductName.setText(productName);
			if(!TextUtils.isEmpty(productPpd)){
				holder.txtProductPpd.setText(productPpd);
				holder.txtProductPpd.setVisibility(View.VISIBLE);
			}else{
				holder.txtProductPpd.setVisibility(View.GONE);
			}
		}
		
		// The old price text is filled only when showOldMoney is not "0", the old price is
		// non-zero, and it differs from the current price. layoutOldMoney's visibility is left as
		// inflated.
		if(!"0".equals(item.getShowOldMoney()) && item.getOldmoney()!=0 && item.getOldmoney()!=item.getMoney()){
			holder.txtOldMoney.setText(getString(R.string.txt_old_money_unit, String.valueOf((int) item.getOldmoney())));
		}
		
		// This overwrites the per-unit text set above on txtProductPpd with the whole price,
		// truncated to an int (30.0 becomes "30"). The per-unit text stays on txtDur.
		holder.txtProductPpd.setText(getString(R.string.txt_money_unit, String.valueOf((int)item.getMoney())));
		
		// 背景边框
		if (dataSize == 1) {
			holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_selector);
		} else {
			if (position == 0) {// 头
				holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_no_full_selector);
			} else if (position == dataSize - 1) {// 尾
				holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_full_selector);
			} else {
				holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_no_full_selector);
			}
		}

		holder.layoutItem.setOnClickListener(new ItemClickListener(item.getProdcutId(), productName, item.getMoney(),item.getYuandianCount(),mServiceType,item.getPaySale()));
		
		if(b){
			holder.rb.setVisibility(View.VISIBLE);
			// Before any row is tapped, btnCharge only shows a prompt to pick a yuandian amount.
			// The first row sets this prompt once.
			if(position==0){
				findViewById(R.id.btnCharge).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showToast("请选择充值缘点的个数");
					}
				});
			}
			
			if(cbs1 == null){
				// Created on the first row, sized to the list currently being built.
				cbs1 = new CheckBox[dataSize];
			}
			cbs1[position] = holder.rb;
			// Final copies so the anonymous listener below can capture this row's product and
			// name.
			final Product mProduct = item;
			final String pname = productName;
			// 单选：只勾选当前项，并让充值按钮指向该项
			holder.layoutItem.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Checks only the tapped row and points btnCharge at its product. As with
					// btnBuy, the final binding is always the tapped row.
					for(int i=0;i<cbs1.length;i++){
						if(i!=position)
							cbs1[i].setChecked(false);
						else
							cbs1[i].setChecked(true);
						findViewById(R.id.btnCharge).setOnClickListener(new ItemClickListener(mProduct.getProdcutId(), pname, mProduct.getMoney(),mProduct.getYuandianCount(),mServiceType,mProduct.getPaySale()));

					}
				}
			});
		}
		
		return convertView;
	}
	/*
	 * 购买
	 */
	private View buildPriceItem(int position, final int mServiceType) {
		// Plain row for the default template, used for either list. It picks the product and its
		// text by service type 1 or 3, in the same way as buildPriceItem34.
		View convertView = getLayoutInflater().inflate(R.layout.service_product_item, null);
		Holder holder = new Holder();
		holder.layoutItem 				= (View) convertView.findViewById(R.id.layoutItem);
		holder.layoutProductName 		= convertView.findViewById(R.id.layoutProductName);
		holder.layoutProductName2 		= convertView.findViewById(R.id.layoutProductName2);
		holder.layoutOldMoney 			= convertView.findViewById(R.id.layoutOldMoney);
		holder.txtProductName 			= (TextView) convertView.findViewById(R.id.txtProductName);
		holder.txtProductPpd 			= (TextView) convertView.findViewById(R.id.txtProductPpd);
		holder.txtProductName2 			= (TextView) convertView.findViewById(R.id.txtProductName2);
		holder.txtProductPpd2 			= (TextView) convertView.findViewById(R.id.txtProductPpd2);
		holder.imgPromotionsBanner 		= (TextView) convertView.findViewById(R.id.imgPromotionsBanner);
		holder.txtOldMoney 				= (TextView) convertView.findViewById(R.id.txtOldMoney);
		holder.txtMoney 				= (TextView) convertView.findViewById(R.id.txtMoney);
		holder.imgHot 					= (ImageView) convertView.findViewById(R.id.imgHot);
		String productName = null,productPpd = null;
		Product item = null;
		int dataSize = 0;
		switch(mServiceType){
			case 1:	
				item = mDataReply.get(position);
				dataSize = mDataReply.size();
				productName = getString(R.string.txt_product_reply_unit, item.getMonth());
				if (item.getMonth() < 10) {
					productName += "  ";
				}
				productPpd =  getString(R.string.txt_product_ppd_unit,StringTool.formatDecimalNumber(item.getMoney()/(item.getMonth()*30)));
				break;
			case 3:	
				item = mDataYuandian.get(position);
				dataSize = mDataYuandian.size();
				productName = getString(R.string.txt_product_yuandian_unit, item.getYuandianCount());
				productPpd = getString(R.string.txt_product_yuandian_ppd);
				break;
		}
		
		if(!TextUtils.isEmpty(item.getPresentLogo())){
			holder.layoutProductName.setVisibility(View.INVISIBLE);
			holder.layoutProductName2.setVisibility(View.VISIBLE);
			holder.txtProductName2.setText(productName);
			holder.imgPromotionsBanner.setText(item.getPresentLogo());
			if(!TextUtils.isEmpty(productPpd)){
				holder.txtProductPpd2.setText(productPpd);
				holder.txtProductPpd2.setVisibility(View.VISIBLE);
			}else{
				holder.txtProductPpd2.setVisibility(View.GONE);
			}
		}else{
			holder.layoutProductName.setVisibility(View.VISIBLE);
			holder.layoutProductName2.setVisibility(View.INVISIBLE);
			holder.txtProductName.setText(productName);
			if(!TextUtils.isEmpty(productPpd)){
				holder.txtProductPpd.setText(productPpd);
				holder.txtProductPpd.setVisibility(View.VISIBLE);
			}else{
				holder.txtProductPpd.setVisibility(View.GONE);
			}
		}
		
		// The old price is hidden when showOldMoney is "0", when it is zero, or when it equals the
		// current price. Otherwise it is shown truncated to an int.
		if("0".equals(item.getShowOldMoney()) || item.getOldmoney()==0 || item.getOldmoney()==item.getMoney()){
			holder.layoutOldMoney.setVisibility(View.INVISIBLE);
		}else{
			holder.layoutOldMoney.setVisibility(View.VISIBLE);
			holder.txtOldMoney.setText(getString(R.string.txt_old_money_unit, String.valueOf((int) item.getOldmoney())));
		}
		
		// The current price is also truncated to an int before formatting.
		holder.txtMoney.setText(getString(R.string.txt_money_unit, String.valueOf((int)item.getMoney())));
		if ("1".equals(item.getHot())) {
			holder.imgHot.setVisibility(View.VISIBLE);
		} else {
			holder.imgHot.setVisibility(View.INVISIBLE);
		}
		// 背景边框
		if (dataSize == 1) {
			holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_selector);
		} else {
			if (position == 0) {// 头
				holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_no_full_selector);
			} else if (position == dataSize - 1) {// 尾
				holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_full_selector);
			} else {
				holder.layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_no_full_selector);
			}
		}

		holder.layoutItem.setOnClickListener(new ItemClickListener(item.getProdcutId(), productName, item.getMoney(),item.getYuandianCount(),mServiceType,item.getPaySale()));
		return convertView;
	}
	
	/**
	 * Holds the views of one row while that row is filled. A new Holder is made for each row and
	 * is not kept, and the views a layout lacks stay null.
	 */
	static class Holder {
		View layoutItem, layoutProductName,layoutProductName2, layoutOldMoney;
		TextView txtProductName,txtProductName2, txtProductPpd,txtProductPpd2,imgPromotionsBanner, txtOldMoney, txtMoney, txtEndDate,txtDur,txtSave;
		ImageView imgHot;
		CheckBox rb;
	}

	/**
	 * Captures the product data when a row is built. The click opens the payment screen with those
	 * values, even if the lists are refilled later.
	 */
	class ItemClickListener implements OnClickListener {
		String productId,productName;
		double productPrice;
		int serviceType,yuandianCount;
		String paySale;
		ItemClickListener(String productId,String productName,double productPrice,int yuandianCount,int serviceType,String paySale) {
			this.productId = productId;
			this.productName = productName;
			this.productPrice = productPrice;
			this.yuandianCount = yuandianCount;
			this.serviceType = serviceType;
			this.paySale = paySale;
		}

		@Override
		public void onClick(View v) {
			// serviceType 1 means a reply product and 3 means yuandian. The product name may
			// already include the service amount, as in the type 3 rows.
			Intent intent = ServicePayActivity.getServicePayIntent(ServiceOpenActivity.this, productId, productName, productPrice,yuandianCount, serviceType,this.paySale);
			gotoActivity(intent, BaseActivity.ActivityAnim.ENTER_LEFT);
		}
	}
	
	/**
	 * Opens either ServicePriceActivity or this activity, depending on a system property, and sets
	 * the funnel and origin flag for that screen. isProfile takes priority over isWritter: if both
	 * are true, the flag is 32.
	 */
	public static void toOpenService(BaseActivity activity,boolean isWritter,boolean isProfile){
		if(FenteTix.getSystemProperty().isNotUseOpenService()){
			// The price screen gets a fixed funnel and service type 1. This activity's own
			// UMengFunnel is not changed on this path.
			ServicePriceActivity.UMengFunnel = "fMe2Diamond";
			Intent intent = new Intent(activity, ServicePriceActivity.class);
			intent.putExtra("extra_service_type", 1);
			
			if(isProfile)
				intent.putExtra("extra_service_from", 32);	
			else if(isWritter){
				intent.putExtra("extra_service_from", 128);
			}else 
				intent.putExtra("extra_service_from", 64);
			activity.gotoActivity(intent, BaseActivity.ActivityAnim.ENTER_LEFT);
		}else{
			Intent intent = new Intent(activity, ServiceOpenActivity.class);
			if(isProfile)
				intent.putExtra("extra_service_from", 32);	
			else if(isWritter){
				intent.putExtra("extra_service_from", 128);
			}else 
				intent.putExtra("extra_service_from", 64);
			// Passes the letter-writing flag as a plain boolean as well as in the bit flags.
			intent.putExtra("extra_is_write_letter",isWritter);
			activity.gotoActivity(intent, BaseActivity.ActivityAnim.ENTER_LEFT);
		}
	}
}
