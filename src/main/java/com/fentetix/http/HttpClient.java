/*
 * Sends GET, form POST and multipart requests through HttpURLConnection, all along one path.
 * getUrl resolves the address, open checks the network and sets timeouts and the Cookie header,
 * and execute writes any body, reads the status and returns the UTF-8 text. Between requests the
 * client shares one piece of state, the cookie map. Every request sends that map, and keepCookie
 * writes Set-Cookie values into it. Callers of getCookie and setCookie hold the same map object,
 * so changes they make show up in later requests.
 */
package com.fentetix.http;

import com.fentetix.exception.HttpRequestException;
import com.fentetix.exception.HttpResponseException;
import com.fentetix.exception.IllegalUrlException;
import com.fentetix.exception.NetworkNotFoundException;
import com.fentetix.system.FenteTix;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 访问服务器的HTTP客户端：相对路径接在FenteTix.serverUrl之后，cookie随请求发送，
 * 响应里的Set-Cookie保存在cookie表中。
 */
public class HttpClient {

	/**
	 * These are the connect and read timeouts in milliseconds, 20 s each. The read limit applies
	 * to each blocking read, not to the whole response.
	 */
	private static final int TIMEOUT = 20000;
	/**
	 * This text separates the multipart parts. A parameter value or file that contains it would
	 * split that part early on the server side.
	 */
	private static final String BOUNDARY = "----FenteTixFormBoundary";
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * Stays null until setCookie is called or a response sets a cookie. It is changed in place,
	 * never copied.
	 */
	private HashMap<String, String> cookie;

	/**
	 * 服务器的响应
	 */
	public static class Response {
		private String body;

		Response(String body) {
			this.body = body;
		}

		/**
		 * Parses the whole body again on each call. A body that is not a JSON object throws
		 * JSONException.
		 */
		public JSONObject asJSONObject() throws JSONException {
			return new JSONObject(body);
		}
	}

	public HashMap<String, String> getCookie() {
		return cookie;
	}

	public void setCookie(HashMap<String, String> cookie) {
		this.cookie = cookie;
	}

	/**
	 * 默认cookie：客户端版本和渠道
	 */
	public HashMap<String, String> initCookie() {
		// Returns a new map on each call and installs nothing. The caller must pass the result to
		// setCookie for it to be sent.
		HashMap<String, String> init = new HashMap<String, String>();
		init.put("version", FenteTix.versionName);
		init.put("channel", FenteTix.channelId);
		return init;
	}

	public Response get(String path, ArrayList<BasicNameValuePair> params) throws IllegalUrlException,
			NetworkNotFoundException, HttpResponseException, HttpRequestException {
		String url = getUrl(path);
		String query = encodeParams(params);
		// If the path already has a query, the new parameters are joined with '&'. For example,
		// path "list.do?p=1" with a=2 becomes serverUrl + "list.do?p=1&a=2".
		if (query.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		// A null body leaves doOutput false, so the request stays a GET.
		return execute(open(url), null);
	}

	public Response post(String path, ArrayList<BasicNameValuePair> params) throws IllegalUrlException,
			NetworkNotFoundException, HttpResponseException, HttpRequestException {
		HttpURLConnection conn = open(getUrl(path));
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		// A null or empty params list still posts an empty body, because the byte array is
		// non-null.
		return execute(conn, toBytes(encodeParams(params)));
	}

	/**
	 * multipart/form-data上传：文件为"file"部分，其余为参数；file为null时只发参数
	 */
	public Response upload(String path, File file, ArrayList<BasicNameValuePair> params) throws IllegalUrlException,
			NetworkNotFoundException, HttpResponseException, HttpRequestException {
		HttpURLConnection conn = open(getUrl(path));
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			// Each parameter becomes its own part. A null value is sent as an empty part rather
			// than skipped.
			if (params != null) {
				for (BasicNameValuePair pair : params) {
					body.write(toBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + pair.getName()
							+ "\"\r\n\r\n" + (pair.getValue() == null ? "" : pair.getValue()) + "\r\n"));
				}
			}
			if (file != null) {
				body.write(toBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
						+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n"));
				// The whole file is read into memory before sending, so the request body is at
				// least as large as the file.
				InputStream in = new FileInputStream(file);
				try {
					body.write(read(in));
				} finally {
					in.close();
				}
				body.write(toBytes("\r\n"));
			}
			// The closing boundary is always written. With no params and no file, the body is only
			// this terminator.
			body.write(toBytes("--" + BOUNDARY + "--\r\n"));
		} catch (IOException e) {
			throw new HttpRequestException("read upload file error", e);
		}
		return execute(conn, body.toByteArray());
	}

	/**
	 * 相对路径（有无开头的'/'都可）接在服务器地址后；http(s)的绝对地址不变
	 */
	private String getUrl(String path) {
		if (path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		return FenteTix.serverUrl + path.replaceFirst("^/+", "");
	}

	private HttpURLConnection open(String url) throws IllegalUrlException, NetworkNotFoundException,
			HttpRequestException {
		// This check runs before the URL is parsed, so an offline device gets
		// NetworkNotFoundException even for a malformed URL.
		if (!NetworkDetector.isNetworkAvaliable()) {
			throw new NetworkNotFoundException("network is unavailable");
		}
		HttpURLConnection conn;
		try {
			// openConnection only creates the connection object. No traffic is sent until execute.
			conn = (HttpURLConnection) new URL(url).openConnection();
		} catch (MalformedURLException e) {
			throw new IllegalUrlException(url, e);
		} catch (IOException e) {
			throw new HttpRequestException(url, e);
		}
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setUseCaches(false);
		// Entries are joined as "k1=v1; k2=v2" in HashMap iteration order, and values are not
		// encoded. An empty map sends no Cookie header.
		if (cookie != null && cookie.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : cookie.entrySet()) {
				if (sb.length() > 0) {
					sb.append("; ");
				}
				sb.append(e.getKey()).append('=').append(e.getValue());
			}
			conn.setRequestProperty("Cookie", sb.toString());
		}
		return conn;
	}

	private Response execute(HttpURLConnection conn, byte[] body) throws NetworkNotFoundException,
			HttpResponseException, HttpRequestException {
		try {
			if (body != null) {
				// Turning on output with no method set makes HttpURLConnection send the request as
				// a POST.
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			// This is the call that actually sends the request and reads the status line.
			int code = conn.getResponseCode();
			// Cookies are stored before the status check, so an error response can still change
			// the session.
			keepCookie(conn);
			if (code != HttpURLConnection.HTTP_OK) {
				// Every status other than 200 throws, including other 2xx codes such as 204, and
				// the body is not read.
				throw new HttpResponseException("http status " + code + ": " + conn.getURL());
			}
			InputStream in = conn.getInputStream();
			try {
				return new Response(new String(read(in), UTF8));
			} finally {
				in.close();
			}
		} catch (ConnectException e) {
			throw new NetworkNotFoundException(String.valueOf(conn.getURL()), e);
		} catch (UnknownHostException e) {
			throw new NetworkNotFoundException(String.valueOf(conn.getURL()), e);
		} catch (IOException e) {
			throw new HttpRequestException(String.valueOf(conn.getURL()), e);
		} finally {
			// Runs on every path, including after the body string has been built for the return.
			conn.disconnect();
		}
	}

	/**
	 * 保存响应里的Set-Cookie（只取name=value）
	 */
	private void keepCookie(HttpURLConnection conn) {
		// Index 0 holds the status line, whose key is null, so the loop skips it. The loop ends at
		// the first index that has no header value.
		for (int i = 0; conn.getHeaderField(i) != null; i++) {
			if ("Set-Cookie".equalsIgnoreCase(conn.getHeaderFieldKey(i))) {
				// Only the "name=value" before the first ';' is kept. For example, "s=abc; Path=/"
				// stores s -> abc. Attributes such as Expires are dropped, so a response that
				// expires a cookie just overwrites its value.
				String[] kv = conn.getHeaderField(i).split(";")[0].split("=", 2);
				if (kv.length == 2) {
					if (cookie == null) {
						cookie = new HashMap<String, String>();
					}
					cookie.put(kv[0].trim(), kv[1].trim());
				}
			}
		}
	}

	private static String encodeParams(ArrayList<BasicNameValuePair> params) throws HttpRequestException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			try {
				for (BasicNameValuePair pair : params) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					// A null value gives "name=" with nothing after it, instead of dropping the
					// pair.
					sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
					if (pair.getValue() != null) {
						sb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
					}
				}
			} catch (IOException e) {
				throw new HttpRequestException("encode params error", e);
			}
		}
		return sb.toString();
	}

	private static byte[] toBytes(String s) {
		return s.getBytes(UTF8);
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads in 4 KB chunks until read returns -1. Closing the stream is left to the caller.
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
