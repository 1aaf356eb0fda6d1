// Stand-in for the operator music SDK's user services (membership, login, tone box).
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.CrbtListRsp;
import com.cmsc.cmmusic.common.data.GetUserInfoRsp;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.Result;

/**
 * The user is the phone number of the device. Answers are null when the platform cannot be reached.
 */
public class UserManagerInterface {
	/** Buys the top membership; the callback gets null unless the order went through. */
	public static void openMember(Context context, CMMusicCallback<OrderResult> callback) {
		OrderResult r = HttpPostCore.ask(context, "member/open", OrderResult.class);
		callback.operationResult(r != null && "000000".equals(r.getResCode()) ? r : null);
	}

	/** The user's uid and member level ("0" none, "1" to "3"). */
	public static GetUserInfoRsp getUserInfo(Context context) {
		return HttpPostCore.ask(context, "user/info", GetUserInfoRsp.class);
	}

	/** Signs the device's number in; the callback gets null when that did not happen. */
	public static void smsAuthLogin(Context context, CMMusicCallback<Result> callback) {
		Result r = HttpPostCore.ask(context, "user/smsLogin", Result.class);
		callback.operationResult(r != null && "000000".equals(r.getResCode()) ? r : null);
	}

	/** The user's tones; resCode "999011" until the user has signed in. The default tone's info says so. */
	public static CrbtListRsp queryToneBox(Context context) {
		return HttpPostCore.ask(context, "box/query", CrbtListRsp.class);
	}

	/** resCode "000000", or the "not found" code for a tone not in the box. */
	public static Result setDefaultTone(Context context, String toneId) {
		return HttpPostCore.ask(context, "box/default", Result.class, "toneID", toneId);
	}

	/** resCode "000000", or the "not found" code for a tone not in the box. */
	public static Result deleteTone(Context context, String toneId) {
		return HttpPostCore.ask(context, "box/delete", Result.class, "toneID", toneId);
	}
}
