/*
 * Single no-argument callback, update, for implementers to react to.
 */
package com.fentetix.listener;

public interface UpdateListener {
	public void update();
}
