/*
 * Reports whether the device has an active network that is connected; a missing
 * ConnectivityManager or no active network counts as not connected.
 */
package com.calnevio.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetUtil {

	/**
	 * 判断当前是否有可用的网络连接
	 */
	public static boolean chargeIsConnection(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
