/*
 * Exposes video ringback operations as static calls to the SDK server, in three patterns. Plain
 * queries post XML through HttpPostCore.httpConnectionToString and return the raw reply string, or
 * null on failure. Actions post through httpConnection and parse the reply with XmlPullParserUtils
 * into a VideoRingResult, or return null on any exception. Paid operations (open, cancel, order
 * tone) build an order parameter with MiguSdkUtil and hand control to MiguSdkUtil.order or pay,
 * which report through the callback. Upload works in two steps: a signed multipart post, and then,
 * on state "000000", a second request that saves the returned transaction id with the video name.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.Result;
import com.cmsc.cmmusic.common.data.VideoRingResult;
import com.cmsc.cmmusic.init.GetAppInfo;
import com.cmsc.cmmusic.init.MD5;
import com.cmsc.cmmusic.init.Utils;
import com.migu.sdk.api.CommonPayInfo;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * 视频彩铃信息配置类
 *
 */
public class VideoRingbackManagerInterface {
	/**
	 * 上传视频彩铃文件
	 * 
	 * @param mContext
	 *            上下文
	 * @param videoName
	 *            文件标题
	 * @param videoFile
	 *            视频文件
	 * @return 结果码 000001：不能获取用户号码 901：网络异常 902：返回参数异常；
	 *         上传失败时为上传接口返回的state和message
	 */
	public static Result uploadVideoRingback(final Context mContext, final String videoName,
			File videoFile) {
		// The result starts empty. Each failure path fills in a code and message, while the
		// success path replaces the whole object with the parsed save reply.
		Result result = new Result();
		Map<String, String> params = new HashMap<String, String>();
		params.put("clientKey", "openPlatform");
		// One seq is generated and used both as the seq parameter and as the input to getDigest,
		// so the two values sent always belong together. Calling getSeq twice would give a digest
		// that does not match the seq that was sent.
		String seq = getSeq();
		params.put("seq", seq);
		params.put("digest", getDigest(seq));
		params.put("videoName", videoName);
		final String msisdn = GetAppInfo.getMsisdn(mContext);
		// The number check comes before any network call, so a missing or empty number returns
		// 000001 without uploading anything.
		if (msisdn == null || msisdn.length() == 0) {
			result.setResCode("000001");
			result.setResMsg("不能获取用户号码");
			return result;
		}
		params.put("msisdn", msisdn);
		Map<String, File> files = new HashMap<String, File>();
		// The map key is the file's own name, and the form field name "videoFile" is passed
		// separately to post below.
		files.put(videoFile.getName(), videoFile);
		String uploadUrl = "http://open.example:85/ability/v2/crbtv2/video/uploadVideo.do";

		try {
			// An IOException from this upload, or from the save request further down, is not
			// caught by the inner try and ends in the outer 901 handler.
			String resultStr = HttpPostCore.post(uploadUrl, params, "videoFile", files);
			try {

				JSONObject resultJO = new JSONObject(resultStr);
				// optString returns "" for a missing key, so a reply without a state takes the
				// else branch and gets an empty result code.
				String rc = resultJO.optString("state");
				if ("000000".equals(rc)) {
					// 上传成功后保存彩铃信息
					Map<String, String> infoParams = new HashMap<String, String>();
					// The upload reply's "transactionId" is sent on under the key "transactionID";
					// the difference in case has to be kept on both sides.
					infoParams.put("transactionID", resultJO.optString("transactionId"));
					infoParams.put("songName", videoName);
					String urlStr = "http://203.0.113.1:95/sdkServer/1.0/vrbt/diy/save";
					String requestXml = EnablerInterface.buildRequsetXml(infoParams);
					result = XmlPullParserUtils.getResult(HttpPostCore.httpConnection(mContext, urlStr, requestXml));
				} else {
					result.setResCode(rc);
					result.setResMsg(resultJO.optString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				result.setResCode("902");
				result.setResMsg("返回参数异常");
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				result.setResCode("902");
				result.setResMsg("返回参数异常");
			}
		} catch (IOException e) {
			e.printStackTrace();
			result.setResCode("901");
			result.setResMsg("网络异常");
		}

		return result;
	}

	/**
	 * 生成请求序列号：当前时间加6位随机数
	 */
	private static String getSeq() {
		// The result is a 14-character timestamp with no separators, pattern yyyyMMddHHmmss,
		// followed by the value of Utils.getRandomInt(6), so two calls within the same second
		// differ only in the random part.
		return new StringBuilder(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())))
				.append(Utils.getRandomInt(6)).toString();
	}

	/**
	 * 获取校验码
	 */
	private static String getDigest(String seq) {
		// The digest is the MD5 of clientKey, then seq, then a fixed suffix, hex-encoded by
		// MD5.bytes2hex. clientKey must match the "clientKey" parameter sent in
		// uploadVideoRingback. getBytes uses the platform default charset.
		String clientKey = "openPlatform";
		StringBuilder sbuf = new StringBuilder(clientKey);
		sbuf.append(seq).append("DIGEST_KEY_PLACEHOLDER");
		return MD5.bytes2hex(MD5.md5(sbuf.toString().getBytes()));

	}

	/**
	 * 获取开通策略
	 * 
	 * @param mContext
	 *            上下文
	 * @return 服务器返回的字符串，出错时为null
	 */
	public static String getOpenVideoRingbackPolicy(Context mContext) {
		String url = "http://203.0.113.1:95/sdkServer/1.0/mon/bizInfo";
		// This uses the overload of buildRequsetXml that takes a ready-made XML fragment instead
		// of a map.
		String bizRequsetXml = EnablerInterface.buildRequsetXml("<type>10</type>");

		String bizResult = null;
		try {
			bizResult = HttpPostCore.httpConnectionToString(mContext, url, bizRequsetXml);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bizResult;
	}

	/**
	 * 查询彩铃状态
	 * 
	 * @param mContext
	 *            上下文
	 * @return 服务器返回的字符串，出错时为null
	 */
	public static String queryVideoRingbackStatus(Context mContext) {
		String url = "http://203.0.113.1:95/sdkServer/1.0/vrbt/diy/query";

		String bizResult = null;
		try {
			// An empty body is sent, so this request carries no parameters of its own.
			bizResult = HttpPostCore.httpConnectionToString(mContext, url, "");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bizResult;
	}

	/**
	 * 查询彩铃策略
	 * 
	 * @param mContext
	 *            上下文
	 * @param vrbtId
	 *            彩铃id
	 * @return 服务器返回的字符串，出错时为null
	 */
	public static String queryVideoRingbackPolicy(Context mContext, String vrbtId) {
		String url = "http://203.0.113.1:95/sdkServer/1.0/vrbt/policy";
		// vrbtId is inserted into the fragment as it is, so it must not contain XML markup
		// characters.
		String bizRequsetXml = EnablerInterface.buildRequsetXml("<vrbtId>" + vrbtId + "</vrbtId>");

		String bizResult = null;
		try {
			bizResult = HttpPostCore.httpConnectionToString(mContext, url, bizRequsetXml);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bizResult;
	}

	/**
	 * 试看
	 * 
	 * @param mContext
	 *            上下文
	 * @param vrbtId
	 *            彩铃id
	 * @return 服务器返回的字符串，出错时为null
	 */
	public static String previewVideoRingback(Context mContext, String vrbtId) {
		String url = "http://203.0.113.1:95/sdkServer/1.0/vrbt/tryToSee";
		// This builds the same request as queryVideoRingbackPolicy but posts it to the tryToSee
		// endpoint.
		String bizRequsetXml = EnablerInterface.buildRequsetXml("<vrbtId>" + vrbtId + "</vrbtId>");

		String bizResult = null;
		try {
			bizResult = HttpPostCore.httpConnectionToString(mContext, url, bizRequsetXml);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bizResult;
	}

	/**
	 * 开通视频彩铃
	 * 
	 * @param mContext
	 *            上下文
	 * @param callback
	 *            支付回调
	 */
	public static void openVideoRing(Context mContext, CMMusicCallback<OrderResult> callback) {
		// MiguSdkUtil.TL.init() runs before the order parameter is built. unsubscribeVideoRing
		// does not call it.
		MiguSdkUtil.TL.init();
		String url = "http://203.0.113.1:95/sdkServer/1.0/vrbt/open";
		// The empty third argument means the order carries only the endpoint and no business XML.
		String orderParam = MiguSdkUtil.buildOrderParam(mContext, url, "");
		MiguSdkUtil.order(mContext, orderParam, callback);
	}

	/**
	 * 取消彩铃业务
	 * 
	 * @param mContext
	 *            上下文
	 * @param callback
	 *            支付回调
	 */
	public static void unsubscribeVideoRing(Context mContext, CMMusicCallback<OrderResult> callback) {
		// This follows the same order flow as openVideoRing but posts to the cancel endpoint and
		// does not call TL.init first.
		String url = "http://203.0.113.1:95/sdkServer/1.0/vrbt/cancel";
		String orderParam = MiguSdkUtil.buildOrderParam(mContext, url, "");
		MiguSdkUtil.order(mContext, orderParam, callback);
	}

	/**
	 * 查询开通状态
	 * 
	 * @param mContext
	 *            上下文
	 * @return 查询结果，出错时为null
	 */
	public static VideoRingResult getVideoRingOpenStatus(Context mContext) {

		// The variable stays null if either the connection or the parse throws, and null is what
		// the caller receives in that case.
		VideoRingResult videoRingResult = null;
		try {
			String urlStr = "http://203.0.113.1:95/sdkServer/1.0/vrbt/status/query";
			String xmlStr = HttpPostCore.httpConnection(mContext, urlStr, "");
			videoRingResult = XmlPullParserUtils.getVideoRingResult(xmlStr);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return videoRingResult;
	}
	/**
	 * 订购彩铃
	 * 
	 * @param mContext
	 *            上下文
	 * @param toneType
	 *            彩铃类型
	 * @param toneID
	 *            彩铃id
	 * @param setFlag
	 *            设置方式
	 * @param queryTransactionID
	 *            查询流水
	 * @param copyRightID
	 *            音乐ID
	 * @param priceTag
	 *            计费档次
	 * @param bizCode
	 *            计费编码 为空时直接下单，不为空时按price计费
	 * @param price
	 *            计费金额
	 * @param memberType
	 *            成员类型
	 * @param hold2
	 *            道具id
	 * @param callback
	 *            结果回调函数
	 */
	public static void orderTone(Context mContext, String toneType,
			String toneID, String setFlag, String queryTransactionID,
			String copyRightID, String priceTag, String bizCode, String price,
			String memberType, String hold2, CMMusicCallback<OrderResult> callback) {
		Map<String, String> orderParams = new HashMap<String, String>();
		orderParams.put("toneType", toneType);
		orderParams.put("toneID", toneID);
		orderParams.put("setFlag", setFlag);
		orderParams.put("queryTransactionID", queryTransactionID);
		orderParams.put("copyRightID", EnablerInterface.getVideoRingback12Id(copyRightID));
		orderParams.put("priceTag", priceTag);
		String orderRequsetXml = EnablerInterface.buildRequsetXml(orderParams);
		String url = "http://203.0.113.1:95/sdkServer/1.0/vrbt/tone/order";
		// orderParam is built before the branch because both paths use it: order sends it
		// directly, and pay receives it along with the payment info.
		String orderParam = MiguSdkUtil.buildOrderParam(mContext, url, orderRequsetXml);

		// A non-empty bizCode sends the order through MiguSdkUtil.pay, charging price against that
		// product. A null or empty bizCode places the order directly. price, memberType and hold2
		// are used only in the paid branch.
		if (bizCode != null && bizCode.length() > 0) {
			MiguSdkUtil.TL.init();
			CommonPayInfo commonPayInfo = new CommonPayInfo();
			commonPayInfo.setPrice(price);
			commonPayInfo.setContentId(EnablerInterface.getVideoRingback12Id(copyRightID));
			commonPayInfo.setProductId(bizCode);
			// hold2 and the fixed code "PL704" are passed to buildCpparam, and its result goes to
			// pay as cpparam.
			String cpparam = MiguSdkUtil.buildCpparam(mContext, hold2, "PL704");
			MiguSdkUtil.pay(mContext, commonPayInfo, memberType, cpparam, orderParam, callback);
		} else {
			MiguSdkUtil.order(mContext, orderParam, callback);
		}

	}

	/**
	 * 删除彩铃
	 * 
	 * @param mContext
	 *            上下文
	 * @param toneID
	 *            彩铃id
	 * @return 删除结果，出错时为null
	 */
	public static VideoRingResult deleteTone(Context mContext, String toneID) {
		// The map, the XML and the post all sit inside the try, so a failure at any step returns
		// null.
		VideoRingResult vrbtResult = null;
		try {
			Map<String, String> delParams = new HashMap<String, String>();
			delParams.put("toneID", toneID);
			String requestXml = EnablerInterface.buildRequsetXml(delParams);
			String url = "http://203.0.113.1:95/sdkServer/1.0/vrbt/tone/delete";
			String resultStr = HttpPostCore.httpConnection(mContext, url, requestXml);
			vrbtResult = XmlPullParserUtils.getVideoRingResult(resultStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vrbtResult;
	}

	/**
	 * 查询彩铃信息
	 * 
	 * @param mContext
	 *            上下文
	 * @param toneType
	 *            查询模式
	 * @param queryType
	 *            查询类型
	 * @param startRecordNum
	 *            起始记录数
	 * @param endRecordNum
	 *            结束记录数
	 * @return 服务器返回的字符串，出错时为null
	 */
	public static String queryTone(Context mContext, String toneType, String queryType, String startRecordNum,
			String endRecordNum) {
		Map<String, String> queryParams = new HashMap<String, String>();
		queryParams.put("toneType", toneType);
		queryParams.put("queryType", queryType);
		queryParams.put("startRecordNum", startRecordNum);
		queryParams.put("endRecordNum", endRecordNum);
		String requestXml = EnablerInterface.buildRequsetXml(queryParams);
		String url = "http://203.0.113.1:95/sdkServer/1.0/vrbt/tone/query";
		String resultStr = null;
		try {
			resultStr = HttpPostCore.httpConnectionToString(mContext, url, requestXml);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultStr;
	}

	/**
	 * 新增彩铃设置
	 * 
	 * @param mContext
	 *            上下文
	 * @param settingType
	 *            设置类型
	 * @param callerID
	 *            主叫号码集合，以逗号,分隔
	 * @param timeType
	 *            生效时段
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param contentIDs
	 *            彩铃ID，支持多个，以逗号,隔开
	 * @return 设置结果，出错时为null
	 */
	public static VideoRingResult addSetting(Context mContext, String settingType, String callerID, String timeType,
			String startTime, String endTime, String contentIDs) {
		// callerID and contentIDs are passed as single comma-separated strings without being
		// split. They are sent as the server's fields with the same names.
		VideoRingResult vrbtResult = null;
		Map<String, String> addParams = new HashMap<String, String>();
		addParams.put("settingType", settingType);
		addParams.put("callerID", callerID);
		addParams.put("timeType", timeType);
		addParams.put("startTime", startTime);
		addParams.put("endTime", endTime);
		addParams.put("contentIDs", contentIDs);
		String requestXml = EnablerInterface.buildRequsetXml(addParams);
		String url = "http://203.0.113.1:95/sdkServer/1.0/vrbt/set/add";
		// resultStr has no initial value and is only read inside the try, right after it is
		// assigned.
		String resultStr;
		try {
			resultStr = HttpPostCore.httpConnection(mContext, url, requestXml);
			vrbtResult = XmlPullParserUtils.getVideoRingResult(resultStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vrbtResult;
	}

	/**
	 * 修改已有彩铃设置
	 * 
	 * @param mContext
	 *            上下文
	 * @param settingID
	 *            需要修改的主叫号码集合ID
	 * @param settingType
	 *            彩铃类型
	 * @param callerID
	 *            主叫号码集合，以逗号,分隔
	 * @param timeType
	 *            生效时段
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param contentIDs
	 *            彩铃ID集合，以逗号分隔
	 * @return 修改结果，出错时为null
	 */
	public static VideoRingResult modifySetting(Context mContext, String settingID, String settingType, String callerID,
			String timeType, String startTime, String endTime, String contentIDs) {
		VideoRingResult vrbtResult = null;
		Map<String, String> modifyParams = new HashMap<String, String>();
		// settingID chooses which existing setting to change. The other fields carry the same
		// meaning as in addSetting, so the whole setting is sent again, not just the changed
		// parts.
		modifyParams.put("settingID", settingID);
		modifyParams.put("settingType", settingType);
		modifyParams.put("callerID", callerID);
		modifyParams.put("timeType", timeType);
		modifyParams.put("startTime", startTime);
		modifyParams.put("endTime", endTime);
		modifyParams.put("contentIDs", contentIDs);
		String requestXml = EnablerInterface.buildRequsetXml(modifyParams);
		String url = "http://203.0.113.1:95/sdkServer/1.0/vrbt/set/modify";
		String resultStr;
		try {
			resultStr = HttpPostCore.httpConnection(mContext, url, requestXml);
			vrbtResult = XmlPullParserUtils.getVideoRingResult(resultStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vrbtResult;
	}

	/**
	 * 删除彩铃设置
	 * 
	 * @param mContext
	 *            上下文
	 * @param settingID
	 *            主叫号码集合ID
	 * @return 删除结果，出错时为null
	 */
	public static VideoRingResult deleteSetting(Context mContext, String settingID) {
		VideoRingResult vrbtResult = null;
		Map<String, String> deleteParams = new HashMap<String, String>();
		// Only the setting's ID is sent, and a failure while posting or parsing returns null.
		deleteParams.put("settingID", settingID);
		String requestXml = EnablerInterface.buildRequsetXml(deleteParams);
		String url = "http://203.0.113.1:95/sdkServer/1.0/vrbt/set/delete";
		String resultStr;
		try {
			resultStr = HttpPostCore.httpConnection(mContext, url, requestXml);
			vrbtResult = XmlPullParserUtils.getVideoRingResult(resultStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vrbtResult;
	}

	/**
	 * 查询设置彩铃
	 * 
	 * @param mContext
	 *            上下文
	 * @param queryType
	 *            查询类型
	 * @param startRecordNum
	 *            起始记录数
	 * @param endRecordNum
	 *            结束记录数
	 * @return 服务器返回的字符串，出错时为null
	 */
	public static String querySetting(Context mContext, String queryType, String startRecordNum, String endRecordNum) {
		// This mirrors queryTone without the toneType field and likewise returns the raw reply
		// string, or null if anything in the post throws.
		String resultStr = null;
		Map<String, String> queryParams = new HashMap<String, String>();
		queryParams.put("queryType", queryType);
		queryParams.put("startRecordNum", startRecordNum);
		queryParams.put("endRecordNum", endRecordNum);
		String requestXml = EnablerInterface.buildRequsetXml(queryParams);
		String url = "http://203.0.113.1:95/sdkServer/1.0/vrbt/set/query";
		try {
			resultStr = HttpPostCore.httpConnectionToString(mContext, url, requestXml);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultStr;
	}
}
