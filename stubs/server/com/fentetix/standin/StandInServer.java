package com.fentetix.standin;

import com.fentetix.spinnerdata.CityDataSet;
import com.fentetix.task.bean.AccountLoginBean;
import com.fentetix.task.bean.BaseBean;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's own backend, which can't be had here: a small working replacement on
 * 127.0.0.1 with its state in memory. It answers the paths of task/base/UrlConstants.java that the
 * app's jobs call, as JSON {status, msg, data}: status 1 is success. The session cookie "s" is set
 * at login and names the account afterwards. A multipart upload's parts come as params, a route
 * may answer bytes (an image).
 */
public class StandInServer {

	/** One request: its parameters, and the account its session cookie names (null if none). */
	public static class Call {
		public final Map<String, String> params;
		public final Account account;

		Call(Map<String, String> params, Account account) {
			this.params = params;
			this.account = account;
		}
	}

	/** A path's answer: a bean or map that Gson writes. */
	public interface Route {
		Object answer(Call call) throws Exception;
	}

	/** A path for a logged-in account: without one it answers that the user must log in again. */
	public abstract static class LoginRoute implements Route {
		@Override
		public Object answer(Call call) throws Exception {
			if (call.account == null) {
				return reply(-1, "请重新登录", null);
			}
			return answer(call.account, call.params);
		}

		abstract Object answer(Account me, Map<String, String> p) throws Exception;
	}

	public final Gson gson = new Gson();
	public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	public final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private HttpServer http;
	private int nextUserId = 100001;

	public final SysRoutes sys = new SysRoutes(this);
	public final AccountRoutes account = new AccountRoutes(this);
	public final RecommendRoutes recommend = new RecommendRoutes(this);
	public final SearchRoutes search = new SearchRoutes(this);
	public final MailRoutes mail = new MailRoutes(this);
	public final ProfileRoutes profile = new ProfileRoutes(this);
	public final CraneRoutes crane = new CraneRoutes(this);
	public final NsRoutes ns = new NsRoutes(this);
	public final PayRoutes pay = new PayRoutes(this);
	public final SettingRoutes setting = new SettingRoutes(this);

	public void route(String path, Route route) {
		routes.put(path, route);
	}

	/** Starts on 127.0.0.1; port 0 picks a free one. */
	public StandInServer start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	/** The base URL, ending in '/', as FenteTix.serverUrl takes it. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public synchronized Account addAccount(String password, String nickname, int gender) {
		Account a = new Account(String.valueOf(nextUserId++), password, nickname, gender);
		accounts.put(a.userId, a);
		return a;
	}

	public synchronized String newSession(Account a) {
		String s = UUID.randomUUID().toString().replace("-", "");
		sessions.put(s, a.userId);
		return s;
	}

	/** Accounts of the other gender. */
	List<Account> others(Account me) {
		List<Account> list = new ArrayList<Account>();
		for (Account a : accounts.values()) {
			if (a.data.getGender() != me.data.getGender()) {
				list.add(a);
			}
		}
		return list;
	}

	/** {status, msg} and, when data isn't null, data. */
	public static Map<String, Object> reply(int status, String msg, Object data) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", status);
		m.put("msg", msg);
		if (data != null) {
			m.put("data", data);
		}
		return m;
	}

	/** The rows of a page: size rows of all from index from, fewer at the end. */
	static <T> List<T> slice(List<T> all, int from, int size) {
		return new ArrayList<T>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
	}

	/** A page's status: the end-page status when no rows follow it (also with no rows at all), else 1. */
	static int pageStatus(List<?> all, int from, int size) {
		return from + size >= all.size() ? BaseBean.STATUS_END_PAGE : 1;
	}

	/** The value of key, an empty one put there first if map has none. */
	static <K, V> V ensure(Map<K, V> map, K key, V empty) {
		if (!map.containsKey(key)) {
			map.put(key, empty);
		}
		return map.get(key);
	}

	/** A counter's value, 0 if it has none. */
	static <K> int count(Map<K, Integer> counts, K key) {
		Integer n = counts.get(key);
		return n == null ? 0 : n;
	}

	static <K> void add(Map<K, Integer> counts, K key, int n) {
		counts.put(key, count(counts, key) + n);
	}

	static String gender(Account a) {
		return a.data.getGender() == AccountLoginBean.Data.GENDER_MALE ? "男" : "女";
	}

	/** The work city's name, as list rows show it. */
	static String cityName(Account a) {
		return a.data.getWorkCity() == null ? null : new CityDataSet().getCompleteCitiName(a.data.getWorkCity(), "");
	}

	static String time(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
		Route route = routes.get(path);
		byte[] body;
		int code = 200;
		if (route == null) {
			code = 404;
			body = ("no such path: " + path).getBytes("UTF-8");
		} else {
			Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			byte[] form = read(exchange.getRequestBody());
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(type.substring(type.indexOf("boundary=") + 9), form, params);
			} else {
				params.putAll(parse(new String(form, "UTF-8")));
			}
			Object answer;
			try {
				synchronized (this) {
					answer = route.answer(new Call(params, sessionAccount(exchange)));
				}
			} catch (Exception e) {
				answer = reply(-1, "服务器错误: " + e, null);
			}
			if (answer instanceof byte[]) {
				body = (byte[]) answer;
				exchange.getResponseHeaders().add("Content-Type",
						path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg");
			} else if (answer instanceof String) {
				body = ((String) answer).getBytes("UTF-8");
				exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
			} else {
				body = gson.toJson(answer).getBytes("UTF-8");
				exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
			}
		}
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private Account sessionAccount(HttpExchange exchange) {
		String header = exchange.getRequestHeaders().getFirst("Cookie");
		if (header == null) {
			return null;
		}
		for (String part : header.split(";")) {
			String[] kv = part.trim().split("=", 2);
			if (kv.length == 2 && kv[0].equals("s") && sessions.containsKey(kv[1])) {
				return accounts.get(sessions.get(kv[1]));
			}
		}
		return null;
	}

	private static Map<String, String> parse(String form) throws IOException {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (form == null || form.length() == 0) {
			return m;
		}
		for (String pair : form.split("&")) {
			String[] kv = pair.split("=", 2);
			m.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return m;
	}

	/** The parts of a multipart/form-data body; a file part's bytes are kept as an ISO-8859-1 String. */
	private static void parseMultipart(String boundary, byte[] form, Map<String, String> params) throws IOException {
		for (String part : new String(form, "ISO-8859-1").split(Pattern.quote("--" + boundary))) {
			int start = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (start > 0 && name.find() && part.endsWith("\r\n")) {
				String value = part.substring(start + 4, part.length() - 2);
				boolean file = part.substring(0, start).contains("filename=");
				params.put(name.group(1), file ? value : new String(value.getBytes("ISO-8859-1"), "UTF-8"));
			}
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
