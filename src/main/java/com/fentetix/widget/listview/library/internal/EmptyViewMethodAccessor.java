package com.fentetix.widget.listview.library.internal;

import android.view.View;

/**
 * 类: EmptyViewMethodAccessor <br/>
 * 功能: (空view输入方法接口). <br/>
 */
public interface EmptyViewMethodAccessor {

	/**
	 * 
	 * setEmptyViewInternal:(为list view 添加一个空view). <br/>
	 * @param emptyView  View object that will be used by the ListView.
	 */
	public void setEmptyViewInternal(View emptyView);

	/**
	 * 
	 * setEmptyView:(为list view 添加一个空view). <br/>
	 * @param emptyView View object that will be used by the ListView.
	 */
	public void setEmptyView(View emptyView);
	
}
