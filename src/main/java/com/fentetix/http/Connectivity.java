/*
 * Maps the active network to one of the NetworkDetector.NETWORKTYPE_* values in three steps:
 * whether it is connected, its transport type, and for mobile links the radio subtype.
 */
package com.fentetix.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 当前连接的网络类型
 */
public class Connectivity {

	/**
	 * @return NetworkDetector.NETWORKTYPE_*：无网络、WIFI、2G、3G或其他
	 */
	public static int getConnectType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A missing active network and one that exists but is not yet connected both count as no
		// network.
		if (info == null || !info.isConnected()) {
			return NetworkDetector.NETWORKTYPE_INVALID;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetworkDetector.NETWORKTYPE_WIFI;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return NetworkDetector.NETWORKTYPE_2G;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
				return NetworkDetector.NETWORKTYPE_3G;
			// Mobile subtypes not listed above, LTE for example, fall through to
			// NETWORKTYPE_OTHER. That is the same value returned for transports that are neither
			// WiFi nor mobile.
			default:
				break;
			}
		}
		return NetworkDetector.NETWORKTYPE_OTHER;
	}
}
