/*
 * Calls SmartBar methods that exist only on some devices, looking them up by reflection. On other
 * devices the missing method gives false, or the call is quietly skipped.
 */
package com.fentetix.smartbar;

import android.app.ActionBar;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * 魅族SmartBar，其他设备上没有
 */
public class SmartBarUtils {

	public static boolean hasSmartBar() {
		try {
			Method method = Build.class.getMethod("hasSmartBar");
			// A null result from invoke would throw on unboxing, and that also ends in false.
			return (Boolean) method.invoke(null);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Tab显示在SmartBar上
	 */
	public static void setActionBarTabsShowAtBottom(ActionBar actionBar, boolean showAtBottom) {
		invoke(actionBar, "setTabsShowAtBottom", showAtBottom);
	}

	/**
	 * ActionBar没有内容时收起
	 */
	public static void setActionBarViewCollapsable(ActionBar actionBar, boolean collapsable) {
		invoke(actionBar, "setActionBarViewCollapsable", collapsable);
	}

	private static void invoke(ActionBar actionBar, String name, boolean value) {
		try {
			Method method = ActionBar.class.getMethod(name, boolean.class);
			method.invoke(actionBar, value);
		} catch (Exception e) {
			// 非魅族设备没有该方法
		}
	}
}
