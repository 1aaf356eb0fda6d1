// Stand-in for the operator music SDK's billing helper (order and payment).
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.OrderResult;
import com.migu.sdk.api.CommonPayInfo;

/**
 * An order is the platform address plus the request XML; ordering posts it and hands the platform's
 * answer to the callback on the calling thread (null when the platform could not be reached). The
 * platform answers bought items as unpaid unless billing is switched on there.
 */
public class MiguSdkUtil {
	/** The payment channel. */
	public static class TL {
		/** The stand-in pays over plain HTTP, so the channel needs no setup. */
		public static void init() {
		}
	}

	public static String buildOrderParam(Context context, String url, String xml) {
		return url + "\n" + xml;
	}

	public static void order(Context context, String orderParam, CMMusicCallback<OrderResult> callback) {
		int split = orderParam.indexOf('\n');
		OrderResult result = null;
		try {
			result = XmlPullParserUtils.parse(HttpPostCore.httpConnection(context, orderParam.substring(0, split),
					orderParam.substring(split + 1)), OrderResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		callback.operationResult(result);
	}

	/** The CP parameter: the channel code followed by the item id. */
	public static String buildCpparam(Context context, String hold2, String code) {
		return code + (hold2 == null ? "" : hold2);
	}

	/** Pays the price first; only a paid order is then placed. */
	public static void pay(Context context, CommonPayInfo info, String memberType, String cpparam, String orderParam,
			CMMusicCallback<OrderResult> callback) {
		OrderResult paid = HttpPostCore.ask(context, "pay", OrderResult.class, "price", info.getPrice(), "contentId",
				info.getContentId(), "productId", info.getProductId(), "memberType", memberType, "cpparam", cpparam);
		if (paid != null && "000000".equals(paid.getResCode())) {
			order(context, orderParam, callback);
		} else {
			callback.operationResult(paid);
		}
	}
}
