/*
 * Runs keyed background work: a finished task stamps its key on a non-null result, hands the
 * result to its listener, and leaves FenteTix.taskObserver, as a cancelled one also does; while
 * running, a broadcast key equal to its own cancels it.
 */
package com.fentetix.task;

import android.os.AsyncTask;

import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.BaseBean;

import java.util.Observable;
import java.util.Observer;

public abstract class BaseTask extends AsyncTask<String, Object, BaseBean> implements Observer {
	protected Integer taskKey = -1;
	protected TaskPostListener taskPostListener = null;

	public BaseTask(int taskKey, TaskPostListener taskPostListener) {
		super();
		this.taskPostListener = taskPostListener;
		this.taskKey = taskKey;
	}

	@Override
	protected void onPostExecute(BaseBean result) {
		super.onPostExecute(result);

		if (result != null) {
			result.setTaskKey(taskKey);
		}

		taskPostListener.onResult(result);

		FenteTix.taskObserver.deleteObserver(this);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();

		// A cancelled task no longer needs cancel broadcasts either.
		FenteTix.taskObserver.deleteObserver(this);
	}



	@Override
	public void update(Observable observable, Object data) {
		// equals compares by value; null data never matches, and non-Integer data throws
		// ClassCastException.
		if (this.taskKey.equals((Integer) data) && this.getStatus() == AsyncTask.Status.RUNNING) {
			this.cancel(true);
		}
	}
}
