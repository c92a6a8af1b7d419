/*
 * Answers two device questions: whether the model name contains a fixed marker, and whether the
 * active network is a connected Wi-Fi one.
 */
package com.fentetix.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * 设备信息
 */
public class DeviceTool {

	public static boolean isNexus(Context context) {
		return Build.MODEL != null && Build.MODEL.contains("Nexus");
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as not on Wi-Fi.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
