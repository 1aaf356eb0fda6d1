/*
 * Runs each remote operation behind a connectivity check and reports the outcome to an Android
 * Handler. Every handler-bound method wraps handler, taskDescribeId and msgCode in a
 * MessageManager, calls NetUtil.chargeIsConnection, and when online asks a new DataHttpRequest for
 * the work. Most request methods return a ResultObject that is sent here, while the purchase,
 * policy and download-URL methods receive the handler and ids and deliver their own result, so
 * this class sends a message for them only when offline. Offline, every handler-bound method sends
 * result false, code 100 and ErrorCode.getErrorDesc(100). The class keeps no fields, so calls
 * share no state.
 */
package com.calnevio.fragment;

import android.content.Context;
import android.os.Handler;

import com.cmsc.cmmusic.common.OnlineListenerMusicInterface;
import com.cmsc.cmmusic.common.data.StreamRsp;
import com.calnevio.bean.ResultObject;
import com.calnevio.util.ErrorCode;
import com.calnevio.util.Logger;

import java.util.HashMap;

/**
 * 功能描述：DataService 获取网络数据服务类函数<br/> 
 */
public class DataService {
	
	private static final String TAG = "DataService";

	/**
	 * 上传移动初始化结果函数
	 */
	public void doSendCmccInitResult(Context context,Handler handler,int taskDescribeId,int msgCode,HashMap<String, String> objectRequest){
	    // Passes context and the caller's map to sendCmccInitResultToService and sends whatever
	    // ResultObject comes back.
	    Logger.print(TAG, "doSendCmccInitResult");
	    // Binds handler, task id and message code so SendMessage needs only the result; each call
	    // builds its own instance.
	    MessageManager msgManager = new MessageManager(handler,taskDescribeId,msgCode);
	    // Both branches assign it before SendMessage, so the message always carries the branch's
	    // result.
	    ResultObject resultObj = null;
	    DataHttpRequest request = new DataHttpRequest();
	    //检查网络是否连接
	    if(NetUtil.chargeIsConnection(context)){
	        resultObj = request.sendCmccInitResultToService(context, objectRequest);
	    }else{
	        // Offline result: result false, code 100 and data from ErrorCode.getErrorDesc(100);
	        // the other handler-bound methods build this same object on their offline path.
	        resultObj = new ResultObject();
	        resultObj.result = false;
	        resultObj.code = 100;
	        resultObj.data = ErrorCode.getErrorDesc(100);
	    }
	    // Outside the if/else, so exactly one message is sent per call whichever branch ran.
	    msgManager.SendMessage(resultObj);
	}

	/**
	 * 检查版本更新
	 */
	public void doCheckApkUpdate(Context context,Handler handler,int taskDescribeId,int msgCode){
	    // Here context is used only for the connectivity check; checkApkUpdate itself is called
	    // with no arguments.
	    MessageManager msgManager = new MessageManager(handler, taskDescribeId,msgCode);
	    ResultObject resultObj = null;
	    DataHttpRequest request = new DataHttpRequest();
	    //检查网络是否连接
	    if(NetUtil.chargeIsConnection(context)){        
	        //向部属服务器发送检查更新请求
	        resultObj = request.checkApkUpdate();
	    }else{
	        resultObj = new ResultObject();
	        resultObj.result = false;
	        resultObj.code = 100;
	        resultObj.data = ErrorCode.getErrorDesc(100);
	    }
	    msgManager.SendMessage(resultObj);
	}
	
	/**
	 * （6路）获取bunner榜下的音乐
	 */
	public void doGetBannerMusic(Context context,Handler handler,int taskDescribeId,int msgCode, HashMap<String, String> objectRequest){
	    MessageManager msgManager = new MessageManager(handler, taskDescribeId,msgCode);
	    ResultObject resultObj = null;
	    DataHttpRequest request = new DataHttpRequest();
	    //检查网络是否连接
	    if(NetUtil.chargeIsConnection(context)){
	    	//获取bunner榜下的音乐
	        resultObj = request.getBannerMusic();
	    }else{
	        resultObj = new ResultObject();
	        resultObj.result = false;
	        resultObj.code = 100;
	        resultObj.data = ErrorCode.getErrorDesc(100);
	    }
	    msgManager.SendMessage(resultObj);
	}
	/**
	 * 包月功能说明：获取包月产品代码
	 */
	public void doGetWholeMonth(Context context, Handler handler,int taskDescribeId, int msgCode) {
		// The log line and getWholeMonth run only when online; only context reaches the request.
		MessageManager msgManager = new MessageManager(handler, taskDescribeId, msgCode);
		ResultObject resultObj = null;
		DataHttpRequest request = new DataHttpRequest();
		//检查网络是否连接
		if(NetUtil.chargeIsConnection(context)){
			Logger.print(TAG, "获取包月代码");
			resultObj = request.getWholeMonth(context);
		}else{
			resultObj = new ResultObject();
			//设置返回网络异常
			resultObj.result = false;
			resultObj.code = 100;
			resultObj.data = ErrorCode.getErrorDesc(100);
		}
		msgManager.SendMessage(resultObj);
	}

	/**
	 * 描述：获取游戏信息
	 */
	public void doGetGameInfo(Context context, Handler handler, int taskDescribeId, int msgCode) {
		MessageManager msgManager = new MessageManager(handler, taskDescribeId, msgCode);
		ResultObject resultObj = null;
		DataHttpRequest request = new DataHttpRequest();
		//检查网络是否连接
		if(NetUtil.chargeIsConnection(context)){
			// getGameInf takes no arguments; the returned result is forwarded unchanged.
			resultObj = request.getGameInf();
		}else{
			resultObj = new ResultObject();
			//设置返回网络异常
			resultObj.result = false;
			resultObj.code = 100;
			resultObj.data = ErrorCode.getErrorDesc(100);
		}
		msgManager.SendMessage(resultObj);
	}

	/**
	 * （6路）获取排行榜内容
	 */
	public void doGetMusicRank(Context context,Handler handler,int taskDescribeId,int msgCode, HashMap<String, String> objectRequest){
	    MessageManager msgManager = new MessageManager(handler, taskDescribeId,msgCode);
	    ResultObject resultObj = null;
	    DataHttpRequest request = new DataHttpRequest();
	    //检查网络是否连接
	    if(NetUtil.chargeIsConnection(context)){
	        // The parameter map goes through unchanged.
	        resultObj = request.getMusicRank(context, objectRequest);
	    }else{
	        resultObj = new ResultObject();
	        resultObj.result = false;
	        resultObj.code = 100;
	        resultObj.data = ErrorCode.getErrorDesc(100);
	    }
	    msgManager.SendMessage(resultObj);
	}
	/**
	 * （6路）获取排行榜子内容
	 */
	public void doGetMusicRankChildMusic(Context context,Handler handler,int taskDescribeId,int msgCode, HashMap<String, String> objectRequest){
	    MessageManager msgManager = new MessageManager(handler, taskDescribeId,msgCode);
	    ResultObject resultObj = null;
	    DataHttpRequest request = new DataHttpRequest();
	    //检查网络是否连接
	    if(NetUtil.chargeIsConnection(context)){
	        // Same flow as doGetMusicRank, but the context and map go to getMusicRankChildMusic.
	        resultObj = request.getMusicRankChildMusic(context , objectRequest);
	    }else{
	        resultObj = new ResultObject();
	        resultObj.result = false;
	        resultObj.code = 100;
	        resultObj.data = ErrorCode.getErrorDesc(100);
	    }
	    msgManager.SendMessage(resultObj);
	}

	/**
	 * 描述：通过排行获取彩铃内容
	 */
	public void doGetRingtoneRankMusic(Context context, Handler handler, int taskDescribeId, int msgCode, HashMap<String, String> objectRequest) {
		MessageManager msgManager = new MessageManager(handler, taskDescribeId, msgCode);
		ResultObject resultObj = null;
		DataHttpRequest request = new DataHttpRequest();
		//检查网络是否连接
		if(NetUtil.chargeIsConnection(context)){
			// Only the map reaches getRingtoneRankMusic; context serves just the connectivity
			// check.
			resultObj = request.getRingtoneRankMusic(objectRequest);
		}else{
			resultObj = new ResultObject();
			//设置返回网络异常
			resultObj.result = false;
			resultObj.code = 100;
			resultObj.data = ErrorCode.getErrorDesc(100);
		}
		msgManager.SendMessage(resultObj);
	}
	/**
	 * 描述：获取彩铃分类title
	 */
	public void doGetRingtoneClassify(Context context, Handler handler, int taskDescribeId, int msgCode) {
		MessageManager msgManager = new MessageManager(handler, taskDescribeId, msgCode);
		ResultObject resultObj = null;
		DataHttpRequest request = new DataHttpRequest();
		//检查网络是否连接
		if(NetUtil.chargeIsConnection(context)){
			// Logged only on the online path; getRingtoneClassify takes no arguments.
			Logger.print(TAG, "获取彩铃分类title");
			resultObj = request.getRingtoneClassify();
		}else{
			resultObj = new ResultObject();
			//设置返回网络异常
			resultObj.result = false;
			resultObj.code = 100;
			resultObj.data = ErrorCode.getErrorDesc(100);
		}
		msgManager.SendMessage(resultObj);
	}
	/**
	 * 描述：通过子分类获取彩铃内容
	 */
	public void doGetRingtoneClassifyMusic(Context context, Handler handler, int taskDescribeId, int msgCode, HashMap<String, String> objectRequest) {
		MessageManager msgManager = new MessageManager(handler, taskDescribeId, msgCode);
		ResultObject resultObj = null;
		DataHttpRequest request = new DataHttpRequest();
		//检查网络是否连接
		if(NetUtil.chargeIsConnection(context)){
			// Only the map reaches getRingtoneClassifyMusic.
			resultObj = request.getRingtoneClassifyMusic(objectRequest);
		}else{
			resultObj = new ResultObject();
			//设置返回网络异常
			resultObj.result = false;
			resultObj.code = 100;
			resultObj.data = ErrorCode.getErrorDesc(100);
		}
		msgManager.SendMessage(resultObj);
	}

	/**
	 * 包月功能说明：包月功能
	 * 描述：包月功能
	 */
	public void doBuyWholeMonth(Context context, Handler handler, int taskDescribeId, int msgCode, HashMap<String, String> objectRequest) {
		// Online, buyWholeMonth receives handler, taskDescribeId and msgCode itself, so this
		// method sends nothing on that path and msgManager serves only the offline branch.
		MessageManager msgManager = new MessageManager(handler, taskDescribeId, msgCode);
		ResultObject resultObj = null;
		DataHttpRequest request = new DataHttpRequest();
		//检查网络是否连接
		if(NetUtil.chargeIsConnection(context)){
			// No ResultObject comes back; how and when the purchase outcome reaches the handler is
			// decided inside buyWholeMonth.
			request.buyWholeMonth(context, handler, taskDescribeId, msgCode, objectRequest);
		}else{
			resultObj = new ResultObject();
			//设置返回网络异常
			resultObj.result = false;
			resultObj.code = 100;
			resultObj.data = ErrorCode.getErrorDesc(100);
			// SendMessage sits inside the else, so the online path never gets a second message
			// from here.
			msgManager.SendMessage(resultObj);
		}
	}

	/**
	 * 描述：获取我的彩铃
	 */
	public void doGetMyRingtone(Context context, Handler handler, int taskDescribeId, int msgCode, HashMap<String, String> objectRequest) {
		MessageManager msgManager = new MessageManager(handler, taskDescribeId, msgCode);
		ResultObject resultObj = null;
		DataHttpRequest request = new DataHttpRequest();
		//检查网络是否连接
		if(NetUtil.chargeIsConnection(context)){
			// Context and map go to getMyRingtone; the result is sent below on both branches.
			resultObj = request.getMyRingtone(context, objectRequest);
		}else{
			resultObj = new ResultObject();
			//设置返回网络异常
			resultObj.result = false;
			resultObj.code = 100;
			resultObj.data = ErrorCode.getErrorDesc(100);
		}
		msgManager.SendMessage(resultObj);
	}

	/**
	 * 描述：与我相关-获取彩铃
	 */
	public void doGetMyDefaultRingtone(Context context, Handler handler, int taskDescribeId, int msgCode, HashMap<String, String> objectRequest) {
		MessageManager msgManager = new MessageManager(handler, taskDescribeId, msgCode);
		ResultObject resultObj = null;
		DataHttpRequest request = new DataHttpRequest();
		//检查网络是否连接
		if(NetUtil.chargeIsConnection(context)){
			// Calls getMyDefaultRingtone, the user's own default ringtone, with context and map.
			resultObj = request.getMyDefaultRingtone(context, objectRequest);
		}else{
			resultObj = new ResultObject();
			//设置返回网络异常
			resultObj.result = false;
			resultObj.code = 100;
			resultObj.data = ErrorCode.getErrorDesc(100);
		}
		msgManager.SendMessage(resultObj);
	}
	/**
	 * 描述：与我相关-获取好友默认彩铃
	 */
	public void doGetMyFriendsDefaultRingtone(Context context, Handler handler, int taskDescribeId, int msgCode, HashMap<String, String> objectRequest) {
		MessageManager msgManager = new MessageManager(handler, taskDescribeId, msgCode);
		ResultObject resultObj = null;
		DataHttpRequest request = new DataHttpRequest();
		//检查网络是否连接
		if(NetUtil.chargeIsConnection(context)){
			// This method calls getFriendsRingTone, while doGetMyFriendsRingTone below calls
			// getMyFriendsRingTone; the two names are easy to swap by mistake.
			resultObj = request.getFriendsRingTone(context, objectRequest);
		}else{
			resultObj = new ResultObject();
			//设置返回网络异常
			resultObj.result = false;
			resultObj.code = 100;
			resultObj.data = ErrorCode.getErrorDesc(100);
		}
		msgManager.SendMessage(resultObj);
	}
	/**
	 * 描述：与我相关-获取我的好友彩铃
	 */
	public void doGetMyFriendsRingTone(Context context, Handler handler, int taskDescribeId, int msgCode, HashMap<String, String> objectRequest) {
		MessageManager msgManager = new MessageManager(handler, taskDescribeId, msgCode);
		ResultObject resultObj = null;
		DataHttpRequest request = new DataHttpRequest();
		//检查网络是否连接
		if(NetUtil.chargeIsConnection(context)){
			// Context and map go to getMyFriendsRingTone and its result is sent below.
			resultObj = request.getMyFriendsRingTone(context, objectRequest);
		}else{
			resultObj = new ResultObject();
			//设置返回网络异常
			resultObj.result = false;
			resultObj.code = 100;
			resultObj.data = ErrorCode.getErrorDesc(100);
		}
		msgManager.SendMessage(resultObj);
	}


	/**
	 * 获取歌词
	 * @param context
	 * @param handler
	 * @param taskDescribeId
	 * @param msgCode
	 * @param objectRequest
	 */
	public void doGetLrc(Context context, Handler handler, int taskDescribeId, int msgCode, HashMap<String, String> objectRequest) {
		MessageManager msgManager = new MessageManager(handler, taskDescribeId, msgCode);
		ResultObject resultObj = null;
		DataHttpRequest request = new DataHttpRequest();
		//检查网络是否连接
		if(NetUtil.chargeIsConnection(context)){
			// Only the map reaches getLrc; context serves just the connectivity check.
			resultObj = request.getLrc(objectRequest);
		}else{
			resultObj = new ResultObject();
			//设置返回网络异常
			resultObj.result = false;
			resultObj.code = 100;
			resultObj.data = ErrorCode.getErrorDesc(100);
		}
		msgManager.SendMessage(resultObj);
	}
	/**
	 * 听歌入口
	 * @param context
	 * @param handler
	 * @param taskDescribeId
	 * @param msgCode
	 * @param objectRequest
	 */
	public void doGetListenAdd(Context context, Handler handler, int taskDescribeId, int msgCode, HashMap<String, String> objectRequest) {
		MessageManager msgManager = new MessageManager(handler, taskDescribeId, msgCode);
		ResultObject resultObj = null;
		DataHttpRequest request = new DataHttpRequest();
		//检查网络是否连接
		if(NetUtil.chargeIsConnection(context)){
		    //在线听歌
			String musicid = objectRequest.get("musicid");
			// appsource is the same fixed value on every call.
			String appsource = "0";
			// Calls the cmmusic SDK directly and builds the ResultObject from its StreamRsp.
			StreamRsp rsp = OnlineListenerMusicInterface.getStream(context, musicid, appsource);
			resultObj = new ResultObject();
			Logger.print(TAG, "rsp.toString()=" + rsp.toString());
			// The response code string is parsed with Integer.valueOf, which throws
			// NumberFormatException on non-numeric text; "0" parses to 0.
			resultObj.code = Integer.valueOf(rsp.getResCode());
			// Success means code 0 only; for example "0" gives result true, and any other number
			// gives false.
			resultObj.result = resultObj.code == 0;
			// On success, data is the stream URL. Otherwise it is the response message.
			resultObj.data = (resultObj.result ? rsp.getStreamUrl() : rsp.getResMsg());
		}else{
			resultObj = new ResultObject();
			//设置返回网络异常
			resultObj.result = false;
			resultObj.code = 100;
			resultObj.data = ErrorCode.getErrorDesc(100);
		}
		msgManager.SendMessage(resultObj);
	}
	/**
	 * 彩铃功能说明：彩铃交易
	 * 描述：彩铃交易
	 */
	public void doBuyRingtone(Context context, Handler handler, int taskDescribeId, int msgCode, HashMap<String, String> objectRequest) {
		MessageManager msgManager = new MessageManager(handler, taskDescribeId, msgCode);
		ResultObject resultObj = null;
		DataHttpRequest request = new DataHttpRequest();
		//检查网络是否连接
		if(NetUtil.chargeIsConnection(context)){
			// Online, buyRingtone receives the handler and ids and delivers its own outcome; this
			// method sends only the offline result.
			request.buyRingtone(context, handler, taskDescribeId, msgCode, objectRequest);
		}else{
			resultObj = new ResultObject();
			//设置返回网络异常
			resultObj.result = false;
			resultObj.code = 100;
			resultObj.data = ErrorCode.getErrorDesc(100);
			msgManager.SendMessage(resultObj);
		}
	}
	/**
	 * 设置默认彩铃
	 * @param context
	 * @param handler
	 * @param taskDescribeId
	 * @param msgCode
	 * @param objectRequest
	 */
	public void doSetDefaultRingtone(Context context, Handler handler, int taskDescribeId, int msgCode, HashMap<String, String> objectRequest) {
		MessageManager msgManager = new MessageManager(handler, taskDescribeId, msgCode);
		ResultObject resultObj = null;
		DataHttpRequest request = new DataHttpRequest();
		//检查网络是否连接
		if(NetUtil.chargeIsConnection(context)){
			// Context and map go to setDefaultRingtone; the result is sent at the end.
			resultObj = request.setDefaultRingtone(context, objectRequest);
		}else{
			resultObj = new ResultObject();
			//设置返回网络异常
			resultObj.result = false;
			resultObj.code = 100;
			resultObj.data = ErrorCode.getErrorDesc(100);
		}
		msgManager.SendMessage(resultObj);
	}

	/**
	 * 删除彩铃
	 * @param context
	 * @param handler
	 * @param taskDescribeId
	 * @param msgCode
	 * @param objectRequest
	 */
	public void doDeleteRingtone(Context context, Handler handler, int taskDescribeId, int msgCode, HashMap<String, String> objectRequest) {
		MessageManager msgManager = new MessageManager(handler, taskDescribeId, msgCode);
		ResultObject resultObj = null;
		DataHttpRequest request = new DataHttpRequest();
		//检查网络是否连接
		if(NetUtil.chargeIsConnection(context)){
			// Context and map go to deleteRingtone; the result is sent at the end.
			resultObj = request.deleteRingtone(context, objectRequest);
		}else{
			resultObj = new ResultObject();
			//设置返回网络异常
			resultObj.result = false;
			resultObj.code = 100;
			resultObj.data = ErrorCode.getErrorDesc(100);
		}
		msgManager.SendMessage(resultObj);
	}
	/**
	 * 搜索热词
	 */
	public void doGetHotWords(Context context,Handler handler, int taskDescribeId, int msgCode, HashMap<String, String> objectRequest) {
		MessageManager msgManager = new MessageManager(handler, taskDescribeId, msgCode);
		ResultObject resultObj = null;
		DataHttpRequest request = new DataHttpRequest();
		//检查网络是否连接
		if(NetUtil.chargeIsConnection(context)){
			// Context and map go to getHotWords; the result is sent at the end.
			resultObj = request.getHotWords(context, objectRequest);
		}else{
			resultObj = new ResultObject();
			//设置返回网络异常
			resultObj.result = false;
			resultObj.code = 100;
			resultObj.data = ErrorCode.getErrorDesc(100);
		}
		msgManager.SendMessage(resultObj);
	}

	/**
	 * 搜索彩铃
	 * @param context
	 * @param handler
	 * @param taskDescribeId
	 * @param msgCode
	 * @param objectRequest
	 */
	public void doSearchRingtone(Context context, Handler handler, int taskDescribeId, int msgCode, HashMap<String, String> objectRequest) {
		MessageManager msgManager = new MessageManager(handler, taskDescribeId, msgCode);
		ResultObject resultObj = null;
		DataHttpRequest request = new DataHttpRequest();
		//检查网络是否连接
		if(NetUtil.chargeIsConnection(context)){
			// Context and map go to searchRingtone; the result is sent at the end.
			resultObj = request.searchRingtone(context, objectRequest);
		}else{
			resultObj = new ResultObject();
			//设置返回网络异常
			resultObj.result = false;
			resultObj.code = 100;
			resultObj.data = ErrorCode.getErrorDesc(100);
		}
		msgManager.SendMessage(resultObj);
	}

	/**开通会员
	 * @param context
	 * @param handler
	 * @param taskDescribeId
	 * @param msgCode
	 * @param objectRequest
	 */
	public void doOpenMember(Context context, Handler handler, int taskDescribeId, int msgCode, HashMap<String, String> objectRequest) {
		MessageManager msgManager = new MessageManager(handler, taskDescribeId, msgCode);
		ResultObject resultObj = null;
		DataHttpRequest request = new DataHttpRequest();
		//检查网络是否连接
		if(NetUtil.chargeIsConnection(context)){
			// openMember receives context, handler and ids and delivers its own result, so nothing
			// is sent here when online.
			request.openMember(context, handler, taskDescribeId, msgCode);
		}else{
			resultObj = new ResultObject();
			//设置返回网络异常
			resultObj.result = false;
			resultObj.code = 100;
			resultObj.data = ErrorCode.getErrorDesc(100);
			msgManager.SendMessage(resultObj);
		}
	}

	/**
	 * 上传统计内容
	 */
	public void doSendCount(Context context, HashMap<String, String> objectRequest){
		// Takes no handler, so nothing is reported back: offline the data is dropped, and online
		// nothing from sendCount reaches a caller.
		DataHttpRequest request = new DataHttpRequest();
		//检查网络是否连接，未连接时不进行任何操作
		if(NetUtil.chargeIsConnection(context)){
			request.sendCount(objectRequest);
		}
	}
	
	/**
	 * 功能描述：用户等级
	 * @param context
	 * @param handler
	 * @param taskDescribeId
	 * @param msgCode
	 * @param objectRequest
	 */
	public void doGetMemberLevel(Context context, Handler handler, int taskDescribeId, int msgCode, HashMap<String, String> objectRequest) {
		MessageManager msgManager = new MessageManager(handler, taskDescribeId, msgCode);
		ResultObject resultObj = null;
		DataHttpRequest request = new DataHttpRequest();
		//检查网络是否连接
		if(NetUtil.chargeIsConnection(context)){
			// Only context reaches getMemberLevel; the result is sent below on both branches.
			resultObj = request.getMemberLevel(context);
		}else{
			resultObj = new ResultObject();
			//设置返回网络异常
			resultObj.result = false;
			resultObj.code = 100;
			resultObj.data = ErrorCode.getErrorDesc(100);
		}
		msgManager.SendMessage(resultObj);
	}

	/**
	 * 功能描述：彩铃交易政策
	 * @param context
	 * @param handler
	 * @param taskDescribeId
	 * @param msgCode
	 * @param objectRequest
	 */
	public void doGetRingPolicy(Context context, Handler handler, int taskDescribeId, int msgCode, HashMap<String, String> objectRequest) {
		MessageManager msgManager = new MessageManager(handler, taskDescribeId, msgCode);
		ResultObject resultObj = null;
		DataHttpRequest request = new DataHttpRequest();
		//检查网络是否连接
		if(NetUtil.chargeIsConnection(context)){
			// getRingPolicy gets the handler and ids and sends its own message; only the offline
			// branch uses msgManager.
			request.getRingPolicy(context, handler, taskDescribeId, msgCode, objectRequest);
		}else{
			resultObj = new ResultObject();
			//设置返回网络异常
			resultObj.result = false;
			resultObj.code = 100;
			resultObj.data = ErrorCode.getErrorDesc(100);
			msgManager.SendMessage(resultObj);
		}
	}

	/**
	 * 功能描述：试听彩铃下载
	 * @param context
	 * @param handler
	 * @param taskDescribeId
	 * @param msgCode
	 * @param objectRequest
	 */
	public void doGetRingDownloadURL(Context context, Handler handler, int taskDescribeId, int msgCode, HashMap<String, String> objectRequest) {
		MessageManager msgManager = new MessageManager(handler, taskDescribeId, msgCode);
		ResultObject resultObj = null;
		DataHttpRequest request = new DataHttpRequest();
		//检查网络是否连接
		if(NetUtil.chargeIsConnection(context)){
			// Argument order differs from the sibling calls: context, taskDescribeId, msgCode,
			// then handler and the map.
			request.getRingDownloadURL(context, taskDescribeId, msgCode, handler, objectRequest);
		}else{
			resultObj = new ResultObject();
			//设置返回网络异常
			resultObj.result = false;
			resultObj.code = 100;
			resultObj.data = ErrorCode.getErrorDesc(100);
			msgManager.SendMessage(resultObj);
		}
	}


	/**
	 * 功能描述：使用策略
	 * @param context
	 * @param handler
	 * @param taskDescribeId
	 * @param msgCode
	 * @param objectRequest
	 */
	public void doGetSongPolicy(Context context, Handler handler, int taskDescribeId, int msgCode, HashMap<String, String> objectRequest) {
		MessageManager msgManager = new MessageManager(handler, taskDescribeId, msgCode);
		ResultObject resultObj = null;
		DataHttpRequest request = new DataHttpRequest();
		//检查网络是否连接
		if(NetUtil.chargeIsConnection(context)){
			// getSongPolicy gets the handler and ids and delivers its own result; this method
			// sends only when offline.
			request.getSongPolicy(context, handler, taskDescribeId, msgCode, context, objectRequest);
		}else{
			resultObj = new ResultObject();
			//设置返回网络异常
			resultObj.result = false;
			resultObj.code = 100;
			resultObj.data = ErrorCode.getErrorDesc(100);
			msgManager.SendMessage(resultObj);
		}
	}


	/**
	 * 功能描述：试听下载
	 * @param context
	 * @param handler
	 * @param taskDescribeId
	 * @param msgCode
	 * @param objectRequest
	 */
	public void doGetSongDownloadURL(Context context, Handler handler, int taskDescribeId, int msgCode, HashMap<String, String> objectRequest) {
		MessageManager msgManager = new MessageManager(handler, taskDescribeId, msgCode);
		ResultObject resultObj = null;
		DataHttpRequest request = new DataHttpRequest();
		//检查网络是否连接
		if(NetUtil.chargeIsConnection(context)){
			// Online delivery is left to getSongDownloadURL, which receives handler, ids and map.
			request.getSongDownloadURL(context, handler, taskDescribeId, msgCode, objectRequest);
		}else{
			resultObj = new ResultObject();
			//设置返回网络异常
			resultObj.result = false;
			resultObj.code = 100;
			resultObj.data = ErrorCode.getErrorDesc(100);
			msgManager.SendMessage(resultObj);
		}
	}


	/**
	 * 功能描述：包月歌曲试听下载
	 * @param context
	 * @param handler
	 * @param taskDescribeId
	 * @param msgCode
	 * @param objectRequest
	 */
	public void doGetMonthSongDownloadURL(Context context, Handler handler, int taskDescribeId, int msgCode, HashMap<String, String> objectRequest) {
		MessageManager msgManager = new MessageManager(handler, taskDescribeId, msgCode);
		ResultObject resultObj = null;
		DataHttpRequest request = new DataHttpRequest();
		//检查网络是否连接
		if(NetUtil.chargeIsConnection(context)){
			// Same self-delivering pattern as doGetSongDownloadURL, through
			// getMonthSongDownloadURL.
			request.getMonthSongDownloadURL(context, handler, taskDescribeId, msgCode, objectRequest);
		}else{
			resultObj = new ResultObject();
			//设置返回网络异常
			resultObj.result = false;
			resultObj.code = 100;
			resultObj.data = ErrorCode.getErrorDesc(100);
			msgManager.SendMessage(resultObj);
		}
	}


	/**
	 * 功能描述：包月彩铃试听下载
	 * @param context
	 * @param handler
	 * @param taskDescribeId
	 * @param msgCode
	 * @param objectRequest
	 */
	public void doGetMonthRingDownloadURL(Context context, Handler handler, int taskDescribeId, int msgCode, HashMap<String, String> objectRequest) {
		MessageManager msgManager = new MessageManager(handler, taskDescribeId, msgCode);
		ResultObject resultObj = null;
		DataHttpRequest request = new DataHttpRequest();
		//检查网络是否连接
		if(NetUtil.chargeIsConnection(context)){
			// Same self-delivering pattern, through getMonthRingDownloadURL; the offline message
			// is the only one sent here.
			request.getMonthRingDownloadURL(context, handler, taskDescribeId, msgCode, objectRequest);
		}else{
			resultObj = new ResultObject();
			//设置返回网络异常
			resultObj.result = false;
			resultObj.code = 100;
			resultObj.data = ErrorCode.getErrorDesc(100);
			msgManager.SendMessage(resultObj);
		}
	}
	/**
	 * 包月功能说明：检查用户是否包月
	 */
	public void doCheckWholeMonth( Context context,	Handler handler, int taskDescribeId, int msgCode, HashMap<String, String> objectRequest) {
		MessageManager msgManager = new MessageManager(handler, taskDescribeId, msgCode);
		ResultObject resultObj = null;
		DataHttpRequest request = new DataHttpRequest();
		//检查网络是否连接
		if(NetUtil.chargeIsConnection(context)){
			// Context and map go to checkWholeMonth, and the returned ResultObject is sent at the
			// end.
			resultObj = request.checkWholeMonth(context, objectRequest);
		}else{
			resultObj = new ResultObject();
			//设置返回网络异常
			resultObj.result = false;
			resultObj.code = 100;
			resultObj.data = ErrorCode.getErrorDesc(100);
		}
		msgManager.SendMessage(resultObj);
	}

	/**
	 * 包月功能说明：取消包月产品
	 */
	public void doCancelWholeMonth(Context context, Handler handler, int taskDescribeId, int msgCode, HashMap<String, String> objectRequest) {
		MessageManager msgManager = new MessageManager(handler, taskDescribeId, msgCode);
		ResultObject resultObj = null;
		DataHttpRequest request = new DataHttpRequest();
		//检查网络是否连接
		if(NetUtil.chargeIsConnection(context)){
			// Unlike doBuyWholeMonth, cancellation returns its ResultObject directly, so this
			// method sends the message on both paths.
			resultObj = request.cancelWholeMonth(context, objectRequest);
		}else{
			resultObj = new ResultObject();
			//设置返回网络异常
			resultObj.result = false;
			resultObj.code = 100;
			resultObj.data = ErrorCode.getErrorDesc(100);
		}
		msgManager.SendMessage(resultObj);
	}
	
}
