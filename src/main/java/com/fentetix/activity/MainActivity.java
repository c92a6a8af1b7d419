/*
 * Hosts the four main tabs (recommend, search, mail, me) in a pager linked to a bottom tab bar,
 * and routes push intents to a tab, a mail sub-page or another activity. Fragments are recorded in
 * mFragments as the adapter instantiates them, and after each selection the selected page becomes
 * the current fragment. Each resume requests the unread mail counts with task key 40. onTaskResult
 * stores those counts in static fields that both this tab bar and MailFragment read. Options menus
 * are forwarded to the tab fragment that owns the current page.
 */
package com.fentetix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.fragment.BaseFragment;
import com.fentetix.fragment.BaseTabFragment;
import com.fentetix.fragment.MailFragment;
import com.fentetix.fragment.MailSystemFragment;
import com.fentetix.fragment.MeFragmentNew;
import com.fentetix.fragment.RecommendFragment;
import com.fentetix.fragment.SearchFragemnt;
import com.fentetix.listener.UpdateListener;
import com.fentetix.receiver.PushType;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.EmailUnReadCount;
import com.fentetix.utility.StringTool;
import com.fentetix.widget.CustomViewPager;
import com.fentetix.widget.HorizontalIndicatorTabWidget;
import com.fentetix.widget.menu.YLOptionMenu;
import com.fentetix.widget.menu.YLOptionMenuItem;

/**
 * 主界面: 推荐、搜索、邮件、我 四个Tab.<br>
 * extra_activity_from(PushType) 决定打开哪个Tab或界面
 */
public class MainActivity extends BaseTaskActivity implements UpdateListener {

	/**
	 * These are pager positions; the me tab is the remaining position 3, handled by the else
	 * branch of getItem.
	 */
	private static final int TAB_RECOMMEND = 0;
	private static final int TAB_SEARCH = 1;
	private static final int TAB_MAIL = 2;

	/**
	 * The order must match main_tabs_titles and the positions above; the array's length sets both
	 * the page count and the offscreen limit.
	 */
	private static final Class<?>[] TAB_CLASSES = { RecommendFragment.class, SearchFragemnt.class,
			MailFragment.class, MeFragmentNew.class };

	/** 未读系统邮件数 */
	public static int unreadCountAdmin = 0;
	/** 未读邮件数 */
	public static int unreadCountMail = 0;

	private CustomViewPager mPager;
	private HorizontalIndicatorTabWidget mTabWidget;
	private TextView txtMailUnread;
	/**
	 * Filled by instantiateItem; an entry is null until the pager has created that page, so each
	 * use checks for null.
	 */
	private BaseFragment[] mFragments = new BaseFragment[TAB_CLASSES.length];
	/** 邮件Tab中要显示的子页 */
	private int mMailPosition = 0;

	/** 设置中注销时关闭主界面 */
	private BroadcastReceiver mCloseReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	public static Intent getGotoMainActivityIntent(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		// 已有主界面时清掉其上的界面, 由onNewIntent处理新的extras
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	/**
	 * 强制升级时退出程序
	 */
	public static void exitMainActivity(BaseActivity activity) {
		// finishAffinity closes this activity and every activity below it in the task that shares
		// its affinity.
		activity.finishAffinity();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isAccountLogin()) {
			return;
		}
		// 切换Tab时由当前Fragment刷新标题栏
		mIsNeedRefreshTitleLayout = true;
		setContentView(R.layout.main_activity);
		// Any broadcast with action action_close_main finishes this activity.
		registerReceiver(mCloseReceiver, new IntentFilter("action_close_main"));
		txtMailUnread = (TextView) findViewById(R.id.txtMailUnread);
		mTabWidget = (HorizontalIndicatorTabWidget) findViewById(R.id.tabWidget);
		mTabWidget.setIndicatorTitleArray(getResources().getStringArray(R.array.main_tabs_titles));
		mTabWidget.setOnTabClickListener(new HorizontalIndicatorTabWidget.OnTabClickListener() {
			@Override
			public void onTabClick(int position, View tabView) {
				// Switches without smooth scrolling; onPageSelected then syncs the tab bar and the
				// current fragment.
				mPager.setCurrentItem(position, false);
			}
		});

		mPager = (CustomViewPager) findViewById(R.id.pager);
		// 各Tab的Fragment保留自己的根View, 不能让ViewPager销毁页面
		mPager.setOffscreenPageLimit(TAB_CLASSES.length - 1);
		// getItem is only called when the FragmentManager holds no fragment for that position yet.
		mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				BaseFragment fragment;
				if (position == TAB_RECOMMEND) {
					fragment = new RecommendFragment();
				} else if (position == TAB_SEARCH) {
					fragment = new SearchFragemnt();
				} else if (position == TAB_MAIL) {
					// A mail fragment created after showMailPosition has run starts on the pending
					// sub-page taken from mMailPosition.
					fragment = new MailFragment();
					((MailFragment) fragment).setCurrentPosition(mMailPosition);
				} else {
					fragment = new MeFragmentNew();
				}
				return fragment;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// 恢复时Fragment由FragmentManager找回, 不经过getItem
				mFragments[position] = (BaseFragment) super.instantiateItem(container, position);
				return mFragments[position];
			}

			@Override
			public int getCount() {
				return TAB_CLASSES.length;
			}
		});
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mTabWidget.setSelection(position, true, false);
				setCurrentFragment(TAB_CLASSES[position]);
			}
		});

		// Only a fresh start dispatches the launch intent; after recreation the pager restores its
		// own page.
		if (savedInstanceState == null) {
			dispatchIntent(getIntent());
		}
		mTabWidget.setSelection(mPager.getCurrentItem(), true, false);
		// 相邻页的Fragment在首次布局时创建并注册, 布局后再以选中页为当前Fragment
		mPager.post(new Runnable() {
			@Override
			public void run() {
				setCurrentFragment(TAB_CLASSES[mPager.getCurrentItem()]);
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// mPager is null when onCreate returned early for a missing login, and in that case the
		// intent is dropped.
		if (!isFinishing() && mPager != null) {
			setIntent(intent);
			dispatchIntent(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mPager != null) {
			// Key 40 ties this request to the branch in onTaskResult; the array holds alternating
			// names and values.
			requestAsync(40, "email/unread-count.do", EmailUnReadCount.class, new String[] { "isCrane", "crane",
					"isCareClient", "1" });
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 未登录时onCreate没有注册
		try {
			unregisterReceiver(mCloseReceiver);
		} catch (Exception e) {
		}
	}

	@Override
	public void onTaskResult(int taskKey, BaseBean bean) {
		super.onTaskResult(taskKey, bean);
		// Only a successful key-40 result updates the counts; a failed request keeps the previous
		// values.
		if (taskKey == 40 && bean.isStatusSuccess()) {
			EmailUnReadCount localBean = (EmailUnReadCount) bean;
			unreadCountAdmin = localBean.getData().getAdminCount();
			unreadCountMail = localBean.getData().getReceiveCount();
			MailFragment.sayHiListSize = localBean.getData().getSayHiListSize();
			refreshUnReadCount();
			if (mFragments[TAB_MAIL] != null) {
				((MailFragment) mFragments[TAB_MAIL]).refreshUnReadCount();
			}
		}
	}

	/**
	 * 邮件Tab的当前Fragment是其子页, 选项菜单由子页所在的Tab给出
	 */
	@Override
	public boolean onCreateYLOptionsMenu(YLOptionMenu menus) {
		return getParentTab() != null && getParentTab().onCreateYLOptionsMenu(menus);
	}

	@Override
	public boolean onYLOptionsItemSelected(YLOptionMenuItem menuItem) {
		return getParentTab() != null && getParentTab().onYLOptionsItemSelected(menuItem);
	}

	/**
	 * Returns the tab fragment set as base of the current fragment, or null while no current
	 * fragment is registered.
	 */
	private BaseTabFragment getParentTab() {
		return getCurrentFragment() == null ? null : getCurrentFragment().getBaseFragment();
	}

	/**
	 * 刷新邮件Tab上的未读数
	 */
	public void refreshUnReadCount() {
		// For example, 3 inbox and 1 system unread show 4; the badge is hidden at 0.
		int count = unreadCountMail + unreadCountAdmin;
		txtMailUnread.setText(StringTool.getUnReadCount(count));
		txtMailUnread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void update() {
		// Called through UpdateListener; it recomputes the badge from the static counts.
		refreshUnReadCount();
	}

	/**
	 * 根据来源打开对应的Tab或界面
	 */
	private void dispatchIntent(Intent intent) {
		// Without the extra, TYPE_DO_NOTHING falls to default and nothing opens. Cases that set
		// target have it started after the switch; the other cases switch tabs or start their
		// pages themselves.
		int from = intent.getIntExtra("extra_activity_from", PushType.TYPE_DO_NOTHING);
		Intent target = null;
		switch (from) {
		case PushType.TYPE_MAIL:
			showMailPosition(0);
			break;
		case PushType.TYPE_RECOMMEND:
			String event = intent.getStringExtra("extra_umeng_event");
			if (!TextUtils.isEmpty(event)) {
				MobclickAgent.onEvent(this, event);
			}
			mPager.setCurrentItem(TAB_RECOMMEND, false);
			break;
		case PushType.TYPE_SEARCH:
			mPager.setCurrentItem(TAB_SEARCH, false);
			break;
		case PushType.TYPE_SALES_ACTIVITY:
			target = new Intent(this, SaleActivity.class);
			target.putExtra("extra_activity_type", intent.getStringExtra("extra_activity_type"));
			target.putExtra("extra_activity_detail_id", intent.getStringExtra("extra_activity_detail_id"));
			break;
		case PushType.TYPE_MJ_SYSTEM_MAIL:
			// System mail opens sub-page 2, and opens the specific mail only when an id was sent.
			showMailPosition(2);
			String emailId = intent.getStringExtra("extra_data");
			if (!TextUtils.isEmpty(emailId)) {
				target = new Intent(this, SystemMailActivity.class);
				target.putExtra("email_id", emailId);
			}
			break;
		case PushType.TYPE_ONLINE_NOTIFICATION:
			target = new Intent(this, ThridDataActivity.class);
			target.putExtra(ThridDataActivity.EXTRA_USER_ID, intent.getStringExtra("extra_user_id"));
			break;
		case PushType.TYPE_MAIL_POPUP_WINDOW:
			showMailPosition(0);
			target = new Intent(this, MailContentActivity.class);
			target.putExtra(MailContentActivity.EXTRA_OBJ_MEMBER_ID, intent.getStringExtra("extra_user_id"));
			target.putExtra(MailContentActivity.EXTRA_REQUEST_UNREAD_COUNT, true);
			break;
		case PushType.TYPE_NvShen:
			target = new Intent(this, NsActivity.class);
			break;
		case PushType.TYPE_PAY_SALE:
			target = ServicePayActivity.getServicePayIntent(this, intent.getStringExtra("extra_service_product_id"),
					intent.getStringExtra("extra_service_product_name"),
					intent.getDoubleExtra("extra_service_product_price", 0),
					intent.getIntExtra("EXTRA_SERVICE_YUANDIAN_COUNT", 0), intent.getIntExtra("extra_service_type", 0),
					intent.getStringExtra("extra_service_pay_sale"));
			break;
		case PushType.TYPE_CHEATS:
			// The page variant is picked from the logged-in account's gender.
			if (StringTool.isMale(FenteTix.loginAccount.getGender())) {
				MailSystemFragment.gotoJymjMale(this);
			} else {
				MailSystemFragment.gotoJymjFemale(this);
			}
			break;
		case PushType.TYPE_GAME_AD:
			target = new Intent(this, Html5Activity.class);
			target.putExtra("extra_data", intent.getStringExtra("extra_data"));
			target.putExtra("extra_data2", intent.getStringExtra("extra_data2"));
			break;
		case PushType.TYPE_ORIGAMI:
			MailSystemFragment.gotoOrigamiPage(this);
			break;
		case PushType.TYPE_SIMPLE_REGISTER:
			// 注册完成后批量打招呼
			target = new Intent(this, RecNewActivity.class);
			target.putExtra(RecNewActivity.EXTRA_NEW_REC_TYPE, RecNewActivity.NEW_REC_TYPE_REIGSTER);
			break;
		default:
			break;
		}
		if (target != null) {
			gotoActivity(target, ActivityAnim.ENTER_LEFT);
		}
	}

	/**
	 * 切换到邮件Tab的某个子页: 0收件箱 1联系人 2系统
	 */
	private void showMailPosition(int position) {
		// Stored first so a MailFragment created later starts on this sub-page; an existing one
		// switches right away.
		mMailPosition = position;
		if (mFragments[TAB_MAIL] != null) {
			((MailFragment) mFragments[TAB_MAIL]).setCurrentPosition(position);
		}
		mPager.setCurrentItem(TAB_MAIL, false);
	}
}
