/*
 * Shows a two-tab screen: a ViewPager holding a task fragment and a rank fragment, with a top tab
 * widget kept in step in both directions. Tapping a tab moves the pager, and a page change
 * highlights the matching tab and logs an analytics event for that tab.
 */
package com.fentetix.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.fragment.BaseFragment;
import com.fentetix.fragment.NsRankFragment;
import com.fentetix.fragment.NsTaskFragment;
import com.fentetix.widget.HorizontalIndicatorTopTabWidget;

public class NsActivity extends BaseActivity {

	ViewPager mViewPager;
	ViewPagerAdapter mViewPagerAdapter;

	View tab1;
	View tab2;
	HorizontalIndicatorTopTabWidget mHorizontalAnimTabWidget;
	BaseFragment taskFragment;
	BaseFragment rankFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ns_activity);
		visibleTitleBar();
		setLeftBackButton(true);
		setTitleText("我要做女神");
		// The title bar colour matches the tab indicator line colour set below.
		setTitleBgColor(getResources().getColor(R.color.ns_bg));
		initViews();
	}

	private void initViews() {
		mViewPager = (ViewPager) findViewById(R.id.pager);
		tab1 = findViewById(R.id.tab1);
		tab2 = findViewById(R.id.tab2);

		mHorizontalAnimTabWidget = (HorizontalIndicatorTopTabWidget) findViewById(R.id.tabWidget);
		mHorizontalAnimTabWidget.setTabBgColor(getResources().getColor(
				R.color.ns_tab_bg));
		mHorizontalAnimTabWidget.setLineColor(getResources().getColor(
				R.color.ns_bg));
		mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mViewPagerAdapter);
		// The pager and the tab widget both start at index 0 so they agree before any page change.
		mViewPager.setCurrentItem(0);

		mHorizontalAnimTabWidget
				.setOnTabClickListener(new HorizontalIndicatorTopTabWidget.OnTabClickListener() {
					public void onTabClick(int index, View v) {
						mViewPager.setCurrentItem(index);
					}
				});

		mHorizontalAnimTabWidget.setSelection(0);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int position) {
				mHorizontalAnimTabWidget.setSelection(position);
				// Position 0 logs the task tab event, and any other position logs the rank tab
				// event.
				if (position == 0) {
					MobclickAgent.onEvent(NsActivity.this, "ns_tab_task");
				} else {
					MobclickAgent.onEvent(NsActivity.this, "ns_tab_rank");
				}
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}


	/**
	 * Creates each fragment on first request and keeps it in the activity fields, so later calls
	 * return the same instance. Position 0 is tasks and position 1 is rank; any other position
	 * returns null.
	 */
	private class ViewPagerAdapter extends FragmentPagerAdapter {
		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public BaseFragment getItem(int pos) {
			BaseFragment f = null;
			if (pos == 0) {
				if (taskFragment == null) {
					taskFragment = new NsTaskFragment();
				}
				f = taskFragment;
			} else if (pos == 1) {
				if (rankFragment == null) {
					rankFragment = new NsRankFragment();
				}
				f = rankFragment;
			}
			return f;
		}

		public int getCount() {
			return 2;
		}

		public CharSequence getPageTitle(int position) {
			// Every page title is empty.
			return "";
		}

	}
}
