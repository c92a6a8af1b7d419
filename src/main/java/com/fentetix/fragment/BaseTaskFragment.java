package com.fentetix.fragment;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.SparseArray;

import com.fentetix.manager.RequestManager;
import com.fentetix.system.FenteTix;
import com.fentetix.task.BaseTask;
import com.fentetix.task.TaskExecuteListener;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.utility.Print;

/**
 * A BaseFragement implement some compression simple interface function and provides conducive to simplify the development of network request functions
 * 
 * It has internet simplicity, this method should be executed in the main thread<br>
 */
public abstract class BaseTaskFragment extends BaseFragment implements
		TaskExecuteListener {

	/**
	 * Logcat Tag
	 */
	private static final String TAG = "BaseTaskFragment";
	/**
	 * Store network request
	 */
	private SparseArray<BaseTask> taskQueue = new SparseArray<BaseTask>();

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fentetix.task.TaskExecuteListener#onTaskIsCreateable(int,
	 * com.fentetix.task.BaseTask)
	 */
	@Override
	public boolean onTaskIsCreateable(int taskKey, BaseTask task) {

		boolean createable;

		// Only one task is allowed per key. A new task is refused while the task stored under the
		// same key has not reached FINISHED.
		BaseTask previousTask = taskQueue.get(taskKey);

		if (previousTask != null
				&& previousTask.getStatus() != AsyncTask.Status.FINISHED) {
			// A refused duplicate is only logged, and the caller gets false.
			Print.w(TAG,
					"Repeat the task presented in this fragment taskKey="
							+ taskKey);
			createable = false;
		} else {
			// An absent or finished previous task is replaced. The new task is registered with the
			// shared observer, and onDetach later cancels it by the same key.
			FenteTix.taskObserver.addObserver(task);
			taskQueue.put(taskKey, task);
			createable = true;
		}

		return createable;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onDetach()
	 */
	@Override
	public void onDetach() {

		// Tasks are cancelled before super.onDetach, which unregisters the fragment and drops the
		// activity reference.
		if (taskQueue != null && taskQueue.size() > 0) {

			// Every stored key is cancelled, including finished ones. The queue is cleared only
			// after the loop so that keyAt indices stay valid.
			int size = taskQueue.size();
			for (int index = 0; index < size; index++) {
				FenteTix.taskObserver.cancelTask(taskQueue.keyAt(index));
			}
			taskQueue.clear();
		}

		super.onDetach();
	}

	/**
	 * An asynchronous request can be executed by RequestManager
	 * 
	 * @param taskKey
	 *            TASK the only key identifies a task ID represents the callback
	 *            results arrive immediately can be processed results according
	 *            to TASK Id
	 * @param url
	 *            url request the complete url path can be any server side
	 *            interface
	 * @param getOrPost
	 *            request method is get method or Post method
	 * @param clazz
	 *            return values are parsed into which Bean
	 * @param params
	 *            request parameter pack
	 * @see {@link RequestManager#requestAsync(int, String, String,
	 *      TaskExecuteListener, Class, boolean, String...)}
	 * @see {@link #onTaskResult(int, BaseBean)}
	 */
	public void requestAsync(int taskKey, String url, String getOrPost,
			Class<? extends BaseBean> clazz, String... params) {
		// This fragment is passed as the TaskExecuteListener, which ties the task to
		// onTaskIsCreateable and onTaskResult here. Caching is off unless an isUseCache overload
		// is used.
		RequestManager.getInstance().requestAsync(taskKey, url, getOrPost,
				this, clazz, false, params);
	}

	/**
	 * An asynchronous request without request parameters, executed by
	 * RequestManager
	 * 
	 * @param taskKey
	 *            TASK the only key identifies a task ID represents the callback
	 *            results arrive immediately can be processed results according
	 *            to TASK Id
	 * @param url
	 *            url request the complete url path can be any server side
	 *            interface
	 * @param getOrPost
	 *            request method is get method or Post method
	 * @param clazz
	 *            return values are parsed into which Bean
	 * @see {@link RequestManager#requestAsync(int, String, String,
	 *      TaskExecuteListener, Class, boolean, String...)}
	 * @see {@link #onTaskResult(int, BaseBean)}
	 */
	public void requestAsync(int taskKey, String url, String getOrPost,
			Class<? extends BaseBean> clazz) {
		// With no params, RequestManager's overload without varargs is called.
		RequestManager.getInstance().requestAsync(taskKey, url, getOrPost,
				this, clazz, false);
	}

	/**
	 * An asynchronous request can be executed by RequestManager
	 * 
	 * @param taskKey
	 *            TASK the only key identifies a task ID represents the callback
	 *            results arrive immediately can be processed results according
	 *            to TASK Id
	 * @param url
	 *            url request the complete url path can be any server side
	 *            interface
	 * @param getOrPost
	 *            request method is get method or Post method
	 * @param clazz
	 *            return values are parsed into which Bean
	 * @param isUseCache
	 *            Whether to read the cache
	 * @param params
	 *            request parameter pack
	 * @see {@link RequestManager#requestAsync(int, String, String,
	 *      TaskExecuteListener, Class, boolean, String...)}
	 * @see {@link #onTaskResult(int, BaseBean)}
	 */
	public void requestAsync(int taskKey, String url, String getOrPost,
			Class<? extends BaseBean> clazz, boolean isUseCache,
			String... params) {
		// isUseCache is passed through unchanged. Params alternate name and value, as in
		// requestSync.
		RequestManager.getInstance().requestAsync(taskKey, url, getOrPost,
				this, clazz, isUseCache, params);
	}

	/**
	 * An asynchronous request without request parameters, executed by
	 * RequestManager
	 * 
	 * @param taskKey
	 *            TASK the only key identifies a task ID represents the callback
	 *            results arrive immediately can be processed results according
	 *            to TASK Id
	 * @param url
	 *            url request the complete url path can be any server side
	 *            interface
	 * @param getOrPost
	 *            request method is get method or Post method
	 * @param clazz
	 *            return values are parsed into which Bean
	 * @param isUseCache
	 *            Whether to read the cache
	 * @see {@link RequestManager#requestAsync(int, String, String,
	 *      TaskExecuteListener, Class, boolean, String...)}
	 * @see {@link #onTaskResult(int, BaseBean)}
	 */
	public void requestAsync(int taskKey, String url, String getOrPost,
			Class<? extends BaseBean> clazz, boolean isUseCache) {
		RequestManager.getInstance().requestAsync(taskKey, url, getOrPost,
				this, clazz, isUseCache);
	}

	/**
	 * An asynchronous request can be executed by RequestManager
	 * method of POST, otherwise the same as above
	 * 
	 * @param taskKey
	 *            TASK the only key identifies a task ID represents the callback
	 *            results arrive immediately can be processed results according
	 *            to TASK Id
	 * @param url
	 *            url request the complete url path can be any server side
	 *            interface
	 * @param clazz
	 *            return values are parsed into which Bean
	 * @param params
	 *            request parameter pack
	 * @see {@link #requestAsync(int, String, String, Class, String...)}
	 * @see {@link #requestAsync(int, String, String, Class)}
	 * @see {@link #onTaskResult(int, BaseBean)}
	 */
	public void requestAsync(int taskKey, String url,
			Class<? extends BaseBean> clazz, String... params) {
		// The POST overloads only fix the method and forward the call, so they otherwise behave
		// like the overload that takes an explicit method.
		requestAsync(taskKey, url, "POST", clazz, params);
	}

	/**
	 * An asynchronous request can be executed by RequestManager
	 * method of POST, otherwise the same as above
	 * 
	 * @param taskKey
	 *            TASK the only key identifies a task ID represents the callback
	 *            results arrive immediately can be processed results according
	 *            to TASK Id
	 * @param url
	 *            url request the complete url path can be any server side
	 *            interface
	 * @param clazz
	 *            return values are parsed into which Bean
	 * @see {@link #requestAsync(int, String, String, Class)}
	 * @see {@link #onTaskResult(int, BaseBean)}
	 */
	public void requestAsync(int taskKey, String url,
			Class<? extends BaseBean> clazz) {
		requestAsync(taskKey, url, "POST", clazz);
	}

	/**
	 * An asynchronous request can be executed by RequestManager
	 * method of POST, otherwise the same as above
	 * 
	 * @param taskKey
	 *            TASK the only key identifies a task ID represents the callback
	 *            results arrive immediately can be processed results according
	 *            to TASK Id
	 * @param url
	 *            url request the complete url path can be any server side
	 *            interface
	 * @param clazz
	 *            return values are parsed into which Bean
	 * @param isUseCache
	 *            Whether to read the cache
	 * @param params
	 *            request parameter pack
	 * @see {@link #requestAsync(int, String, String, Class, boolean, String...)}
	 * @see {@link #requestAsync(int, String, String, Class, boolean)}
	 * @see {@link #onTaskResult(int, BaseBean)}
	 */
	public void requestAsync(int taskKey, String url,
			Class<? extends BaseBean> clazz, boolean isUseCache,
			String... params) {
		requestAsync(taskKey, url, "POST", clazz, isUseCache,
				params);
	}

	/**
	 * An asynchronous request can be executed by RequestManager
	 * method of POST, otherwise the same as above
	 * 
	 * @param taskKey
	 *            TASK the only key identifies a task ID represents the callback
	 *            results arrive immediately can be processed results according
	 *            to TASK Id
	 * @param url
	 *            url request the complete url path can be any server side
	 *            interface
	 * @param clazz
	 *            return values are parsed into which Bean
	 * @param isUseCache
	 *            Whether to read the cache
	 * @see {@link #requestAsync(int, String, String, Class, boolean)}
	 * @see {@link #onTaskResult(int, BaseBean)}
	 */
	public void requestAsync(int taskKey, String url,
			Class<? extends BaseBean> clazz, boolean isUseCache) {
		requestAsync(taskKey, url, "POST", clazz, isUseCache);
	}

	/**
	 * Represents the ending section, deal with the results of requests;
	 * shows the bean's message when the status is -3 or -1
	 * 
	 * @param taskId
	 *            is the only key corresponding to the execution task time
	 *            request by the Task
	 * @param obj
	 *            the parsed result of the request
	 * @see BaseBean
	 * @see BaseActivity#showToast(String)
	 * @see {@link #requestAsync(int, String, String, Class, boolean, String...)}
	 */
	@Override
	public void onTaskResult(int taskId, BaseBean obj) {

		// obj must not be null, and getBaseActivity() must be non-null when a toast is due. A null
		// or empty message shows nothing. Subclasses that override this should call super to keep
		// the toast.
		if ((obj.getStatus() == -3 || obj.getStatus() == -1)
				&& !TextUtils.isEmpty(obj.getMsg())) {
			this.getBaseActivity().showToast(obj.getMsg());
		}
	}

}
