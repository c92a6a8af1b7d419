/*
 * Mail tab fragment with its own pager of three children (inbox, the attention list at position 1,
 * and system mail), driven by a top tab bar. Children come from the child FragmentManager. As each
 * is instantiated it gets this fragment as its base fragment and a listener that disables the tabs
 * while it is in delete mode. mCurrentPosition outlives the view, so setCurrentPosition calls made
 * before onCreateView take effect there. Unread badges read the static counts MainActivity fills,
 * and avatar photo results are passed on to AvatarUploadActivity.
 */
package com.fentetix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentetix.R;
import com.fentetix.activity.AvatarUploadActivity;
import com.fentetix.activity.BaseActivity;
import com.fentetix.activity.MainActivity;
import com.fentetix.utility.StringTool;
import com.fentetix.utility.UrlTool;
import com.fentetix.widget.CustomViewPager;
import com.fentetix.widget.DeleteModeChangeListener;
import com.fentetix.widget.HorizontalIndicatorTopTabWidget;
import com.fentetix.widget.menu.YLOptionMenu;
import com.fentetix.widget.menu.YLOptionMenuItem;
import com.fentetix.widget.menu.YLPopupMenuItem;

import java.io.File;

/**
 * 邮件Tab: 收件箱、联系人、系统 三个子页
 */
public class MailFragment extends BaseTabFragment {

	private static final int POSITION_INBOX = 0;
	private static final int POSITION_SYSTEM = 2;

	/** 打招呼列表人数 */
	public static int sayHiListSize = 0;
	/** 打招呼未读数 */
	public static int sayHiUnRead = 0;

	/**
	 * Indexed by pager position; entries stay null until the pager instantiates that child.
	 */
	private BaseFragment[] mChildren = new BaseFragment[3];
	/**
	 * MainActivity can set this before the view exists, and onCreateView then applies it.
	 */
	private int mCurrentPosition = POSITION_INBOX;
	private TextView txtInboxUnread;
	private TextView txtSystemUnread;

	/** 删除模式中不能切换子页 */
	private DeleteModeChangeListener mDeleteModeListener = new DeleteModeChangeListener() {
		@Override
		public void onDeleteModeChange(boolean deleteMode) {
			mHorizontalAnimTabWidget.setButtonsEnable(!deleteMode);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mail_fragment, null);
		txtInboxUnread = (TextView) view.findViewById(R.id.txtInboxUnread);
		txtSystemUnread = (TextView) view.findViewById(R.id.txtSystemUnread);
		// mHorizontalAnimTabWidget and mPager are base-class fields, assigned here.
		mHorizontalAnimTabWidget = (HorizontalIndicatorTopTabWidget) view.findViewById(R.id.mailTabWidget);
		mHorizontalAnimTabWidget.setOnTabClickListener(new HorizontalIndicatorTopTabWidget.OnTabClickListener() {
			@Override
			public void onTabClick(int position, View tabView) {
				mPager.setCurrentItem(position, false);
			}
		});

		mPager = (CustomViewPager) view.findViewById(R.id.mailPager);
		// 子页保留自己的根View, 不能让ViewPager销毁页面
		mPager.setOffscreenPageLimit(mChildren.length - 1);
		// 子页的startActivityForResult经getParentFragment()回到本Fragment, 须用子FragmentManager
		mPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				if (position == POSITION_INBOX) {
					return new MailInboxFragment();
				} else if (position == POSITION_SYSTEM) {
					return new MailSystemFragment();
				}
				return new MailAttentionFragment();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Runs both for new children and for children restored by the child
				// FragmentManager, so the base fragment and listener are wired again after
				// recreation.
				BaseFragment child = (BaseFragment) super.instantiateItem(container, position);
				child.setBaseFragment(MailFragment.this);
				child.setDeleteModeChangeListener(mDeleteModeListener);
				mChildren[position] = child;
				return child;
			}

			@Override
			public int getCount() {
				return mChildren.length;
			}
		});
		// Applied before the page-change listener is attached, so the initial position fires no
		// onPageSelected.
		mPager.setCurrentItem(mCurrentPosition, false);
		mHorizontalAnimTabWidget.setSelection(mCurrentPosition);
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mCurrentPosition = position;
				mHorizontalAnimTabWidget.setSelection(position);
				// 子页在首次布局前还没有创建
				if (mChildren[position] != null) {
					// 按键交给当前子页(删除模式)
					setBaseFragmentChange(mChildren[position]);
					// The inbox runs initFragment each time it is selected.
					if (position == POSITION_INBOX) {
						((MailInboxFragment) mChildren[position]).initFragment();
					}
				}
			}
		});
		// Shows badges from whatever counts MainActivity already holds.
		refreshUnReadCount();
		return view;
	}

	@Override
	public void onRefreshTitleBar(BaseActivity activity) {
		super.onRefreshTitleBar(activity);
		if (activity != null) {
			activity.visibleTitleBar();
			// Index 2 of main_tabs_titles is the mail tab title, matching TAB_MAIL in
			// MainActivity.
			activity.setTitleText(getResources().getStringArray(R.array.main_tabs_titles)[2]);
			activity.setRightImageView(R.drawable.ic_right_white, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the menu built by onCreateYLOptionsMenu, which MainActivity forwards
					// to this fragment.
					getBaseActivity().showYLOptionMenu();
				}
			});
			// Hands key handling back to the visible child whenever the title bar is refreshed.
			if (mChildren[mCurrentPosition] != null) {
				setBaseFragmentChange(mChildren[mCurrentPosition]);
			}
		}
	}

	@Override
	public boolean onCreateYLOptionsMenu(YLOptionMenu menu) {
		// These item ids map to inbox search types in onYLOptionsItemSelected.
		menu.addOptionMenu(new YLPopupMenuItem(R.id.menu_main_group, R.id.menu_mail_all, 0, R.string.txt_mail_all, 0));
		menu.addOptionMenu(new YLPopupMenuItem(R.id.menu_main_group, R.id.menu_mail_unread, 0, R.string.txt_mail_unread, 0));
		menu.addOptionMenu(new YLPopupMenuItem(R.id.menu_main_group, R.id.menu_mail_vip, 0, R.string.txt_mail_vip, 0));
		menu.addOptionMenu(new YLPopupMenuItem(R.id.menu_main_group, R.id.menu_mail_handle, 0, R.string.txt_handle_email, 0));
		return super.onCreateYLOptionsMenu(menu);
	}

	/**
	 * 收件箱的筛选(searchType 1未读信件, 2VIP会员来信)和一键处理
	 */
	@Override
	public boolean onYLOptionsItemSelected(YLOptionMenuItem item) {
		// Any menu item first switches to the inbox; menu_mail_all falls to default and resets the
		// filter to 0.
		MailInboxFragment inbox = (MailInboxFragment) mChildren[POSITION_INBOX];
		setCurrentPosition(POSITION_INBOX);
		switch (item.getItemId()) {
		case R.id.menu_mail_unread:
			inbox.setSearchType(1);
			break;
		case R.id.menu_mail_vip:
			inbox.setSearchType(2);
			break;
		case R.id.menu_mail_handle:
			inbox.requestQuicklyHandleEmail();
			break;
		default:
			inbox.setSearchType(0);
			break;
		}
		return super.onYLOptionsItemSelected(item);
	}

	@Override
	public void setCurrentPosition(int position) {
		mCurrentPosition = position;
		if (mPager != null) {
			mPager.setCurrentItem(position, false);
		}
	}

	/**
	 * 刷新子页Tab上的未读数
	 */
	public void refreshUnReadCount() {
		// txtInboxUnread is null until onCreateView runs, and MainActivity may call this earlier.
		if (txtInboxUnread == null) {
			return;
		}
		// The inbox badge uses unreadCountMail and the system badge uses unreadCountAdmin; each is
		// hidden at 0.
		txtInboxUnread.setText(StringTool.getUnReadCount(MainActivity.unreadCountMail));
		txtInboxUnread.setVisibility(MainActivity.unreadCountMail > 0 ? View.VISIBLE : View.GONE);
		txtSystemUnread.setText(StringTool.getUnReadCount(MainActivity.unreadCountAdmin));
		txtSystemUnread.setVisibility(MainActivity.unreadCountAdmin > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results change nothing.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		MailInboxFragment inbox = (MailInboxFragment) mChildren[POSITION_INBOX];
		// 100: 设置关注问题, 1/2/4: 选择或拍摄头像, 3: 头像上传完成
		if (requestCode == 100) {
			inbox.hideSetQuestionLayout();
		} else if (requestCode == 1 || requestCode == 2 || requestCode == 4) {
			Uri selectedImage = null;
			// Request 1 reads the picked URI, 2 uses the fixed camera file on external storage,
			// and 4 resolves a document URI from data.
			if (requestCode == 1 && data != null) {
				selectedImage = data.getData();
			} else if (requestCode == 2) {
				selectedImage = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
						"temp_fentetix_avatar.jpeg"));
			}
			String path;
			if (requestCode == 4) {
				path = UrlTool.getDocumentPicPath(getActivity(), data.getData());
			} else {
				path = UrlTool.getIntentDataFilePath(getActivity(), selectedImage);
			}
			// An empty path means the file or storage could not be resolved.
			if (TextUtils.isEmpty(path)) {
				getBaseActivity().showToast("文件或存储卡不存在");
			} else {
				Intent intent = new Intent(getActivity(), AvatarUploadActivity.class);
				intent.putExtra("path", path);
				intent.putExtra("isAvatar", true);
				intent.putExtra("from", "v2UploadAvatarMe");
				// AvatarUploadActivity sets RESULT_OK only after a successful upload, and that
				// result reaches the request 3 branch below.
				startActivityForResult(intent, 3);
			}
		} else if (requestCode == 3) {
			inbox.hideUploadTitle();
		}
	}
}
