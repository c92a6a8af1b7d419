/*
 * Shows the logged-in member's reply, VIP and yuandian services and opens a price screen for
 * whichever row is tapped. onCreate builds the screen only for a logged-in account, hides the
 * content and registers a receiver. onResume starts a query under task key 47 when isInitData is
 * false. onTaskResult then updates the shared login account, fills the labels and reveals the
 * content. An "action_service_change" broadcast clears isInitData, so the next onResume queries
 * again.
 */
package com.fentetix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.PaymentAmount;

public class ServiceListActivity extends BaseTaskActivity implements
		View.OnClickListener {

	private View layoutDiamond, layoutVip, layoutYuandian;
	private TextView txtReply, txtVip, txtYuandian, txtReplyTitle, txtVipTitle,
			txtYuandianTitle;

	/**
	 * Starts false so the first onResume queries; set true before the request so later resumes
	 * skip it until the receiver resets it.
	 */
	private boolean isInitData = false;// 是否初始化数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When no account is logged in, no layout is set and no receiver is registered; the try
		// around unregisterReceiver in onDestroy absorbs the failure this leaves.
		if (isAccountLogin()) {
			setContentView(R.layout.service_list_activity);
			visibleTitleBar();
			setLeftBackButton(true);
			setTitleText(R.string.txt_myService);

			findViews();
			setListeners();

			IntentFilter filter = new IntentFilter();
			filter.addAction("action_service_change");
			// Registered here and removed in onDestroy, so the receiver lives as long as this
			// activity.
			registerReceiver(mServiceChangeReceiver, filter);

			// 先隐藏视图，等接口获取数据成功后显示
			setContentViewVisible(false);

			MobclickAgent.onEvent(this, "v2ClickMyService");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(mServiceChangeReceiver);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Setting the flag first keeps repeated resumes from sending duplicate queries while one
		// is still outstanding.
		if (!isInitData) {
			isInitData = true;
			findData();
		}
		MobclickAgent.onResume(this);
	}

	private void findViews() {
		layoutDiamond = findViewById(R.id.layoutReply);
		layoutVip = findViewById(R.id.layoutVip);
		layoutYuandian = findViewById(R.id.layoutYuandian);

		txtReply = (TextView) findViewById(R.id.txtReply);
		txtVip = (TextView) findViewById(R.id.txtVip);
		txtYuandian = (TextView) findViewById(R.id.txtYuandian);

		txtReplyTitle = (TextView) findViewById(R.id.txtReplyTitle);
		txtVipTitle = (TextView) findViewById(R.id.txtVipTitle);
		txtYuandianTitle = (TextView) findViewById(R.id.txtYuandianTitle);
	}

	private void setListeners() {
		layoutDiamond.setOnClickListener(this);
		layoutVip.setOnClickListener(this);
		layoutYuandian.setOnClickListener(this);
	}

	/**
	 * 查询各种服务开始和结束时间
	 */
	private void findData() {
		showProgressDialog();
		// The reply arrives later in onTaskResult under the same key 47, which must match the case
		// there; the progress dialog shown above is closed there.
		requestAsync(47,
				"payment/payment-account.do", PaymentAmount.class);
	}

	@Override
	public void onTaskResult(int taskKey, BaseBean bean) {
		super.onTaskResult(taskKey, bean);
		switch (taskKey) {

		case 47:
			if (bean.isStatusSuccess()) {
				PaymentAmount localBean = (PaymentAmount) bean;

				// Writes into the shared FenteTix.loginAccount, so other screens reading it see
				// the new member type and balance.
				FenteTix.loginAccount
						.setMemberType(localBean.getData().getMemberType());
				// The cast drops any fraction, e.g. an account of 12.9 is stored as 12.
				FenteTix.loginAccount.setGoldAmount((int) localBean.getData()
						.getAccount());// 获取的元点是int类型数据

				// The highlight colour and date range are applied only when both begin and end
				// dates are non-empty; otherwise the layout's default text stays.
				if (localBean.getData().getServiceTime() != null
						&& localBean.getData().getServiceTime().getReply() != null
						&& !TextUtils.isEmpty(localBean.getData()
								.getServiceTime().getReply().getBeginDate())
						&& !TextUtils.isEmpty(localBean.getData()
								.getServiceTime().getReply().getEndDate())) {
					txtReply.setTextColor(getResources().getColor(
							R.color.base_bg_color));
					txtReply.setText(getString(
							R.string.txt_myService_duration_unit, localBean
									.getData().getServiceTime().getReply()
									.getBeginDate(), localBean.getData()
									.getServiceTime().getReply().getEndDate()));
				}

				if (localBean.getData().getServiceTime() != null
						&& localBean.getData().getServiceTime().getReply() != null
						&& !TextUtils.isEmpty(localBean.getData()
								.getServiceTime().getReply().getTitle())) {
					txtReplyTitle.setText(localBean.getData().getServiceTime()
							.getReply().getTitle());
				}

				if (localBean.getData().getServiceTime() != null
						&& localBean.getData().getServiceTime().getVip() != null
						&& !TextUtils.isEmpty(localBean.getData()
								.getServiceTime().getVip().getBeginDate())
						&& !TextUtils.isEmpty(localBean.getData()
								.getServiceTime().getVip().getEndDate())) {
					txtVip.setTextColor(getResources().getColor(
							R.color.base_bg_color));
					txtVip.setText(getString(
							R.string.txt_myService_duration_unit, localBean
									.getData().getServiceTime().getVip()
									.getBeginDate(), localBean.getData()
									.getServiceTime().getVip().getEndDate()));
				}

				if (localBean.getData().getServiceTime() != null
						&& localBean.getData().getServiceTime().getVip() != null
						&& !TextUtils.isEmpty(localBean.getData()
								.getServiceTime().getVip().getTitle())) {
					txtVipTitle.setText(localBean.getData().getServiceTime()
							.getVip().getTitle());
				}

				// A balance of 0 or less keeps the default text; a balance of 35 is formatted into
				// the unit string as "35" and rendered as HTML.
				if (FenteTix.loginAccount.getGoldAmount() > 0) {
					txtYuandian.setText(Html.fromHtml(getString(
							R.string.txt_yuandian_unit,
							String.valueOf((int) FenteTix.loginAccount
									.getGoldAmount()))));
				}

				if (localBean.getData().getServiceTime() != null
						&& localBean.getData().getServiceTime().getYuandian() != null
						&& !TextUtils.isEmpty(localBean.getData()
								.getServiceTime().getYuandian().getTitle())) {
					txtYuandianTitle.setText(localBean.getData()
							.getServiceTime().getYuandian().getTitle());
				}
			}
			// Runs whether or not the status was successful, so on failure the dialog still closes
			// and the content appears with its default texts.
			dismissProgressDialog();
			// 查询获得数据后显示视图
			setContentViewVisible(true);
			break;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.layoutReply:// 回复
			// The static UMengFunnel is set before the launch so ServicePriceActivity can tell
			// which entry row opened it.
			ServicePriceActivity.UMengFunnel = "fMe2Diamond";
			Intent intent = new Intent(this, ServicePriceActivity.class);
			// The extra selects the service on the price screen: 1 for reply, 2 for VIP and 3 for
			// yuandian, as in the two cases below.
			intent.putExtra("extra_service_type", 1);
			gotoActivity(intent, BaseActivity.ActivityAnim.ENTER_LEFT);
			break;

		case R.id.layoutVip:// vip
			ServicePriceActivity.UMengFunnel = "fMe2Vip";
			Intent intent2 = new Intent(this, ServicePriceActivity.class);
			intent2.putExtra("extra_service_type", 2);
			gotoActivity(intent2, BaseActivity.ActivityAnim.ENTER_LEFT);
			break;

		case R.id.layoutYuandian:// 元点
			ServicePriceActivity.UMengFunnel = "fMe2YD";
			Intent intent3 = new Intent(this, ServicePriceActivity.class);
			intent3.putExtra("extra_service_type", 3);
			gotoActivity(intent3, BaseActivity.ActivityAnim.ENTER_LEFT);
			break;
		}
	}

	private BroadcastReceiver mServiceChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& "action_service_change".equals(intent.getAction())) {
				// Only clears the flag and does not reload at once; the fresh query runs on the
				// next onResume, for example when the user returns from the price screen.
				isInitData = false;
			}
		}
	};
}
