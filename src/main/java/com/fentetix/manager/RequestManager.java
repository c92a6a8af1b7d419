package com.fentetix.manager;

import com.fentetix.http.Request;
import com.fentetix.task.HttpRequestTask;
import com.fentetix.task.TaskExecuteListener;
import com.fentetix.task.TaskPostListener;
import com.fentetix.task.bean.BaseBean;

/**
 * 网络请求：异步的交给HttpRequestTask，同步的直接执行Request
 */
public class RequestManager {

	private static RequestManager mInstance;

	public static synchronized RequestManager getInstance() {
		if (mInstance == null) {
			mInstance = new RequestManager();
		}
		return mInstance;
	}

	/**
	 * 异步请求：listener允许创建时执行，结果回到listener.onTaskResult
	 * @param params 参数，按name1,value1,name2,value2...排列
	 */
	public void requestAsync(final int taskKey, String url, String method, final TaskExecuteListener listener,
			Class<? extends BaseBean> beanClass, boolean isUseCache, String... params) {
		HttpRequestTask task = new HttpRequestTask(taskKey, url, method, new TaskPostListener() {
			@Override
			public void onResult(BaseBean bean) {
				listener.onTaskResult(taskKey, bean);
			}
		}, beanClass, isUseCache);
		if (listener.onTaskIsCreateable(taskKey, task)) {
			task.execute(params);
		}
	}

	/**
	 * 同步请求，不能在主线程调用
	 * @return 解析后的结果；请求失败得不到beanClass的对象时为null
	 */
	@SuppressWarnings("unchecked")
	public <T extends BaseBean> T requestSync(String url, String method, Class<T> beanClass, String... params) {
		BaseBean bean = new Request(0, url, method, beanClass, false, params).request();
		return beanClass.isInstance(bean) ? (T) bean : null;
	}
}
