// Stand-in for the operator music SDK's request builder.
package com.cmsc.cmmusic.common;

import java.util.Map;

/**
 * Builds the request XML the platform reads: one element per field inside {@code <request>}.
 */
public class EnablerInterface {
	public static String buildRequsetXml(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			String v = e.getValue() == null ? "" : e.getValue();
			sb.append('<').append(e.getKey()).append('>')
					.append(v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
					.append("</").append(e.getKey()).append('>');
		}
		return buildRequsetXml(sb.toString());
	}

	/** Wraps ready-made field elements. */
	public static String buildRequsetXml(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><request>" + body + "</request>";
	}

	/** The 12-digit form of a copyright id that video ringback orders take: left-padded with zeros. */
	public static String getVideoRingback12Id(String copyRightID) {
		String id = copyRightID == null ? "" : copyRightID;
		return id.length() >= 12 ? id : "000000000000".substring(id.length()) + id;
	}
}
