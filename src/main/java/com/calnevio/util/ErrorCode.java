/*
 * Maps a result code to its message for display; any code not in the switch, 103 included, gets
 * the unknown-error text.
 */
package com.calnevio.util;

/**
 * 错误码说明：ResultObject.code对应的提示文字
 */
public class ErrorCode {

	/**
	 * 100 网络未连接，101 返回数据为空，102 数据解析出错，104 没有数据；
	 * 103 由服务器给出原因，不在这里。
	 */
	public static String getErrorDesc(int code) {
		switch (code) {
		case 100:
			return "网络未连接，请检查网络设置";
		case 101:
			return "服务器返回数据为空";
		case 102:
			return "数据解析出错";
		case 104:
			return "暂无数据";
		default:
			return "未知错误";
		}
	}
}
