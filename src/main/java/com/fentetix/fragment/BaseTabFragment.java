package com.fentetix.fragment;

import android.view.View;

import com.fentetix.utility.Print;
import com.fentetix.widget.CustomViewPager;
import com.fentetix.widget.HorizontalIndicatorTopTabWidget;

public abstract class BaseTabFragment extends BaseFragment {

	private static final String TAG = "BaseTabFragment";
	
	
	protected HorizontalIndicatorTopTabWidget mHorizontalAnimTabWidget;
	protected CustomViewPager mPager;
	private View mDefaultCustomTitle;
	private TabChangeListener mChangeListener;
	
	/**
	 * This lets the host learn which child BaseFragment became current.
	 */
	public static interface TabChangeListener{
		/**
		 * When he baseFragent tab change this method called call baseActivity
		 * @param changedFragment
		 */
		public void onBaseFragmentChange(BaseFragment changedFragment);
	}
	
	/**
	 * set TabBar change listener
	 * @param changeListener
	 */
	public void setOnTabChangeListener(TabChangeListener changeListener){
		this.mChangeListener = changeListener;
	}
	
	/**
	 * when the fragmentChange called the baseActivity's onTabChange method<br>
	 * confirm which BaseFragment select and changed in the SubFragment
	 */
	protected void setBaseFragmentChange(BaseFragment baseFragent) {
		if (Print.ENABLE_D) {
			Print.d(TAG, "setBaseFragmentChange fragment="+baseFragent);
		}
		// If no listener has been set, the change is dropped silently. Logging happens only when
		// Print.ENABLE_D is on.
		if(mChangeListener != null){
			
			mChangeListener.onBaseFragmentChange(baseFragent);
		}
	}

	public abstract void setCurrentPosition(int position);
}
