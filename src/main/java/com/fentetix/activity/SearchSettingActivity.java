/*
 * Hosts two settings pages, basic search and account search, in a ViewPager kept in step with a
 * top tab widget. The Intent extra extra_is_base_search, true when absent, picks page 0 or 1 at
 * start. After that, a tab click moves the pager, and the pager's page change moves the tab
 * selection and hides the keyboard.
 */
package com.fentetix.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.fragment.BaseFragment;
import com.fentetix.fragment.SearchSettingTagAccountFragment;
import com.fentetix.fragment.SearchSettingTagBaseFragment;
import com.fentetix.widget.HorizontalIndicatorTopTabWidget;
import com.fentetix.widget.HorizontalIndicatorTopTabWidget.OnTabClickListener;

/**
 * 搜索设置：基本搜索和账号搜索
 */
public class SearchSettingActivity extends BaseTaskActivity {

	private static final String TAG = SearchSettingActivity.class
			.getSimpleName();
	private static final boolean DEBUG = false;

	private ViewPager mViewPager;// ViewPager: 基本搜索和账号搜索两个页面
	private ViewPagerAdapter mViewPagerAdapter;

	private SearchSettingTagBaseFragment mBaseSearchFragment;
	private SearchSettingTagAccountFragment mAccountSearchFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Nothing is set up when isAccountLogin returns false.
		if (!isAccountLogin()) {
			return;
		}

		setContentView(R.layout.search_setting_activity);

		visibleTitleBar();
		setTitleText(R.string.txt_search_setting_title);
		setLeftBackButton(true);

		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mHorizontalAnimTabWidget = (HorizontalIndicatorTopTabWidget) findViewById(R.id.tabWidget);
		mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mViewPagerAdapter);

		boolean isBaseSearch = getIntent().getBooleanExtra(
				"extra_is_base_search", true);

		// The initial page is set before the page listener is attached, so onPageSelected does not
		// fire for it and the tab is selected by hand here.
		mCurrentPagerIndex = isBaseSearch ? 0 : 1;
		mViewPager.setCurrentItem(mCurrentPagerIndex);
		mHorizontalAnimTabWidget.setSelection(mCurrentPagerIndex);

		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				mCurrentPagerIndex = pos;
				mHorizontalAnimTabWidget.setSelection(mCurrentPagerIndex);
				hideKeyboard();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});

		mHorizontalAnimTabWidget
				.setOnTabClickListener(new OnTabClickListener() {

					@Override
					public void onTabClick(int position, View v) {
						// Moving the pager fires onPageSelected, which updates the index and the
						// tab selection.
						mViewPager.setCurrentItem(position);
					}
				});
	}

	private HorizontalIndicatorTopTabWidget mHorizontalAnimTabWidget;// 顶部的选择切换按钮
	/**
	 * Mirrors the pager's current page and is kept in sync by onPageSelected.
	 */
	private int mCurrentPagerIndex = 0;// 当前显示页面的索引

	/**
	 * Serves the two fragments, creating each one on first request and reusing the cached instance
	 * after that; positions other than 0 or 1 get null, and getCount of 2 keeps them from being
	 * asked for.
	 */
	private class ViewPagerAdapter extends FragmentPagerAdapter {

		public ViewPagerAdapter(FragmentManager supportFragmentManager) {
			super(supportFragmentManager);
		}

		@Override
		public BaseFragment getItem(int pos) {
			BaseFragment fragment = null;

			if (pos == 0) {
				if (mBaseSearchFragment == null) {
					mBaseSearchFragment = new SearchSettingTagBaseFragment();
				}
				fragment = mBaseSearchFragment;
			} else if (pos == 1) {
				if (mAccountSearchFragment == null) {
					mAccountSearchFragment = new SearchSettingTagAccountFragment();
				}
				fragment = mAccountSearchFragment;
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are empty because the tabs come from the separate tab widget.
			return "";
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
