/*
 * Shows a leaderboard screen with the user's own ranks, scores, avatar and prize-button state,
 * plus a ranked list of the top entries. On the first onCreateView it inflates the layout, binds
 * the views, starts an async request under task key 301 and registers a receiver for two broadcast
 * actions. Later calls reuse the cached root view. The response comes back through onTaskResult,
 * which passes it to initView. initView fills the header and replaces the shared items list that
 * the adapter reads from. The receiver either locks the prize button or repeats the request, and
 * onDestroy unregisters it.
 */
package com.fentetix.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.activity.BaseActivity;
import com.fentetix.activity.NsPrizeActivity;
import com.fentetix.activity.ThridDataActivity;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.NsRankBean;
import com.fentetix.task.bean.NsRankBean.PrizeItem;
import com.fentetix.utility.BitmapUtils;
import com.fentetix.utility.DialogTool;
import com.fentetix.widget.listview.library.PullToRefreshBase;
import com.fentetix.widget.listview.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NsRankFragment extends BaseTaskFragment implements View.OnClickListener {

	View rootView;
	PullToRefreshListView listView;
	/**
	 * Backing list for the adapter: getCount and getView read it, and initView replaces its
	 * contents on each successful response.
	 */
	List<PrizeItem> items = new ArrayList<PrizeItem>();
	TextView txtCharmCount;
	ImageView imgPhoto;
	TextView txtRule;
	TextView txtWeekRank;
	TextView txtWeekCharm;
	TextView txtLastWeekRank;
	TextView txtName;
	Button btnPrize;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is built once and kept across onCreateView calls, so views, data and the
		// receiver registration are set up only once. This matches the single unregister in
		// onDestroy, which is gated on the same non-null root.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.ns_rank_fragment, null);
			findViews();
			findData();
			IntentFilter filter = new IntentFilter("ns_action_rank");
			filter.addAction("ns_action_rank_refresh");
			getActivity().registerReceiver(myReceiver, filter);
		} else {
			// A reused root may still be attached to the container from the previous call. Android
			// throws if a view that already has a parent is added again, so it is detached here
			// before being returned.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		if (rootView != null) {
			getActivity().unregisterReceiver(myReceiver);
		}
		super.onDestroy();
	}

	private void findViews() {
		txtCharmCount = (TextView) rootView.findViewById(R.id.txtCharmCount);
		txtRule = (TextView) rootView.findViewById(R.id.txtRule);
		txtWeekRank = (TextView) rootView.findViewById(R.id.txtWeekRank);
		txtRule = (TextView) rootView.findViewById(R.id.txtRule);
		txtWeekCharm = (TextView) rootView.findViewById(R.id.txtWeekCharm);
		txtLastWeekRank = (TextView) rootView.findViewById(R.id.txtLastRank);
		txtName = (TextView) rootView.findViewById(R.id.txtName);
		btnPrize = (Button) rootView.findViewById(R.id.button1);
		imgPhoto = (ImageView) rootView.findViewById(R.id.imgPhoto);
		txtRule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		rootView.findViewById(R.id.button1).setOnClickListener(this);
		listView = (PullToRefreshListView) rootView.findViewById(R.id.list);
		// Pull-to-refresh is switched off, so new data arrives only through the refresh broadcast
		// handled by myReceiver.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setAdapter(adapter);
		txtRule.setOnClickListener(this);
	}

	// 服务器取数据
	private void findData() {
		// Key 301 is what onTaskResult switches on to route this response, and the response is
		// handled there as an NsRankBean.
		requestAsync(301, "/app/nvshen/leaderboard-index.do", NsRankBean.class);
	}

	// 显示数据
	private void initView(NsRankBean rankBean) {
		// 设置数值
		txtWeekRank.setText(rankBean.getData().getRankOfTswk() + "");
		txtLastWeekRank.setText(rankBean.getData().getRankOfLswk() + "");
		txtName.setText(rankBean.getData().getNickname() + "");
		txtCharmCount.setText(rankBean.getData().getScoreTotal() + "");
		txtWeekCharm.setText(rankBean.getData().getScoreTswk() + "");
		// Prize button codes: 1 shows the claim label enabled, 0 shows it disabled, 2 shows the
		// claimed label and 3 shows the expired label, both disabled. Any other value leaves the
		// button as it was.
		if (rankBean.getData().getPrizeBtn() == 1) {
			btnPrize.setText("点击领奖");
			btnPrize.setEnabled(true);
		} else if (rankBean.getData().getPrizeBtn() == 0) {
			btnPrize.setText("点击领奖");
			btnPrize.setEnabled(false);
		} else if (rankBean.getData().getPrizeBtn() == 2) {
			btnPrize.setText("已领奖品");
			btnPrize.setEnabled(false);
		} else if (rankBean.getData().getPrizeBtn() == 3) {
			btnPrize.setText("领奖已过期 ");
			btnPrize.setEnabled(false);
		}
		BitmapUtils.loadCicleImg(getBaseActivity(), rankBean.getData()
				.getAvatar(), imgPhoto, false);
		// The list is cleared before the top entries are added, so a repeated refresh replaces the
		// rows instead of appending duplicates. notifyDataSetChanged then redraws the list from
		// items.
		items.clear();
		items.addAll(rankBean.getData().getTop10());
		adapter.notifyDataSetChanged();
		rootView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onTaskResult(int taskKey, BaseBean bean) {
		super.onTaskResult(taskKey, bean);
		switch (taskKey) {
		case 301: {
			// A response flagged as end-page is treated as usable data, the same as a plain
			// success; any other status leaves the screen unchanged.
			if (bean.isStatusSuccess() || bean.isStatusEndPage()) {
				NsRankBean rankBean = (NsRankBean) bean;
				initView(rankBean);
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// button1 is the prize button bound in findViews, and tapping it opens the prize activity.
		case R.id.button1:
			Intent intent = new Intent(getActivity(), NsPrizeActivity.class);
			getBaseActivity().gotoActivity(intent, BaseActivity.ActivityAnim.ENTER_LEFT);
			break;
		case R.id.txtRule:
			DialogTool.buildNegativeAlertDialog(getActivity(),
					"详细规则", getString(R.string.ns_task_rule), "确定", null).show();
			MobclickAgent.onEvent(getActivity(), "ns_rule_rank");
			break;
		default:
			break;
		}

	}

	class ViewHolder {
		TextView txtOrder;
		TextView txtName;
		TextView txtAge;
		TextView txtCharm;
		ImageView imgPhoto;
		ImageView imgPrize;
	}

	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when there is no recycled view. Its holder is stored as
			// the view's tag, so later binds of that view skip the findViewById lookups.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.ns_rank_item, null);
				holder = new ViewHolder();
				holder.txtName = (TextView) convertView
						.findViewById(R.id.txtName);
				holder.txtAge = (TextView) convertView.findViewById(R.id.txtAge);
				holder.txtCharm = (TextView) convertView
						.findViewById(R.id.textView2);
				holder.txtOrder = (TextView) convertView
						.findViewById(R.id.txtOrder);
				holder.imgPhoto = (ImageView) convertView
						.findViewById(R.id.imgPhoto);
				holder.imgPrize = (ImageView) convertView
						.findViewById(R.id.imgPrize);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final PrizeItem item = items.get(position);
			holder.txtOrder.setText(item.getRank() + "");
			holder.txtName.setText(item.getNickname());
			holder.txtAge.setText(item.getAge() + "岁");
			holder.txtCharm.setText(item.getScore() + "");
			// Ranks 1, 2 and 3 each get their own badge background, and every other rank shares
			// ns_rank_04. The background is set on every bind because a recycled row would
			// otherwise keep its previous rank's badge.
			if (item.getRank() == 1) {
				holder.txtOrder.setBackgroundResource(R.drawable.ns_rank_01);
			} else if (item.getRank() == 2) {
				holder.txtOrder.setBackgroundResource(R.drawable.ns_rank_02);
			} else if (item.getRank() == 3) {
				holder.txtOrder.setBackgroundResource(R.drawable.ns_rank_03);
			} else {
				holder.txtOrder.setBackgroundResource(R.drawable.ns_rank_04);
			}
			BitmapUtils.loadCicleImg(getBaseActivity(), item.getAvatar(),
					holder.imgPhoto, false);
			BitmapUtils.loadImg(getBaseActivity(), item.getPrizeIcon(),
					holder.imgPrize);
			// A fresh listener is attached on each bind and captures this position's item. Tapping
			// the avatar of a recycled row therefore opens the profile of the user currently
			// shown, by passing that user's id.
			holder.imgPhoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							ThridDataActivity.class);
					intent.putExtra("extra_user_id", item.getUserId());
					getBaseActivity().gotoActivity(intent,
							BaseActivity.ActivityAnim.ENTER_LEFT);
				}
			});
			return convertView;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return 0;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

	};

	BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// "ns_action_rank" updates the button to the claimed state locally, without a new
			// request. "ns_action_rank_refresh" runs findData again, and its result flows back
			// through onTaskResult and initView.
			if (intent.getAction().equals("ns_action_rank")) {
				btnPrize.setText("已领奖品");
				btnPrize.setEnabled(false);
			} else if (intent.getAction().equals(
					"ns_action_rank_refresh")) {
				findData();
			}
		}
	};
}
