// Stand-in for the operator music SDK's app and device information.
package com.cmsc.cmmusic.init;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class GetAppInfoInterface {
	/** The app's id on the platform: derived from its package name. */
	public static String getAppid(Context context) {
		return MD5.bytes2hex(MD5.md5(context.getPackageName().getBytes())).substring(0, 18);
	}

	/** Signature of the app id and package name. */
	public static String getSign(Context context) {
		return MD5.bytes2hex(MD5.md5((getAppid(context) + context.getPackageName()).getBytes()));
	}

	public static String getIMSI(Context context) {
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		} catch (SecurityException e) {
			return null;
		}
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getSDKVersion() {
		return "1.0";
	}

	/** The active network's type name (e.g. "WIFI", "MOBILE"), "" when offline. */
	public static String getNetMode(Context context) {
		NetworkInfo n = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return n == null ? "" : n.getTypeName();
	}

	/** The sign-in token: the user's number and the app id, hashed; "" without a number. */
	public static String getToken(Context context) {
		String msisdn = GetAppInfo.getMsisdn(context);
		return msisdn == null ? "" : MD5.bytes2hex(MD5.md5((msisdn + getAppid(context)).getBytes()));
	}
}
