/*
 * Checks a business promotion for one item. The caller's fields and the user's number from
 * GetAppInfo go into a map, EnablerInterface.buildRequsetXml turns the map into the request body,
 * and HttpPostCore.httpConnection posts it. XmlPullParserUtils.getResult then parses the reply
 * into a Result.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.Result;
import com.cmsc.cmmusic.init.GetAppInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 业务促销查询类
 *
 */
public class BusinessManagerInterface {
	/**
	 * 检查业务促销信息
	 * 
	 * @param mContext
	 *            上下文
	 * @param interfaceCode
	 *            接口代码
	 * @param copyrightId
	 *            版权ID
	 * @param contentId
	 *            内容ID
	 * @param bizCode
	 *            计费点编码
	 * @param prodType
	 *            产品类型
	 * @param price
	 *            价格
	 * @return 查询结果，出错时为null
	 */
	public static Result queryBusinessPromotion(Context mContext,
			String interfaceCode, String copyrightId, String contentId,
			String bizCode, String prodType, String price) {
		String url = "http://203.0.113.1:95/sdkServer/1.0/filter/check";
		Map<String, String> bizParams = new HashMap<String, String>();
		bizParams.put("interfaceCode", interfaceCode);
		bizParams.put("copyrightId", copyrightId);
		bizParams.put("contentId", contentId);
		bizParams.put("bizCode", bizCode);
		bizParams.put("prodType", prodType);
		bizParams.put("price", price);
		// The number is looked up here rather than passed in by the caller, and whatever
		// GetAppInfo returns is added to the map as it is.
		bizParams.put("msisdn", GetAppInfo.getMsisdn(mContext));
		String bizRequsetXml = EnablerInterface.buildRequsetXml(bizParams);

		Result bizResult = null;
		// Catching Exception covers both the post and the parse, so a network failure and an
		// unreadable reply both return null and the caller cannot tell them apart.
		try {
			String bizStr = HttpPostCore.httpConnection(mContext, url,
					bizRequsetXml);
			bizResult = XmlPullParserUtils.getResult(bizStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bizResult;
	}
}
