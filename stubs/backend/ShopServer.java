// The stand-in for the shop's back end: a small local server that answers the paths the app posts to,
// in the JSON shapes its handlers read, from its own state (seeded from stubs/backend/seed.json).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class ShopServer {

	/** 一个路径的处理：读请求，改状态，返回 {ResultCode, Message, Data} */
	interface Handler {
		JSONObject handle(Call c) throws Exception;
	}

	/** 一次请求：表单参数，登录的账号和店铺 */
	static class Call {
		Map<String, String> p = new HashMap<String, String>();
		JSONObject user, shop;
		byte[] file;

		String s(String k) {
			return s(k, "");
		}

		String s(String k, String def) {
			String v = p.get(k);
			return v == null || v.isEmpty() || v.equals("null") ? def : v;
		}

		int i(String k, int def) {
			try {
				return Integer.parseInt(s(k).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** 第一个出现的参数名的值（各任务的参数名大小写不一） */
		String any(String... keys) {
			for (String k : keys)
				if (!s(k).isEmpty())
					return s(k);
			return "";
		}
	}

	private static class Route {
		boolean login;
		Handler h;
	}

	public final String base;
	JSONObject db;
	final Map<String, JSONObject> tokens = new HashMap<String, JSONObject>();
	final Map<String, String> smsCodes = new HashMap<String, String>();
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final HttpServer http;

	private ShopServer(int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://localhost:" + http.getAddress().getPort();
		db = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("backend.seed",
				"stubs/backend/seed.json"))), StandardCharsets.UTF_8));
		datesFromSeed();
		StoreApi.register(this);
		ProductApi.register(this);
		OrderApi.register(this);
		FinanceApi.register(this);
		StatisticApi.register(this);
		http.createContext("/", this::dispatch);
	}

	public static ShopServer start(int port) throws Exception {
		ShopServer s = new ShopServer(port);
		s.http.start();
		return s;
	}

	public void stop() {
		http.stop(0);
	}

	/** 发给某手机号的最近一条短信验证码（替身不发短信） */
	public String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	public static void main(String[] args) throws Exception {
		ShopServer s = start(Integer.getInteger("backend.port", 8090));
		System.out.println("shop back end on " + s.base);
	}

	void post(String path, boolean login, Handler h) {
		Route r = new Route();
		r.login = login;
		r.h = h;
		routes.put(path, r);
	}

	private void dispatch(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			Call c = new Call();
			parse(ex.getRequestURI().getRawQuery(), c.p);
			// Every GET body is made up on the spot. Pictures are single-colour PNGs chosen by the
			// path's hash. The QR code is a black-and-white grid seeded by the store id, which no
			// QR reader can decode. The app download returns the text "apk " plus the version
			// code, not an installable package.
			if ("GET".equals(ex.getRequestMethod())) {
				if (path.equals("/StoreServer/Store/GetStoreQrCode"))
					send(ex, 200, "image/png", png("qr" + c.any("StoreId", "storeid"), true));
				else if (uploads.containsKey(path))
					send(ex, 200, "image/jpeg", uploads.get(path));
				else if (db.has("appVersion") && path.equals(db.getJSONObject("appVersion").getString("path")))
					send(ex, 200, "application/vnd.android.package-archive", ("apk " + db.getJSONObject("appVersion").getInt("code")).getBytes());
				else if (path.startsWith("/Images/"))
					send(ex, 200, "image/png", png(path, false));
				else if (path.startsWith("/Wap/") || path.equals("/help.html"))
					send(ex, 200, "text/html;charset=utf-8", StoreApi.page(this, path, c.p).getBytes(StandardCharsets.UTF_8));
				else
					send(ex, 404, "text/plain", "not found".getBytes());
				return;
			}
			Route r = routes.get(path);
			if (r == null) {
				send(ex, 404, "text/plain", "not found".getBytes());
				return;
			}
			InputStream in = ex.getRequestBody();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/"))
				c.file = multipart(in.readAllBytes(), type.substring(type.indexOf("boundary=") + 9));
			else
				parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), c.p);
			JSONObject reply;
			c.user = tokens.get(c.s("token"));
			if (c.user != null)
				c.shop = byId("shops", c.user.optLong("shop"));
			if (r.login && c.user == null)
				reply = reply("1009", "登录已过期，请重新登录", null);
			else {
				synchronized (this) {
					reply = r.h.handle(c);
				}
			}
			send(ex, 200, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 200, "application/json;charset=utf-8",
						reply("1001", "服务器错误: " + e, null).toString().getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		}
	}

	private static void parse(String form, Map<String, String> into) throws Exception {
		if (form == null || form.isEmpty())
			return;
		for (String kv : form.split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0)
				into.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
		}
	}

	/** 上传表单里第一个文件的内容 */
	private static byte[] multipart(byte[] body, String boundary) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int start = text.indexOf("\r\n\r\n") + 4;
		int end = text.indexOf("\r\n--" + boundary, start);
		return text.substring(start, end < 0 ? text.length() : end).getBytes(StandardCharsets.ISO_8859_1);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/** 按名字画一张纯色小图；二维码画成由名字决定的黑白格 */
	private static byte[] png(String name, boolean qr) throws Exception {
		int size = qr ? 210 : 120;
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		int h = name.hashCode();
		g.setColor(qr ? Color.WHITE : new Color(0x808080 | (h & 0x7f7f7f)));
		g.fillRect(0, 0, size, size);
		if (qr) {
			g.setColor(Color.BLACK);
			java.util.Random rnd = new java.util.Random(h);
			for (int y = 1; y < 20; y++)
				for (int x = 1; x < 20; x++)
					if (rnd.nextBoolean() || (x < 8 && y < 8) || (x > 12 && y < 8) || (x < 8 && y > 12))
						g.fillRect(x * 10, y * 10, 10, 10);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---------------- 应答 ----------------

	static JSONObject reply(String code, String msg, Object data) throws Exception {
		JSONObject o = new JSONObject();
		o.put("ResultCode", code);
		o.put("Message", msg);
		o.put("Data", data == null ? JSONObject.NULL : data);
		return o;
	}

	static JSONObject ok(Object data) throws Exception {
		return reply("1000", "操作成功", data);
	}

	static JSONObject ok(Object data, String msg) throws Exception {
		return reply("1000", msg, data);
	}

	static JSONObject fail(String msg) throws Exception {
		return reply("1001", msg, null);
	}

	// ---------------- 状态 ----------------

	JSONArray list(String name) throws Exception {
		if (!db.has(name))
			db.put(name, new JSONArray());
		return db.getJSONArray(name);
	}

	JSONObject byId(String list, long id) throws Exception {
		JSONArray a = list(list);
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).optLong("id") == id)
				return a.getJSONObject(i);
		return null;
	}

	long newId() throws Exception {
		long id = db.optLong("nextId", 90000) + 1;
		db.put("nextId", id);
		return id;
	}

	String newToken(JSONObject account) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, account);
		return t;
	}

	String img(String name) {
		return base + "/Images/" + name + ".png";
	}

	static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");
	static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	static String now() {
		return TIME.format(new Date());
	}

	static String daysAgo(int n) {
		return TIME.format(new Date(System.currentTimeMillis() - n * 86400000L));
	}

	static String hoursFromNow(int n) {
		return TIME.format(new Date(System.currentTimeMillis() + n * 3600000L));
	}

	/** 种子里的日期写成“几天前 / 几小时后”，载入时换成真实时间，统计总落在最近十天 */
	private void datesFromSeed() throws Exception {
		for (String name : db.keySet()) {
			Object v = db.get(name);
			if (v instanceof JSONArray)
				dates((JSONArray) v);
		}
	}

	private static void dates(JSONArray a) throws Exception {
		for (int i = 0; i < a.length(); i++) {
			Object o = a.get(i);
			if (!(o instanceof JSONObject))
				continue;
			JSONObject j = (JSONObject) o;
			if (j.has("daysAgo"))
				j.put("time", daysAgo(j.getInt("daysAgo")));
			if (j.has("startHours"))
				j.put("start", hoursFromNow(j.getInt("startHours")));
			if (j.has("endHours"))
				j.put("end", hoursFromNow(j.getInt("endHours")));
			for (String k : j.keySet())
				if (j.get(k) instanceof JSONArray)
					dates(j.getJSONArray(k));
		}
	}

	/** 分页：pageindex 从 1 开始 */
	static JSONArray page(JSONArray all, int index, int size) throws Exception {
		JSONArray out = new JSONArray();
		if (index < 1)
			index = 1;
		if (size < 1)
			size = 10;
		for (int i = (index - 1) * size; i < all.length() && i < index * size; i++)
			out.put(all.get(i));
		return out;
	}

	static boolean has(JSONArray a, long v) throws Exception {
		for (int i = 0; i < a.length(); i++)
			if (a.getLong(i) == v)
				return true;
		return false;
	}

	static String money(double d) {
		return String.format("%.2f", d);
	}
}
