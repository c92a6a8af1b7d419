/*
 * Broadcasts cancel keys; without setChanged, notifyObservers would notify nobody.
 */
package com.fentetix.task;

import java.util.Observable;

public class TaskObserver extends Observable {

	public void cancelTask(Integer taskKey) {
		setChanged();
		notifyObservers(taskKey);
	}
}
