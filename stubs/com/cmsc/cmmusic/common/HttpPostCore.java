// Stand-in for the operator music SDK's HTTP transport.
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.init.GetAppInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Posts requests to the platform. When the system property {@code calnevio.server} is set (e.g.
 * {@code http://127.0.0.1:40123}) it replaces the scheme, host and port of every address; path and
 * query are kept. The caller's phone number goes along in the {@code msisdn} header.
 */
public class HttpPostCore {
	static final String SDK = "http://203.0.113.1:95/sdkServer/1.0/";

	/** Posts the request XML and returns the platform's answer text. */
	public static String httpConnection(Context context, String url, String xml) throws IOException {
		HttpURLConnection c = open(url);
		String msisdn = GetAppInfo.getMsisdn(context);
		if (msisdn != null) {
			c.setRequestProperty("msisdn", msisdn);
		}
		c.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(xml.getBytes("UTF-8"));
		}
		return read(c);
	}

	/** Same request; for answers the caller keeps as raw text. */
	public static String httpConnectionToString(Context context, String url, String xml) throws IOException {
		return httpConnection(context, url, xml);
	}

	/** Multipart form post of the text fields and the files (all under the part name fileField). */
	public static String post(String url, Map<String, String> params, String fileField, Map<String, File> files)
			throws IOException {
		String boundary = "----sdk" + System.nanoTime();
		HttpURLConnection c = open(url);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try (OutputStream out = c.getOutputStream()) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
						+ e.getValue() + "\r\n").getBytes("UTF-8"));
			}
			for (Map.Entry<String, File> e : files.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\""
						+ e.getKey() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				Files.copy(e.getValue().toPath(), out);
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		}
		return read(c);
	}

	/** Posts the fields (name, value, ...) to an sdkServer path and parses the answer; null on any failure. */
	static <T> T ask(Context context, String path, Class<T> type, String... fields) {
		try {
			return XmlPullParserUtils.parse(httpConnection(context, SDK + path, EnablerInterface.buildRequsetXml(map(fields))), type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	static Map<String, String> map(String... fields) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i < fields.length; i += 2) {
			m.put(fields[i], fields[i + 1]);
		}
		return m;
	}

	private static HttpURLConnection open(String url) throws IOException {
		String server = System.getProperty("calnevio.server");
		if (server != null && server.length() > 0) {
			int path = url.indexOf('/', url.indexOf("://") + 3);
			url = server.replaceAll("/+$", "") + (path < 0 ? "" : url.substring(path));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(5000);
		c.setReadTimeout(15000);
		c.setDoOutput(true);
		return c;
	}

	private static String read(HttpURLConnection c) throws IOException {
		if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + c.getResponseCode());
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
