// Stand-in for the comics API server (Urls.host_url_offprinr) and the two Weibo calls of HttpHelper, which can't be had here: a small working server on 127.0.0.1 with its data in stubs/data/comics.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

import javax.imageio.ImageIO;

public class ComicsServer {

	/** 服务器数据：启动时从 comics.json 读入，测试可以直接改（如 data().state.status = 1） */
	public static class Data {
		public Work work;
		public State state;
		public Map<String, List<JsonObject>> chosen;
		public List<JsonObject> carousel;
		public List<String> badwords;
		public List<JsonObject> products;
		public String chat_id;
		public int frequency;
		public List<Comment> comments;
	}

	public static class Work {
		public String content_id;
		public int is_continued;
		public List<Chapter> chapters;
	}

	public static class Chapter {
		public String content_id;
		public String title;
		public int is_free;
		public long size;
		public int pages;
		public int lastupdate;
	}

	public static class State {
		public int status;
		public String share_msg;
		public String url;
		public String notice;
		public String packname;
		public String appname;
		public long expiretime;
	}

	public static class Comment {
		public String id;
		public String userid;
		public String nickname;
		public String text;
		public long create_time;
	}

	static class User {
		int uid;
		String nickname;
		long regdate;
		boolean joined;
		long ctime;
		List<JsonObject> passport = new ArrayList<JsonObject>();
	}

	/** 以 HTTP 错误码作答 */
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	static final int TOKEN_LIFE = 300, ACCESS_LIFE = 7200, W = 320, H = 480;
	static final String JSON = "application/json; charset=utf-8";

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final SecureRandom random = new SecureRandom();
	private final Map<String, BiFunction<Map<String, String>, User, Object>> routes = new HashMap<String, BiFunction<Map<String, String>, User, Object>>();
	private final Map<String, User> users = new HashMap<String, User>(); // 按 identifier
	private final Map<String, Long> tokens = new HashMap<String, Long>(); // token -> 过期时间（秒）
	private final Map<String, User> grants = new HashMap<String, User>(); // access_token -> 用户
	private final Map<String, Long> grantExpiry = new HashMap<String, Long>();
	private final Map<String, Long> sinaNames = new HashMap<String, Long>(); // screen_name -> 微博 uid
	private final Set<String> ordered = new HashSet<String>();
	private final List<JsonObject> behaviours = new ArrayList<JsonObject>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private final Data data;
	private HttpServer server;

	private ComicsServer(Data data) {
		this.data = data;
		routes.put("GET /v1/auth/token.json", this::token);
		routes.put("POST /dxb/auth/use_identifier.json", this::useIdentifier);
		routes.put("GET /v1/user/info.json", this::userInfo);
		routes.put("GET /dxb/contents/logout", this::worksState);
		routes.put("GET /dxb/contents/serials.json", this::serials);
		routes.put("GET /dxb/contents/download.json", this::download);
		routes.put("GET /dxb/products/auth.json", this::auth);
		routes.put("GET /dxb/contents/carousel.json", this::carousel);
		routes.put("GET /dxb/contents/chosen.json", this::chosen);
		routes.put("GET /dxb/comment/chatting.json", this::chatting);
		routes.put("GET /dxb/comment.json", this::comments);
		routes.put("GET /dxb/comment/reply.json", this::reply);
		routes.put("GET /dxb/comment/badword", this::badword);
		routes.put("POST /dxb/contents/behaviour.json", this::behaviour);
		routes.put("GET /2/account/get_uid.json", this::sinaUid);
		routes.put("GET /2/users/show.json", this::sinaShow);
	}

	public static ComicsServer start(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		try (Reader in = Files.newBufferedReader(Paths.get(System.getProperty("comics.data", "stubs/data/comics.json")), StandardCharsets.UTF_8)) {
			ComicsServer s = new ComicsServer(new Gson().fromJson(in, Data.class));
			s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			s.server.createContext("/", s::handle);
			s.server.start();
			return s;
		}
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** 测试专用：使该用户成为已订购用户 */
	public synchronized void order(String uid) {
		ordered.add(uid);
	}

	/** 该设备标识对应的 uid，未见过时为 null */
	public synchronized String uidOf(String identifier) {
		User u = users.get(identifier);
		return u == null ? null : String.valueOf(u.uid);
	}

	/** 收到的行为记录 */
	public synchronized List<JsonObject> behaviours() {
		return new ArrayList<JsonObject>(behaviours);
	}

	public Data data() {
		return data;
	}

	/** 第 chapter 话第 page 页图片的颜色（RGB）：色相随话，亮度随页 */
	public static int pageColour(int chapter, int page) {
		return Color.HSBtoRGB(((chapter - 1) * 0.16f) % 1f, 0.7f, 1f - (page - 1) * 0.18f) & 0xffffff;
	}

	public static void main(String[] args) throws IOException {
		ComicsServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("comics stand-in server at " + s.url());
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.startsWith("/img/")) {
				send(ex, 200, "image/png", image(path));
			} else if (path.startsWith("/html/")) {
				send(ex, 200, "text/html; charset=utf-8", page(path.substring(6)).getBytes(StandardCharsets.UTF_8));
			} else {
				BiFunction<Map<String, String>, User, Object> route = routes.get(ex.getRequestMethod() + " " + path);
				if (route == null) {
					throw new Fail(404, "no such path or method: " + ex.getRequestMethod() + " " + path);
				}
				Object answer = route.apply(params(ex), caller(ex.getRequestHeaders().getFirst("access_token")));
				send(ex, 200, JSON, gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			JsonObject o = new JsonObject();
			o.addProperty("res_code", String.valueOf(e instanceof Fail ? ((Fail) e).code : 500));
			o.addProperty("res_message", String.valueOf(e.getMessage()));
			send(ex, e instanceof Fail ? ((Fail) e).code : 500, JSON, o.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** 查询串和表单体里的参数，先到者为准 */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String s : (ex.getRequestURI().getRawQuery() + "&" + body).split("[&?]")) {
			int i = s.indexOf('=');
			if (i > 0) {
				p.putIfAbsent(URLDecoder.decode(s.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(s.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return p;
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static int num(Map<String, String> p, String key, int def) {
		String v = p.get(key);
		try {
			return v == null || v.isEmpty() ? def : Integer.parseInt(v);
		} catch (NumberFormatException e) {
			throw new Fail(400, "bad " + key);
		}
	}

	private static <T> List<T> slice(List<T> list, int start, int limit) {
		int from = Math.min(Math.max(start, 0), list.size());
		return list.subList(from, (int) Math.min((long) from + Math.max(limit, 0), list.size()));
	}

	private User caller(String accessToken) {
		Long expiry = grantExpiry.get(accessToken);
		return expiry != null && expiry > now() ? grants.get(accessToken) : null;
	}

	private static User need(User u) {
		if (u == null) {
			throw new Fail(401, "invalid access_token");
		}
		return u;
	}

	private void needToken(Map<String, String> p) {
		Long expiry = tokens.get(p.get("token"));
		if (expiry == null || expiry <= now()) {
			throw new Fail(400, "invalid token");
		}
	}

	private String secret(String prefix) {
		return prefix + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
	}

	private boolean isOrdered(User u) {
		return u != null && ordered.contains(String.valueOf(u.uid));
	}

	private String pageUrl(int chapter, int page) {
		return url() + "/img/" + chapter + "/" + page + ".png?v=1";
	}

	private Object token(Map<String, String> p, User u) {
		String token = secret("t");
		tokens.put(token, now() + TOKEN_LIFE);
		JsonObject o = new JsonObject();
		o.addProperty("res_code", "0");
		o.addProperty("token", token);
		o.addProperty("expires_in", TOKEN_LIFE);
		return o;
	}

	/** 用 token 换设备（3/5）、天翼（6）或新浪（10）用户的 access_token；6 和 10 以 nickname 登录并绑定该账号 */
	private Object useIdentifier(Map<String, String> p, User caller) {
		needToken(p);
		String identifier = p.get("identifier"), type = p.get("user_type"), nickname = p.get("nickname");
		if (identifier == null || identifier.isEmpty()) {
			throw new Fail(400, "identifier missing");
		}
		User u = users.get(identifier);
		if (u == null) {
			u = new User();
			u.uid = 10001 + users.size();
			u.nickname = "用户" + u.uid;
			u.regdate = now();
			users.put(identifier, u);
		}
		if ("6".equals(type) || "10".equals(type)) {
			if (nickname == null || nickname.isEmpty()) {
				throw new Fail(400, "nickname missing");
			}
			u.nickname = nickname;
			JsonObject sso = new JsonObject();
			sso.addProperty("ssotype", type);
			sso.addProperty("ssoid", "10".equals(type) && sinaNames.containsKey(nickname) ? String.valueOf(sinaNames.get(nickname)) : nickname);
			sso.addProperty("nickname", nickname);
			u.passport.removeIf(o -> o.get("ssotype").getAsString().equals(type));
			u.passport.add(sso);
		} else if (!"3".equals(type) && !"5".equals(type)) {
			throw new Fail(400, "bad user_type");
		}
		String access = secret("a");
		grants.put(access, u);
		grantExpiry.put(access, now() + ACCESS_LIFE);
		JsonObject o = new JsonObject();
		o.addProperty("access_token", access);
		o.addProperty("expires_in", ACCESS_LIFE);
		o.addProperty("uid", u.uid);
		o.addProperty("timestamp", now() + ACCESS_LIFE); // 过期时间（Unix 秒），应用存为 access token 时间
		return o;
	}

	private Object userInfo(Map<String, String> p, User u) {
		need(u);
		needToken(p);
		JsonObject o = new JsonObject();
		o.addProperty("uid", String.valueOf(u.uid));
		o.addProperty("nickname", u.nickname);
		o.addProperty("regdate", String.valueOf(u.regdate));
		o.addProperty("status", 1);
		o.addProperty("is_order_month", isOrdered(u) ? "1" : "0");
		o.add("passport", gson.toJsonTree(u.passport));
		return o;
	}

	private Object worksState(Map<String, String> p, User u) {
		JsonObject o = gson.toJsonTree(data.state).getAsJsonObject();
		o.addProperty("content_id", data.work.content_id);
		return o;
	}

	private Object serials(Map<String, String> p, User u) {
		int sort = num(p, "sort", 0);
		List<Chapter> list = data.work.chapters;
		JsonArray items = new JsonArray();
		for (int i = 0; i < list.size(); i++) {
			int n = sort == 1 ? list.size() - i : i + 1;
			Chapter c = list.get(n - 1);
			JsonObject o = new JsonObject();
			o.addProperty("content_id", c.content_id);
			o.addProperty("title", c.title);
			o.addProperty("is_free", c.is_free);
			o.addProperty("url", pageUrl(n, 1));
			o.addProperty("lastupdate", c.lastupdate);
			o.addProperty("pagecount", c.pages);
			o.addProperty("width", String.valueOf(W));
			o.addProperty("height", String.valueOf(H));
			o.addProperty("size", c.size);
			o.addProperty("buy", isOrdered(u) ? 1 : 0);
			items.add(o);
		}
		JsonObject o = new JsonObject();
		o.add("items", items);
		o.addProperty("sort", sort);
		o.addProperty("record_count", list.size());
		o.addProperty("is_continued", data.work.is_continued);
		return o;
	}

	/** 图片地址：免费章节人人可得，收费章节只给已订购用户；is_free=1 只要免费章节，content_id 只要该章节 */
	private Object download(Map<String, String> p, User u) {
		String one = p.get("content_id");
		boolean freeOnly = "1".equals(p.get("is_free"));
		JsonArray list = new JsonArray();
		for (int i = 0; i < data.work.chapters.size(); i++) {
			Chapter c = data.work.chapters.get(i);
			boolean open = c.is_free == 1 || isOrdered(u);
			if (one != null && !one.isEmpty() ? !one.equals(c.content_id) : !open || freeOnly && c.is_free != 1) {
				continue;
			}
			JsonArray urls = new JsonArray(), pages = new JsonArray();
			for (int k = 1; open && k <= c.pages; k++) {
				urls.add(pageUrl(i + 1, k));
				pages.add(k - 1);
			}
			JsonObject o = new JsonObject();
			o.addProperty("baseurl", url() + "/img/" + (i + 1) + "/");
			o.addProperty("content_id", c.content_id);
			o.add("urls", urls);
			o.addProperty("set_num", i + 1);
			o.add("page", pages);
			o.addProperty("filesize", c.size);
			list.add(o);
		}
		if (one != null && !one.isEmpty() && list.size() == 0) {
			throw new Fail(404, "no such chapter");
		}
		JsonObject o = new JsonObject();
		o.add("data", list);
		return o;
	}

	/** 鉴权：未订购的用户一律 -1 并附产品列表 */
	private Object auth(Map<String, String> p, User u) {
		JsonObject o = new JsonObject();
		o.addProperty("resultcode", isOrdered(u) ? 0 : -1);
		o.addProperty("errordescription", isOrdered(u) ? "" : "未订购");
		o.add("products", isOrdered(u) ? new JsonArray() : gson.toJsonTree(data.products));
		return o;
	}

	/** 轮播图：type 是展示位（0 首页，1 启动页），对应数据里的 address */
	private Object carousel(Map<String, String> p, User u) {
		int type = num(p, "type", 0);
		List<JsonObject> hit = new ArrayList<JsonObject>();
		for (JsonObject c : data.carousel) {
			if (c.get("address").getAsInt() == type) {
				hit.add(c);
			}
		}
		JsonArray items = new JsonArray();
		for (JsonObject c : slice(hit, num(p, "start", 0), num(p, "limit", hit.size()))) {
			JsonObject o = c.deepCopy();
			String id = o.get("id").getAsString();
			o.addProperty("pics", url() + "/img/carousel/" + id + ".png?v=1");
			if ("2".equals(o.get("type").getAsString())) {
				o.addProperty("action", url() + "/html/" + id + "?v=1");
			} else if ("3".equals(o.get("type").getAsString())) {
				o.addProperty("action", url() + "/apk/" + o.get("package_name").getAsString() + ".apk?v=1");
			}
			items.add(o);
		}
		JsonObject o = new JsonObject();
		o.addProperty("record_count", hit.size());
		o.add("items", items);
		return o;
	}

	private Object chosen(Map<String, String> p, User u) {
		String posid = p.get("posid");
		List<JsonObject> all = data.chosen.get(posid);
		if (all == null) {
			throw new Fail(404, "no such posid");
		}
		int start = num(p, "start", 0);
		JsonArray items = new JsonArray();
		List<JsonObject> part = slice(all, start, num(p, "limit", all.size()));
		for (int i = 0; i < part.size(); i++) {
			JsonObject o = part.get(i).deepCopy();
			o.addProperty("cover", url() + "/img/" + posid + "/" + (start + i + 1) + ".png?v=1");
			o.addProperty("url", url() + "/apk/" + o.get("packname").getAsString() + ".apk?v=1");
			items.add(o);
		}
		JsonObject o = new JsonObject();
		o.addProperty("record_count", all.size());
		o.add("items", items);
		return o;
	}

	/** 团聊：ordertype 1 加入，2 退出，其它只报告状态（status 0 在内，1 在外） */
	private Object chatting(Map<String, String> p, User u) {
		need(u);
		if ("1".equals(p.get("ordertype"))) {
			u.joined = true;
			u.ctime = now();
		} else if ("2".equals(p.get("ordertype"))) {
			u.joined = false;
		}
		int number = 0;
		for (User x : users.values()) {
			number += x.joined ? 1 : 0;
		}
		JsonObject o = new JsonObject();
		o.addProperty("userid", String.valueOf(u.uid));
		o.addProperty("nickname", u.nickname);
		o.addProperty("number", String.valueOf(number));
		o.addProperty("ctime", u.ctime);
		o.addProperty("status", u.joined ? 0 : 1);
		o.addProperty("chat_id", data.chat_id);
		o.addProperty("frequency", data.frequency);
		return o;
	}

	/** 评论列表：新的在前，按 page/pagesize 分页；newmessage 为 1 表示有比 old_id 新的评论（应用只在为 1 时刷新） */
	private Object comments(Map<String, String> p, User u) {
		if (!data.chat_id.equals(p.get("chat_id"))) {
			throw new Fail(404, "no such chat_id");
		}
		List<Comment> all = new ArrayList<Comment>(data.comments);
		all.sort((a, b) -> Long.compare(Long.parseLong(b.id), Long.parseLong(a.id)));
		String old = p.get("old_id");
		int newer = 0;
		for (Comment c : all) {
			newer += old == null || old.isEmpty() || Long.parseLong(c.id) > Long.parseLong(old) ? 1 : 0;
		}
		int size = num(p, "pagesize", 20);
		JsonObject o = new JsonObject();
		o.addProperty("newmessage", newer > 0 ? 1 : 0);
		o.addProperty("recordcount", all.size());
		o.add("items", chats(slice(all, (num(p, "page", 1) - 1) * size, size), u));
		return o;
	}

	private JsonArray chats(List<Comment> list, User u) {
		JsonArray items = new JsonArray();
		for (Comment c : list) {
			JsonObject o = gson.toJsonTree(c).getAsJsonObject();
			o.addProperty("is_current", u != null && c.userid.equals(String.valueOf(u.uid)) ? 1 : 0);
			items.add(o);
		}
		return items;
	}

	/** 发表评论（type 1） */
	private Object reply(Map<String, String> p, User u) {
		need(u);
		if (!"1".equals(p.get("type")) || p.get("text") == null || p.get("text").isEmpty()) {
			throw new Fail(400, "type 1 with text only");
		}
		long max = 0;
		for (Comment c : data.comments) {
			max = Math.max(max, Long.parseLong(c.id));
		}
		Comment c = new Comment();
		c.id = String.valueOf(max + 1);
		c.userid = String.valueOf(u.uid);
		c.nickname = p.get("nickname") == null ? u.nickname : p.get("nickname");
		c.text = p.get("text");
		c.create_time = now();
		data.comments.add(c);
		JsonObject o = new JsonObject();
		o.addProperty("newmessage", 0);
		o.addProperty("recordcount", data.comments.size());
		o.add("items", chats(List.of(c), u));
		return o;
	}

	private Object badword(Map<String, String> p, User u) {
		String keyword = p.get("keyword") == null ? "" : p.get("keyword").toLowerCase();
		int found = 0;
		for (String w : data.badwords) {
			found |= keyword.contains(w.toLowerCase()) ? 1 : 0;
		}
		JsonObject o = new JsonObject();
		o.addProperty("res_code", found);
		return o;
	}

	private Object behaviour(Map<String, String> p, User u) {
		JsonElement list;
		try {
			list = JsonParser.parseString(String.valueOf(p.get("data")));
		} catch (RuntimeException e) {
			throw new Fail(400, "data is not JSON");
		}
		if (!list.isJsonArray()) {
			throw new Fail(400, "data is not a list");
		}
		for (JsonElement e : list.getAsJsonArray()) {
			behaviours.add(e.getAsJsonObject());
		}
		JsonObject o = new JsonObject();
		o.addProperty("res_code", 0);
		o.addProperty("create_at", now());
		return o;
	}

	/** 微博登录替身发的 access_token 形如 "sina-<uid>" */
	private static long sinaToken(Map<String, String> p) {
		String t = p.get("access_token");
		if (t == null || !t.matches("sina-\\d{1,18}")) {
			// A failure here answers HTTP 400 with res_code and res_message, as every route of
			// this server does, not with the error, error_code and request fields of a Weibo API
			// error.
			throw new Fail(400, "invalid_access_token");
		}
		return Long.parseLong(t.substring(5));
	}

	private Object sinaUid(Map<String, String> p, User u) {
		JsonObject o = new JsonObject();
		o.addProperty("uid", sinaToken(p));
		return o;
	}

	private Object sinaShow(Map<String, String> p, User u) {
		long uid = sinaToken(p);
		// Here uid must be given and must match the token, whereas the Weibo API's users/show also
		// accepts screen_name in place of uid.
		if (!String.valueOf(uid).equals(p.get("uid"))) {
			throw new Fail(400, "uid does not match access_token");
		}
		String name = "微博用户" + uid;
		sinaNames.put(name, uid);
		// Only id and a screen_name built from the uid are returned, whereas the Weibo API returns
		// a full user profile.
		JsonObject o = new JsonObject();
		o.addProperty("id", uid);
		o.addProperty("screen_name", name);
		return o;
	}

	/** 轮播图的活动页 */
	private String page(String id) {
		for (JsonObject c : data.carousel) {
			if (c.get("id").getAsString().equals(id) && "2".equals(c.get("type").getAsString())) {
				String text = c.get("description").getAsString().replace("&", "&amp;").replace("<", "&lt;");
				return "<html><head><meta charset=\"utf-8\"></head><body><p>" + text + "</p></body></html>";
			}
		}
		throw new Fail(404, "no such page");
	}

	/** /img/<章>/<页>.png 是章节页（色相随章、亮度随页），/img/<组>/<名>.png 是图标和轮播图 */
	private byte[] image(String path) {
		String[] part = path.substring(5).split("/");
		if (part.length != 2 || !part[1].endsWith(".png")) {
			throw new Fail(404, "no such picture");
		}
		String name = part[1].substring(0, part[1].length() - 4);
		int rgb;
		if (part[0].matches("\\d{1,3}")) {
			int chapter = Integer.parseInt(part[0]);
			int page = name.matches("\\d{1,3}") ? Integer.parseInt(name) : 0;
			if (chapter < 1 || chapter > data.work.chapters.size() || page < 1 || page > data.work.chapters.get(chapter - 1).pages) {
				throw new Fail(404, "no such page picture");
			}
			rgb = pageColour(chapter, page);
		} else {
			rgb = Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.5f, 0.85f);
		}
		byte[] png = images.get(path);
		if (png == null) {
			BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < H; y++) {
				for (int x = 0; x < W; x++) {
					img.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(img, "png", out);
			} catch (IOException e) {
				throw new Fail(500, e.getMessage());
			}
			png = out.toByteArray();
			images.put(path, png);
		}
		return png;
	}
}
