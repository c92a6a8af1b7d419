/*
 * Single no-argument callback, move, for implementers to react to.
 */
package com.fentetix.listener;

public interface NearListener {
	public void move();
}
