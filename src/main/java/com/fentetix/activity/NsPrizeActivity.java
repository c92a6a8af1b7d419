/*
 * Shows the user's last-week rank and score with a grid of prize icons, lets them pick one and
 * claims it. The init request fills `mobile` and `items`. The adapter and the claim step share
 * `select`, which is the index of the chosen cell. Claiming needs a non-empty mobile; without one,
 * a dialog sends the user to VerifyMobileActivity. A successful claim opens NsPrizeSuccActivity
 * with the mobile and the chosen icon URL, sends the "ns_action_rank" broadcast and finishes this
 * screen.
 */
package com.fentetix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fentetix.R;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.NsReceivePrizeBean;
import com.fentetix.utility.BitmapUtils;
import com.fentetix.utility.DialogTool;
import com.fentetix.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class NsPrizeActivity extends BaseTaskActivity implements
		View.OnClickListener {

	TextView txtRank;
	TextView txtMobile;
	NoScrollGridView gridView;

	String mobile;
	String imgUrl;
	/**
	 * Index into `items` of the chosen prize, or -1 while nothing is chosen; only grid cell clicks
	 * change it.
	 */
	int select = -1;

	/**
	 * Holds the prizes from the init response; the adapter draws them and the claim reads the
	 * selected entry's id and icon URL.
	 */
	List<NsReceivePrizeBean.PrizeIconItem> items = new ArrayList<NsReceivePrizeBean.PrizeIconItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ns_prize_activity);
		visibleTitleBar();
		setLeftBackButton(true);
		setTitleText("我要做女神");
		setTitleBgColor(this.getResources().getColor(R.color.ns_bg));

		findViews();
	}

	private void findViews() {
		txtRank = (TextView) findViewById(R.id.textView2);
		txtMobile = (TextView) findViewById(R.id.textView3);
		gridView = (NoScrollGridView) findViewById(R.id.gridView1);
		gridView.setAdapter(adapter);
		findViewById(R.id.btnPhone).setOnClickListener(this);
		findViewById(R.id.btnSure).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate runs the request each time the screen comes back
		// to the front, so returning from mobile verification refreshes `mobile` and the masked
		// text.
		findData();
	}

	private void findData() {
		showProgressDialog(true);
		requestAsync(304, "/app/nvshen/receive-init.do",
				NsReceivePrizeBean.class);
	}

	private void receivePrize() {
		// The -1 guard keeps items.get(select) below from being called with a negative index.
		if (select == -1) {
			showToast("请选择奖品");
			return;
		}
		showProgressDialog(true);
		// The key passed here is the one onTaskResult switches on; the only parameter sent is the
		// selected prize's id.
		requestAsync(303, "/app/nvshen/receive-prize.do",
				BaseBean.class,
				new String[] { "prizeId", items.get(select).getPrizeId() });
	}

	@Override
	public void onTaskResult(int taskKey, BaseBean bean) {
		super.onTaskResult(taskKey, bean);
		dismissProgressDialog();
		switch (taskKey) {
		case 304:
			// An end-page status is handled the same as success.
			if (bean.isStatusSuccess() || bean.isStatusEndPage()) {
				NsReceivePrizeBean prizeBean = (NsReceivePrizeBean) bean;
				mobile = prizeBean.getData().getMobile();
				txtRank.setText("您上周的排名是：第"
						+ prizeBean.getData().getRank() + "名    魅力值："
						+ prizeBean.getData().getScore());
				txtMobile.setText("我们将通过认证的手机号" + getMobile() + "联系您");
				// Clearing before addAll makes each resume replace the grid's contents rather than
				// append a second copy.
				items.clear();
				items.addAll(prizeBean.getData().getPrizeList());
				adapter.notifyDataSetChanged();
			}
			break;
		case 303:
			if (bean.isStatusSuccess() || bean.isStatusEndPage()) {
				Intent intent = new Intent(this, NsPrizeSuccActivity.class);
				intent.putExtra("ns_mobile", mobile);
				// Uses the same `select` index that the claim request sent, so the success screen
				// shows the prize that was claimed.
				intent.putExtra("ns_prize_url", items.get(select).getIcoUrl());
				gotoActivity(intent, ActivityAnim.ENTER_LEFT);
				sendBroadcast(new Intent("ns_action_rank"));
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps the first three and last two characters around six fixed stars, e.g. "12345678901"
	 * becomes "123******01"; null or empty gives "".
	 */
	private String getMobile() {
		return TextUtils.isEmpty(mobile) ? "" : mobile.substring(0, 3)
				+ "******" + mobile.substring(mobile.length() - 2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPhone:
			Intent intent = new Intent(this, VerifyMobileActivity.class);
			gotoActivity(intent, ActivityAnim.ENTER_LEFT);
			break;
		case R.id.btnSure:
			// `mobile` comes only from the init response, so an empty value means the account has
			// no verified number yet.
			if (TextUtils.isEmpty(mobile)) {
				DialogTool.buildNegativeAlertDialog(this, "提示",
						"请先认证手机号码，方便我们联系您哦。", "确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(NsPrizeActivity.this,
										VerifyMobileActivity.class);
								gotoActivity(intent, ActivityAnim.ENTER_LEFT);
							}
						}).show();
				return;
			}
			receivePrize();
			break;

		default:
			break;
		}
	}

	/**
	 * Draws the prizes with one radio per cell; a cell click stores its position in `select` and
	 * redraws the whole grid, so only one radio is checked.
	 */
	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches views only when there is no recycled cell; otherwise the
			// ViewHolder in the tag is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.ns_prize_item, null);
				holder.img = (ImageView) convertView
						.findViewById(R.id.imageView1);
				holder.rb = (RadioButton) convertView
						.findViewById(R.id.radioButton1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Both branches are needed because a recycled cell keeps the checked state from its
			// previous position.
			if (select == position) {
				holder.rb.setChecked(true);
			} else {
				holder.rb.setChecked(false);
			}
			NsReceivePrizeBean.PrizeIconItem item = items.get(position);
			BitmapUtils.loadImg(NsPrizeActivity.this, item.getIcoUrl(),
					holder.img);
			// A new listener is set on every bind because a recycled cell would otherwise report
			// its old position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					select = position;
					adapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return items.size();
		}
	};

	class ViewHolder {
		ImageView img;
		RadioButton rb;
	}
}
