/*
 * Callback contract that takes a key code and returns a boolean.
 */
package com.fentetix.widget;

public interface KyeDownListener {
	public boolean onKeyDonw(int keyCode);
}
