/*
 * Builds the map of common request parameters from two sources: the static getters of the cmmusic
 * GetAppInfoInterface and a PhoneDevicesInfo created for the same context. The IMSI is the only
 * value that tries both sources in turn; every other key has a single source.
 */
package com.calnevio.fragment;

import android.content.Context;

import com.cmsc.cmmusic.init.GetAppInfoInterface;
import com.calnevio.util.Logger;

import java.util.HashMap;

/**
 * 初始化基础数据
 */
public class BasicInfoInit {

	private static final String TAG = "BasicInfoInit";

	/**
	 * 功能说明：封装公共参数
	 * @param mContext
	 * @return
	 */
	public static HashMap<String, String> getCommonInfo(Context mContext) {
	    // A new map is built on each call, so a caller can add request-specific entries without
	    // touching another caller's map.
	    HashMap<String, String> infoMap = new HashMap<String, String>();
	    //获取设备信息
	    PhoneDevicesInfo util = new PhoneDevicesInfo(mContext);
	    //基础参数信息
	    //中国移动6路Id
	    infoMap.put(BasicConstant.APPID, GetAppInfoInterface.getAppid(mContext));
	    //中国移动6路sign
	    infoMap.put(BasicConstant.SIGN, GetAppInfoInterface.getSign(mContext));
	    //获取用户IMSI
	    String imsi = GetAppInfoInterface.getIMSI(mContext);
	    Logger.print(TAG, "从移动接口中获取到imsi\ufffd?" + imsi);
	    //通过移动接口获取不到imsi再通过手机通接口获取一次
	    if(imsi==null||"".equals(imsi.trim())){
	    	// Reached when the SDK value is null or blank after trim; the device's IMSI is then
	    	// stored without a further check.
	    	imsi = util.getIMSI();
	    }
	    infoMap.put(BasicConstant.IMSI, imsi);
	    //获取packageName
	    infoMap.put(BasicConstant.PACKAGENAME, GetAppInfoInterface.getPackageName(mContext));
	    //获取sdk版本号
	    infoMap.put(BasicConstant.SDKVERSION, GetAppInfoInterface.getSDKVersion());
	    //获取手机网络类型
	    infoMap.put(BasicConstant.NETWORK, GetAppInfoInterface.getNetMode(mContext));
	    //获取令牌
	    infoMap.put(BasicConstant.TOKEN, GetAppInfoInterface.getToken(mContext));
	    //获取渠道号
	    infoMap.put(BasicConstant.CHANNEL, util.getChannel());
	    //获取当前应用版本号
	    infoMap.put(BasicConstant.APPVERSION, util.getAppVersion());
	    //获取IMEI
	    infoMap.put(BasicConstant.IMEI, util.getIMEI());
	    //获取Android版本号
	    infoMap.put(BasicConstant.ANDROIDVERSION, util.getAndroidVersion());
	    //获取Android系统版本号，角标
	    infoMap.put(BasicConstant.ANDROIDCODE, util.getAndroidCode());

	    // Twelve distinct keys are each put once, so the returned map holds twelve entries;
	    // HashMap keeps a null from any getter as a null value.
	    return infoMap;
	}

}
