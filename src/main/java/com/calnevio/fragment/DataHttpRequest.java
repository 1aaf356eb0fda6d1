/*
 * Turns each server action into one GET through HttpRequestService and the JSON reply into a
 * ResultObject. The methods that return a ResultObject call request directly and block the calling
 * thread until the reply arrives or times out. The methods that take a Handler go through
 * requestAsync, which runs the same request on a new thread and posts the result through
 * MessageManager with the caller's task id and message code. Each public method only picks the
 * action name and passes on its parameter map.
 */
package com.calnevio.fragment;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnevio.bean.ResultObject;
import com.calnevio.util.ErrorCode;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：向应用服务器发送请求，把应答转换为ResultObject<br/>
 * 服务器应答格式：{"result":true,"data":...} 或 {"result":false,"reason":"..."}。
 * 成功时data为应答中的data；失败时code为101（应答为空或请求失败）、102（解析出错）或
 * 103（服务器返回失败，data为其reason）。带Handler的方法在自己的线程中请求，结果通过
 * MessageManager发回。
 */
public class DataHttpRequest {

	/**
	 * 服务器接口地址，后接接口名（a=）
	 */
	private static final String SERVICE_URL = "http://music-service.example/index.php?m=Service&a=";

	/**
	 * 同步请求接口action，返回转换好的结果
	 */
	private ResultObject request(String action, Map<String, String> params) {
		// Fields start as false and null; on success, code stays null.
		ResultObject ro = new ResultObject();
		// httpGet gives null on any network or HTTP failure, which ends in the code-101 branch
		// below, as does an empty body.
		String res = HttpRequestService.httpGet(SERVICE_URL + action, params);
		try {
			if (res != null && !"".equals(res)) {
				// A body that is not a JSON object throws here and becomes code 102, as does any
				// other exception while the fields are read.
				JSONObject json = JSON.parseObject(res);
				// getBooleanValue treats a missing or null "result" as false, so such a reply is
				// reported as a server failure with code 103.
				ro.result = json.getBooleanValue("result");
				if (ro.result) {
					// data is kept as fastjson parsed it, for example a JSONObject or a JSONArray;
					// it is not converted to a bean here.
					ro.data = json.get("data");
				} else {
					ro.code = 103;
					// When the reply has no "reason", data stays null.
					ro.data = json.get("reason");
				}
			} else {
				ro.result = false;
				ro.code = 101;
				// data holds the text ErrorCode gives for the code, in the same way as the 102
				// branch.
				ro.data = ErrorCode.getErrorDesc(101);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ro.result = false;
			ro.code = 102;
			ro.data = ErrorCode.getErrorDesc(102);
		}
		return ro;
	}

	/**
	 * 异步请求接口action：在新线程中请求，结果通过handler发回
	 */
	private void requestAsync(final String action, final Map<String, String> params, Handler handler, int taskDescribeId, int msgCode) {
		// Built on the calling thread, so the handler, task id and code are fixed before the
		// worker starts.
		final MessageManager msgManager = new MessageManager(handler, taskDescribeId, msgCode);
		// Each call starts its own thread; there is no pool and no way to cancel a request.
		new Thread() {
			@Override
			public void run() {
				// The blocking request runs here, and the result reaches the handler's thread
				// through its message queue.
				msgManager.SendMessage(request(action, params));
			}
		}.start();
	}

	/**
	 * 上传移动初始化结果
	 */
	public ResultObject sendCmccInitResultToService(Context context, HashMap<String, String> objectRequest) {
		// Blocks until the request finishes or times out.
		return request("sendCmccInitResult", objectRequest);
	}

	/**
	 * 检查版本更新，成功时data为服务器给出的版本信息（versionCode、versionName、url）
	 */
	public ResultObject checkApkUpdate() {
		// No parameters, so only the action name goes into the address.
		return request("checkApkUpdate", null);
	}

	/**
	 * 获取bunner榜下的音乐
	 */
	public ResultObject getBannerMusic() {
		return request("getBannerMusic", null);
	}

	/**
	 * 获取包月产品，成功时data为服务器给出的包月列表
	 */
	public ResultObject getWholeMonth(Context context) {
		// The action sent to the server is getBaoyue, not the method's name.
		return request("getBaoyue", null);
	}

	/**
	 * 获取游戏信息
	 */
	public ResultObject getGameInf() {
		return request("getGameInf", null);
	}

	/**
	 * 获取排行榜
	 */
	public ResultObject getMusicRank(Context context, HashMap<String, String> objectRequest) {
		return request("getMusicRank", objectRequest);
	}

	/**
	 * 获取排行榜子内容
	 */
	public ResultObject getMusicRankChildMusic(Context context, HashMap<String, String> objectRequest) {
		return request("getMusicRankChildMusic", objectRequest);
	}

	/**
	 * 通过排行获取彩铃
	 */
	public ResultObject getRingtoneRankMusic(HashMap<String, String> objectRequest) {
		return request("getRingtoneRankMusic", objectRequest);
	}

	/**
	 * 获取彩铃分类title
	 */
	public ResultObject getRingtoneClassify() {
		return request("getRingtoneClassify", null);
	}

	/**
	 * 通过子分类获取彩铃
	 */
	public ResultObject getRingtoneClassifyMusic(HashMap<String, String> objectRequest) {
		return request("getRingtoneClassifyMusic", objectRequest);
	}

	/**
	 * 包月订购（异步）
	 */
	public void buyWholeMonth(Context context, Handler handler, int taskDescribeId, int msgCode, HashMap<String, String> objectRequest) {
		// Returns at once; the outcome arrives later as a message carrying msgCode and
		// taskDescribeId.
		requestAsync("buyWholeMonth", objectRequest, handler, taskDescribeId, msgCode);
	}

	/**
	 * 获取我的彩铃
	 */
	public ResultObject getMyRingtone(Context context, HashMap<String, String> objectRequest) {
		return request("getMyRingtone", objectRequest);
	}

	/**
	 * 获取我的默认彩铃
	 */
	public ResultObject getMyDefaultRingtone(Context context, HashMap<String, String> objectRequest) {
		return request("getMyDefaultRingtone", objectRequest);
	}

	/**
	 * 获取好友默认彩铃
	 */
	public ResultObject getFriendsRingTone(Context context, HashMap<String, String> objectRequest) {
		return request("getFriendsRingTone", objectRequest);
	}

	/**
	 * 获取我的好友彩铃
	 */
	public ResultObject getMyFriendsRingTone(Context context, HashMap<String, String> objectRequest) {
		return request("getMyFriendsRingTone", objectRequest);
	}

	/**
	 * 获取歌词
	 */
	public ResultObject getLrc(HashMap<String, String> objectRequest) {
		return request("getLrc", objectRequest);
	}

	/**
	 * 彩铃交易（异步）
	 */
	public void buyRingtone(Context context, Handler handler, int taskDescribeId, int msgCode, HashMap<String, String> objectRequest) {
		requestAsync("buyRingtone", objectRequest, handler, taskDescribeId, msgCode);
	}

	/**
	 * 设置默认彩铃
	 */
	public ResultObject setDefaultRingtone(Context context, HashMap<String, String> objectRequest) {
		return request("setDefaultRingtone", objectRequest);
	}

	/**
	 * 删除彩铃
	 */
	public ResultObject deleteRingtone(Context context, HashMap<String, String> objectRequest) {
		return request("deleteRingtone", objectRequest);
	}

	/**
	 * 搜索热词
	 */
	public ResultObject getHotWords(Context context, HashMap<String, String> objectRequest) {
		return request("getHotWords", objectRequest);
	}

	/**
	 * 搜索彩铃
	 */
	public ResultObject searchRingtone(Context context, HashMap<String, String> objectRequest) {
		return request("searchRingtone", objectRequest);
	}

	/**
	 * 开通会员（异步）
	 */
	public void openMember(Context context, Handler handler, int taskDescribeId, int msgCode) {
		// Sends null params, so nothing beyond the action name is sent.
		requestAsync("openMember", null, handler, taskDescribeId, msgCode);
	}

	/**
	 * 上传统计内容，不关心结果
	 */
	public void sendCount(HashMap<String, String> objectRequest) {
		// The result is dropped, but the call still blocks the calling thread for the whole
		// request.
		request("sendCount", objectRequest);
	}

	/**
	 * 获取用户等级
	 */
	public ResultObject getMemberLevel(Context context) {
		return request("getMemberLevel", null);
	}

	/**
	 * 彩铃交易政策（异步）
	 */
	public void getRingPolicy(Context context, Handler handler, int taskDescribeId, int msgCode, HashMap<String, String> objectRequest) {
		requestAsync("getRingPolicy", objectRequest, handler, taskDescribeId, msgCode);
	}

	/**
	 * 试听彩铃下载地址（异步）
	 */
	public void getRingDownloadURL(Context context, int taskDescribeId, int msgCode, Handler handler, HashMap<String, String> objectRequest) {
		// Unlike the other asynchronous methods, this one takes the handler after taskDescribeId
		// and msgCode.
		requestAsync("getRingDownloadURL", objectRequest, handler, taskDescribeId, msgCode);
	}

	/**
	 * 歌曲使用策略（异步）
	 */
	public void getSongPolicy(Context context, Handler handler, int taskDescribeId, int msgCode, Context mContext, HashMap<String, String> objectRequest) {
		// Only objectRequest, the handler, taskDescribeId and msgCode reach the request.
		requestAsync("getSongPolicy", objectRequest, handler, taskDescribeId, msgCode);
	}

	/**
	 * 试听歌曲下载地址（异步）
	 */
	public void getSongDownloadURL(Context context, Handler handler, int taskDescribeId, int msgCode, HashMap<String, String> objectRequest) {
		requestAsync("getSongDownloadURL", objectRequest, handler, taskDescribeId, msgCode);
	}

	/**
	 * 包月歌曲下载地址（异步）
	 */
	public void getMonthSongDownloadURL(Context context, Handler handler, int taskDescribeId, int msgCode, HashMap<String, String> objectRequest) {
		requestAsync("getMonthSongDownloadURL", objectRequest, handler, taskDescribeId, msgCode);
	}

	/**
	 * 包月彩铃下载地址（异步）
	 */
	public void getMonthRingDownloadURL(Context context, Handler handler, int taskDescribeId, int msgCode, HashMap<String, String> objectRequest) {
		requestAsync("getMonthRingDownloadURL", objectRequest, handler, taskDescribeId, msgCode);
	}

	/**
	 * 检查用户是否包月
	 */
	public ResultObject checkWholeMonth(Context context, HashMap<String, String> objectRequest) {
		// The caller reads the answer from data when result is true.
		return request("checkWholeMonth", objectRequest);
	}

	/**
	 * 取消包月
	 */
	public ResultObject cancelWholeMonth(Context context, HashMap<String, String> objectRequest) {
		return request("cancelWholeMonth", objectRequest);
	}
}
