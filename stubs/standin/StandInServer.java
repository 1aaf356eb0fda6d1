// Stand-in for the operator's music platform (sdkServer, open platform upload) and for the app's own
// server (music-service.example): one loopback HTTP server whose answers are computed from
// /standin/catalog.json and from per-user state kept in memory.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StandInServer {
	/** false: every billed call answers unpaid. Only tests set it true. */
	public static volatile boolean paid;

	static final String OK = "000000", NO_USER = "000001", NOT_FOUND = "300002", NOT_ORDERED = "301002",
			UNPAID = "302001", NO_LOGIN = "999011";
	private static final Map<String, String> MSG = Map.of(OK, "成功", NO_USER, "不能获取用户号码", NOT_FOUND, "查询结果为空",
			NOT_ORDERED, "用户未订购该业务", UNPAID, "未完成支付,订购未生效", NO_LOGIN, "用户未登录");
	private static final Pattern FIELD = Pattern.compile("<(\\w+)>([^<]*)</\\1>");

	private static HttpServer server;
	private static JSONObject cat;
	private static Map<String, User> users;
	private static Map<String, String[]> uploads;
	private static int seq;

	/** One phone number's account on the platform. */
	static class User {
		String level, def;
		boolean login, vrbt;
		Set<String> months = new HashSet<String>();
		List<String> box = new ArrayList<String>();
		List<Map<String, Object>> diy = new ArrayList<Map<String, Object>>(), sets = new ArrayList<Map<String, Object>>();
	}

	public static void main(String[] args) {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
	}

	/** Binds 127.0.0.1 (0 = a free port) and returns the port; while running it returns the bound port. */
	public static synchronized int start(int port) {
		if (server == null) {
			try (InputStream in = StandInServer.class.getResourceAsStream("/standin/catalog.json")) {
				cat = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				// Accounts, subscriptions, tones and uploads live only in these maps, so every
				// start after a stop begins with no users and nothing uploaded.
				users = new HashMap<String, User>();
				uploads = new HashMap<String, String[]>();
				// Binds only the loopback address, so it answers callers on this machine alone,
				// unlike a public service; port 0 lets the system pick a free port, which start
				// then returns.
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			server.createContext("/", StandInServer::handle);
			server.start();
		}
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath(), host = "http://" + x.getRequestHeaders().getFirst("Host");
		byte[] body = x.getRequestBody().readAllBytes();
		try {
			if (path.startsWith("/sdkServer/1.0/")) {
				Map<String, String> q = new HashMap<String, String>();
				for (Matcher m = FIELD.matcher(new String(body, StandardCharsets.UTF_8)); m.find();) {
					q.put(m.group(1), m.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
				}
				StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				xml(b, "response", sdk(path.substring(15), q, x.getRequestHeaders().getFirst("msisdn"), host + "/files/"));
				send(x, 200, "text/xml; charset=UTF-8", b.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.endsWith("/uploadVideo.do")) {
				send(x, 200, "application/json; charset=UTF-8", JSON.toJSONString(upload(x.getRequestHeaders().getFirst("Content-Type"), body)).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/index.php")) {
				send(x, 200, "application/json; charset=UTF-8", JSON.toJSONString(app(form(x.getRequestURI().getRawQuery()).get("a"), host + "/files/")).getBytes(StandardCharsets.UTF_8));
			} else {
				file(x, path.substring(path.lastIndexOf('/') + 1));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(x, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, b.length);
		x.getResponseBody().write(b);
		x.close();
	}

	/** Placeholder files: solid-colour pictures, silent MPEG audio, and the catalog's lyric text. */
	private static void file(HttpExchange x, String name) throws IOException {
		int dot = name.lastIndexOf('.');
		String ext = dot < 0 ? "" : name.substring(dot + 1), id = dot < 0 ? name : name.substring(0, dot);
		JSONObject song = find("songs", id.replaceAll("_[cr]$", ""));
		if (ext.equals("png")) {
			BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			// Each picture is one flat colour taken from the low 24 bits of the name's hash, so
			// the same name always gives the same 64×64 image and no real artwork is served.
			Arrays.fill(((DataBufferInt) im.getRaster().getDataBuffer()).getData(), id.hashCode() & 0xffffff);
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			ImageIO.write(im, "png", o);
			send(x, 200, "image/png", o.toByteArray());
		} else if (ext.equals("mp3") && song != null) {
			// MPEG-1 layer III frames, 128 kbit/s, 44.1 kHz, mono, with empty side info: silence.
			int frames = id.equals(song.getString("id")) ? 115 : 38;
			byte[] b = new byte[417 * frames];
			for (int i = 0; i < b.length; i += 417) {
				b[i] = (byte) 0xff;
				b[i + 1] = (byte) 0xfb;
				b[i + 2] = (byte) 0x90;
				b[i + 3] = (byte) 0xc4;
			}
			send(x, 200, "audio/mpeg", b);
		} else if (ext.equals("lrc") && song != null && song.getString("lrc") != null) {
			send(x, 200, "text/plain; charset=UTF-8", song.getString("lrc").getBytes(StandardCharsets.UTF_8));
		} else {
			send(x, 404, "text/plain", "not found".getBytes());
		}
	}

	/** The app's own server: monthly packages and the update check. */
	private static Map<String, Object> app(String a, String files) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		if ("getBaoyue".equals(a)) {
			List<Object> data = new ArrayList<Object>();
			for (Object o : cat.getJSONArray("packages")) {
				JSONObject p = (JSONObject) o;
				List<Object> songs = new ArrayList<Object>();
				for (Object id : p.getJSONArray("songs")) {
					JSONObject s = find("songs", (String) id);
					songs.add(map("id", s.getString("id"), "music_name", s.getString("name"), "singer", singerName(s), "listen", files + id + ".mp3"));
				}
				data.add(map("baoid", p.getString("id"), "name", p.getString("name"), "description", p.getString("description"),
						"thumb", files + p.getString("id") + ".png", "price", p.getString("price"), "musicList", songs));
			}
			r.put("result", true);
			r.put("data", data);
		} else if ("checkApkUpdate".equals(a)) {
			JSONObject v = cat.getJSONObject("app");
			r.put("result", true);
			r.put("data", map("versionCode", v.getString("versionCode"), "versionName", v.getString("versionName"), "url", files + "app.apk"));
		} else {
			r.put("result", false);
			r.put("reason", "unknown");
		}
		return r;
	}

	/** The open platform's multipart video upload; the transaction id it gives is what diy/save takes. */
	private static Map<String, Object> upload(String type, byte[] body) {
		Map<String, String> f = new HashMap<String, String>();
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (h > 0 && m.find() && m.start() < h) {
				String v = part.substring(h + 4, part.length() - 2);
				f.put(m.group(1), part.substring(0, h).contains("filename=") ? String.valueOf(v.length())
						: new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		if (empty(f.get("msisdn"))) {
			return map("state", NO_USER, "message", MSG.get(NO_USER));
		}
		if (empty(f.get("videoFile")) || "0".equals(f.get("videoFile"))) {
			return map("state", "999002", "message", "缺少视频文件");
		}
		// Upload, DIY and setting ids share this one counter, so an upload, then a diy/save, then
		// a set/add give T1, V2 and S3; start does not reset seq, so after a stop and start in the
		// same JVM the numbers carry on.
		String tx = "T" + (++seq);
		uploads.put(tx, new String[] { f.get("msisdn"), f.get("videoName") });
		return map("state", OK, "transactionId", tx, "message", "上传成功");
	}

	/**
	 * The platform's sdkServer interface: route, request fields, the caller's number, files address.
	 * Exchanges run one at a time on the server's dispatcher thread, so the state needs no lock.
	 */
	private static Map<String, Object> sdk(String route, Map<String, String> q, String msisdn, String files) {
		Map<String, Object> r = res(OK);
		String id;
		JSONObject s;
		switch (route) {
		case "chart/music":
			if (find("charts", q.get("chartCode")) == null) {
				return res(NOT_FOUND);
			}
			List<JSONObject> chart = songs(x -> x.getJSONArray("charts").contains(q.get("chartCode")));
			chart.sort(Comparator.comparingInt(x -> -x.getIntValue("count")));
			return musics(r, chart, q, files);
		case "album/music":
			return find("albums", q.get("albumId")) == null ? res(NOT_FOUND) : musics(r, songs(x -> x.getString("album").equals(q.get("albumId"))), q, files);
		case "tag/music":
			return find("tags", q.get("tagId")) == null ? res(NOT_FOUND) : musics(r, songs(x -> x.getJSONArray("tags").contains(q.get("tagId"))), q, files);
		case "search/music":
			String key = URLDecoder.decode(q.getOrDefault("key", ""), StandardCharsets.UTF_8), type = q.getOrDefault("type", "2");
			return musics(r, songs(x -> type.equals("41") ? x.getString("album").equals(key) : type.equals("5")
					? x.getJSONArray("tags").stream().anyMatch(t -> find("tags", (String) t).getString("name").contains(key))
					: x.getString("name").contains(key) || singerName(x).contains(key)), q, files);
		case "chart/list":
			List<Object> charts = new ArrayList<Object>();
			for (Object o : page(cat.getJSONArray("charts"), q)) {
				charts.add(map("chartCode", ((JSONObject) o).getString("code"), "chartName", ((JSONObject) o).getString("name")));
			}
			r.put("chartInfos", charts);
			return r;
		case "singer/albums":
			List<Object> albums = new ArrayList<Object>();
			for (Object o : cat.getJSONArray("albums")) {
				JSONObject a = (JSONObject) o;
				if (a.getString("singer").equals(q.get("singerId"))) {
					albums.add(map("albumId", a.getString("id"), "name", a.getString("name"), "language", a.getString("language"), "imgUrl", files + a.getString("id") + ".png"));
				}
			}
			if (albums.isEmpty()) {
				return res(NOT_FOUND);
			}
			r.put("albumInfos", page(albums, q));
			return r;
		case "singer/info":
			if ((s = find("singers", q.get("singerId"))) == null) {
				return res(NOT_FOUND);
			}
			r.put("singerInfo", map("name", s.getString("name"), "englishName", s.getString("englishName"), "nickName", s.getString("nickName"),
					"sex", s.getString("sex"), "country", s.getString("country"), "birthCity", s.getString("birthCity"), "imgUrl", files + s.getString("id") + ".png"));
			return r;
		case "music/info":
			if ((s = find("songs", q.get("musicId"))) == null) {
				return res(NOT_FOUND);
			}
			r.put("musicInfo", music(s, files));
			return r;
		case "stream":
			if ((s = find("songs", q.get("musicId"))) == null) {
				return res(NOT_FOUND);
			}
			r.put("streamUrl", files + s.getString("id") + ".mp3");
			return r;
		case "mon/bizInfo":
			s = "10".equals(q.get("type")) ? cat.getJSONObject("vrbt") : find("packages", q.get("serviceId"));
			if (s == null) {
				return res(NOT_FOUND);
			}
			r.put("bizInfoMon", map("serviceId", s.getString("id"), "name", s.getString("name"), "salePrice", s.getString("price")));
			return r;
		case "vrbt/policy":
		case "vrbt/tryToSee":
			if ((s = find("songs", q.get("vrbtId"))) == null) {
				return res(NOT_FOUND);
			}
			r.put(route.equals("vrbt/policy") ? "salePrice" : "previewUrl", route.equals("vrbt/policy") ? s.getString("price") : files + s.getString("id") + "_c.mp3");
			return r;
		default:
		}
		if (empty(msisdn)) {
			return res(NO_USER);
		}
		User u = users.get(msisdn);
		// A number not seen before gets an account on first use, seeded from the catalog's user
		// entry with its first tone as the default, so there is no registration step.
		if (u == null) {
			users.put(msisdn, u = new User());
			JSONObject init = cat.getJSONObject("user");
			u.level = init.getString("memLevel");
			u.box.addAll(init.getJSONArray("tones").toJavaList(String.class));
			u.def = u.box.get(0);
		}
		boolean billed = Arrays.asList("member/open", "fullsong/url", "ring/url", "cp/open", "vrbt/open", "vrbt/tone/order", "pay").contains(route);
		if (billed && !paid) {
			return res(UNPAID);
		}
		switch (route) {
		case "user/info":
			// The uid is just the number with a u in front, so 123 gives u123.
			r.put("userInfo", map("uid", "u" + msisdn, "memLevel", u.level));
			return r;
		case "user/smsLogin":
			u.login = true;
			return r;
		case "member/open":
			u.level = "3";
			return r;
		// pay only depends on the paid flag and records nothing: with paid true it always answers
		// success.
		case "pay":
			return r;
		case "fullsong/url":
		case "ring/url":
		case "cp/download":
			if (route.equals("cp/download") && !u.months.contains(q.get("serviceId"))) {
				return res(NOT_ORDERED);
			}
			if ((s = find("songs", q.get("musicId"))) == null) {
				return res(NOT_FOUND);
			}
			// Download addresses point at this server's generated audio: ring/url gets the _r
			// clip, while fullsong/url and cp/download share the plain .mp3.
			r.put("downUrl", files + s.getString("id") + (route.equals("ring/url") ? "_r.mp3" : ".mp3"));
			return r;
		case "cp/query":
			return res(u.months.contains(q.get("serviceId")) ? OK : NOT_ORDERED);
		case "cp/open":
			if (find("packages", q.get("serviceId")) == null) {
				return res(NOT_FOUND);
			}
			u.months.add(q.get("serviceId"));
			return r;
		case "cp/cancel":
			return res(u.months.remove(q.get("serviceId")) ? OK : NOT_ORDERED);
		case "vrbt/open":
			u.vrbt = true;
			return r;
		case "vrbt/status/query":
			return res(u.vrbt ? OK : NOT_ORDERED);
		case "vrbt/cancel":
			if (!u.vrbt) {
				return res(NOT_ORDERED);
			}
			u.vrbt = false;
			return r;
		case "box/query":
		case "vrbt/tone/query":
			if (!u.login && route.equals("box/query")) {
				return res(NO_LOGIN);
			}
			List<Object> tones = new ArrayList<Object>();
			for (String t : u.box) {
				s = find("songs", t);
				tones.add(map("toneID", t, "toneName", s.getString("name"), "singerName", singerName(s), "price", s.getString("price"),
						"info", t.equals(u.def) ? "默认铃声" : "", "tonePreListenAddress", files + t + "_c.mp3"));
			}
			r.put("toneInfos", records(tones, q));
			return r;
		case "box/default":
			if (!u.box.contains(q.get("toneID"))) {
				return res(NOT_FOUND);
			}
			u.def = q.get("toneID");
			return r;
		case "box/delete":
		case "vrbt/tone/delete":
			if (!u.box.remove(q.get("toneID"))) {
				return res(NOT_FOUND);
			}
			if (q.get("toneID").equals(u.def)) {
				u.def = u.box.isEmpty() ? null : u.box.get(0);
			}
			return r;
		case "vrbt/tone/order":
			id = q.getOrDefault("copyRightID", "").replaceFirst("^0+", "");
			if (find("songs", id) == null) {
				return res(NOT_FOUND);
			}
			if (!u.box.contains(id)) {
				u.box.add(id);
			}
			return r;
		case "vrbt/diy/save":
			String[] up = uploads.get(q.get("transactionID"));
			if (up == null || !up[0].equals(msisdn)) {
				return res(NOT_FOUND);
			}
			uploads.remove(q.get("transactionID"));
			u.diy.add(map("vrbtId", "V" + (++seq), "songName", q.get("songName"), "transactionID", q.get("transactionID"), "videoName", up[1]));
			return r;
		case "vrbt/diy/query":
			r.put("vrbtInfos", u.diy);
			return r;
		case "vrbt/set/add":
			q.put("settingID", "S" + (++seq));
			u.sets.add(setting(q));
			r.put("settingID", q.get("settingID"));
			return r;
		case "vrbt/set/modify":
		case "vrbt/set/delete":
			for (int i = 0; i < u.sets.size(); i++) {
				if (u.sets.get(i).get("settingID").equals(q.get("settingID"))) {
					if (route.equals("vrbt/set/modify")) {
						u.sets.set(i, setting(q));
					} else {
						u.sets.remove(i);
					}
					return r;
				}
			}
			return res(NOT_FOUND);
		case "vrbt/set/query":
			r.put("settingInfos", records(u.sets, q));
			return r;
		case "filter/check":
			if ((s = find("songs", q.get("contentId"))) == null && (s = find("songs", q.get("copyrightId"))) == null) {
				return res(NOT_FOUND);
			}
			// The promotion text depends only on the member level: level 0 gets the first message
			// and any other level the second, and no price is computed or returned.
			r.put("resMsg", u.level.equals("0") ? "暂无促销活动" : "会员享受促销价");
			return r;
		default:
			return res(NOT_FOUND);
		}
	}

	private static Map<String, Object> setting(Map<String, String> q) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String k : new String[] { "settingID", "settingType", "callerID", "timeType", "startTime", "endTime", "contentIDs" }) {
			m.put(k, q.get(k));
		}
		return m;
	}

	private static Map<String, Object> musics(Map<String, Object> r, List<JSONObject> songs, Map<String, String> q, String files) {
		List<Object> l = new ArrayList<Object>();
		for (JSONObject s : page(songs, q)) {
			l.add(music(s, files));
		}
		r.put("musics", l);
		return r;
	}

	private static Map<String, Object> music(JSONObject s, String files) {
		String id = s.getString("id");
		return map("musicId", id, "songName", s.getString("name"), "singerName", singerName(s), "singerId", s.getString("singer"),
				"count", s.getString("count"), "price", s.getString("price"), "songValidity", cat.getString("validity"),
				"albumPicDir", files + s.getString("album") + ".png", "singerPicDir", files + s.getString("singer") + ".png",
				"crbtListenDir", files + id + "_c.mp3", "ringListenDir", files + id + "_r.mp3",
				"songListenDir", "0".equals(s.getString("listen")) ? null : files + id + ".mp3", "lrcDir", s.getString("lrc") == null ? null : files + id + ".lrc");
	}

	private static List<JSONObject> songs(Predicate<JSONObject> p) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (Object o : cat.getJSONArray("songs")) {
			if (p.test((JSONObject) o)) {
				l.add((JSONObject) o);
			}
		}
		return l;
	}

	private static String singerName(JSONObject song) {
		return find("singers", song.getString("singer")).getString("name");
	}

	private static JSONObject find(String section, String id) {
		for (Object o : cat.getJSONArray(section)) {
			JSONObject j = (JSONObject) o;
			if (j.getString(j.containsKey("code") ? "code" : "id").equals(id)) {
				return j;
			}
		}
		return null;
	}

	/** pageNumber (from 1) and numberPerPage. */
	private static <T> List<T> page(List<T> l, Map<String, String> q) {
		int p = num(q.get("pageNumber"), 1), n = num(q.get("numberPerPage"), 20);
		return sub(l, (p - 1) * n, p * n);
	}

	/** startRecordNum to endRecordNum, both counted from 1. */
	private static <T> List<T> records(List<T> l, Map<String, String> q) {
		return sub(l, num(q.get("startRecordNum"), 1) - 1, num(q.get("endRecordNum"), Integer.MAX_VALUE));
	}

	private static <T> List<T> sub(List<T> l, int from, int to) {
		from = Math.max(0, Math.min(from, l.size()));
		return new ArrayList<T>(l.subList(from, Math.max(from, Math.min(to, l.size()))));
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static boolean empty(String s) {
		return s == null || s.length() == 0;
	}

	private static Map<String, Object> res(String code) {
		return map("resCode", code, "resMsg", MSG.get(code));
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static Map<String, String> form(String query) {
		Map<String, String> m = new HashMap<String, String>();
		for (String kv : query == null ? new String[0] : query.split("&")) {
			int i = kv.indexOf('=');
			m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
		return m;
	}

	/** Maps become elements, lists become repeated item elements, nulls are left out. */
	private static void xml(StringBuilder b, String name, Object v) {
		if (v == null) {
			return;
		}
		b.append('<').append(name).append('>');
		if (v instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				xml(b, (String) e.getKey(), e.getValue());
			}
		} else if (v instanceof List) {
			for (Object o : (List<?>) v) {
				xml(b, "item", o);
			}
		} else {
			b.append(v.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		}
		b.append("</").append(name).append('>');
	}
}
