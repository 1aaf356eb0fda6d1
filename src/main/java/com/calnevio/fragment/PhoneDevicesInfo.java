/*
 * Reads subscriber, device, channel and version details, and each getter that can fail returns
 * null instead of throwing. The TelephonyManager is looked up once in the constructor and reused
 * by both telephony getters.
 */
package com.calnevio.fragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

/**
 * 获取手机设备信息
 */
public class PhoneDevicesInfo {

	private Context mContext;
	private TelephonyManager telephonyManager;

	public PhoneDevicesInfo(Context context) {
		mContext = context;
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * 用户IMSI；没有权限或取不到时返回null
	 */
	public String getIMSI() {
		// Catching Exception also covers the SecurityException thrown when the phone-state
		// permission is missing.
		try {
			return telephonyManager.getSubscriberId();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 手机IMEI；没有权限或取不到时返回null
	 */
	public String getIMEI() {
		try {
			return telephonyManager.getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 渠道号，取自清单中的UMENG_CHANNEL，未配置时返回null
	 */
	public String getChannel() {
		try {
			Bundle metaData = mContext.getPackageManager().getApplicationInfo(
					mContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// Meta-data is null when the manifest declares none, which is also reported as null.
			return metaData == null ? null : metaData.getString("UMENG_CHANNEL");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 当前应用版本名
	 */
	public String getAppVersion() {
		try {
			// The catch is needed because getPackageInfo declares the checked
			// NameNotFoundException.
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Android版本号，如"4.4.2"
	 */
	public String getAndroidVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Android系统版本号（API级别），如"19"
	 */
	public String getAndroidCode() {
		// Converted to text so it matches the other getters.
		return String.valueOf(Build.VERSION.SDK_INT);
	}
}
