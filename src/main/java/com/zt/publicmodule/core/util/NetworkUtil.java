/*
 * Answers connectivity questions in two ways. The static isNetworkAvailable queries
 * ConnectivityManager on every call, while an instance reads the one NetworkInfo taken in its
 * constructor, and getNetworkType builds on isConnected.
 */
package com.zt.publicmodule.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	private ConnectivityManager connectivityManager;

	private NetworkInfo networkInfo;

	private Context context;

	/**
	 * Network state is captured once at construction; isConnected and getNetworkType report that
	 * snapshot and never refresh it.
	 */
	public NetworkUtil(Context context) {
		this.context = context;
		connectivityManager = (ConnectivityManager) this.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, and both instance methods
		// then report not connected.
		networkInfo = connectivityManager.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Unlike isConnected, this checks isAvailable on a fresh query each call.
		return info != null && info.isAvailable();
	}

	public boolean isConnected() {
		return networkInfo != null && networkInfo.isConnected();
	}

	// 0:none 1:wifi 2:other
	public int getNetworkType() {
		if (!isConnected())
			return 0;
		// Any connected type other than Wi-Fi, such as mobile, gives 2.
		if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
			return 1;
		return 2;
	}

}
