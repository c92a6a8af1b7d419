/*
 * Shows the received mail items from "/crane/receive-crane-list.do" in a pull-to-refresh list,
 * with a title-bar popup menu to clear all items or mark them all read. Every server reply arrives
 * in onTaskResult, keyed by task 603 (list page), 607 (clear) or 608 (read all). The fields
 * isRefresh, isUP, isEndPage and currentPage decide whether a reply replaces the list or is
 * appended to it. The Handler switches the empty view and schedules reloads. Tapping a row opens
 * OrigamiMailContentActivity for a result, and a RESULT_OK from it reloads the list from the first
 * page.
 */
package com.fentetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.fentetix.R;
import com.fentetix.manager.ImageOptionsManager;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.OrigamiMailListBean;
import com.fentetix.utility.UrlTool;
import com.fentetix.widget.listview.library.PullToRefreshBase;
import com.fentetix.widget.listview.library.PullToRefreshListView;
import com.fentetix.widget.menu.YLOptionMenu;
import com.fentetix.widget.menu.YLOptionMenuItem;
import com.fentetix.widget.menu.YLPopupMenuItem;
import com.fentetix.widget.menu.YLPopupOptionMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 千纸鹤信箱界面
 * 
 */
public class OrigamiMailActivity extends BaseTaskActivity implements View.OnClickListener,
		PullToRefreshBase.OnPullEventListener<ListView>, PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener {

	private PullToRefreshListView listView;
	private TextView emptyTextView;
	private View emptyLayout;

	private static final int UPDATE_DATA = 1;

	/**
	 * Pages loaded so far: set to 1 after a full reload and raised by one after each appended
	 * page. Load-more asks for currentPage + 1, so after a reload it asks for page 2, and a
	 * successful reply makes this 2.
	 */
	private int currentPage = 0;
	/**
	 * Copied from the end-page status of the last 603 reply; while true, scrolling to the end
	 * sends no request.
	 */
	private boolean isEndPage = false;
	/**
	 * Tells onTaskResult to append the reply rather than replace the list; set by
	 * onLastItemVisible and cleared once a reply with data is handled.
	 */
	private boolean isUP = false;
	
	private static final int REQUEST_CODE = 1;
	/** 没任何数据 **/
	private static final int SHOW_EMPTY_VIEW = 2;
	/** 有数据 **/
	private static final int HIDE_EMPTY_VIEW = 3;
	/**
	 * Backing list read directly by the adapter; set to null in onDestroy.
	 */
	private ArrayList<OrigamiMailListBean.OrigamiMailItem> items = new ArrayList<OrigamiMailListBean.OrigamiMailItem>();

	private int count = 10;

	/**
	 * Guards against overlapping loads: set when a refresh or load-more starts, and cleared by
	 * every task result and every Handler message.
	 */
	private boolean isRefresh = false;
	/**
	 * Once read-all succeeds, the adapter hides the unread badge on every row, including rows
	 * loaded later, because nothing resets this flag.
	 */
	private boolean isAllRead = false;
	private String companyId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.origami_mail_activity);

		visibleTitleBar();

		setLeftBackButton(true);
		setTitleText("信箱");

		// The right title-bar icon opens the popup built in onCreateYLPopupMenu and passes each
		// chosen item to onYLPopupItemSelected.
		setRightImageView(R.drawable.ic_right_white, new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showYLPopupMenu(R.id.menu_main_group);
				// A negative X offset shifts the popup left by the dimension value.
				mYLPopupMenu.setXOffset(-getResources().getDimension(R.dimen.pp_window_x_offset));
				mYLPopupMenu.setOnItemClickListener(new YLPopupOptionMenu.YLOptionMenuItemClickListener() {
					
					@Override
					public void onItemClick(YLOptionMenuItem menuItem) {
						YLPopupMenuItem item = (YLPopupMenuItem) menuItem;
						onYLPopupItemSelected(item);
					}
					@Override
					public void onDismiss(YLOptionMenu menuItem) {
						
					}
				});
			}
		});

		findViews();
	}

	/**
	 * Reloads from page 0. Called by the delayed UPDATE_DATA message and by onActivityResult.
	 */
	private void initData() {

		currentPage = 0;
		findData(currentPage);
	}

	private void findViews() {

		listView = (PullToRefreshListView) findViewById(R.id.list);

		emptyLayout = findViewById(R.id.empty_layout);
		emptyTextView = (TextView) findViewById(R.id.txtEmtpyMsg);
		emptyTextView.setText(R.string.origami_mail_empty_note);

		listView.setAdapter(adapter);
		listView.setOnPullEventListener(this);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(this);
		listView.setOnLastItemVisibleListener(this);
		// No request is sent directly here; the first load is left to the list's startRefresh
		// call.
		listView.startRefresh();
	}

	/**
	 * Sends task 603 with flat key/value pairs: isCrane=crane, startIndex=page. The reply is
	 * handled in onTaskResult under key 603.
	 */
	private void findData(int page) {
		requestAsync(
				603,
				"/crane/receive-crane-list.do",
				OrigamiMailListBean.class,
				new String[] { "isCrane", "crane", "startIndex", page + "" });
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
		// Runs for every task key and status: it closes the dialog and the refresh indicator and
		// clears isRefresh so that a new pull can start.
		dismissProgressDialog();
		listView.onRefreshComplete();
		isRefresh = false;
		switch (taskKey) {
		case 603:
			// An end-page reply still carries data, so it is handled like a success.
			if (bean.isStatusSuccess() || bean.isStatusEndPage()) {//成功 或者 最后一页
				OrigamiMailListBean localBean = (OrigamiMailListBean) bean;
				
				if (bean.isStatusEndPage()) {
					isEndPage = true;
				} else {
					isEndPage = false;
				}
				
				// Paging state and list contents change only when the reply has data.
				if (localBean.getData() != null) {
					if (isUP) {//上拉加载更多
						updateData(localBean.getData().getPersonList());
						currentPage++;
					} else {//下拉清除列表，重新加载
						items.clear();
						updateData(localBean.getData().getPersonList());
						// A replaced list holds exactly the first page, so the count restarts at
						// 1.
						currentPage = 1;
					}
					isUP = false;
				}
				adapter.notifyDataSetChanged();//更新UI
				// The empty view is chosen after each list reply from the current item count,
				// through the Handler.
				if (items.size() > 0) {
					handler.sendEmptyMessage(HIDE_EMPTY_VIEW);
				}else{
					handler.sendEmptyMessage(SHOW_EMPTY_VIEW);
				}
			}
			break;
			case 607:
				if (bean.isStatusSuccess() || bean.isStatusEndPage()) {//成功 或者 最后一页
					// After clear-all succeeds, the local list is emptied without fetching again.
					items.clear();
					adapter.notifyDataSetChanged();//更新UI
					handler.sendEmptyMessage(SHOW_EMPTY_VIEW);
				}
				break;
			case 608:
				if (bean.isStatusSuccess() || bean.isStatusEndPage()) {//成功 或者 最后一页
					// Read-all does not change any item's unread count; only the flag hides the
					// badges.
					isAllRead = true;
					adapter.notifyDataSetChanged();//更新UI
				}
				break;
		}
	}

	/**
	 * Created in a field initializer, so it uses the looper of the thread that builds the
	 * activity. Every message, whatever its what, ends the refresh indicator and clears isRefresh;
	 * the listeners send what 0 just for that reset.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			listView.onRefreshComplete();
			isRefresh = false;
			switch (msg.what) {
			case UPDATE_DATA:
				initData();
				break;
			case SHOW_EMPTY_VIEW:
				emptyLayout.setVisibility(View.VISIBLE);
				break;
			case HIDE_EMPTY_VIEW:
				emptyLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			default:
				break;
			}

		}
	};

	/**
	 * If a load is already running, this only resets state through the Handler. Otherwise it asks
	 * for the next page unless the end page was reached, in which case both flags are cleared
	 * again.
	 */
	@Override
	public void onLastItemVisible() {

		if (isRefresh) {
			handler.sendEmptyMessage(0);
		} else {
			isRefresh = true;
			isUP = true;
			if (!isEndPage) {
				findData(currentPage + 1);
			} else {
				isUP = false;
				isRefresh = false;
			}
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * A pull-down requests page 0 with isUP false, so onTaskResult replaces the whole list.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (isRefresh) {
			handler.sendEmptyMessage(0);
		} else {
			Log.d("wowowo", "onRefresh>>");
			isRefresh = true;
			isUP = false;
			findData(0);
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
			// Reuses a recycled row and its cached ViewHolder so findViewById runs only once per
			// inflated row.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.origami_mail_item, null);
				holder = new ViewHolder();
				holder.txtAge = (TextView) convertView.findViewById(R.id.txtAge);
				holder.imgPhoto = (ImageView) convertView
						.findViewById(R.id.imgPhoto);
				holder.txtName = (TextView) convertView
						.findViewById(R.id.txtName);
				holder.txtTime = (TextView) convertView
						.findViewById(R.id.txtTime);
				holder.txtUnread = (TextView) convertView
						.findViewById(R.id.txtUnread);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			OrigamiMailListBean.OrigamiMailItem item = items.get(position);

			holder.txtUnread.setText(item.getNotReadCount() + "");
			// The badge shows only when the count is above 0 and read-all has not succeeded;
			// INVISIBLE keeps its space in the layout.
			if (item.getNotReadCount()>0 && !isAllRead) {
				holder.txtUnread.setVisibility(View.VISIBLE);
			} else {
				holder.txtUnread.setVisibility(View.INVISIBLE);
			}
			
			holder.txtAge.setText(item.getContent());
			holder.txtTime.setText(item.getSendTime() + "");
			// When getUnlock() is 0 the row shows a fixed icon and name instead of the sender's
			// nickname and avatar.
			if (item.getUnlock()==0) {
				holder.imgPhoto.setImageResource(R.drawable.origami_notify_icon);
				holder.txtName.setText(getResources().getString(R.string.origami_mail_unknow_person1));
			} else {
				holder.txtName.setText(item.getObjNickname());
				// 加载图片
				DisplayImageOptions options = getImageOptions(ImageOptionsManager.ImageOptionsStyle.ROUND_AVATAR_FEMALE);
				// The style depends on the logged-in account, not the sender: gender 1 gives the
				// female round style, any other value the male one. The fallback drawable at 305
				// follows the same rule.
				if (FenteTix.loginAccount.getGender()!=1) {
					options = getImageOptions(ImageOptionsManager.ImageOptionsStyle.ROUND_AVATAR_MALE);
				}
				if (!TextUtils.isEmpty(item.getObjAvatar())) {
					getImageLolder().displayImage(UrlTool.transformUrl(item.getObjAvatar(), FenteTix.avatarSmallType), holder.imgPhoto, options);
				}
				else {
					holder.imgPhoto.setImageResource(FenteTix.loginAccount.getGender()!=1?R.drawable.ic_male_1:R.drawable.ic_female_1);
				}
			}
			
			// Rows are reused for other positions, so the listener reads its item from the
			// R.id.tag set at 325 on each bind rather than from the captured variable.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OrigamiMailListBean.OrigamiMailItem item = (OrigamiMailListBean.OrigamiMailItem) v.getTag(R.id.tag);
					// For an item with unread mail, the caller receives RESULT_OK, and the list
					// reloads 500 ms later through UPDATE_DATA.
					if (item.getNotReadCount()>0) {
						setResult(RESULT_OK);
						//delay update data
						handler.sendEmptyMessageDelayed(UPDATE_DATA, 500);
					}
					//start content
					Intent intent =  new Intent(OrigamiMailActivity.this,OrigamiMailContentActivity.class);
					intent.putExtra("extra_obj_member_id", item.getObjMemberId());
					intent.putExtra("extra_obj_craneid", item.getCraneId());
					// Started with REQUEST_CODE; onActivityResult reloads the list when this
					// returns RESULT_OK.
					gotoActivityForResult(intent, REQUEST_CODE, BaseActivity.ActivityAnim.ENTER_LEFT);
				}
			});
			convertView.setTag(R.id.tag, item);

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
	
	@Override
	public boolean onCreateYLPopupMenu(YLOptionMenu menus) {
		
		// Adds two entries: clear under menu_main_settings and read under menu_main_switch.
		menus.addOptionMenu(new YLPopupMenuItem(R.id.menu_main_group, R.id.menu_main_settings,0, R.string.qzh_clear,0));
		menus.addOptionMenu(new YLPopupMenuItem(R.id.menu_main_group, R.id.menu_main_switch,0, R.string.qzh_read,0));
		return super.onCreateYLPopupMenu(menus);
	}

	@Override
	public boolean onYLPopupItemSelected(YLPopupMenuItem menuItem) {

		// Both actions set RESULT_OK for the caller, show the progress dialog and send a task (607
		// or 608) whose reply onTaskResult handles.
		switch (menuItem.getItemId()) {
		case R.id.menu_main_settings://clear 
			showProgressDialog();
			setResult(RESULT_OK);
			requestAsync(607, "/crane/clear-all.do", BaseBean.class);
			break;
		case R.id.menu_main_switch://read all
			setResult(RESULT_OK);
			showProgressDialog();
			requestAsync(608, "/crane/read-all.do", BaseBean.class);
			break;
		default:
			break;
		}
		return super.onYLPopupItemSelected(menuItem);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (REQUEST_CODE == requestCode) {
			if (resultCode == RESULT_OK) {
				//update list
				initData();
			}
		}
	}
	
	/**
	 * 更新数据
	 * @param listMailItems
	 */
	private void updateData(List<OrigamiMailListBean.OrigamiMailItem> listMailItems){

		// Appends in server order and skips any item that items.contains already reports, so an
		// item repeated across pages is added only once.
		int size = listMailItems.size();
			for(int i=0;i<size;i++){
				OrigamiMailListBean.OrigamiMailItem origamiMailItem = listMailItems.get(i);
				
				if(!items.contains(origamiMailItem)){
					items.add(origamiMailItem);
				}
			}
		
	}
	
}
