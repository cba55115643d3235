/*
 * Wraps HttpHelper's open and readBody for the server calls and turns every exception into an
 * empty answer. executeGet and executePost pass each response through keepCookies before reading
 * the body, but getSearchData does not store cookies. A server error that has a body gives that
 * body rather than "", because readBody reads the error stream.
 */
package com.welrono.dialer.welrono;

import android.content.Context;
import android.webkit.CookieManager;

import com.welrono.dialer.util.HttpHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * HTTP requests to the app's server. Each answers with the response body, or "" when the request
 * fails. The cookies the server sets (the login session) go to the WebViews' CookieManager, where
 * the profile page and the favourites look for them.
 */
public class HttpGetter {

	/**
	 * The context is not kept, and nothing here depends on it.
	 */
	public HttpGetter(Context context) {
	}

	/**
	 * A search request: a GET, or a POST of the JSON text when there is one.
	 */
	public String getSearchData(String url, String json) {
		try {
			if (json == null || "".equals(json)) {
				// The empty cookie means no Cookie header is sent.
				return HttpHelper.readBody(HttpHelper.open("GET", url, "", null, null));
			}
			return HttpHelper.readBody(HttpHelper.open("POST", url, "", "application/json; charset=utf-8", json.getBytes("UTF-8")));
		} catch (Exception e) {
			return "";
		}
	}

	public String executeGet(String url, String cookie) {
		try {
			return HttpHelper.readBody(keepCookies(url, HttpHelper.open("GET", url, cookie, null, null)));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Posts the parameters as a form.
	 */
	public String executePost(String url, String cookie, HashMap<String, Object> params) {
		try {
			return HttpHelper.readBody(keepCookies(url, HttpHelper.open("POST", url, cookie,
					"application/x-www-form-urlencoded", HttpHelper.form(params))));
		} catch (Exception e) {
			return "";
		}
	}

	private static HttpURLConnection keepCookies(String url, HttpURLConnection conn) throws IOException {
		// Index 0 is skipped because HttpURLConnection reports the status line there with a null
		// key. The loop ends at the first missing key, and reading headers waits for the response.
		for (int i = 1; conn.getHeaderFieldKey(i) != null; i++) {
			if ("Set-Cookie".equalsIgnoreCase(conn.getHeaderFieldKey(i))) {
				// Each Set-Cookie line is stored under the request URL. This must happen before
				// readBody, which disconnects.
				CookieManager.getInstance().setCookie(url, conn.getHeaderField(i));
			}
		}
		return conn;
	}
}
