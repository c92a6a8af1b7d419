/*
 * Receives a task's result bean on the UI thread; may be null.
 */
package com.fentetix.task;

import com.fentetix.task.bean.BaseBean;

public interface TaskPostListener {
	public void onResult(BaseBean bean);
}
