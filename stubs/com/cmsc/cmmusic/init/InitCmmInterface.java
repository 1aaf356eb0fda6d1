// Stand-in for the operator music SDK's setup and teardown.
package com.cmsc.cmmusic.init;

import android.content.Context;

/**
 * Records whether the SDK is set up for this process.
 */
public class InitCmmInterface {
	private static volatile boolean ready;

	public static void initSDK(Context context) {
		ready = true;
	}

	/** Ends the SDK session. */
	public static void exitApp(Context context) {
		ready = false;
	}

	/** "0" once the SDK is set up, "1" before. */
	public static String initCheck(Context context) {
		return ready ? "0" : "1";
	}

	public static void initCmmEnv(Context context) {
		ready = true;
	}
}
