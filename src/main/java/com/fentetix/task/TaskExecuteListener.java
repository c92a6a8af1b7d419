package com.fentetix.task;

import com.fentetix.task.bean.BaseBean;

/**
 * Unlike TaskPostListener, this receives the key as a separate argument.
 */
public interface TaskExecuteListener {
	/**
	 * 判断task是否可以创建
	 * @param task
	 * @param baseTask
	 * @return
	 */
	public boolean onTaskIsCreateable(int task, BaseTask baseTask);
	
	/**
	 * 任务完成后将返回这里
	 * @param taskKey
	 * @param bean
	 */
	public void onTaskResult(int taskKey, BaseBean bean);
}
