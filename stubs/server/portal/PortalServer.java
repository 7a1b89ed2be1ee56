// A small working replacement of the app's portal server, for tests and the README's start command.
// It keeps the data of /portal/portal.json in memory, changes it as the app's calls ask, and serves
// /api/MobileAPI.aspx, /API/DataAPI.aspx?method=getusergroup, /files/<name>, /video/<course>.mp4 and
// the article and study pages /page/article/<id>, /page/study/<id>.
package portal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

public class PortalServer {
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	/** The portal's data, changed by the calls (login holder, progress, exam scores, new accounts). */
	public final JsonObject data;
	private final HttpServer http;

	private PortalServer(HttpServer http, JsonObject data) {
		this.http = http;
		this.data = data;
	}

	/** Starts a server on 127.0.0.1 (port 0: any free port) with a fresh copy of the data. */
	public static PortalServer start(int port) {
		try (Reader r = new InputStreamReader(resource("/portal/portal.json"), StandardCharsets.UTF_8)) {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			PortalServer server = new PortalServer(http, JsonParser.parseReader(r).getAsJsonObject());
			http.createContext("/", server::handle);
			http.start();
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = params(ex);
			Object reply = null;
			if (path.equalsIgnoreCase("/api/MobileAPI.aspx")) {
				reply = api(arg(p, "method").toLowerCase(Locale.ROOT), p);
			} else if (path.equalsIgnoreCase("/API/DataAPI.aspx") && arg(p, "method").equalsIgnoreCase("getusergroup")) {
				reply = data.getAsJsonArray("UserGroups");
			} else if (path.startsWith("/files/") && path.length() > 7 && path.indexOf('/', 7) < 0) {
				sendFile(ex, path.substring(7));
				return;
			} else if (path.startsWith("/video/") && path.endsWith(".mp4")
					&& find("Courses", "CourseNumber", path.substring(7, path.length() - 4)) != null) {
				sendFile(ex, "sample.mp4");
				return;
			} else if (path.startsWith("/page/article/")) {
				reply = page(find("Articles", "ID", path.substring(14)), "Articleimg");
			} else if (path.startsWith("/page/study/")) {
				reply = page(find("StudyItems", "ID", path.substring(12)), "ArticleImg");
			}
			String type = reply instanceof JsonElement ? "application/json" : path.startsWith("/page/") ? "text/html" : "text/plain";
			if (reply == null) send(ex, 404, "text/plain; charset=utf-8", "not found");
			else send(ex, 200, type + "; charset=utf-8", reply instanceof JsonElement ? GSON.toJson(reply) : (String) reply);
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
		}
	}

	/** The reply to one MobileAPI method: a JsonElement, a plain String, or null for an unknown method. */
	private Object api(String method, Map<String, String> p) {
		switch (method) {
		case "validateuser": return validateUser(arg(p, "UserID"), arg(p, "password"), arg(p, "mac"));
		case "updateloginstatus": {
			JsonObject u = find("Users", "UserID", arg(p, "userid"));
			if (u == null) return "0";
			String mac = arg(p, "Mac");
			if (arg(p, "islogin").equals("1")) u.addProperty("LoginMac", mac);
			else if (arg(p, "islogin").equals("0") && str(u, "LoginMac").equals(mac)) u.addProperty("LoginMac", "");
			return "1";
		}
		case "checkloginstatus": {
			JsonObject u = find("Users", "UserID", arg(p, "userid"));
			String mac = arg(p, "Mac");
			return u != null && !mac.isEmpty() && str(u, "LoginMac").equals(mac) ? "1" : "0";
		}
		case "checkversion":
			return str(data, "Version").isEmpty() ? "" : str(data, "Version") + ";" + abs(str(data, "Package"));
		case "createaccount": return createAccount(arg(p, "MobileNo"), arg(p, "PWD"), arg(p, "UserGroup"), arg(p, "IdCard"));
		case "getchannelinfolist": return list("ChannelInfoList", rows("Channels"), p, -1);
		case "getcourseinfolist": {
			String channel = arg(p, "channelid"), keyword = arg(p, "Keyword");
			List<JsonObject> courses = filter("Courses", c ->
					(channel.isEmpty() || channel.equals("0") || str(c, "ChannelID").equals(channel))
					&& str(c, "CourseName").contains(keyword));
			return list("CourseInfoList", map(courses, this::courseInfo), p, 1);
		}
		case "recommend":
			return list("CourseInfoList", map(filter("Courses", c -> c.get("Recommend").getAsBoolean()), this::courseInfo), p, 1);
		case "getusercourseinfo": {
			String user = arg(p, "UserID"), number = arg(p, "Coursenumber");
			List<JsonObject> courses = number.isEmpty()
					? filter("Courses", c -> record(user, str(c, "CourseNumber")) != null)
					: filter("Courses", c -> str(c, "CourseNumber").equals(number));
			return list("UserCourseInfoList", map(courses, c -> userCourseInfo(user, c)), p, -1);
		}
		case "uploadtimenode": return uploadTimeNode(arg(p, "userid"), arg(p, "coursenumber"), arg(p, "timenode"));
		case "getarticlechannelinfolist": return list("ChannelInfoList", rows("ArticleChannels"), p, -1);
		case "getarticleinfolist": {
			List<JsonObject> articles = filter("Articles", a -> str(a, "ChannelName").equals(arg(p, "ChannelName")));
			return list("articleInfoList", map(articles, a -> {
				JsonObject o = pick(a, "ArticleTitle", "ArticleDate");
				o.addProperty("ArticleContent", url() + "/page/article/" + str(a, "ID"));
				o.addProperty("Articleimg", abs(str(a, "Articleimg")));
				return o;
			}), p, 0);
		}
		case "getarticleinfodaylist": {
			List<JsonObject> items = filter("StudyItems", s -> str(s, "ChannelName").equals(arg(p, "channelname"))
					&& str(s, "TypeID").equals(arg(p, "typeid")));
			return list("articleInfoList", map(items, s -> {
				JsonObject o = pick(s, "ArticleTitle");
				o.addProperty("ArticleContent", url() + "/page/study/" + str(s, "ID"));
				o.addProperty("ArticleImg", abs(str(s, "ArticleImg")));
				if (s.has("ArticleVideo")) o.addProperty("ArticleVideo", abs(str(s, "ArticleVideo")));
				return o;
			}), p, 0);
		}
		case "getexamlist":
			return list("ExamlInfoList", map(rows("Exams"), e -> {
				JsonObject o = pick(e, "ExamID", "ExamName", "ATTEMPT_LIMIT", "Credit_hour", "Time_Limit");
				o.addProperty("Lattemptnumber", String.valueOf(filter("ExamScores", s -> str(s, "UserID")
						.equals(arg(p, "UserID")) && str(s, "ExamID").equals(str(e, "ExamID"))).size()));
				return o;
			}), p, 1);
		case "getexam": {
			JsonObject exam = find("Exams", "ExamID", arg(p, "ExamID"));
			return list("ThemeString", exam == null ? List.of() : rows(exam.getAsJsonArray("Questions")), p, -1);
		}
		case "updateuserexam": {
			if (find("Users", "UserID", arg(p, "UserID")) == null || find("Exams", "ExamID", arg(p, "ExamID")) == null) return "0";
			JsonObject score = new JsonObject();
			for (String k : new String[] {"UserID", "ExamID", "Date", "Score"}) score.addProperty(k, arg(p, k));
			data.getAsJsonArray("ExamScores").add(score);
			return "1";
		}
		case "getnoticeinfolist": return list("NoticeInfoList", rows("Notices"), p, 1);
		case "getrankinfolist": {
			// Only the ranking of people by credit is kept, whatever ranktype asks for.
			List<JsonObject> ranking = ranking(), rows = new ArrayList<>();
			String limit = arg(p, "totalCount");
			int count = limit.isEmpty() ? ranking.size() : Math.min(ranking.size(), Integer.parseInt(limit));
			for (int i = 0; i < count; i++) {
				JsonObject u = ranking.get(i), o = new JsonObject();
				o.addProperty("Rank", String.valueOf(i + 1));
				o.addProperty("Username", str(u, "Username"));
				o.addProperty("Usergroup", groupName(str(u, "UserGroup")));
				o.addProperty("TotalCredit", credits(u)[0]);
				rows.add(o);
			}
			return list("RankInfoList", rows, p, -1);
		}
		default: return null;
		}
	}

	private JsonObject validateUser(String id, String password, String mac) {
		JsonObject reply = new JsonObject();
		JsonObject u = find("Users", "UserID", id);
		int result;
		if (!id.matches("[A-Za-z0-9]+")) result = 3;
		else if (u == null) result = 4;
		else if (!str(u, "Password").equals(password)) result = 2;
		else if (!mac.isEmpty() && !str(u, "LoginMac").isEmpty() && !str(u, "LoginMac").equals(mac)) result = 6;
		else result = 1;
		if (result == 1 && !mac.isEmpty()) u.addProperty("LoginMac", mac);
		reply.addProperty("Result", result);
		if (result == 1 || result == 6) {
			String[] credits = credits(u);
			reply.addProperty("Username", str(u, "Username"));
			reply.addProperty("Usergroup", groupName(str(u, "UserGroup")));
			reply.addProperty("UserZW", str(u, "UserZW"));
			reply.addProperty("NeedCredit", str(u, "NeedCredit"));
			reply.addProperty("NeedRequiredCredit", str(u, "NeedRequiredCredit"));
			reply.addProperty("TotalCredit", credits[0]);
			reply.addProperty("RequiredCredit", credits[1]);
			reply.addProperty("ElectiveCredit", credits[2]);
			reply.addProperty("Learncount", String.valueOf(filter("UserCourses", r -> str(r, "UserID").equals(id)).size()));
			reply.addProperty("ScoreRank", String.valueOf(ranking().indexOf(u) + 1));
		}
		return reply;
	}

	private String createAccount(String phone, String password, String group, String idCard) {
		if (phone.isEmpty() || password.isEmpty() || groupName(group) == null) return "0";
		if (find("Users", "UserID", phone) != null) return "2";
		if (!idCard.isEmpty() && !idCard.matches("\\d{15}|\\d{17}[0-9Xx]")) return "6";
		if (!idCard.isEmpty() && !filter("Users", u -> str(u, "IdCard").equalsIgnoreCase(idCard)).isEmpty()) return "5";
		JsonObject u = new JsonObject();
		u.addProperty("UserID", phone);
		u.addProperty("Password", password);
		u.addProperty("Username", phone);
		u.addProperty("UserGroup", Integer.parseInt(group));
		u.addProperty("IdCard", idCard);
		u.addProperty("UserZW", "");
		u.addProperty("NeedCredit", "0");
		u.addProperty("NeedRequiredCredit", "0");
		u.addProperty("LoginMac", "");
		data.getAsJsonArray("Users").add(u);
		return "1";
	}

	private String uploadTimeNode(String user, String number, String timeNode) {
		JsonObject course = find("Courses", "CourseNumber", number);
		if (find("Users", "UserID", user) == null || course == null || !timeNode.matches("\\d+(\\.\\d+)?")) return "false,0";
		double seconds = Double.parseDouble(timeNode);
		long progress = Math.min(100, Math.round(seconds / (Double.parseDouble(str(course, "Duration")) * 60) * 100));
		JsonObject r = record(user, number);
		if (r == null) {
			r = new JsonObject();
			r.addProperty("UserID", user);
			r.addProperty("CourseNumber", number);
			data.getAsJsonArray("UserCourses").add(r);
		}
		r.addProperty("CurrentProgress", String.valueOf(progress));
		r.addProperty("LastLocation", String.valueOf(Math.round(seconds)));
		return "true," + progress;
	}

	private JsonObject courseInfo(JsonObject c) {
		JsonObject o = new JsonObject();
		o.addProperty("Course_Number", str(c, "CourseNumber"));
		o.addProperty("Course_Name", str(c, "CourseName"));
		o.addProperty("Teachername", str(c, "Teachername"));
		o.addProperty("Course_Credit", str(c, "CourseCredit"));
		o.addProperty("DOWNLOAD_URL", abs(str(c, "DOWNLOAD_URL")));
		return o;
	}

	private JsonObject userCourseInfo(String user, JsonObject c) {
		JsonObject o = pick(c, "CourseNumber", "ChannelID", "CourseName", "CourseType", "Teachername", "CourseCredit", "Duration");
		JsonObject r = record(user, str(c, "CourseNumber"));
		o.addProperty("CurrentProgress", r == null ? "0" : str(r, "CurrentProgress"));
		o.addProperty("LastLocation", r == null ? "0" : str(r, "LastLocation"));
		o.addProperty("DOWNLOAD_URL", abs(str(c, "DOWNLOAD_URL")));
		o.addProperty("DOWNLOAD_URL_LOW", abs(str(c, "DOWNLOAD_URL_LOW")));
		o.addProperty("DESCRIPTION", str(c, "DESCRIPTION"));
		return o;
	}

	/** Total, obligatory and elective credit of the courses the user finished (progress 100). */
	private String[] credits(JsonObject u) {
		double[] sum = new double[3];
		for (JsonObject r : filter("UserCourses", r -> str(r, "UserID").equals(str(u, "UserID")) && str(r, "CurrentProgress").equals("100"))) {
			JsonObject c = find("Courses", "CourseNumber", str(r, "CourseNumber"));
			double credit = Double.parseDouble(str(c, "CourseCredit"));
			sum[0] += credit;
			sum[c.get("CourseType").getAsInt() == 1 ? 1 : 2] += credit;
		}
		String[] out = new String[3];
		for (int i = 0; i < 3; i++) out[i] = BigDecimal.valueOf(sum[i]).stripTrailingZeros().toPlainString();
		return out;
	}

	/** The users by total credit, highest first. */
	private List<JsonObject> ranking() {
		List<JsonObject> users = rows("Users");
		users.sort(Comparator.comparingDouble((JsonObject u) -> Double.parseDouble(credits(u)[0])).reversed());
		return users;
	}

	/** {"totalCount":n,key:[…]}, one page of the items when base is 0 or 1 (the number of the first page), all when -1. */
	private JsonObject list(String key, List<JsonObject> items, Map<String, String> p, int base) {
		JsonArray out = new JsonArray();
		int from = 0, to = items.size();
		if (base >= 0) {
			int size = Integer.parseInt(arg(p, "PageCount"));
			from = (Integer.parseInt(arg(p, "Page")) - base) * size;
			to = Math.min(items.size(), from + size);
		}
		for (int i = Math.max(0, from); i < to; i++) out.add(items.get(i));
		JsonObject reply = new JsonObject();
		reply.addProperty("totalCount", items.size());
		reply.add(key, out);
		return reply;
	}

	private String page(JsonObject item, String imageKey) {
		if (item == null) return null;
		return "<html><head><meta charset=\"utf-8\"><title>" + str(item, "ArticleTitle") + "</title></head><body><h1>"
				+ str(item, "ArticleTitle") + "</h1><p>" + str(item, "ArticleDate") + "</p><img src=\""
				+ abs(str(item, imageKey)) + "\"><p>" + str(item, "Body") + "</p></body></html>";
	}

	private JsonObject record(String user, String number) {
		List<JsonObject> r = filter("UserCourses", x -> str(x, "UserID").equals(user) && str(x, "CourseNumber").equals(number));
		return r.isEmpty() ? null : r.get(0);
	}

	private String groupName(String id) {
		for (JsonObject g : rows("UserGroups")) if (str(g, "USER_GROUP_ID").equals(id)) return str(g, "USER_GROUP_NAME");
		return null;
	}

	private JsonObject find(String table, String key, String value) {
		List<JsonObject> r = filter(table, x -> str(x, key).equals(value));
		return r.isEmpty() ? null : r.get(0);
	}

	private List<JsonObject> filter(String table, Predicate<JsonObject> test) {
		List<JsonObject> out = rows(table);
		out.removeIf(test.negate());
		return out;
	}

	private List<JsonObject> rows(String table) {
		return rows(data.getAsJsonArray(table));
	}

	private static List<JsonObject> rows(JsonArray array) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : array) out.add(e.getAsJsonObject());
		return out;
	}

	private static List<JsonObject> map(List<JsonObject> in, Function<JsonObject, JsonObject> f) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : in) out.add(f.apply(o));
		return out;
	}

	private static JsonObject pick(JsonObject from, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) o.add(k, from.get(k));
		return o;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** An address of this server: relative addresses in the data made absolute, "" left empty. */
	private String abs(String address) {
		return address.isEmpty() ? "" : url() + address;
	}

	/** Parameters of the query and of a form-encoded body, by lower-case name. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		parse(p, ex.getRequestURI().getRawQuery());
		parse(p, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		return p;
	}

	private static void parse(Map<String, String> p, String form) {
		if (form == null) return;
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(name, StandardCharsets.UTF_8).toLowerCase(Locale.ROOT), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static String arg(Map<String, String> p, String name) {
		return p.getOrDefault(name.toLowerCase(Locale.ROOT), "");
	}

	private static InputStream resource(String name) {
		return PortalServer.class.getResourceAsStream(name);
	}

	private static void sendFile(HttpExchange ex, String name) throws IOException {
		InputStream in = resource("/portal/files/" + name);
		if (in == null) {
			send(ex, 404, "text/plain; charset=utf-8", "not found");
			return;
		}
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4"
				: name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
		try (in) {
			send(ex, 200, type, in.readAllBytes());
		}
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
