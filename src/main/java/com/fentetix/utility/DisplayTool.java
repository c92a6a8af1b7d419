/*
 * Reads the visible window area from the activity's decor view into a new Rect on each call.
 */
package com.fentetix.utility;

import android.app.Activity;
import android.graphics.Rect;

/**
 * 屏幕显示相关
 */
public class DisplayTool {

	/**
	 * 窗口可见区域，top即状态栏高度
	 */
	public static Rect getWindowVisibleDisplayFrame(Activity activity) {
		Rect rect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		return rect;
	}
}
