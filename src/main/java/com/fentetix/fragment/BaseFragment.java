package com.fentetix.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.fentetix.activity.BaseActivity;
import com.fentetix.manager.RequestManager;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.widget.DeleteModeChangeListener;
import com.fentetix.widget.KyeDownListener;
import com.fentetix.widget.menu.YLOptionMenu;
import com.fentetix.widget.menu.YLOptionMenuItem;
import com.fentetix.widget.menu.YLOptionMenuListener;
import com.fentetix.widget.menu.YLPopupMenuItem;
import com.fentetix.widget.menu.YLPopupMenuListener;

/**
 * Base fragment class use to provide basic function<br>
 * 提供生命周期中需要的基础变量的管理，以及函数的覆盖声明和扩展功能
 * 
 */
public class BaseFragment extends Fragment implements YLOptionMenuListener,
		YLPopupMenuListener, KyeDownListener {

	/**
	 * This is set only while attached to a BaseActivity host. It is null before onAttach, after
	 * onDetach, and for any other host, so callers of getBaseActivity() must handle null.
	 */
	private BaseActivity mBaseActivity;
	/**
	 * This is the parent tab fragment given to setBaseFragment; it is null until that call.
	 */
	protected BaseTabFragment mParentFragment;
	protected DeleteModeChangeListener mDeleteModeChangeListener;

	/**
	 * set DeleteModeChangeListener
	 * 
	 * @param listener
	 * @see DeleteModeChangeListener
	 */
	public void setDeleteModeChangeListener(DeleteModeChangeListener listener) {
		this.mDeleteModeChangeListener = listener;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registration happens only when the host is a BaseActivity that also implements
		// BaseFragmentTabListener. onDetach repeats the same check, so register and unregister
		// stay paired.
		if (activity != null && activity instanceof BaseActivity) {
			mBaseActivity = ((BaseActivity) activity);
			if (mBaseActivity instanceof BaseFragmentTabListener) {
				mBaseActivity.registerFragment(this);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onDetach()
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		if (mBaseActivity != null) {
			if (mBaseActivity instanceof BaseFragmentTabListener) {
				mBaseActivity.unregisterFragment(this);
			}
			// The reference is cleared after unregistering, so no reference to the detached
			// activity is kept and later calls see null.
			mBaseActivity = null;
		}
	}

	/**
	 * Refresh the title bar when the Activity TabChange Activity add menu or
	 * other function should override this method
	 * 
	 * @param baseActivity
	 *            parent baseActivity
	 */
	public void onRefreshTitleBar(BaseActivity baseActivity) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fentetix.widget.menu.YLOptionMenuListener#onPrepareYLOptionsMenu(com
	 * .fentetix.widget.menu.YLOptionMenu)
	 */
	@Override
	public boolean onPrepareYLOptionsMenu(YLOptionMenu menu) {
		// The default menu and key callbacks all return false; subclasses override only the ones
		// they handle.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fentetix.widget.menu.YLOptionMenuListener#onCreateYLOptionsMenu(com
	 * .fentetix.widget.menu.YLOptionMenu)
	 */
	@Override
	public boolean onCreateYLOptionsMenu(YLOptionMenu menu) {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fentetix.widget.menu.YLOptionMenuListener#onYLOptionsItemSelected(
	 * YLOptionMenuItem item)
	 */
	@Override
	public boolean onYLOptionsItemSelected(YLOptionMenuItem item) {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fentetix.widget.menu.YLOptionMenuListener#closeYLOptionsMenu()
	 */
	@Override
	public boolean closeYLOptionsMenu() {
		// The null check covers calls made while detached. The method returns false whether or not
		// a menu was closed.
		if (mBaseActivity != null)
			mBaseActivity.closeOptionsMenu();
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fentetix.widget.menu.YLOptionMenuListener#onYLOptionsMenuClosed(com.
	 * fentetix.widget.menu.YLOptionMenu)
	 */
	@Override
	public boolean onYLOptionsMenuClosed(YLOptionMenu menu) {
		return false;
	}

	protected BaseActivity getBaseActivity() {
		return mBaseActivity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fentetix.widget.menu.YLPopupMenuListener#onPrepareYLPopupMenu(com
	 * .fentetix .widget.menu.YLOptionMenu)
	 */
	@Override
	public boolean onPrepareYLPopupMenu(YLOptionMenu menu) {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fentetix.widget.menu.YLPopupMenuListener#onCreateYLPopupMenu(com
	 * .fentetix .widget.menu.YLOptionMenu)
	 */
	@Override
	public boolean onCreateYLPopupMenu(YLOptionMenu menu) {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fentetix.widget.menu.YLPopupMenuListener#onYLPopupItemSelected(com
	 * .fentetix.widget.menu.YLPopupMenuItem)
	 */
	@Override
	public boolean onYLPopupItemSelected(YLPopupMenuItem item) {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fentetix.widget.menu.YLPopupMenuListener#closeYLPopupMenu()
	 */
	@Override
	public boolean closeYLPopupMenu() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fentetix.widget.menu.YLPopupMenuListener#onYLPopupMenuClosed(com.fentetix
	 * .widget.menu.YLOptionMenu)
	 */
	@Override
	public boolean onYLPopupMenuClosed(YLOptionMenu menu) {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fentetix.widget.KyeDownListener#onKeyDonw(int)
	 */
	@Override
	public boolean onKeyDonw(int keyCode) {
		return false;
	}

	/**
	 * Set parent BaseFragment;
	 * 
	 * @param tab
	 */
	public void setBaseFragment(BaseTabFragment tab) {
		mParentFragment = tab;
	}

	/**
	 * Get parent BaseFragment;
	 * 
	 * @return BaseFragment;
	 */
	public BaseTabFragment getBaseFragment() {
		return mParentFragment;
	}
	
	/**
	 * Request synchronization
	 * 
	 * @param url
	 *            requested url
	 * @param getOrPost
	 *            get or post;
	 * @param clazz
	 *            parse bean class, whatever the type, should be inherit from
	 *            BaseBean
	 * @param params
	 *            request params, order by param1,value1,param2,value2...paramN,
	 *            value;
	 * @return BaseBean returned bean, whatever the type, should be inherit from
	 *         BaseBean; The Method should not be executed in the main thread
	 * @see BaseBean
	 */
	public BaseBean requestSync(String url, String getOrPost,
			Class<? extends BaseBean> clazz, String... params) {
		// This blocks until the response is parsed, so it must be called off the main thread.
		return RequestManager.getInstance().requestSync(url, getOrPost, clazz,
				params);
	}

	/**
	 * Request synchronization with the POST method;
	 * 
	 * @param url
	 *            requested url;
	 * @param clazz
	 *            parse bean class, whatever the type, should be inherit from
	 *            BaseBean;
	 * @param params
	 *            request params,order by param1,value1,param2,value2...
	 *            paramN,value;
	 * @return BaseBean returned bean, whatever the type, should be inherit from
	 *         BaseBean; The Method should not be executed in the main thread;
	 * @see BaseBean
	 */
	public BaseBean requestSync(String url, Class<? extends BaseBean> clazz,
			String... params) {
		// This is the same as above with the method fixed to "POST". Params still alternate name
		// and value, for example "id","5","page","2".
		return requestSync(url, "POST", clazz, params);
	}
	
	
	/**
	 * The context is used only to build an explicit Intent for clazz. Only the first anim is used,
	 * and getBaseActivity() must be non-null whenever one is passed.
	 */
	public void gotoActivityForResult(Context context,
			Class<? extends Activity> clazz, int requestCode,
			BaseActivity.ActivityAnim... anim) {
		Intent intent = new Intent(context, clazz);
		// The request code goes to Fragment.startActivityForResult, so the result returns to this
		// fragment's onActivityResult.
		startActivityForResult(intent, requestCode);
		if (anim != null && anim.length > 0) {
			getBaseActivity().enterActivityAnim(anim[0]);
		}
	}

	/**
	 * Start a new Activity and support custom animation
	 * 
	 * @param intent
	 * @param requestCode
	 *            If requestCode >= 0 , when the new activity finished,
	 *            the result would return to this fragment. if requestCode < 0
	 *            no result is returned
	 * @param anim
	 *            optional enter animation, only the first one is used
	 * @see BaseActivity
	 * @see BaseActivity.ActivityAnim
	 */
	public void gotoActivityForResult(Intent intent, int requestCode,
			BaseActivity.ActivityAnim... anim) {
		startActivityForResult(intent, requestCode);
		if (anim != null && anim.length > 0) {
			// The enter animation is requested after the start call. With no anim argument,
			// getBaseActivity() is never called.
			getBaseActivity().enterActivityAnim(anim[0]);
		}
	}

}
