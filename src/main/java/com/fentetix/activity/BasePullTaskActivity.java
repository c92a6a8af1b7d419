/*
 * Runs a paged pull-to-refresh list for subclasses. The subclass's findData fetches a page and
 * reports back through loadSucPullRefresh or loadFailPullRefresh, which update mItemRules, the
 * page counters and the footer style. A user pull from the top, autoRefresh, and onResume while
 * still on page 1 restart from page 1. Reaching the last visible row fetches the next page until a
 * response carries the end-page status. Subclasses must call setItemLayout before
 * setPullToRefreshListView, because the adapter is handed to the list there, and both must run
 * before onResume, which uses the list.
 */
package com.fentetix.activity;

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
 * 描述：列表游览公共父类
 */
abstract class BasePullTaskActivity extends BaseTaskActivity implements PullToRefreshBase.OnPullEventListener<ListView>,
        PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener {

    private PullToRefreshListView list;
    /**
     * Number of rows already loaded. It is set to the row count after each successful load and
     * reset to 0 on reload; a 0 makes the next successful result replace the rows instead of
     * appending.
     */
    private int mStartIndex = 0; // 数据获取开始索引
    protected int mCurrentPageIndex = 1; // 当前请求的页序号
    /**
     * Set only when the user releases a pull from the top; onRefresh acts only while it is set,
     * then clears it.
     */
    private boolean mIsPullRefresh = false;
    /**
     * Set whenever a load finishes, so onResume calls onRefreshComplete again to reset the list
     * header.
     */
    private boolean mIsRefreshComplate = false;
    /**
     * Set when a response carries the end-page status; it blocks next-page loads until a reload
     * clears it.
     */
    private boolean mIsLastPage = false;

    protected BaseSimpleAdapter mAdapter;

    protected ArrayList<ViewRuleSet> mItemRules = new ArrayList<ViewRuleSet>();

    /**
     * Redraws through a message so notifyDataSetChanged runs on the thread that created the
     * activity, after loadSucPullRefresh has changed mItemRules.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            mAdapter.notifyDataSetChanged(); // 刷新列表

        };
    };

    abstract void visibleEmptyLayout(boolean show);

    abstract void invisibleEmptyLayout();

    @Override
    public void onResume() {
        super.onResume();
        if (mIsRefreshComplate) {
            mIsRefreshComplate = false;
            list.onRefreshComplete();
        }
        // 每次重新加载
        if (list.getState() != PullToRefreshBase.State.REFRESHING && list.getVisibility() == View.VISIBLE
                && mCurrentPageIndex == 1) {
            // Reloads only when the list is not already refreshing, is shown, and is still on page
            // 1. That holds until a first page loads that is not the end page.
            list.startRefresh();
            findData();
        }
        MobclickAgent.onResume(this);
    }

    /**
     * 获取列表相关数据
     */
    abstract void findData();

    /**
     * 将接收到的数据进行解析并放入列表控件中
     * 
     * @param bean
     */
    abstract void converListRule(BaseBean bean);

    public void setPullToRefreshListView(PullToRefreshListView listView) {
        this.list = listView;
        list.setAdapter(mAdapter);
        list.setOnRefreshListener(this);
        list.setOnLastItemVisibleListener(this);
        list.setOnPullEventListener(this); // 用来标记是否进行了下拉操作
    }

    public void setItemLayout(int itemlayout) {
        mAdapter = new BaseSimpleAdapter(this, itemlayout, mItemRules); // list view adapter
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onLastItemVisible() {
        if (!mIsLastPage) { // 不是最后一页才允许继续加载
            findData();
            // The footer switches to the loading style while the next page is requested.
            mAdapter.setLoadItemStyle(BaseSimpleAdapter.LoadItemStyle.Loading, true);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Refresh callbacks not preceded by a user pull do nothing here, because onResume and
        // autoRefresh call findData themselves.
        if (mIsPullRefresh) {
            // 重载数据
            mStartIndex = 0;
            mCurrentPageIndex = 1;
            mIsLastPage = false;
            findData();
        }
        mIsPullRefresh = false;
    }

    @Override
    public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
            PullToRefreshBase.Mode direction) {
        if (PullToRefreshBase.Mode.PULL_FROM_START == direction) {// 下拉刷新动作
            if (PullToRefreshBase.State.RELEASE_TO_REFRESH == state) { // 释放刷新时刷新列表
                mIsPullRefresh = true;
            }
        }
    }

    /**
     * 加载数据失败刷新界面
     */
    public void loadFailPullRefresh() {
        list.onRefreshComplete();
        mIsRefreshComplate = true;
        // The footer shows the failed style; the page counters stay as they were, so the next
        // attempt asks for the same page.
        mAdapter.setLoadItemStyle(BaseSimpleAdapter.LoadItemStyle.Failed, true);
    }

    /**
     * 开始刷新
     */
    public void autoRefresh() {
        // 重载数据
        mStartIndex = 0;
        mCurrentPageIndex = 1;
        mIsLastPage = false;
        findData();
    }

    /**
     * 加载数据成功刷新界面
     */
    public void loadSucPullRefresh(BaseBean bean) {
        // A first-page result (page 1, or nothing loaded yet) replaces the rows, and later pages
        // are appended by converListRule. Example: page 1 returns 20 rows, so mStartIndex becomes
        // 20 and the page becomes 2, and the next success appends.
        if ((bean.isStatusEndPage() || bean.isStatusSuccess()) && (mCurrentPageIndex == 1 || mStartIndex == 0)) {// 操作成功
            mItemRules.clear();
        }
        list.onRefreshComplete();
        mIsRefreshComplate = true;
        if (bean.isStatusSuccess() || bean.isStatusEndPage()) {
            converListRule(bean);
            mStartIndex = mItemRules.size();
            if (bean.isStatusEndPage()) { // 在最后一页
                mIsLastPage = true;
                mAdapter.invisibleRefreshItem();
                list.setFooterDividersEnabled(true);
            } else {
                mCurrentPageIndex++;
                mAdapter.visibleRefreshItem();
                mAdapter.setLoadItemStyle(BaseSimpleAdapter.LoadItemStyle.Loading, false);
                list.setFooterDividersEnabled(false);
            }
        }
        handler.sendEmptyMessage(1);
        if (mItemRules.size() == 0) {
            // With no rows, the empty layout gets true for a success or end-page status and false
            // for any other status.
            visibleEmptyLayout(bean.isStatusSuccess() || bean.isStatusEndPage() ? true : false);
        } else {
            invisibleEmptyLayout();
        }
    }

    public boolean isContainsItem(ViewRuleSet item) {
        return mItemRules.contains(item);
    }

    public void clearList() {
        mItemRules.clear();
    }

    public void addItem(ViewRuleSet item) {
        mItemRules.add(item);
    }

}
