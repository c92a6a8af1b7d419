/*
 * Callback for network availability changes with the current connection type.
 */
package com.fentetix.http;

public interface NetworkStatusListener {

	public void onNetworkStatusChanged(boolean isConnected, int networkType);
}
