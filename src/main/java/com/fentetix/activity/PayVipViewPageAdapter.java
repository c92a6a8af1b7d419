/*
 * Endless carousel that reuses a fixed list of views. Page position shows views[position % size],
 * and mPositions remembers the last page each view was placed on, so destroyItem does not detach a
 * view that has moved to a newer page.
 */
package com.fentetix.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 会员特权介绍轮播, 页数不限, 第position页显示第position % 视图数个视图
 */
public class PayVipViewPageAdapter extends PagerAdapter {

	private List<View> mViews;
	/** 每个视图当前所在的页 */
	private int[] mPositions;

	public PayVipViewPageAdapter(List<View> views) {
		mViews = views;
		mPositions = new int[views.size()];
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int index = position % mViews.size();
		View view = mViews.get(index);
		// 跳页时视图可能还挂在旧页上
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		mPositions[index] = position;
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 视图已被新页使用时不移除
		if (mPositions[position % mViews.size()] == position) {
			container.removeView((View) object);
		}
	}
}
