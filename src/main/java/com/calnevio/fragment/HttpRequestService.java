/*
 * Performs a blocking HTTP GET and returns the body as text, or null on any failure;
 * DataHttpRequest builds every request on this method.
 */
package com.calnevio.fragment;

import com.calnevio.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 功能描述：HTTP请求服务
 */
public class HttpRequestService {

	private static final String TAG = "HttpRequestService";

	/**
	 * 发送GET请求，params拼接到地址后面（可为null）；返回应答内容，失败时返回null。
	 * 设置了系统属性calnevio.server（如http://127.0.0.1:40123）时，用它替换地址中的
	 * scheme://host[:port]，路径和参数不变。
	 */
	public static String httpGet(String url, Map<String, String> params) {
		try {
			StringBuilder sb = new StringBuilder(url);
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// Each pair is URL-encoded and joined with '?' when the address has none yet
					// and with '&' after that, in the map's iteration order. A null value becomes
					// an empty value, so {id=7, q=null} on "x?a=b" gives "x?a=b&id=7&q=".
					sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(entry.getKey(), "UTF-8"))
							.append('=').append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
				}
			}
			String server = System.getProperty("calnevio.server");
			if (server != null && !"".equals(server)) {
				// Finds the first '/' after "://", which is where the path starts; when there is
				// no path, the whole address is replaced. Trailing slashes are cut from the
				// override so the path's own slash is not doubled.
				int pathStart = sb.indexOf("/", sb.indexOf("://") + 3);
				sb.replace(0, pathStart < 0 ? sb.length() : pathStart, server.replaceAll("/+$", ""));
			}
			Logger.print(TAG, "GET " + sb);
			HttpURLConnection conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			// Any final status other than 200 counts as failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logger.print(TAG, "应答码：" + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the server declares.
			return out.toString("UTF-8");
		} catch (Exception e) {
			Logger.print(TAG, "请求失败：" + e);
			return null;
		}
	}
}
