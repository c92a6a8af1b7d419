/*
 * Callback that receives the new on or off state of a delete mode.
 */
package com.fentetix.widget;

public interface DeleteModeChangeListener {

	public void onDeleteModeChange(boolean deleteMode);
}
