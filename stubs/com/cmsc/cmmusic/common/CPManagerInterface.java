// Stand-in for the operator music SDK's CP monthly packages.
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.QueryResult;

/**
 * Monthly packages of a content provider, keyed by service id. Callbacks run on the calling thread;
 * the answers are null when the platform cannot be reached.
 */
public class CPManagerInterface {
	/** The platform's policy XML: resCode, resMsg and bizInfoMon with the package's salePrice. */
	public static String queryCPMonthPolicy(Context context, String serviceId) {
		try {
			return HttpPostCore.httpConnectionToString(context, HttpPostCore.SDK + "mon/bizInfo",
					EnablerInterface.buildRequsetXml(HttpPostCore.map("serviceId", serviceId)));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** resCode "000000" when the user has the package, another code when not. */
	public static QueryResult queryCPMonth(Context context, String serviceId) {
		return HttpPostCore.ask(context, "cp/query", QueryResult.class, "serviceId", serviceId);
	}

	/** Buys the package: getResultCode() 1 when it went through, otherwise 0 with the message. */
	public static void openCPMonth(Context context, String serviceId, String definedseq, CMMusicCallback<OrderResult> callback) {
		callback.operationResult(HttpPostCore.ask(context, "cp/open", OrderResult.class, "serviceId", serviceId, "definedseq", definedseq));
	}

	/** Ends the subscription: resCode "000000", or another code when the user has none. */
	public static void cancelCPMonth(Context context, String serviceId, String price, CMMusicCallback<OrderResult> callback) {
		callback.operationResult(HttpPostCore.ask(context, "cp/cancel", OrderResult.class, "serviceId", serviceId, "price", price));
	}

	/** A song's download address for a subscribed user; others get a resCode other than "000000". */
	public static void queryCPFullSongDownloadUrl(Context context, String serviceId, String musicId, String codeRate,
			CMMusicCallback<OrderResult> callback) {
		callback.operationResult(HttpPostCore.ask(context, "cp/download", OrderResult.class, "serviceId", serviceId,
				"musicId", musicId, "codeRate", codeRate));
	}
}
