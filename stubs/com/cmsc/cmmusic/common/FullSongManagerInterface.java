// Stand-in for the operator music SDK's full-song download.
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.OrderResult;

public class FullSongManagerInterface {
	/**
	 * Buys the whole song. Paid: resCode "000000" and the download address; unpaid: another resCode and
	 * its message.
	 */
	public static void getFullSongDownloadUrl(Context context, String musicId, CMMusicCallback<OrderResult> callback) {
		callback.operationResult(HttpPostCore.ask(context, "fullsong/url", OrderResult.class, "musicId", musicId));
	}
}
