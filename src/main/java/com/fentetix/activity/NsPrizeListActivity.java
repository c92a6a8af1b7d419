/*
 * Shows a read-only prize table. The prize list is loaded once from onCreate. The first ten prizes
 * are split across four grids in rows of 3, 3, 3 and 1, and the response's tip text is shown in
 * the title view. Each grid gets its own MyAdapter over its own list. All adapters reuse the prize
 * cell layout but hide its radio button, so nothing can be selected here.
 */
package com.fentetix.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fentetix.R;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.NsPrizeListBean;
import com.fentetix.task.bean.NsReceivePrizeBean;
import com.fentetix.utility.BitmapUtils;
import com.fentetix.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class NsPrizeListActivity extends BaseTaskActivity {

	NoScrollGridView gridView1;
	NoScrollGridView gridView2;
	NoScrollGridView gridView3;
	NoScrollGridView gridView4;
	TextView txtTitle;

	/**
	 * One list per grid; they are filled only in the result handler and never cleared, which holds
	 * because the request runs once per activity instance.
	 */
	List<NsReceivePrizeBean.PrizeIconItem> items1 = new ArrayList<NsReceivePrizeBean.PrizeIconItem>();
	List<NsReceivePrizeBean.PrizeIconItem> items2 = new ArrayList<NsReceivePrizeBean.PrizeIconItem>();
	List<NsReceivePrizeBean.PrizeIconItem> items3 = new ArrayList<NsReceivePrizeBean.PrizeIconItem>();
	List<NsReceivePrizeBean.PrizeIconItem> items4 = new ArrayList<NsReceivePrizeBean.PrizeIconItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ns_prize_list_activity);
		visibleTitleBar();
		setLeftBackButton(true);
		setTitleText("我要做女神");
		setTitleBgColor(this.getResources().getColor(R.color.ns_bg));

		findViews();
		// The request runs only here, so the lists are filled once per instance.
		findData();
	}

	private void findViews() {
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		gridView1 = (NoScrollGridView) findViewById(R.id.gridView1);
		gridView2 = (NoScrollGridView) findViewById(R.id.gridView2);
		gridView3 = (NoScrollGridView) findViewById(R.id.gridView3);
		gridView4 = (NoScrollGridView) findViewById(R.id.gridView4);
	}

	private void findData() {
		showProgressDialog(true);
		requestAsync(306, "/app/nvshen/prize-list.do", NsPrizeListBean.class);
	}

	@Override
	public void onTaskResult(int taskKey, BaseBean bean) {
		super.onTaskResult(taskKey, bean);
		dismissProgressDialog();
		switch (taskKey) {
		case 306:
			if (bean.isStatusSuccess() || bean.isStatusEndPage()) {
				NsPrizeListBean prizeBean = (NsPrizeListBean) bean;
				txtTitle.setText(prizeBean.getData().getFour2tenTip());
				// Expects at least ten prizes: indices 0-2 go to the first grid, 3-5 to the
				// second, 6-8 to the third and 9 alone to the fourth. With fewer entries, get
				// throws IndexOutOfBoundsException.
				items1.add(prizeBean.getData().getPrizeList().get(0));
				items1.add(prizeBean.getData().getPrizeList().get(1));
				items1.add(prizeBean.getData().getPrizeList().get(2));
				
				items2.add(prizeBean.getData().getPrizeList().get(3));
				items2.add(prizeBean.getData().getPrizeList().get(4));
				items2.add(prizeBean.getData().getPrizeList().get(5));
				
				items3.add(prizeBean.getData().getPrizeList().get(6));
				items3.add(prizeBean.getData().getPrizeList().get(7));
				items3.add(prizeBean.getData().getPrizeList().get(8));
				
				items4.add(prizeBean.getData().getPrizeList().get(9));
				
				// Adapters are created only after the lists are filled, so each grid gets its full
				// data when its adapter is set.
				gridView1.setAdapter(new MyAdapter(items1));
				gridView2.setAdapter(new MyAdapter(items2));
				gridView3.setAdapter(new MyAdapter(items3));
				gridView4.setAdapter(new MyAdapter(items4));

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Displays one fixed list of prizes as icons.
	 */
	class MyAdapter extends BaseAdapter {

		List<NsReceivePrizeBean.PrizeIconItem> items;

		public MyAdapter(List<NsReceivePrizeBean.PrizeIconItem> items) {
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new cell on every call and ignores convertView, so no recycled state has
			// to be reset.
			View view = getLayoutInflater().inflate(R.layout.ns_prize_item,
					null);
			ImageView img = (ImageView) view.findViewById(R.id.imageView1);
			RadioButton rb = (RadioButton) view
					.findViewById(R.id.radioButton1);
			// The shared prize cell contains a radio button that has no use on this read-only
			// screen.
			rb.setVisibility(View.GONE);
			NsReceivePrizeBean.PrizeIconItem item = items.get(position);
			BitmapUtils.loadImg(NsPrizeListActivity.this, item.getIcoUrl(), img);
			return view;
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
			// Reflects the wrapped list, which is 3 for the first three grids and 1 for the
			// fourth.
			return items.size();
		}

	}

}
