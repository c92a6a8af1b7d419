/*
 * Performs one HTTP request as a BaseTask: the constructor keeps the key, url, method string, bean
 * class and cache flag, and doInBackground hands them with the execute() arguments to a new
 * Request, whose returned bean BaseTask then delivers to the listener.
 */
package com.fentetix.task;

import com.fentetix.http.HTTPConstant;
import com.fentetix.http.Request;
import com.fentetix.task.bean.BaseBean;

public class HttpRequestTask extends BaseTask implements HTTPConstant{

	public final static String TAG = "HttpRequestTask";

	private int taskKey;
	private String url;
	private String getOrPost;
	private Class<? extends BaseBean> beanClass;
	private boolean isUseCache;

	public HttpRequestTask(int taskKey,
			String url, 
			String getOrPost,
			TaskPostListener taskPostListener, 
			Class<? extends BaseBean> beanClass,
			boolean isUseCache
			) {

		super(taskKey, taskPostListener);

		this.taskKey = taskKey;
		this.url = url;
		this.getOrPost = getOrPost;
		this.beanClass = beanClass;
		this.isUseCache = isUseCache;
	}

	@Override
	protected BaseBean doInBackground(String... params) {
		return new Request(taskKey, url, getOrPost, beanClass, isUseCache, params).request();
	}

}
