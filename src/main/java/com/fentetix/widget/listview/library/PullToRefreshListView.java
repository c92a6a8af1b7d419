/*
 * Pull-to-refresh wrapper around an inner ListView: it supplies the list as the refreshable child,
 * judges pull readiness from the list's scroll position and forwards common list methods. A scroll
 * listener tracks whether the last real row is on screen and calls the last-item listener when
 * scrolling stops there. initList runs in every constructor after the superclass constructor,
 * because only then does the list exist.
 */
package com.fentetix.widget.listview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fentetix.widget.listview.library.internal.EmptyViewMethodAccessor;

/**
 * 类: PullToRefreshListView <br/>
 * 功能: 下拉刷新的ListView, 常用的ListView方法直接转给内部列表. <br/>
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private OnLastItemVisibleListener mOnLastItemVisibleListener;
	private boolean mLastItemVisible = false;

	public PullToRefreshListView(Context context) {
		super(context);
		initList();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initList();
	}

	public PullToRefreshListView(Context context, Mode mode) {
		super(context, mode);
		initList();
	}

	public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
		initList();
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// 列表样式属性(divider等)给内部列表, id/可见性/内边距留在外层
		InternalListView lv = new InternalListView(context, attrs);
		lv.setId(View.NO_ID);
		lv.setVisibility(View.VISIBLE);
		lv.setPadding(0, 0, 0, 0);
		return lv;
	}

	private void initList() {
		// 内部底部view, getFooterViewCount()因此总是多算一个
		mRefreshableView.addFooterView(new FrameLayout(getContext()), null, false);
		mRefreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires when scrolling comes to rest, not on every scroll frame.
				if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible && mOnLastItemVisibleListener != null) {
					mOnLastItemVisibleListener.onLastItemVisible();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 最后一项是内部底部view, 它前面的一项可见即视为最后一项可见
				mLastItemVisible = totalItemCount > 1 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
			}
		});
	}

	@Override
	protected boolean isReadyForPull() {
		// With no row views laid out, as for an empty list, a pull may always start.
		if (mRefreshableView.getChildCount() == 0) {
			return true;
		}
		// Ready only when row 0 is shown and its top has not scrolled above the list's top
		// padding.
		return mRefreshableView.getFirstVisiblePosition() == 0
				&& mRefreshableView.getChildAt(0).getTop() >= mRefreshableView.getPaddingTop();
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setSelection(int position) {
		mRefreshableView.setSelection(position);
	}

	public void addHeaderView(View v) {
		mRefreshableView.addHeaderView(v);
	}

	public void addFooterView(View v) {
		mRefreshableView.addFooterView(v);
	}

	public boolean removeFooterView(View v) {
		return mRefreshableView.removeFooterView(v);
	}

	public int getFooterViewCount() {
		return mRefreshableView.getFooterViewsCount();
	}

	public void setFooterDividersEnabled(boolean enabled) {
		mRefreshableView.setFooterDividersEnabled(enabled);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	public int getFirstVisiblePosition() {
		return mRefreshableView.getFirstVisiblePosition();
	}

	public int getLastVisiblePosition() {
		return mRefreshableView.getLastVisiblePosition();
	}

	static class InternalListView extends ListView implements EmptyViewMethodAccessor {

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			// Lets code working through EmptyViewMethodAccessor set the list's empty view by
			// ListView's own setEmptyView.
			super.setEmptyView(emptyView);
		}
	}

}
