/*
 * Forwards both standard constructors to ViewPager and adds no behaviour; the two-argument one
 * lets it be inflated from XML.
 */
package com.fentetix.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 主界面标签页使用的ViewPager
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
