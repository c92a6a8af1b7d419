/*
 * Runs one HTTP call for a task, turns the JSON reply into a BaseBean subclass and always returns
 * a bean. Each call reuses the shared FenteTix.httpClient, first merging default cookies and the
 * stored session id into it. It then sends the name-value parameters by GET or POST. Good replies
 * may be written to a per-user JSON cache keyed by task key, which is read back on network-type
 * exceptions. If nothing could be parsed, a BaseBean with status -3 and an error message is
 * returned instead.
 */
package com.fentetix.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.fentetix.R;
import com.fentetix.db.dao.JsonCacheDao;
import com.fentetix.exception.HttpRequestException;
import com.fentetix.exception.HttpResponseException;
import com.fentetix.exception.IllegalUrlException;
import com.fentetix.exception.NetworkNotFoundException;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.utility.Print;
import com.fentetix.utility.SPTool;
import com.fentetix.utility.StringTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

public class Request implements HTTPConstant {

	public static final String TAG = "Request";
	private int taskKey;
	private String url;
	private String getOrPost;
	private String[] params;
	private Class<? extends BaseBean> beanClass;
	private boolean isUseCache;

	public Request(int taskKey, String url, String getOrPost,
			Class<? extends BaseBean> beanClass, boolean isUseCache,
			String... params) {
		this.taskKey = taskKey;
		this.url = url;
		this.getOrPost = getOrPost;
		this.beanClass = beanClass;
		this.isUseCache = isUseCache;
		this.params = params;
	}

	public BaseBean request() {
		BaseBean data = null;
		HttpClient httpClient = getHasCookieHttpClient();

		// Only cookie names are logged; any error while logging is swallowed so the request still
		// runs.
		if (Print.ENABLE_I) {
			try {
				StringBuilder sb = new StringBuilder("Cookie[");
				HashMap<String, String> cookie = httpClient.getCookie();
				Iterator<Map.Entry<String, String>> entryIt = cookie.entrySet()
						.iterator();
				while (entryIt.hasNext()) {
					Map.Entry<String, String> e = entryIt.next();
					// cookie values (session id) are not logged
					sb.append(e.getKey() + ", " + "***" + ", ");
				}
				sb.append("]");
				Print.i(TAG, sb.toString());
			} catch (Exception e1) {
			}
		}
		ArrayList<BasicNameValuePair> reqParams = getRequestParams(params);
		String t_msg = null;
		try {
			String json = null;
			// Anything other than POST, including null, is sent as GET.
			if (METHOD_POST.equals(getOrPost)) { // post request
				json = httpClient.post(url, reqParams).asJSONObject()
						.toString();
			} else { // get request
				json = httpClient.get(url, reqParams).asJSONObject().toString();
			}

			if (Print.ENABLE_D) {
				StringBuffer sb = new StringBuffer(json);
				int lineNumber = 1;
				int preIndex = 0;
				// Long replies are logged in 3000-character pieces; for example, 7000 characters
				// gives countLine 3 and the pieces 0-3000, 3000-6000 and 6000-7000.
				int stepNumber = 3000;
				int countLine = sb.length() / stepNumber;
				if (sb.length() % stepNumber > 0) {
					countLine++;
				}
				if (countLine > 1) {
					while (lineNumber <= countLine) {
						int toIndex = lineNumber * stepNumber;
						if (toIndex >= sb.length()) {
							toIndex = sb.length();
						}
						Print.i(TAG, "LINE =" + lineNumber + ", json = "
								+ sb.substring(preIndex, toIndex));
						preIndex = lineNumber * stepNumber;
						lineNumber++;
					}
				} else {
					Print.i(TAG, "json = " + sb.toString());
				}
			}

			data = new Gson().fromJson(json, beanClass);
			// Only replies whose status is success or end of page are cached, so the fallback
			// below never reads back an error reply.
			if (isUseCache && data != null
					&& (data.isStatusEndPage() || data.isStatusSuccess())) {
				JsonCacheDao.getInstance().addCache(taskKey,
						FenteTix.loginAccount.getUserId(), json);
			}

			if (data == null) {
				// 无法解析服务器返回的json数据
				Print.e(TAG, "parse Json 2 BaseBean error: bean is NULL");
				t_msg = StringTool.getString(R.string.json_parse_exception);
			}
		} catch (Exception e) {
			Print.e(TAG, "http request error:", e);

			// With caching on, these four exception types fall back to the last cached reply for
			// this task and user; a failed cache read leaves data null.
			if (isUseCache
					&& (e instanceof HttpResponseException
							|| e instanceof IllegalUrlException
							|| e instanceof HttpRequestException || e instanceof NetworkNotFoundException)) {
				try {
					String j = JsonCacheDao.getInstance().findCache(taskKey,
							FenteTix.loginAccount.getUserId());
					data = new Gson().fromJson(j, beanClass);
				} catch (Exception e1) {
				}
			}

			if (e instanceof HttpResponseException) {
				t_msg = StringTool.getString(R.string.http_request_exception);
			} else if (e instanceof IllegalUrlException) {
				t_msg = StringTool.getString(R.string.http_request_exception);
			} else if (e instanceof HttpRequestException) {
				t_msg = StringTool.getString(R.string.http_request_exception);
			} else if (e instanceof NetworkNotFoundException) {
				t_msg = StringTool.getString(R.string.http_request_exception);
			} else {
				// 其他未知的异常
				t_msg = StringTool.getString(R.string.exception);
			}
		} finally {
			// Runs on every path, so a null parse result, a missing cache entry or an unlisted
			// exception all become status -3 with the task key and a message.
			if (data == null) {
				data = new BaseBean();
				data.setTaskKey(taskKey);
				data.setStatus(-3);
				if (!TextUtils.isEmpty(t_msg)) {
					data.setMsg(t_msg);
				} else {
					data.setMsg(StringTool.getString(R.string.exception));
				}
			}
		}
		return data;
	}

	/**
	 * 获取有cookie的httpclient
	 * 
	 * @return
	 */
	private HttpClient getHasCookieHttpClient() {
		HttpClient hr = FenteTix.httpClient;
		// The cookie map belongs to the shared client, so changes made here carry into later
		// requests.
		HashMap<String, String> cookie = hr.getCookie();
		if (cookie == null) {
			// 新的
			cookie = new HashMap<String, String>();
			hr.setCookie(cookie);
		}
		// 2:init
		HashMap<String, String> initCookie = FenteTix.httpClient.initCookie();
		Set<String> keySet = initCookie.keySet();
		for (String k : keySet) {
			// Defaults fill only missing keys, so values already in the map win.
			if (!cookie.containsKey(k)) {
				cookie.put(k, initCookie.get(k));
			}
		}
		// 3:sessnionid
		String sessionID = SPTool.getString("cs_sp_session_id", "");
		if (!TextUtils.isEmpty(sessionID)) { // 存在session id
			// A stored session id overwrites the s cookie on every request.
			cookie.put("s", sessionID);
		}
		return hr;
	}

	/**
	 * 获取去请求参数
	 * 
	 * @param params
	 * @return
	 */
	private ArrayList<BasicNameValuePair> getRequestParams(String[] params) {
		ArrayList<BasicNameValuePair> reqParams = new ArrayList<BasicNameValuePair>();
		if (params != null) {
			int paramsLength = params.length;
			if (Print.ENABLE_D) {
				Print.i(TAG, "params = " + Arrays.toString(params));
			}
			// Pairs are read two at a time; for example, {a,1,b,2} becomes a=1 and b=2, and an odd
			// count fails on the last index.
			for (int i = 0; i < paramsLength; i += 2) {
				BasicNameValuePair bnp = new BasicNameValuePair(params[i],
						params[i + 1]);
				reqParams.add(bnp);
			}
		}
		return reqParams;
	}
}
