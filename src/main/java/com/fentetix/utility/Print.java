/*
 * Wraps android.util.Log. Verbose, debug, info and warn output is switched by FenteTix.IS_DEBUG,
 * and error output always runs. Because IS_SINGLE_TAG is true, every line is logged under
 * "FenteTix" with the caller's tag put first as "tag-log".
 */
package com.fentetix.utility;

import android.util.Log;

import com.fentetix.system.FenteTix;

/**
 * 打印LOG
 */
public class Print {

	/**
	 * debug开关
	 */
	public static final boolean ENABLE_D = FenteTix.IS_DEBUG;

	/**
	 * Like ENABLE_D, these follow the build's debug flag, so release builds drop this output.
	 */
	public static final boolean ENABLE_I = FenteTix.IS_DEBUG;

	public static final boolean ENABLE_V = FenteTix.IS_DEBUG;

	public static final boolean ENABLE_W = FenteTix.IS_DEBUG;

	public static final boolean ENABLE_E = true;

	/**
	 * With true, Print.d("Net", 5) becomes Log.d("FenteTix", "Net-5"); with false, the caller's
	 * tag would be used.
	 */
	private static final boolean IS_SINGLE_TAG = true;

	private static final String SINGLE_TAG = "FenteTix";

	/**
	 * log is joined by string concatenation, so a null log prints as "null" rather than throwing.
	 */
	public static void v(String tag, Object log) {
		if (ENABLE_V) {
			if (IS_SINGLE_TAG) {
				Log.v(SINGLE_TAG, tag + "-" + log);
			} else {
				Log.v(tag, tag + "-" + log);
			}
		}
	}

	public static void v(String tag, Object log, Throwable tr) {
		if (ENABLE_V) {
			if (IS_SINGLE_TAG) {
				Log.v(SINGLE_TAG, tag + "-" + log, tr);
			} else {
				Log.v(tag, tag + "-" + log, tr);
			}
		}
	}

	public static void d(String tag, Object log) {
		if (ENABLE_D) {
			if (IS_SINGLE_TAG) {
				Log.d(SINGLE_TAG, tag + "-" + log);
			} else {
				Log.d(tag, tag + "-" + log);
			}
		}
	}

	public static void d(String tag, Object log, Throwable tr) {
		if (ENABLE_D) {
			if (IS_SINGLE_TAG) {
				Log.d(SINGLE_TAG, tag + "-" + log, tr);
			} else {
				Log.d(tag, tag + "-" + log, tr);
			}
		}
	}

	public static void i(String tag, Object log) {
		if (ENABLE_I) {
			if (IS_SINGLE_TAG) {
				Log.i(SINGLE_TAG, tag + "-" + log);
			} else {
				Log.i(tag, tag + "-" + log);
			}
		}
	}

	public static void i(String tag, Object log, Throwable tr) {
		if (ENABLE_I) {
			if (IS_SINGLE_TAG) {
				Log.i(SINGLE_TAG, tag + "-" + log, tr);
			} else {
				Log.i(tag, tag + "-" + log, tr);
			}
		}
	}

	public static void w(String tag, Object log) {
		if (ENABLE_W) {
			if (IS_SINGLE_TAG) {
				Log.w(SINGLE_TAG, tag + "-" + log);
			} else {
				Log.w(tag, tag + "-" + log);
			}
		}
	}

	public static void w(String tag, Object log, Throwable tr) {
		if (ENABLE_W) {
			if (IS_SINGLE_TAG) {
				Log.w(SINGLE_TAG, tag + "-" + log, tr);
			} else {
				Log.w(tag, tag + "-" + log, tr);
			}
		}
	}

	/**
	 * This overload checks neither ENABLE_E nor IS_SINGLE_TAG and always logs under SINGLE_TAG.
	 */
	public static void e(String tag, Object log) {
		Log.e(SINGLE_TAG, tag + "-" + log);
	}

	public static void e(String tag, Object log, Throwable tr) {
		if (ENABLE_E) {
			if (IS_SINGLE_TAG) {
				Log.e(SINGLE_TAG, tag + "-" + log, tr);
			} else {
				Log.e(tag, tag + "-" + log, tr);
			}
		}
	}


}
