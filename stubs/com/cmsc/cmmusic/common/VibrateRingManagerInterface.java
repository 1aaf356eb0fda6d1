// Stand-in for the operator music SDK's ring (vibrate ring) download.
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.OrderResult;

public class VibrateRingManagerInterface {
	/**
	 * Buys the song's ring. Paid: resCode "000000" and the download address; unpaid: another resCode and
	 * its message.
	 */
	public static void queryVibrateRingDownloadUrl(Context context, String musicId, CMMusicCallback<OrderResult> callback) {
		callback.operationResult(HttpPostCore.ask(context, "ring/url", OrderResult.class, "musicId", musicId));
	}
}
