package com.fentetix.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.widget.listview.BaseSimpleAdapter;
import com.fentetix.widget.listview.ViewRuleSet;
import com.fentetix.widget.listview.library.PullToRefreshBase;
import com.fentetix.widget.listview.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Base fragment implement pull to refresh function provide basic function
 * 提供基础的分段刷新处理，请求参数等处理，以及数据源ListAdapter的存储和更换 该类必须进行事件绑定才能正常工作
 *
 */
public abstract class BasePullTaskFragment extends BaseTaskFragment implements
		PullToRefreshBase.OnPullEventListener<ListView>,
		PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener {

	/**
	 * The listview instance
	 */
	private PullToRefreshListView list;
	/**
	 * The listview data adapter
	 */
	protected BaseSimpleAdapter mAdapter;
	/**
	 * Stores the list view data
	 * 
	 * @see ViewRuleSet
	 */
	protected ArrayList<ViewRuleSet> mItemRules = new ArrayList<ViewRuleSet>();
	/**
	 * Stores the request message index
	 */
	private int mStartIndex = 0;
	/**
	 * Stores the request message page
	 */
	protected int mCurrentPageIndex = 1;

	//保存是否为下拉刷新，只有下拉刷新才重新加载数据
	private boolean mIsPullRefresh = false;
	//停止刷新动画
	private boolean mIsRefreshComplate = false;
	
	/**
	 * 当前页是否为最后一页
	 */
	private boolean mIsLastPage = false;

	/**
	 * setPullToRefreshListView must have run before this, since list is dereferenced without a
	 * check.
	 */
	@Override
	public void onResume() {

		super.onResume();
		
		//停止刷新动画
		if(mIsRefreshComplate){
			// Every finished load sets this flag; completing the refresh again here makes sure the
			// header animation is stopped after resuming.
			mIsRefreshComplate = false;
			list.onRefreshComplete();
			
		}
		
		//当没有刷新动画，并且显示才自动动画
		if (list.getState() != PullToRefreshBase.State.REFRESHING && list.getVisibility()== View.VISIBLE && mCurrentPageIndex == 1) {
			// This auto-loads only while no page has loaded successfully (index still 1), the list
			// is visible and no refresh is running, so returning to a filled list does not reload
			// it.
			list.startRefresh();
			findData();
		}
		
		MobclickAgent.onResume(getActivity());
	}

	/**
	 * Should called when Call onCreate, is loading a listview data
	 * 
	 * @param listView
	 *            The listview instance
	 */
	public void setPullToRefreshListView(PullToRefreshListView listView) {
		// setItemLayout must run before this, because the adapter handed to the list is the one it
		// built; a later setItemLayout creates a new adapter that the list never shows.
		this.list = listView;
		this.list.setAdapter(mAdapter);
		this.list.setOnRefreshListener(this);
		this.list.setOnLastItemVisibleListener(this);
		this.list.setOnPullEventListener(this);
	}

	/**
	 * Should called when Call Activity onCreate, is loading a listview data
	 * 
	 * @param resoudceId
	 *            The listview item layout
	 */
	public void setItemLayout(int resoudceId) {
		mAdapter = new BaseSimpleAdapter(getActivity(), resoudceId, mItemRules);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}

	/**
	 * There is a last item can visible
	 */
	@Override
	public void onLastItemVisible() {
		if (!this.mIsLastPage) {
			findData();
			this.mAdapter.setLoadItemStyle(BaseSimpleAdapter.LoadItemStyle.Loading, true);
		}
	}

	/**
	 * Reloads from the first page only when the refresh was started by a pull
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Only a refresh started by a pull resets paging and reloads. A refresh started by
		// startRefresh() leaves the flag false, because onResume already calls findData itself.
		if (this.mIsPullRefresh) {
			this.mStartIndex = 0;
			this.mCurrentPageIndex = 1;
			this.mIsLastPage = false;
			findData();
		}
		// The flag is reset on every refresh so that one pull cannot trigger a second reload.
		this.mIsPullRefresh = false;
	}

	/**
	 * There have Pull Event when this function called
	 * 
	 * @param refreshView
	 *            The refresh view
	 * @param state
	 *            listview status
	 * @param direction
	 *            way to drop Mode
	 */
	@Override
	public void onPullEvent(PullToRefreshBase<ListView> refreshView,
			PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
		if (direction == PullToRefreshBase.Mode.PULL_FROM_START
				&& state == PullToRefreshBase.State.RELEASE_TO_REFRESH) {
			// This is set when a pull from the top is released; onRefresh consumes it.
			this.mIsPullRefresh = true;
		}
	}

	/**
	 * There is a failure called when the request
	 */
	public void loadFailPullRefresh() {
		this.list.onRefreshComplete();
		this.mIsRefreshComplate = true;
		this.mAdapter.setLoadItemStyle(BaseSimpleAdapter.LoadItemStyle.Failed, true);
	}
	
	/**
	 * This resets paging the same way a pull refresh does, but without needing the pull flag.
	 */
	public void autoRefresh() {
		this.mStartIndex = 0;
		this.mCurrentPageIndex = 1;
		this.mIsLastPage = false;
		findData();
	}

	/**
	 * There is a successful call back
	 * 
	 * @param obj
	 *            object data
	 */
	public void loadSucPullRefresh(BaseBean obj) {
		// obj must not be null. Old rows are dropped only when a first page arrives with success
		// or end-page status, so a failed first load keeps the rows already shown.
		if ((obj.isStatusEndPage() || obj.isStatusSuccess())
				&& (mCurrentPageIndex == 1 || mStartIndex == 0)) {
			mItemRules.clear();
		}
		this.list.onRefreshComplete();
		mIsRefreshComplate = true;
		if (obj.isStatusSuccess() || obj.isStatusEndPage()) {
			converListRule(obj);

			// 重新计算messageId的开始位置
			mStartIndex = mItemRules.size();
			// mStartIndex is now the total row count. For example, 20 rows after page 1 gives
			// mStartIndex 20 and mCurrentPageIndex 2 for the next request.
			mCurrentPageIndex++;

			if (obj.isStatusEndPage()) {
				// After the end page, onLastItemVisible stops requesting more until a reload
				// resets mIsLastPage.
				mIsLastPage = true;
				this.mAdapter.invisibleRefreshItem();
				this.list.setFooterDividersEnabled(true);
			} else {
				this.mAdapter.visibleRefreshItem();
				this.mAdapter.setLoadItemStyle(BaseSimpleAdapter.LoadItemStyle.Loading, false);
				this.list.setFooterDividersEnabled(false);
			}

		}

		// The adapter is notified through the handler, on the looper of the thread that created
		// the fragment.
		handler.sendEmptyMessage(0);

		if (mItemRules.size() == 0) {
			// netSuccess is true only for success or end-page status, so the subclass can tell "no
			// data" apart from a failed request.
			visibleEmptyLayout(obj.isStatusSuccess() || obj.isStatusEndPage());
		}else
			invisibleEmptyLayout();
	}

	/**
	 * abs method, when is successful callback, related data needs to be processed conversion done here
	 * 
	 * @param obj
	 *            data object
	 */
	abstract void converListRule(BaseBean obj);

	/**
	 * abs method, Empty data interface is displayed
	 * 
	 * @param netSuccess internet request is success or faild
	 * If it is default faild, is return network error
	 * If it is sucess, is return  No data
	 */
	abstract void visibleEmptyLayout(boolean netSuccess);

	/**
	 * abs method, Empty data interface is invisible, is there is a data interface to call
	 * 
	 * @see BasePullTaskFragment#visibleEmptyLayout(boolean)
	 */
	abstract void invisibleEmptyLayout();

	/**
	 * abs method, Find data
	 */
	abstract void findData();

	/**
	 * Determine whether it contains an item in the list data
	 * @param rule
	 * @return
	 * @see ViewRuleSet
	 */
	public boolean isContainsItem(ViewRuleSet rule) {
		return mItemRules.contains(rule);
	}
	/**
	 * Clear the list data
	 */
	public void clearList() {
		mItemRules.clear();
	}
	/**
	 * Add a piece of data into item list data
	 * @param rule
	 */
	public void addItem(ViewRuleSet rule) {
		mItemRules.add(rule);
	}
	

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mAdapter.notifyDataSetChanged();
		}
	};

}
