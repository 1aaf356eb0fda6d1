/*
 * Sends messages to the Android info log under a caller-chosen tag.
 */
package com.calnevio.util;

import android.util.Log;

/**
 * 日志输出工具
 */
public class Logger {

	/**
	 * 输出一条日志；msg为null时输出"null"，避免Log抛出异常
	 */
	public static void print(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
