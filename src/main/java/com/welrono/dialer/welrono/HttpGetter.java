package com.welrono.dialer.welrono;

import android.content.Context;

import com.welrono.dialer.util.HttpHelper;

import java.util.HashMap;

/**
 * HTTP requests to the app's server. Each answers with the response body, or "" when the request
 * fails.
 */
public class HttpGetter {

	public HttpGetter(Context context) {
	}

	/**
	 * A search request: a GET, or a POST of the JSON text when there is one.
	 */
	public String getSearchData(String url, String json) {
		try {
			if (json == null || "".equals(json)) {
				return HttpHelper.readBody(HttpHelper.open("GET", url, "", null, null));
			}
			return HttpHelper.readBody(HttpHelper.open("POST", url, "", "application/json; charset=utf-8", json.getBytes("UTF-8")));
		} catch (Exception e) {
			return "";
		}
	}

	public String executeGet(String url, String cookie) {
		try {
			return HttpHelper.readBody(HttpHelper.open("GET", url, cookie, null, null));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Posts the parameters as a form.
	 */
	public String executePost(String url, String cookie, HashMap<String, Object> params) {
		try {
			return HttpHelper.readBody(HttpHelper.open("POST", url, cookie, "application/x-www-form-urlencoded",
					HttpHelper.form(params)));
		} catch (Exception e) {
			return "";
		}
	}
}
