/*
 * Reads the running app's signing certificate through the package manager, parses it as X.509 and
 * logs its subject and public key; any failure is caught and logged instead, so callers never see
 * an exception.
 */
package com.calnevio.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * 获取应用签名证书信息
 */
public class GetPublicKey {

	private static final String TAG = "GetPublicKey";

	/**
	 * 读取本应用的签名证书，把证书主题和公钥写进日志；取不到签名时只记一条日志
	 */
	public static void getSignInfo(Activity activity) {
		try {
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), PackageManager.GET_SIGNATURES);
			// Only the first signature is used; an empty array throws here and lands in the catch.
			byte[] sign = packageInfo.signatures[0].toByteArray();
			X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(sign));
			Logger.print(TAG, "签名证书：" + cert.getSubjectDN());
			Logger.print(TAG, "公钥：" + cert.getPublicKey());
		} catch (Exception e) {
			Logger.print(TAG, "获取签名失败：" + e);
		}
	}
}
