/*
 * Lists reply templates from "/crane/crane-templist.do" with the pull gesture disabled, and
 * records an analytics event each time the screen is created. findViews starts the single load.
 * onTaskResult replaces the list, or appends to it when isUP is set, and always closes the
 * progress dialog. The refresh flags follow the same scheme as the mailbox list.
 */
package com.fentetix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.OrigamiTemplateBean;
import com.fentetix.widget.listview.library.PullToRefreshBase;
import com.fentetix.widget.listview.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 回复模板列表
 * 
 */
public class OrigamiTemplateActivity extends BaseTaskActivity implements View.OnClickListener,
		PullToRefreshBase.OnPullEventListener<ListView>, PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener {

	private PullToRefreshListView listView;

	/**
	 * Starts at 1 and is reset to 1 whenever the list is replaced.
	 */
	private int currentPage = 1;
	private boolean isEndPage = false;
	private boolean isUP = false;
	
	private ArrayList<OrigamiTemplateBean.OrigamiTemplateItem> items = new ArrayList<OrigamiTemplateBean.OrigamiTemplateItem>();

	private boolean isRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.origami_template_activity);

		visibleTitleBar();

		setLeftBackButton(true);
		setTitleText("TA们是怎么写的");

		findViews();
		// Records the named event through MobclickAgent on every creation of this screen.
		MobclickAgent.onEvent(this, "origami_template_click_count");
	}

	private void findViews() {

		listView = (PullToRefreshListView) findViewById(R.id.list);

		listView.setAdapter(adapter);
		listView.setOnPullEventListener(this);
		// DISABLED mode turns off the pull gesture, so onRefresh is not driven by pulling.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setOnRefreshListener(this);
		listView.setOnLastItemVisibleListener(this);
		findData(1);

	}

	/**
	 * The page argument is not passed to the request, so every call asks for the same template
	 * list.
	 */
	private void findData(int page) {
		showProgressDialog();
		requestAsync(
				604,
				"/crane/crane-templist.do",
				OrigamiTemplateBean.class);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		if(items!=null){
			items.clear();
			items = null;
		}
		getImageLolder().clearMemoryCache();
	}

	@Override
	public void onTaskResult(int taskKey, BaseBean bean) {
		super.onTaskResult(taskKey, bean);
		// Runs for every task result: it ends the refresh indicator and clears isRefresh.
		listView.onRefreshComplete();
		isRefresh = false;
		switch (taskKey) {
		case 604:
			if (bean.isStatusSuccess() || bean.isStatusEndPage()) {//成功 或者 最后一页
				OrigamiTemplateBean localBean = (OrigamiTemplateBean) bean;
				
				if (bean.isStatusEndPage()) {
					isEndPage = true;
				} else {
					isEndPage = false;
				}
				// Load-more appends only templates that items.contains does not already report,
				// keeping the server order.
				if (isUP) {//上拉加载更多
					int size = localBean.getData().size();
					for(int i=0;i<size;i++){
						OrigamiTemplateBean.OrigamiTemplateItem item = localBean.getData().get(i);
						if(!items.contains(item)){
							items.add(item);
						}
					}
					currentPage++;
				} else {//下拉清除列表，重新加载
					// Otherwise the list is replaced wholesale by the reply's data.
					items.clear();
					items.addAll(localBean.getData());
					currentPage = 1;
				}
				isUP = false;
				adapter.notifyDataSetChanged();//更新UI
			}
			// The dialog shown in findData is closed for any 604 reply, successful or not.
			dismissProgressDialog();
			break;
		}
	}

	/**
	 * Handles no message kinds of its own; any message just ends the refresh indicator and clears
	 * isRefresh.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			listView.onRefreshComplete();
			isRefresh = false;
			switch (msg.what) {
			default:
				break;
			}

		}
	};

	/**
	 * Marks a load-more as pending through isUP unless the end page was reached; no request is
	 * sent here. isRefresh stays set until a result or a Handler message clears it.
	 */
	@Override
	public void onLastItemVisible() {

		if (isRefresh) {
			handler.sendEmptyMessage(0);
		} else {
			isRefresh = true;
			isUP = true;
			if(isEndPage) {
				isUP = false;
			}
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Reloads page 1 with isUP false, so the reply replaces the list.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (isRefresh) {
			handler.sendEmptyMessage(0);
		} else {
			Log.d("wowowo", "onRefresh>>");
			isRefresh = true;
			isUP = false;
			findData(1);
		}
	}

	@Override
	public void onPullEvent(PullToRefreshBase<ListView> refreshView,
			PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {

	}

	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.origami_template_item, null);
				holder = new ViewHolder();
				holder.txtAge = (TextView) convertView.findViewById(R.id.txtAge);
				holder.txtName = (TextView) convertView
						.findViewById(R.id.txtName);
				holder.txtTime = (TextView) convertView
						.findViewById(R.id.txtTime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			OrigamiTemplateBean.OrigamiTemplateItem item = items.get(position);

			// Shows the template's reply count followed by the "人回复" suffix.
			holder.txtTime.setText(item.getAmount() + "人回复");
			holder.txtAge.setText(item.getContent());
			
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public int getCount() {
			return items.size();
		}
	};

	class ViewHolder {
		ImageView imgPhoto;
		TextView txtName;
		TextView txtTime;
		TextView txtNew;
		TextView txtAge;
		TextView txtUnread;
		ImageView imgLike;
	}
	
}
