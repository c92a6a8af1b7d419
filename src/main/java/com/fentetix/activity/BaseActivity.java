/*
 * Wraps every subclass layout in a shared frame that has a title bar, an optional second title
 * bar, a bottom delete button and a full-screen progress overlay. It also routes key presses,
 * builds two popup menus from the current fragment's and the activity's hooks, and tracks
 * registered fragments. It adds helpers for navigation with transition animations. onCreate
 * redirects to WelcomeActivity when the login check fails. Subclasses must call setContentView
 * before any title, progress or keyboard helper, because initBaseView fills those view fields only
 * then. mCurrentFragment and the two menu reload flags tie fragment switching to menu building.
 */
package com.fentetix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.fentetix.R;
import com.fentetix.fragment.BaseFragment;
import com.fentetix.fragment.BaseFragmentTabListener;
import com.fentetix.fragment.BaseTabFragment;
import com.fentetix.manager.ImageOptionsManager;
import com.fentetix.manager.RequestManager;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.utility.PromptTool;
import com.fentetix.utility.StringTool;
import com.fentetix.widget.menu.YLOptionMenu;
import com.fentetix.widget.menu.YLOptionMenuItem;
import com.fentetix.widget.menu.YLOptionMenuListener;
import com.fentetix.widget.menu.YLPopupMenuItem;
import com.fentetix.widget.menu.YLPopupMenuListener;
import com.fentetix.widget.menu.YLPopupOptionMenu;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Subclasses supply their layout through the setContentView overrides below, which nest it inside
 * base_layout; overridable hooks (isActivityCheckLogin, isWindowNoTitle, onKeyDownPrepared,
 * onKeyDownFinish and the menu callbacks) change behaviour without replacing the lifecycle
 * methods.
 */
public abstract class BaseActivity extends FragmentActivity
		implements
			YLOptionMenuListener,
			YLPopupMenuListener,
			BaseFragmentTabListener,
			BaseTabFragment.TabChangeListener {

	/**
	 * BaseActivity debug flag
	 */
	private static final boolean DEBUG = false;

	/**
	 * BaseActivity LOG TAG
	 */
	private static final String TAG = "BaseActivity";

	/**
	 * Records what sits in the title's center area. Null means nothing is installed yet, which
	 * makes setTitleContentTextView rebuild; NORMAL means the built-in center TextView;
	 * CUSTOM_TITLE_VIEW is set by setTitleContentView.
	 */
	private enum TitleStyle {
		NORMAL,
		/**
		 * 自定义内容视图
		 */
		CUSTOM_CONTENT_VIEW,
		/**
		 * 自定义标题视图
		 */
		CUSTOM_TITLE_VIEW
	}

	/**
	 * ENTER_* values are handled only by enterActivityAnim and EXIT_* values only by
	 * exitActivityAnim; passing the other kind falls into the default branch and leaves the system
	 * transition unchanged.
	 */
	public enum ActivityAnim {
		/**
		 * 从屏幕底部进入，屏幕内容不动
		 */
		ENTER_UP,
		/** 从屏幕右边侧边进入，屏幕内容不动 */
		ENTER_LEFT,

		/** 从屏幕底部退出，屏幕内容不动 */
		EXIT_DOWN,
		/** 从屏幕右边侧边退出，屏幕内容不动 */
		EXIT_RIGHT,
		/** 透明方式进入 */
		ENTER_TRASPARENT,
	}

	/** Handler *****************************************/
	private static final int HANDLER_SHOW_PROGRESSDIALOG = 1;
	/**
	 * Message code for hiding the progress overlay and stopping its spinner.
	 */
	private static final int HANDLER_DISMISS_PROGRESSDIALOG = 2;
	/**
	 * Message code for showing the soft keyboard; msg.obj carries the target View.
	 */
	private static final int HANDLER_SHOW_INPUT_METHOD = 3;
	/**
	 * The Handler binds to the looper of the thread that constructs the activity (the main
	 * thread), so show and dismiss requests may be posted from any thread while the view changes
	 * always run there, in posting order.
	 */
	private Handler mBaseUIHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case HANDLER_SHOW_PROGRESSDIALOG :
					// The keyboard is hidden first so it does not cover the overlay.
					hideKeyboard();

					String progressMsg = (String) msg.obj;
					// A null or empty message keeps the current text: the layout default after a
					// dismiss, or the previous show's text if no dismiss came between.
					if (!TextUtils.isEmpty(progressMsg)) {
						mProgressTextView.setText(progressMsg);
					}

					// progressShown marks a repeated show, which only updates the text and does
					// not restart the spinner.
					boolean progressShown = false;
					if (mProgressLayout.getVisibility() != View.VISIBLE) {
						mProgressLayout.setVisibility(View.VISIBLE);
					} else {
						progressShown = true;
					}
					// The spinner animation is loaded once and cached in the ImageView's tag; the
					// dismiss branch reads the same tag to cancel it.
					if (mProgressImageView.getTag() == null) {
						mProgressImageView.setTag(AnimationUtils
								.loadAnimation(BaseActivity.this,
										R.anim.progress_anim));
					}
					// Cancel first so a stale run is cleared, then loop the animation forever
					// until the dismiss branch cancels it.
					if (!progressShown) {
						Animation anim = (Animation) mProgressImageView
								.getTag();
						anim.cancel();
						anim.setRepeatCount(Animation.INFINITE);
						anim.setRepeatMode(Animation.RESTART);
						mProgressImageView.startAnimation(anim);
					}
					break;
				case HANDLER_DISMISS_PROGRESSDIALOG :
					// The layout's text comes back, so a later show without a message does not
					// keep the last one.
					mProgressTextView.setText(mProgressDefaultText);
					mProgressLayout.setVisibility(View.GONE);
					// A null tag means the overlay was never shown, so there is no animation to
					// cancel.
					if (mProgressImageView.getTag() != null) {
						Animation anim = (Animation) mProgressImageView
								.getTag();
						anim.cancel();
					}
					break;
				// Any exception from the input method service is swallowed, so a failed keyboard
				// request never reaches the caller.
				case HANDLER_SHOW_INPUT_METHOD :
					try {
						InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						im.showSoftInput((View) msg.obj, 0);
					} catch (Exception e) {
					}
					break;
			}
		}
	};
	/***************************************************/

	private FrameLayout mContentView;

	/** this Activity Root View */
	private View mRootViwe;

	/** Title Layout */
	private ViewGroup mTitleRootView;
	/**
	 * Kept so visibleTitleBar can put the standard title layout back into mTitleRootView after
	 * clearing it.
	 */
	private ViewGroup mTitleNormalLayout;
	/** 左边布局,包括文本按钮、图片按钮和其他View */
	private ViewGroup mTitleLayoutLeft;
	/** 右边布局,包括文本按钮、图片按钮和其他View */
	private ViewGroup mTitleLayoutRight;
	/** 标题中间部分布局 */
	private ViewGroup mTitleLayoutContent;
	/** 左边Button */
	private Button mTitleLeftButton;
	/** 右边Button */
	private Button mTitleRightButton;
	/** 左边图片Button */
	private ImageView mTitleLeftImg;
	/** 右边图片Button */
	private ImageView mTitleRightImg;
	/** title中间的TextView */
	private TextView mTitleCenterTextView;

	/**
	 * Container for the second title bar; its child is inflated again on every
	 * visibleSecondTitleBar call.
	 */
	private ViewGroup mLayoutSecondTitleBar;
	/**
	 * Points at the text view from the last inflation and keeps that reference after
	 * invisibleSecondTitleBar removes the child.
	 */
	private TextView mSecondTitleTextView;
	/** 二级标题栏可点击区域 */
	private View mSecondButton;
	/**
	 * Container for the bottom delete button; filled by visibleBottomButton and emptied by
	 * invisibleBottomButton.
	 */
	private ViewGroup mLayoutBottomButton;
	/**
	 * Null until visibleBottomButton runs; setDeleteButtonOnClick ignores calls while it is null.
	 */
	private View mBtnDelete;

	/** Progress进度布局 */
	private View mProgressLayout;
	/** Progress进度TextView */
	private TextView mProgressTextView;
	/** Progress进度ImageView */
	private ImageView mProgressImageView;
	/** Text the progress TextView has in the layout */
	private CharSequence mProgressDefaultText;

	/** BaseFragment管理缓存 */
	private HashSet<BaseFragment> mFragmentCache = new HashSet<BaseFragment>();
	/** 当前正在操作的BaseFragment */
	private BaseFragment mCurrentFragment = null;
	/** YLPopupOptionMenu使用开关 */
	private boolean mIsUseYLOptionMenu = true;
	/** YLPopupOptionMenu开关 */
	private boolean mIsReloadYLOptionMenu = true;
	/** YLPopupMenu显示 开关 */
	private boolean mIsReloadYLPopupMenu = true;
	/** 是否需要刷新标题栏 */
	protected boolean mIsNeedRefreshTitleLayout = false;

	// ImageUtil
	private ImageLoader mImageLoader;
	/**
	 * Per-activity cache of image display options keyed by style, filled lazily by getImageOptions
	 * and cleared in onDestroy.
	 */
	private HashMap<ImageOptionsManager.ImageOptionsStyle, DisplayImageOptions> mAvatarOptionsSet;

	/** Progress进度是否可以Cancel */
	private boolean mIsProgressDialogCancelable = true;

	/**
	 * Notified only by finish(ActivityAnim...); a plain finish() call resolves to
	 * Activity.finish() and skips it, as in onCreate, clearTopFinish and gotoActivityAndFinish.
	 */
	private ActivityFinishListener onActivityFinishListener;

	/** 是否退出Activity执行动画 */
	private boolean isExitAnimEnable = false;
	/** Activity退出动画类型 */
	private ActivityAnim exitAnim = ActivityAnim.EXIT_RIGHT;

	/**
	 * Callback run just before finish(ActivityAnim...) calls Activity.finish().
	 */
	public interface ActivityFinishListener {
		/**
		 * Activity 即将退出调用
		 */
		public void onActivityFinish();
	}

	/**
	 * The ImageLoader singleton is fetched when the activity is constructed, so it must already be
	 * usable at that point.
	 */
	public BaseActivity() {
		mImageLoader = ImageLoader.getInstance();
		mAvatarOptionsSet = new HashMap<ImageOptionsManager.ImageOptionsStyle, DisplayImageOptions>();
	}

	/**
	 * Called when the activity is starting.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The login redirect starts WelcomeActivity with NEW_TASK and CLEAR_TOP and finishes this
		// one. The subclass's onCreate still continues after super returns in this case.
		super.onCreate(savedInstanceState);
		if (isActivityCheckLogin() && !isAccountLogin()) {
			Intent intent = new Intent(this, WelcomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else {
			// With FLAG_ACTIVITY_CLEAR_TOP the target gets the marked intent either in a fresh
			// onCreate or in onNewIntent, depending on launch mode, so both paths check it.
			clearTopFinish(getIntent());
			// requestWindowFeature must come before any content is set, so subclasses call
			// super.onCreate before setContentView.
			if (isWindowNoTitle()) {
				requestWindowFeature(Window.FEATURE_NO_TITLE);
			}
		}
	}

	/**
	 * Called for activities that set launchMode to "singleTop" in their package, 
	 * or if a client used the FLAG_ACTIVITY_SINGLE_TOP flag when calling startActivity(Intent).
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Same check as in onCreate, for an instance that is reused and not recreated.
		clearTopFinish(intent);
	}

	/**
	 * 检查是否用于清空Task task.finish()
	 * @return 返回 true: finish当前Activity 
	 * 			 false: 非清空Task 
	 */
	private boolean clearTopFinish(Intent intent) {
		// Finishes only when the intent carries extra_clear_top_finish set to true, as built by
		// finishActivityClearTop; any other intent, or null, leaves the activity open.
		if (intent != null && intent.getBooleanExtra(
				"extra_clear_top_finish", false)) {
			finish();
			return true;
		}
		return false;
	}

	/**
	 * 用户是否登录
	 * @return
	 */
	protected final boolean isAccountLogin() {
		// Logged in means FenteTix.loginAccount is non-null; nothing else is checked.
		return FenteTix.loginAccount != null;
	}

	/**
	 * Subclasses return false to skip the login redirect in onCreate.
	 */
	protected boolean isActivityCheckLogin() {
		return true;
	}

	/**
	 * 初始化基本View控件
	 */
	private void initBaseView() {
		// Title相关控件初始化
		mTitleRootView = (ViewGroup) findViewById(R.id.layout_title_root);
		// All lookups go through the activity's findViewById, so they resolve only after
		// super.setContentView has attached base_layout.
		mTitleNormalLayout = (ViewGroup) findViewById(R.id.layout_normal_title);
		mTitleLayoutLeft = (ViewGroup) findViewById(R.id.layout_title_left);
		mTitleLayoutRight = (ViewGroup) findViewById(R.id.layout_title_right);
		mTitleLayoutContent = (ViewGroup) findViewById(R.id.layout_title_content);
		mLayoutSecondTitleBar = (ViewGroup) findViewById(R.id.layoutSecondTitleBar);
		mLayoutBottomButton = (ViewGroup) findViewById(R.id.layoutBottomButton);
		// Clearing both fields forces setTitleContentTextView to build a new center TextView for
		// the freshly inflated layout. Reusing the old one would fail in addView, because that
		// view still has the previous layout as its parent.
		mTitleStyle = null;
		mTitleCenterTextView = null;
		setTitleContentTextView();
		mTitleLeftButton = (Button) findViewById(R.id.btnTitleLeft);
		mTitleRightButton = (Button) findViewById(R.id.btnTitleRight);
		mTitleLeftImg = (ImageView) findViewById(R.id.imgTitleLeft);
		mTitleRightImg = (ImageView) findViewById(R.id.imgTitleRight);

		// Progress相关控件初始化
		mProgressLayout = (View) findViewById(R.id.base_progress_layout);
		// The overlay consumes every touch, so views beneath it get no taps while progress is
		// shown.
		mProgressLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		mProgressTextView = (TextView) findViewById(R.id.txtProgressMsg);
		// The layout's own text is saved so the dismiss branch can restore it.
		mProgressDefaultText = mProgressTextView.getText();
		mProgressImageView = (ImageView) findViewById(R.id.imgProgressBar);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflating with a null root drops the layout params from the XML root; the next overload
		// supplies MATCH_PARENT in both directions.
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(view, layoutParams);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// Each call inflates a fresh base_layout, so any earlier title, second-bar or progress
		// state is dropped and initBaseView rebinds every field. The same params are used for the
		// subclass view inside the frame and for the root in the window.
		mRootViwe = getLayoutInflater().inflate(R.layout.base_layout, null);
		mContentView = (FrameLayout) mRootViwe
				.findViewById(R.id.base_content_layout);
		mContentView.addView(view, params);
		super.setContentView(mRootViwe, params);
		initBaseView();
	}

	/**
	 * 设置ContentView是否可见
	 * 
	 * @param isVisible
	 *            true: visible, false: invisible
	 */
	public void setContentViewVisible(boolean isVisible) {
		// INVISIBLE keeps the frame's space in the layout; GONE is not offered here.
		mContentView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Only the option menu is dismissed on pause; the popup menu is dismissed in onDestroy.
		super.onPause();
		// 隐藏选项菜单
		if (mYLOptionMenu != null) {
			mYLOptionMenu.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		if (mYLPopupMenu != null) {
			mYLPopupMenu.dismiss();
		}
		// The caches are cleared after super.onDestroy, and any exception from that is ignored.
		super.onDestroy();
		try {
			if (mAvatarOptionsSet != null) {
				mAvatarOptionsSet.clear();
			}
			if (mFragmentCache != null) {
				mFragmentCache.clear();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 监听按键
	 * @return 返回true则拦截该按键, onKeyDown(int, KeyEvent) 直接返回true
	 */
	public boolean onKeyDownPrepared(int keyCode, KeyEvent event) {
		// Runs first for every key event; returning true makes onKeyDown consume the key before
		// any built-in handling.
		return false;
	}

	public boolean onKeyDownFinish(int keyCode, KeyEvent event) {
		// Consulted only after the progress, menu and fragment checks decline the key; returning
		// true consumes it.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Order of handling is: the prepare hook, then non-down or repeated events to super, so
		// holding a key acts once. Next come the progress overlay, the MENU key, the current
		// fragment, the finish hook, and finally BACK through customFinish or super. For example,
		// BACK while a non-cancelable progress is visible is consumed and nothing happens.
		boolean handled = false;
		if (!onKeyDownPrepared(keyCode, event)) {
			if (event.getAction() != KeyEvent.ACTION_DOWN
					|| event.getRepeatCount() != 0) {
				handled = super.onKeyDown(keyCode, event);
				return handled;
			}
			// While progress is visible every key is consumed, and BACK dismisses only when the
			// overlay is cancelable.
			if (isProgressDialogShown()) {
				/** 如果Progressdialog正在显示则处理返回键消失Progress */
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& isProgressDialogCancelable()) {
					dismissProgressDialog();
				}
				handled = true;
			} else if (mIsUseYLOptionMenu && keyCode == KeyEvent.KEYCODE_MENU) {
				ylOptionMenuOper();
				handled = true;
			} else if (mCurrentFragment != null
					&& mCurrentFragment.onKeyDonw(keyCode)) {
				handled = true;
			} else if (onKeyDownFinish(keyCode, event)) {
				handled = true;
			} else {
				if (keyCode == KeyEvent.KEYCODE_BACK && isCustomFinishAble()) {
					customFinish();
					handled = true;
				} else {
					handled = super.onKeyDown(keyCode, event);
				}
			}
		} else {
			handled = true;
		}
		return handled;
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		// Every attached BaseFragment becomes current, so the most recently attached one wins.
		super.onAttachFragment(fragment);
		if (fragment != null && fragment instanceof BaseFragment) {
			setCurrentFragment((BaseFragment) fragment);
		}
	}

	/**
	 * Resetting both reload flags makes the next menu open rebuild its items from the new
	 * fragment. The title refresh happens only when mIsNeedRefreshTitleLayout is set and the
	 * fragment is non-null.
	 */
	protected void setCurrentFragment(BaseFragment currentFragment) {
		mCurrentFragment = currentFragment;
		mIsReloadYLOptionMenu = true;
		mIsReloadYLPopupMenu = true;
		if (mIsNeedRefreshTitleLayout && mCurrentFragment != null) {
			mCurrentFragment.onRefreshTitleBar(this);
		}
	}

	protected void setCurrentFragment(Class<?> clazz) {
		// Only a fragment already in the cache can be made current this way; an unknown class
		// leaves the current fragment unchanged.
		BaseFragment baseFragment = getBaseFragmentForCache(clazz);
		if (baseFragment != null) {
			setCurrentFragment(baseFragment);
		}
	}

	/**
	 * 进入一个新的Activity的动画效果
	 * @param activityAnim
	 */
	public void enterActivityAnim(ActivityAnim activityAnim) {
		// overridePendingTransition applies to the transition just started, so this must follow
		// startActivity directly; ENTER_UP and ENTER_LEFT keep the old screen still with
		// activity_persistent.
		switch (activityAnim) {
			case ENTER_LEFT :
				overridePendingTransition(R.anim.activity_enter_left,
						R.anim.activity_persistent);
				break;
			case ENTER_UP :
				overridePendingTransition(R.anim.activity_enter_up,
						R.anim.activity_persistent);
				break;
			case ENTER_TRASPARENT :
				overridePendingTransition(R.anim.activity_alpha_up,
						R.anim.activity_alpha_down);
				break;
			default :
				break;
		}
	}

	/**
	 * 关闭Activity的动画效果
	 * @param activityAnim
	 */
	public void exitActivityAnim(ActivityAnim activityAnim) {
		// Must follow finish directly; the closing screen animates out while the one below stays
		// still.
		switch (activityAnim) {
			case EXIT_DOWN :
				overridePendingTransition(R.anim.activity_persistent,
						R.anim.activity_exit_down);
				break;
			case EXIT_RIGHT :
				overridePendingTransition(R.anim.activity_persistent,
						R.anim.activity_exit_right);
				break;
			default :
				break;
		}
	}

	/**
	 * finish当前activity
	 * @param mActivityAnim 关闭Activity的动画效果
	 */
	public void finish(ActivityAnim... mActivityAnim) {
		// The listener runs before Activity.finish(), and the exit animation after it. Only the
		// first vararg is used; an empty or null array keeps the default transition.
		if (onActivityFinishListener != null) {
			onActivityFinishListener.onActivityFinish();
		}
		super.finish();
		if (mActivityAnim != null && mActivityAnim.length > 0) {
			exitActivityAnim(mActivityAnim[0]);
		}
	}

	/**
	 * 清空其他Task，并finish当前Activity
	 * @param clazz 启动Activity的类对象
	 */
	public void finishActivityClearTop(Class<? extends Activity> clazz) {
		// The started activity sees extra_clear_top_finish and finishes itself. With CLEAR_TOP, if
		// clazz is already in the task, the activities above it are cleared and clazz closes too.
		Intent intent = new Intent(this, clazz);
		intent.putExtra("extra_clear_top_finish", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		gotoActivity(intent);
	}

	/**
	 * 跳转到另一个Activity
	 * @param context
	 * @param anim 自定义Activity跳入动画
	 */
	public void gotoActivity(Context context, Class<? extends Activity> clazz,
			ActivityAnim... anim) {
		// Only the first element of anim is used; with no argument the system transition stays.
		Intent intent = new Intent(context, clazz);
		startActivity(intent);
		if (anim != null && anim.length > 0) {
			enterActivityAnim(anim[0]);
		}
	}

	public void gotoActivity(Intent intent, ActivityAnim... anim) {
		startActivity(intent);
		if (anim != null && anim.length > 0) {
			enterActivityAnim(anim[0]);
		}
	}

	/**
	 * 跳转到另一个Activity并finish当前Activity
	 */
	public void gotoActivityAndFinish(Context context,
			Class<? extends Activity> clazz, ActivityAnim... anim) {
		// finish() here is Activity.finish(), so the finish listener and exit animation do not
		// run; the isFinishing check avoids a repeated finish.
		Intent intent = new Intent(context, clazz);
		startActivity(intent);
		if (anim != null && anim.length > 0) {
			enterActivityAnim(anim[0]);
		}
		if (!isFinishing()) {
			finish();
		}
	}

	/**
	 * Same as the overload above, for a caller-built intent.
	 */
	public void gotoActivityAndFinish(Intent intent, ActivityAnim... anim) {
		startActivity(intent);
		if (anim != null && anim.length > 0) {
			enterActivityAnim(anim[0]);
		}
		if (!isFinishing()) {
			finish();
		}
	}

	/**
	 * 跳转到另一个Activity并要求回调数据
	 * @param context
	 * @param anim 自定义Activity跳入动画
	 */
	public void gotoActivityForResult(Context context,
			Class<? extends Activity> clazz, int requestCode,
			ActivityAnim... anim) {
		Intent intent = new Intent(context, clazz);
		// Only the first element of anim is applied, right after the request starts.
		startActivityForResult(intent, requestCode);
		if (anim != null && anim.length > 0) {
			enterActivityAnim(anim[0]);
		}
	}

	public void gotoActivityForResult(Intent intent, int requestCode,
			ActivityAnim... anim) {
		startActivityForResult(intent, requestCode);
		if (anim != null && anim.length > 0) {
			enterActivityAnim(anim[0]);
		}
	}

	/**
	 * 显示Toast提示
	 * @param tipsInfo
	 */
	public void showToast(String tipsInfo) {
		// Each showToast overload forwards unchanged to PromptTool.
		PromptTool.showToast(tipsInfo);
	}

	public void showToast(int resId) {
		PromptTool.showToast(resId);
	}

	/**
	 * 显示ToastRes
	 * @param iconResId
	 * @param stringResId
	 */
	public void showToast(int iconResId, int stringResId) {
		PromptTool.showToast(iconResId, stringResId);
	}

	public void showToast(int iconResId, String text) {
		PromptTool.showToast(iconResId, text);
	}

	/**
	 * 隐藏键盘
	 */
	public void hideKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Before setContentView mRootViwe is null; the resulting exception, like any from the
			// manager, is swallowed.
			imm.hideSoftInputFromWindow(mRootViwe.getWindowToken(), 0);
		} catch (Exception e) {
		}
	}

	/**
	 * 显示键盘
	 * @param view
	 * @param isDelay 是否延时150显示键盘
	 */
	public void showKeyboard(View view, boolean isDelay) {
		try {
			// The request is always posted, even with no delay, so it runs after the current
			// message; isDelay true waits 150 ms first.
			Message msg = mBaseUIHandler.obtainMessage();
			msg.what = HANDLER_SHOW_INPUT_METHOD;
			msg.obj = view;
			mBaseUIHandler.sendMessageDelayed(msg, isDelay ? 150 : 0);
		} catch (Exception e) {
		}
	}

	/**
	 * 返回当前操作的Fragment
	 * @return
	 */
	public BaseFragment getCurrentFragment() {
		return mCurrentFragment;
	}

	/**
	 * Returns the ImageLoader singleton fetched in the constructor.
	 */
	public ImageLoader getImageLolder() {
		return mImageLoader;
	}

	/**
	 * 获取DisplayImageOptions大小
	 * @param imageOptionsStyle ImageOptionsStyle
	 * @return
	 */
	public DisplayImageOptions getImageOptions(
			ImageOptionsManager.ImageOptionsStyle imageOptionsStyle) {
		// A null result from ImageOptionsManager is not cached, so later calls ask the manager
		// again.
		DisplayImageOptions displayImageOptions = mAvatarOptionsSet
				.get(imageOptionsStyle);
		if (displayImageOptions == null) {
			displayImageOptions = ImageOptionsManager.getInstance()
					.getAvatarOptions(imageOptionsStyle);
			if (displayImageOptions != null) {
				mAvatarOptionsSet.put(imageOptionsStyle, displayImageOptions);
			}
		}
		return displayImageOptions;
	}

	/**
	 * 处理ListView可实现滑动时取消ImageLoader运行
	 * @param listView ListView
	 * @param pauseOnScroll Whether stop loading task while scrolling
	 * @param pauseOnFling Whether stop loading task while fling
	 */
	public void applyScrollListener(ListView listView, boolean pauseOnScroll,
			boolean pauseOnFling) {
		if (listView != null) {
			// Replaces any scroll listener the list already had.
			listView.setOnScrollListener(new PauseOnScrollListener(
					mImageLoader, pauseOnScroll, pauseOnFling));
		}
	}

	/**
	 * 显示ProgressDialog
	 * @param msgResId
	 * @param isCancelable
	 */
	public void showProgressDialog(int msgResId, boolean isCancelable) {
		// The show is posted and runs later, while the cancelable flag is set at once.
		showProgressDialog(StringTool.getString(msgResId));
		setProgressDialogCancelable(isCancelable);
	}

	/**
	 * 显示ProgressDialog
	 * @param msg
	 * @param isCancelable
	 */
	public void showProgressDialog(String msg, boolean isCancelable) {
		showProgressDialog(msg);
		setProgressDialogCancelable(isCancelable);
	}

	public void showProgressDialog(int msgResId) {
		showProgressDialog(StringTool.getString(msgResId));
	}

	/**
	 * Only posts a message; the overlay becomes visible when the handler runs, so
	 * isProgressDialogShown reports false until then.
	 */
	public void showProgressDialog(String msg) {
		Message msgd = mBaseUIHandler.obtainMessage();
		msgd.what = HANDLER_SHOW_PROGRESSDIALOG;
		msgd.obj = msg;
		mBaseUIHandler.sendMessage(msgd);
	}

	public void showProgressDialog(boolean isCancelable) {
		// A null message keeps the text currently in the progress TextView.
		showProgressDialog((String) null);
		setProgressDialogCancelable(isCancelable);
	}

	public void showProgressDialog() {
		// Leaves the cancelable flag as it was; it is true after any dismiss.
		showProgressDialog((String) null);
	}

	public void dismissProgressDialog() {
		// Cancelable is reset here, not when the dismiss message is handled, so a flag set by a
		// later show is kept even while the dismiss is still queued.
		setProgressDialogCancelable(true);
		mBaseUIHandler.sendEmptyMessage(HANDLER_DISMISS_PROGRESSDIALOG);
	}

	public boolean isProgressDialogShown() {
		// Reads the view state directly, so a show or dismiss still queued in the handler is not
		// reflected yet.
		return mProgressLayout.getVisibility() == View.VISIBLE;
	}

	public boolean isProgressDialogCancelable() {
		return mIsProgressDialogCancelable;
	}

	private void setProgressDialogCancelable(boolean cancelable) {
		mIsProgressDialogCancelable = cancelable;
	}

	/**
	 * Built once and cached. The size comes from a dimension resource applied in pixels, it is
	 * single-line, and its width is capped at 60% of the screen, e.g. 648 px on a 1080 px wide
	 * display.
	 */
	private TextView getTitleCenterTextView() {
		if (mTitleCenterTextView == null) {
			mTitleCenterTextView = new TextView(this);
			mTitleCenterTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(R.dimen.title_center_textSize));
			mTitleCenterTextView.setTextColor(getResources().getColor(
					R.color.title_center_textColor));
			mTitleCenterTextView.setSingleLine();
			DisplayMetrics dm = getResources().getDisplayMetrics();
			mTitleCenterTextView.setMaxWidth((int) (dm.widthPixels * 0.6));
		}
		return mTitleCenterTextView;
	}

	public void setTitleText(int msgResId) {
		setTitleText(StringTool.getString(msgResId));
	}

	public void setTitleText(String title) {
		// Writes to the built-in center TextView; after setTitleContentView has replaced it, the
		// text is set on a detached view and does not show.
		mTitleCenterTextView.setText(title);
	}

	public void setLeftButton(int textId, View.OnClickListener listener) {
		setLeftButton(StringTool.getString(textId), listener);
	}

	/**
	 * On each side the text button and the image button exclude each other: showing one hides the
	 * other.
	 */
	public void setLeftButton(String text, View.OnClickListener listener) {
		mTitleLeftButton.setText(text);
		mTitleLeftButton.setOnClickListener(listener);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleLeftImg.setVisibility(View.GONE);
	}

	/**
	 * Shows the left image with a listener but does not hide the left text button.
	 */
	public void setLeftButton(View.OnClickListener listener) {
		mTitleLeftImg.setOnClickListener(listener);
		mTitleLeftImg.setVisibility(View.VISIBLE);
	}

	public void setLeftImageView(int resid, View.OnClickListener listerner) {
		mTitleLeftImg.setImageResource(resid);
		mTitleLeftImg.setOnClickListener(listerner);
		mTitleLeftImg.setVisibility(View.VISIBLE);
		mTitleLeftButton.setVisibility(View.GONE);
	}

	/**
	 * 设置左边返回按钮
	 * @param isAnimation true 执行默认退出Activity动画; false 不执行退出动画
	 */
	public void setLeftBackButton(boolean... isAnimation) {
		// The tag marks the image as the back button for isCustomFinishAble. Passing false clears
		// it: taps still call customFinish, but without setExitAnimEnable they finish with no exit
		// animation, and the BACK key falls through to super.onKeyDown.
		setLeftImageView(R.drawable.ic_back_btn_selector, customFinishListener);
		mTitleLeftImg.setTag(customFinishListener);
		if (isAnimation != null && isAnimation.length > 0 && !isAnimation[0]) {
			mTitleLeftImg.setTag(null);
		}
	}

	private View.OnClickListener customFinishListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			customFinish();
		}
	};

	/**
	 * exitAnim defaults to EXIT_RIGHT; the empty array keeps the system transition.
	 */
	private void customFinish() {
		if (isCustomFinishAble()) {
			finish(exitAnim);
		} else {
			finish(new ActivityAnim[0]);
		}
	}

	/**
	 * && binds tighter than ||, so this is true when the tagged back image is visible, or whenever
	 * setExitAnimEnable has been called.
	 */
	private boolean isCustomFinishAble() {
		return mTitleLeftImg.getVisibility() == View.VISIBLE
				&& mTitleLeftImg.getTag() == customFinishListener
				|| isExitAnimEnable;
	}

	public void setRightButton(int msgResId, View.OnClickListener listener) {
		setRightButton(StringTool.getString(msgResId), listener);
	}

	public void setRightButton(String text, View.OnClickListener listener) {
		mTitleRightButton.setText(text);
		mTitleRightButton.setOnClickListener(listener);
		mTitleRightButton.setVisibility(View.VISIBLE);
		mTitleRightImg.setVisibility(View.GONE);
	}

	/**
	 * Changes only the text button; the right image keeps its state.
	 */
	public void setRightButtonVisible(boolean isVisible) {
		mTitleRightButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * 右边ImageView是否显示
	 * @param isVisible
	 */
	public void setRightImgVisible(boolean isVisible) {
		mTitleRightImg.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	public void setRightImageView(int resid, View.OnClickListener listerner) {
		mTitleRightImg.setImageResource(resid);
		mTitleRightImg.setOnClickListener(listerner);
		mTitleRightImg.setVisibility(View.VISIBLE);
		mTitleRightButton.setVisibility(View.GONE);
	}

	/**
	 * initBaseView resets mTitleStyle to null, so each call from initBaseView installs the center
	 * text view. Later calls do nothing while the style stays NORMAL.
	 */
	private void setTitleContentTextView() {
		if (mTitleStyle != TitleStyle.NORMAL) {
			mTitleStyle = TitleStyle.NORMAL;
			// Removing all views first also drops any custom view installed by
			// setTitleContentView.
			mTitleLayoutContent.removeAllViews();
			mTitleCenterTextView = getTitleCenterTextView();
			mTitleLayoutContent.addView(mTitleCenterTextView);
		}
	}

	/**
	 * Null until initBaseView runs setTitleContentTextView.
	 */
	private TitleStyle mTitleStyle;

	/**
	 * 设置Title标题内容,自定义view
	 * @param view 自定义view
	 * @param params 自定义LayoutParams
	 */
	public void setTitleContentView(View view, LinearLayout.LayoutParams params) {
		// Replaces the center content and marks the style CUSTOM_TITLE_VIEW, so the next
		// visibleTitleBar reinstalls the text view. With null params the container supplies its
		// default layout params.
		mTitleLayoutContent.removeAllViews();
		mTitleStyle = TitleStyle.CUSTOM_TITLE_VIEW;
		if (params == null) {
			mTitleLayoutContent.addView(view);
		} else {
			mTitleLayoutContent.addView(view, params);
		}
	}

	/*
	 * 设置标题栏可见,显示默认标题栏, 清空底部按钮，清空二级标题，清空左右图片,清空标题
	 */
	public void visibleTitleBar() {
		// Resets the title bar to a blank standard state and also removes the second title bar and
		// the bottom button.
		mTitleRootView.setVisibility(View.VISIBLE);

		if (TitleStyle.CUSTOM_TITLE_VIEW == mTitleStyle) {
			// Rebuilds the title root around the saved standard layout before reinstalling the
			// center text view.
			mTitleRootView.removeAllViews();
			mTitleRootView.addView(mTitleNormalLayout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			setTitleContentTextView();
		} else if (TitleStyle.CUSTOM_CONTENT_VIEW == mTitleStyle) {
			setTitleContentTextView();
		}

		mTitleCenterTextView.setText("");
		mTitleLeftButton.setVisibility(View.GONE);
		mTitleLeftImg.setVisibility(View.GONE);
		mTitleRightButton.setVisibility(View.GONE);
		mTitleRightImg.setVisibility(View.GONE);

		invisibleSecondTitleBar();
		invisibleBottomButton();
	}

	/**
	 * 二级标题栏内容是否可见
	 */
	public boolean isSecondTitleBarVisible() {
		return mLayoutSecondTitleBar.getVisibility() == View.VISIBLE;
	}

	/**
	 * 显示二级标题栏
	 */
	public void visibleSecondTitleBar() {
		// Inflates a new child on every call, so any earlier text or click listener is lost; set
		// them after this call.
		mLayoutSecondTitleBar.setVisibility(View.VISIBLE);
		mLayoutSecondTitleBar.removeAllViews();
		mLayoutSecondTitleBar.addView(getLayoutInflater().inflate(
				R.layout.base_layout_title_second, null), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mSecondTitleTextView = (TextView) mLayoutSecondTitleBar
				.findViewById(R.id.txtSecondTitle);
		mSecondButton = (View) mLayoutSecondTitleBar
				.findViewById(R.id.btnSecondButton);
	}

	public void setSecondTitleText(int msgResId) {
		setSecondTitleText(getString(msgResId));
	}

	/**
	 * 设置二级标题栏内容
	 * @param title
	 */
	public void setSecondTitleText(String title) {
		// Null until the first visibleSecondTitleBar; calls before that are ignored.
		if (mSecondTitleTextView != null) {
			mSecondTitleTextView.setText(title);
		}
	}

	/**
	 * 二级标题栏可点击区域添加点击事件
	 * @param onClickListener
	 */
	public void setSecondTitleBarOnClick(View.OnClickListener onClickListener) {
		// Ignored until visibleSecondTitleBar has created the clickable area.
		if (mSecondButton != null) {
			mSecondButton.setOnClickListener(onClickListener);
		}
	}

	/**
	 * 隐藏二级标题栏
	 */
	public void invisibleSecondTitleBar() {
		// Removes the inflated child; the field references to its views stay set.
		mLayoutSecondTitleBar.removeAllViews();
		mLayoutSecondTitleBar.setVisibility(View.GONE);
	}

	/**
	 * 显示底部按钮
	 */
	public void visibleBottomButton() {
		// Inflates a new delete button on every call, so any listener must be set again
		// afterwards.
		mLayoutBottomButton.setVisibility(View.VISIBLE);
		mLayoutBottomButton.removeAllViews();
		mLayoutBottomButton.addView(getLayoutInflater().inflate(
				R.layout.base_delete_bottom_button, null), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mBtnDelete = (View) mLayoutBottomButton.findViewById(R.id.btnDelete);
	}

	/**
	 * 设置底部删除按钮自定义事件
	 * @param onClickListener
	 */
	public void setDeleteButtonOnClick(View.OnClickListener onClickListener) {
		if (mBtnDelete != null) {
			mBtnDelete.setOnClickListener(onClickListener);
		}
	}

	/**
	 * 隐藏底部删除按钮
	 */
	public void invisibleBottomButton() {
		// The removed button stays referenced by mBtnDelete.
		mLayoutBottomButton.setVisibility(View.GONE);
		mLayoutBottomButton.removeAllViews();
	}

	/****************************************************************************************/
	/** Popup风格选项菜单 */
	private YLPopupOptionMenu mYLOptionMenu;

	/**
	 * ylOptionMenuOper always creates the menu, so the field is non-null here; the result is
	 * whether it is showing after the toggle.
	 */
	public boolean showYLOptionMenu() {
		ylOptionMenuOper();
		return mYLOptionMenu.isShowing();
	}

	/**
	 * Works as a toggle. Items are rebuilt only when a reload flag is set: fragment items first,
	 * then the activity's. Both menus are then dismissed. If the option menu was not showing, the
	 * prepare hooks run (fragment, then activity) and it opens only when it has items. For
	 * example, pressing MENU twice opens it and then closes it.
	 */
	private void ylOptionMenuOper() {
		if (mYLOptionMenu == null) {
			getYLOptionMenu();
			mYLOptionMenu
					.createMenu(YLPopupOptionMenu.Style.OPTION_MENU);
		}
		if (mIsReloadYLOptionMenu) {
			mIsReloadYLOptionMenu = false;
			mYLOptionMenu.getYLMenuItems().clear();
			if (mCurrentFragment != null) {
				mCurrentFragment.onCreateYLOptionsMenu(mYLOptionMenu
						.getYLMenuItems());
			}
			onCreateYLOptionsMenu(mYLOptionMenu.getYLMenuItems());
		}
		// 是否已经弹出菜单
		boolean isOptionMenuShown = mYLOptionMenu.isShowing();
		dismissMenus();
		if (!isOptionMenuShown) {
			if (mCurrentFragment != null) {
				mCurrentFragment.onPrepareYLOptionsMenu(mYLOptionMenu
						.getYLMenuItems());
			}
			onPrepareYLOptionsMenu(mYLOptionMenu.getYLMenuItems());
			if (mYLOptionMenu.getYLOptionMenuSize() > 0) {
				mYLOptionMenu.notifyOptionMenuChange();
				mYLOptionMenu.show(mRootViwe);
			}
		}
	}

	/**
	 * 是否使用YLPopupOptionMenu
	 * @param isYLOptionMenu true:使用, false:不可点击弹出
	 */
	public void setYLOptionMenu(boolean isYLOptionMenu) {
		mIsUseYLOptionMenu = isYLOptionMenu;
	}

	/**
	 * YLOptionMenu选项
	 */
	private YLPopupOptionMenu getYLOptionMenu() {
		// Clicks and dismissals go to the activity first, then to the current fragment; their
		// return values are ignored, so both always receive the event.
		if (mYLOptionMenu == null) {
			mYLOptionMenu = new YLPopupOptionMenu(this);
			mYLOptionMenu
					.setOnItemClickListener(new YLPopupOptionMenu.YLOptionMenuItemClickListener() {
						@Override
						public void onItemClick(YLOptionMenuItem menuItem) {
							onYLOptionsItemSelected(menuItem);
							if (mCurrentFragment != null) {
								mCurrentFragment.onYLOptionsItemSelected(menuItem);
							}
						}

						@Override
						public void onDismiss(YLOptionMenu menus) {
							onYLOptionsMenuClosed(menus);
							if (mCurrentFragment != null) {
								mCurrentFragment.onYLOptionsMenuClosed(menus);
							}
						}
					});
		}
		return mYLOptionMenu;
	}

	@Override
	public boolean onPrepareYLOptionsMenu(YLOptionMenu menus) {
		// The default prepare, create, select and close hooks add no items and handle nothing.
		return false;
	}

	@Override
	public boolean onCreateYLOptionsMenu(YLOptionMenu menus) {
		return false;
	}

	@Override
	public boolean onYLOptionsItemSelected(YLOptionMenuItem menuItem) {
		return false;
	}

	@Override
	public boolean closeYLOptionsMenu() {
		// Closes both menus, not only the option menu.
		dismissMenus();
		return false;
	}

	@Override
	public boolean onYLOptionsMenuClosed(YLOptionMenu menus) {
		return false;
	}

	/** 隐藏所有菜单 */
	private void dismissMenus() {
		if (mYLPopupMenu != null) {
			mYLPopupMenu.dismiss();
		}
		if (mYLOptionMenu != null) {
			mYLOptionMenu.dismiss();
		}
	}

	/**
	 * 注册Fragment
	 * @param baseFragment 注册Fragment
	 */
	@Override
	public void registerFragment(final BaseFragment baseFragment) {
		// The fragment always becomes current, even if it was already registered. The tab change
		// listener is attached only on first registration; the HashSet uses the fragment's equals
		// and hashCode. Exceptions are swallowed.
		try {
			setCurrentFragment(baseFragment);
			if (!mFragmentCache.contains(baseFragment)) {
				mFragmentCache.add(baseFragment);
				if (baseFragment instanceof BaseTabFragment) {
					((BaseTabFragment) baseFragment)
							.setOnTabChangeListener(this);
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void unregisterFragment(BaseFragment baseFragment) {
		// Clears the current fragment only if it is the one removed; otherwise the current
		// fragment stays.
		mFragmentCache.remove(baseFragment);
		// 缓存和当前操作Fragment
		if (mCurrentFragment == baseFragment) {
			mCurrentFragment = null;
		}
	}

	/**
	 * 取得缓存BaseFragment对象
	 * @param clazz BaseFragment的Class对象
	 * @return
	 */
	public BaseFragment getBaseFragmentForCache(Class<?> clazz) {
		// Matches the exact class, not subclasses. If several cached fragments share a class, the
		// one returned depends on HashSet iteration order. A null class returns null.
		BaseFragment baseFragment = null;
		if (clazz == null) {
			return baseFragment;
		}
		try {
			Iterator<BaseFragment> iterator = mFragmentCache.iterator();
			while (iterator.hasNext()) {
				baseFragment = iterator.next();
				if (clazz.equals(baseFragment.getClass())) {
					return baseFragment;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onBaseFragmentChange(BaseFragment baseFragment) {
		// A tab change goes through registerFragment, so the new tab's fragment becomes current
		// and the menus rebuild on next open.
		registerFragment(baseFragment);
	}

	/****************************************************************************************/
	/** Popup风格弹出菜单 */
	public YLPopupOptionMenu mYLPopupMenu;

	/**
	 * Toggles the popup menu for one item group and returns whether it is showing afterwards.
	 */
	public boolean showYLPopupMenu(int groupId) {
		ylPopupMenuOper(groupId);
		return mYLPopupMenu.isShowing();
	}

	/**
	 * YLPopupMenu选项
	 */
	private YLPopupOptionMenu getYLPopupMenu() {
		if (mYLPopupMenu == null) {
			mYLPopupMenu = new YLPopupOptionMenu(this);
			mYLPopupMenu
					.setOnItemClickListener(new YLPopupOptionMenu.YLOptionMenuItemClickListener() {

						@Override
						public void onItemClick(YLOptionMenuItem menuItem) {
							// The cast requires every item in this menu to be a YLPopupMenuItem.
							YLPopupMenuItem popMenuItem = (YLPopupMenuItem) menuItem;
							onYLPopupItemSelected(popMenuItem);
							if (mCurrentFragment != null) {
								mCurrentFragment.onYLPopupItemSelected(popMenuItem);
							}
						}

						@Override
						public void onDismiss(YLOptionMenu menus) {
							onYLPopupMenuClosed(menus);
							if (mCurrentFragment != null) {
								mCurrentFragment.onYLPopupMenuClosed(menus);
							}
						}
					});
		}
		return mYLPopupMenu;
	}

	/**
	 * Same toggle as ylOptionMenuOper, but items are built for all groups at once and the group is
	 * chosen at show time. For example, a groupId with no items leaves the menu hidden, and
	 * showYLPopupMenu returns false.
	 */
	private void ylPopupMenuOper(int groupId) {
		// 如果菜单未创建，新建一个
		if (mYLPopupMenu == null) {
			getYLPopupMenu();
			mYLPopupMenu
					.createMenu(YLPopupOptionMenu.Style.POPUP_MENU);
		}
		if (mIsReloadYLPopupMenu) {
			mIsReloadYLPopupMenu = false;
			mYLPopupMenu.getYLMenuItems().clear();
			if (mCurrentFragment != null) {
				mCurrentFragment.onCreateYLPopupMenu(mYLPopupMenu.getYLMenuItems());
			}
			onCreateYLPopupMenu(mYLPopupMenu.getYLMenuItems());
		}

		// 是否已经弹出菜单
		boolean isPopupMenuShown = mYLPopupMenu.isShowing();
		dismissMenus();
		if (!isPopupMenuShown) {
			if (mCurrentFragment != null) {
				mCurrentFragment.onPrepareYLPopupMenu(mYLPopupMenu.getYLMenuItems());
			}
			onPrepareYLPopupMenu(mYLPopupMenu.getYLMenuItems());
			if (mYLPopupMenu.getYLPopupMenuSize(groupId) > 0) {
				mYLPopupMenu.notifyPopupMenuChange(groupId);
				mYLPopupMenu.show(mRootViwe);
			}
		}
	}

	@Override
	public boolean onPrepareYLPopupMenu(YLOptionMenu menus) {
		return false;
	}

	@Override
	public boolean onCreateYLPopupMenu(YLOptionMenu menus) {
		return false;
	}

	@Override
	public boolean onYLPopupItemSelected(YLPopupMenuItem menuItem) {
		return false;
	}

	@Override
	public boolean closeYLPopupMenu() {
		// Closes both menus, not only the popup menu.
		dismissMenus();
		return false;
	}

	@Override
	public boolean onYLPopupMenuClosed(YLOptionMenu menus) {
		return false;
	}

	/**
	 * 网络请求
	 * @param url 请求的URL
	 * @param method POST / GET
	 * @param clazz Bean类对象
	 * @param params
	 * @return
	 */
	public BaseBean requestSync(String url, String method,
			Class<? extends BaseBean> clazz, String... params) {
		// Returns only when RequestManager.requestSync returns, so the caller waits for the
		// result.
		RequestManager requestManager = RequestManager.getInstance();
		return requestManager.requestSync(url, method, clazz, params);
	}

	/**
	 * 网络请求
	 * @param url 请求的URL
	 * @param clazz Bean类对象
	 * @param params
	 * @return
	 */
	public BaseBean requestSync(String url, Class<? extends BaseBean> clazz,
			String... params) {
		// Uses POST when no method is given.
		return requestSync(url, "POST", clazz, params);
	}

	public void setOnActivityFinishListener(
			ActivityFinishListener onActivityFinishListener) {
		// Only one listener is kept; a later call replaces it, and null removes it.
		this.onActivityFinishListener = onActivityFinishListener;
	}

	public void setRootViewBackgroundColor(int color) {
		mRootViwe.setBackgroundColor(color);
	}

	public void setRootViewBackgroundResource(int resid) {
		mRootViwe.setBackgroundResource(resid);
	}

	public void setContentViewBackgroundColor(int color) {
		mContentView.setBackgroundColor(color);
	}

	public void setContentViewBackgroundResource(int resid) {
		mContentView.setBackgroundResource(resid);
	}

	public void setExitAnimEnable(ActivityAnim exitAnim) {
		// Once set, isCustomFinishAble is always true, so BACK and the tagged back image finish
		// with this animation; nothing shown turns it off.
		isExitAnimEnable = true;
		this.exitAnim = exitAnim;
	}

	public void setCornersVisibility(int visibility) {
		// Looks the view up in the window content.
		findViewById(R.id.viewCorners).setVisibility(visibility);
	}

	/**
	 * 是否显示默认标题栏
	 * 
	 * @return 'true' do not show title 'false' do show the defalt layout title
	 */
	protected boolean isWindowNoTitle() {
		// True by default, so onCreate requests FEATURE_NO_TITLE and only base_layout's own title
		// bar appears.
		return true;
	}

	public void setTitleBgResouce(int resiedid) {
		mTitleRootView.setBackgroundResource(resiedid);
	}

	public void setTitleBgColor(int colorid) {
		mTitleRootView.setBackgroundColor(colorid);
	}

	public void setRightBtnTxtColor(int resid) {
		// setTextColor takes a color value, so the argument is used directly as a color and not
		// looked up as a resource.
		mTitleRightButton.setTextColor(resid);
	}

	/**
	 * Returns the frame that holds the subclass's view, not the subclass's own root view.
	 */
	public View getContentView() {
		return mContentView;
	}
}
