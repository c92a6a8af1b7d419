package com.fentetix.fragment;

/**
 * When a BaseFragment is attached to or detached from a BaseActivity that
 * implements this interface, the BaseFragment calls the activity's register
 * and unregister methods.
 * 当BaseFragment onAttach时，BaseFragment会回调BaseActivity的register方法，
 * onDetach时回调unregister方法
 */
public interface BaseFragmentTabListener {

	/**
	 * If target class is inherited from the BaseFragment, then save the object
	 * in this class
	 * 
	 * @param fragment
	 *            target fragment
	 */
	public void registerFragment(BaseFragment fragment);

	/**
	 * If target class is inherited from the BaseFragment, then remove the
	 * object in this class
	 * 
	 * @param fragment
	 *            target fragment
	 */
	public void unregisterFragment(BaseFragment fragment);

}
