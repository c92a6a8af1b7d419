/*
 * Tracks whether the device has a usable network and tells registered listeners when that changes.
 * As a broadcast receiver, it re-reads the active connection through ConnectivityManager for each
 * intent. It stores the result in a static flag and in FenteTix.isNetworkAvaliable, then calls
 * every NetworkStatusListener only if the flag flipped. Listeners live in a static list shared by
 * all receiver instances. Static helpers also answer one-off questions about availability, the
 * connection name and the Wi-Fi sleep policy.
 */
package com.fentetix.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.fentetix.system.FenteTix;
import com.fentetix.utility.Print;

import java.util.ArrayList;

public class NetworkDetector extends BroadcastReceiver {

	private static String TAG = NetworkDetector.class.getSimpleName();

	/**
	 * 注册消息接收
	 * 
	 * @param listener
	 */
	public static void registerNetworkStatusListener(
			NetworkStatusListener listener) {
		// Duplicates are ignored, so a listener is called at most once per change.
		if (!mListenerList.contains(listener)) {
			mListenerList.add(listener);
		}
	}

	/**
	 * 撤销消息接收
	 * 
	 * @param listener
	 */
	public static void unregisterNetworkStatusListener(
			NetworkStatusListener listener) {
		mListenerList.remove(listener);
	}

	private static ArrayList<NetworkStatusListener> mListenerList = new ArrayList<NetworkStatusListener>();

	/**
	 * 未知网络
	 */
	public static final int NETWORKTYPE_INVALID = 0;
	/**
	 * WIFI网络
	 */
	public static final int NETWORKTYPE_WIFI = 1;
	/**
	 * 2G网络
	 */
	public static final int NETWORKTYPE_2G = 2;
	/**
	 * 3G网络
	 */
	public static final int NETWORKTYPE_3G = 3;
	/**
	 * 其他网络
	 */
	public static final int NETWORKTYPE_OTHER = 4;

	/**
	 * 获取网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public synchronized static boolean isNetworkAvaliable(Context context) {
		boolean b = true;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo localNetworkInfo = cm.getActiveNetworkInfo();
		// Needs an active network that is both available and connected; if any of these is
		// missing, the result is false.
		if ((localNetworkInfo == null) || !localNetworkInfo.isAvailable()
				|| !localNetworkInfo.isConnected()) {
			Print.e(TAG, "NetWork is unavailable");
			b = false;
		}
		return b;
	}

	/**
	 * Runs the same check as the method above, but through FenteTix.appContext, which must already
	 * be set before this is called.
	 */
	public static boolean isNetworkAvaliable() {
		boolean b = true;
		ConnectivityManager cm = (ConnectivityManager) FenteTix.appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo localNetworkInfo = cm.getActiveNetworkInfo();
		if ((localNetworkInfo == null) || !localNetworkInfo.isAvailable()
				|| !localNetworkInfo.isConnected()) {
			Print.e(TAG, "NetWork is unavailable");
			b = false;
		}
		return b;

	}

	/**
	 * 获取wifi是否休眠
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isWifiAlwaysConnect(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo localNetworkInfo = connManager.getActiveNetworkInfo();
		// Returns true when there is no active network, when it is not Wi-Fi, or when the Wi-Fi
		// sleep policy is never; an unset policy falls back to the platform default.
		if ((localNetworkInfo == null)
				|| (localNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI)
				|| (android.provider.Settings.System
						.getInt(context.getContentResolver(),
								Settings.System.WIFI_SLEEP_POLICY,
								Settings.System.WIFI_SLEEP_POLICY_DEFAULT) == Settings.System.WIFI_SLEEP_POLICY_NEVER)) {
			return true;
		} else {
			return false;
		}
	}

	public static String getNetworkName() {
		ConnectivityManager connectivity = (ConnectivityManager) FenteTix.appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
		if (activeNetInfo == null) {
			// Returns fixed text when nothing is active; otherwise returns the platform's type
			// name, such as WIFI or MOBILE.
			return "No network";
		}
		return activeNetInfo.getTypeName();
	}

	/**
	 * Holds the last state reported to listeners, shared across receiver instances; it starts
	 * false, so the first connected broadcast notifies.
	 */
	private static boolean isAvaliable = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// This action counts as connected, and listeners are told true every time, even if the
		// flag was already true.
		if ("android.intent.action.GTALK_CONNECTED".equals(action)) {
			Print.i(TAG, "Avaliable, Gtalk connected");
			this.isAvaliable = true;
			FenteTix.isNetworkAvaliable = isAvaliable;
			for (NetworkStatusListener lsn : mListenerList) {
				lsn.onNetworkStatusChanged(isAvaliable,
						Connectivity.getConnectType(context));
			}
		} else {
			boolean b = NetworkDetector.isNetworkAvaliable(context);
			FenteTix.isNetworkAvaliable = b;
			Print.i(TAG, "Old:" + this.isAvaliable + "<------->New:" + b);
			// Other actions notify only on a real change; for example, old false and new true
			// flips the flag to true and reports once.
			if (this.isAvaliable != b) {
				isAvaliable = !this.isAvaliable;
				for (NetworkStatusListener lsn : mListenerList) {
					lsn.onNetworkStatusChanged(isAvaliable,
							Connectivity.getConnectType(context));
				}
			}
		}
	}
}
