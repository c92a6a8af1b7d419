/*
 * Shows one sale campaign, looked up by the activity detail id and type from the intent, and for
 * type "1" offers a join button that opens the payment screen. onCreate hides the content, shows a
 * progress dialog and requests activity/get-activity-sale.do under key 76. onTaskResult stores the
 * bean and calls refresh, which fills the views. The content is revealed, and the dialog closed,
 * only when the background image load ends in any way, or at once when there is no background
 * image. Missing extras or a failed request close the screen.
 */
package com.fentetix.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.manager.ImageOptionsManager;
import com.fentetix.task.bean.ActivityDetailBean;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.utility.Print;

public class SaleActivity extends BaseTaskActivity implements View.OnClickListener {

	private static final String TAG = "SaleActivity";

	private String activityDetailId, activityType;

	private ImageView imgBanner, imgSaleBg;

	private View layoutSalePacks;

	private TextView txtSaleTitle, txtSalePrice, txtDuration,
			txtSaleExplanation, txtSaleOldMoney, txtSaleNewMoney,saleDetail;

	private Button btnJoin;

	private ActivityDetailBean detailBean;
	
	private View layoutSaleDetail;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sale_activity);

		visibleTitleBar();
		setLeftBackButton(true);
		setTitleText("");

		activityDetailId = getIntent().getStringExtra(
				"extra_activity_detail_id");
		activityType = getIntent().getStringExtra("extra_activity_type");

		// Both extras are required, and the return keeps findViews and the request from running
		// after finish.
		if (TextUtils.isEmpty(activityDetailId)
				|| TextUtils.isEmpty(activityType)) {
			
			Print.e(TAG, "activityDetailId=" + activityDetailId
					+ ", activityType=" + activityType);
			finish(ActivityAnim.EXIT_RIGHT);
			return;
		}

		findViews();
		setListeners();
		// Kept hidden until refresh reveals it, so half-filled fields are never shown.
		setContentViewVisible(false);
		findData();
		
		MobclickAgent.onEvent(SaleActivity.this, "v2SalePageShow");
	};

	/**
	 * Returns false from the base class's login-check hook. onCreate also has no isAccountLogin
	 * guard, unlike the other screens.
	 */
	@Override
	protected boolean isActivityCheckLogin() {
		return false;
	}

	private void findData() {
		showProgressDialog();
		requestAsync(76,
				"activity/get-activity-sale.do", ActivityDetailBean.class,
				new String[] { "activityDetailId", activityDetailId,
						"activityType", activityType });
	}

	private void findViews() {
		imgBanner = (ImageView) findViewById(R.id.imgBanner);
		imgSaleBg = (ImageView) findViewById(R.id.imgSaleBg);
		layoutSalePacks = findViewById(R.id.layoutSalePacks);
		txtSaleTitle = (TextView) findViewById(R.id.txtSaleTitle);
		txtSalePrice = (TextView) findViewById(R.id.txtSalePrice);
		txtDuration = (TextView) findViewById(R.id.txtDuration);
		txtSaleExplanation = (TextView) findViewById(R.id.txtSaleExplanation);
		txtSaleOldMoney = (TextView) findViewById(R.id.txtSaleOldMoney);
		txtSaleNewMoney = (TextView) findViewById(R.id.txtSaleNewMoney);
		btnJoin = (Button) findViewById(R.id.btnJoin);
		layoutSaleDetail = (View) findViewById(R.id.layoutSaleDetail);
		saleDetail=(TextView)findViewById(R.id.saleDetail);
	}

	private void setListeners() {
		btnJoin.setOnClickListener(this);
	}

	/**
	 * Relies on getData() being non-null whenever the bean is set; detailBean is only assigned
	 * from a successful key-76 result.
	 */
	private void refresh() {
		if (detailBean != null) {
			if (!TextUtils
					.isEmpty(detailBean.getData().getActivityDetailBgImg())) {
				DisplayImageOptions options = getImageOptions(ImageOptionsManager.ImageOptionsStyle.COMMON_IMAGE);
				getImageLolder().displayImage(
						detailBean.getData().getActivityDetailBgImg(),
						imgSaleBg, options, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								dismissProgressDialog();
								setContentViewVisible(true);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								// Once the background image load ends, the dialog is dismissed
								// and the content revealed. The failure and cancel callbacks do
								// the same.
								dismissProgressDialog();
								setContentViewVisible(true);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								dismissProgressDialog();
								setContentViewVisible(true);
							}
						});
			} else {
				dismissProgressDialog();
				setContentViewVisible(true);
			}
			if (!TextUtils.isEmpty(detailBean.getData().getActivityDetailImg())) {
				DisplayImageOptions options = getImageOptions(ImageOptionsManager.ImageOptionsStyle.COMMON_IMAGE);
				// The banner is made visible only when its image loads; failure or cancel leave it
				// as the layout set it. None of these callbacks touch the dialog.
				getImageLolder().displayImage(
						detailBean.getData().getActivityDetailImg(), imgBanner,
						options, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								view.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
			}

			setTitleText(detailBean.getData().getActivityTitle());
			txtSaleTitle
					.setText(!TextUtils
							.isEmpty(detailBean.getData().getDescription()) ? detailBean
							.getData().getDescription() : "");
			// The price and explanation rows collapse with GONE when their text is empty, while
			// the other text fields just get an empty string.
			txtSalePrice
					.setVisibility(!TextUtils.isEmpty(detailBean.getData()
							.getHongbaoMoney()) ? View.VISIBLE : View.GONE);
			txtSalePrice
					.setText(!TextUtils.isEmpty(detailBean.getData()
							.getHongbaoMoney()) ? detailBean.getData()
							.getHongbaoMoney() : "");
			txtDuration.setText(!TextUtils.isEmpty(detailBean.getData()
					.getEndDate()) ? detailBean.getData().getEndDate() : "");
			txtSaleExplanation
					.setVisibility(!TextUtils.isEmpty(detailBean.getData()
							.getFunction()) ? View.VISIBLE : View.GONE);
			txtSaleExplanation.setText(!TextUtils.isEmpty(detailBean.getData()
					.getFunction()) ? detailBean.getData().getFunction() : "");
			txtSaleOldMoney
					.setText(!TextUtils.isEmpty(detailBean.getData()
							.getOldMoneyTxt()) ? detailBean.getData()
							.getOldMoneyTxt() : "");
			txtSaleNewMoney
					.setText(!TextUtils.isEmpty(detailBean.getData()
							.getMoneyTxt()) ? detailBean.getData().getMoneyTxt()
							: "");
			// Hidden by default and shown only for activity type "1" with a product id, a product
			// name and a money value above 0.0. These are the values onClick passes to the payment
			// intent.
			btnJoin.setVisibility(View.GONE);
			if ("1".equals(activityType)) {
				if (!TextUtils.isEmpty(detailBean.getData().getProductId())
						&& !TextUtils.isEmpty(detailBean.getData()
								.getProductName())
						&& detailBean.getData().getMoney() > 0.0) {
					btnJoin.setVisibility(View.VISIBLE);
				}
			}
			// Made visible only when there is text; an empty value leaves it as the layout set it.
			if(!TextUtils.isEmpty(detailBean.getData().getSaleDetail())){
				saleDetail.setVisibility(View.VISIBLE);
				saleDetail.setText(detailBean.getData().getSaleDetail());
			}
		}
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnJoin:
			// Repeats the type "1" condition under which the button is shown before reading the
			// product fields from detailBean.
			if ("1".equals(activityType)) {
				Intent intent = ServicePayActivity.getServicePayIntent(this,
						detailBean.getData().getProductId(), detailBean
								.getData().getProductName(), detailBean
								.getData().getMoney(), detailBean.getData()
								.getYuandianCount(), detailBean.getData()
								.getServiceType(), detailBean.getData()
								.getPaySale());
				gotoActivity(intent, ActivityAnim.ENTER_LEFT);
			}
			// The analytics event is sent on every join click, then the case falls through into
			// default, which only breaks.
			MobclickAgent.onEvent(SaleActivity.this, "v2SalePageClick");
		default:
			break;
		}
	}

	@Override
	public void onTaskResult(int taskKey, BaseBean bean) {
		super.onTaskResult(taskKey, bean);
		switch (taskKey) {
		case 76:
			// On success refresh dismisses the dialog, at once when there is no background image,
			// otherwise from its load callbacks. On failure the screen closes.
			if (bean.isStatusSuccess()) {
				detailBean = (ActivityDetailBean) bean;
				refresh();
			} else {
				dismissProgressDialog();
				finish(ActivityAnim.EXIT_RIGHT);
			}
			break;
		default:
			break;
		}
	}
}
