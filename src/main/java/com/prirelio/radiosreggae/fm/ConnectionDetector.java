/*
 * Reports whether the device has a connected active network, using the ConnectivityManager of the
 * context given at construction.
 */
package com.prirelio.radiosreggae.fm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {
	private Context context;

	public ConnectionDetector(Context context) {
		this.context = context;
	}

	public boolean isConnectingToInternet() {
		ConnectivityManager cn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nf = cn.getActiveNetworkInfo();
		// No active network gives null, which counts as offline here.
		return nf != null && nf.isConnected();
	}
}
