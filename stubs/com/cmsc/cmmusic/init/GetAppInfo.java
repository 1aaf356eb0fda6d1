// Stand-in for the operator music SDK's user-number lookup.
package com.cmsc.cmmusic.init;

import android.content.Context;
import android.telephony.TelephonyManager;

public class GetAppInfo {
	/** The device's own phone number (TelephonyManager.getLine1Number()), or null when there is none. */
	public static String getMsisdn(Context context) {
		try {
			String n = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
			return n == null || n.length() == 0 ? null : n;
		} catch (SecurityException e) {
			return null;
		}
	}
}
