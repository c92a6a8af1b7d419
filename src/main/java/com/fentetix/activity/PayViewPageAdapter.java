/*
 * Endless image carousel. getCount is Integer.MAX_VALUE and page position shows mImageIds[position
 * % length], so with 3 images page 7 shows image 1. Each page gets a new ImageView, which
 * destroyItem removes again.
 */
package com.fentetix.activity;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 服务介绍图片轮播, 页数不限, 第position页显示第position % 图片数张图片
 */
public class PayViewPageAdapter extends PagerAdapter {

	private Context mContext;
	private int[] mImageIds;

	public PayViewPageAdapter(Context context, int[] imageIds) {
		mContext = context;
		mImageIds = imageIds;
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
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// imageIds must not be empty, because a modulo by 0 throws ArithmeticException.
		imageView.setImageResource(mImageIds[position % mImageIds.length]);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
