/*
 * Two standalone helpers: a blocking download from an address into a file, and formatting
 * milliseconds as minutes and seconds.
 */
package com.calnevio.tool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 工具类：文件下载、时间格式化
 */
public class ToolHelper {

	/**
	 * 把url的内容下载到file（覆盖原内容），下载成功且内容不为空时返回true
	 */
	public static boolean downloadToFile(String url, File file) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			// Opening the stream empties the file first, so a failure partway leaves a partial
			// file; the caller decides whether to delete it.
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len, total = 0;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				total += len;
			}
			out.close();
			in.close();
			// A 200 reply with an empty body also counts as failure.
			return total > 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 毫秒转为"分:秒"，如 185000 -> "03:05"
	 */
	public static String getDuration(int ms) {
		// Negative input is treated as zero, and minutes are not carried into hours, so 3,725,000
		// ms gives "62:05".
		int second = Math.max(ms, 0) / 1000;
		return String.format("%02d:%02d", second / 60, second % 60);
	}
}
