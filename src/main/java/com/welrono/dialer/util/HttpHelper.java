/*
 * Makes blocking HTTP requests with HttpURLConnection. performGet and performPost go through
 * perform, which checks connectivity when a context was given, sends the request with open and
 * reads it with readBody, and turns every failure into one of the fixed messages. open, form and
 * readBody are also called directly by code that needs cookies or its own body types and handles
 * the IOException itself.
 */
package com.welrono.dialer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Map;

/**
 * Plain HTTP requests that answer with the response body, or with one of the fixed texts below
 * when the request fails; callers compare the answer with these texts.
 */
public class HttpHelper {

	private static final String UNABLE_TO_RETRIEVE = "Unable to retrieve information. Please try again later.";
	private static final String NO_DATA_CONNECTION = "No data connection. Turn off Airplane mode or enable Wifi.";
	private static final String PHONE_HAS_NO_DATA = "Phone has no data connection. Please try again later.";

	/**
	 * Used for both the connect and the read timeout, so a stalled request can block for about 15
	 * seconds in each phase; a timeout ends as the retrieve-failure message.
	 */
	private static final int TIMEOUT_MILLIS = 15000;

	private Context mContext;

	public HttpHelper() {
	}

	/**
	 * With a context, the phone's data connection is checked before each request.
	 */
	public HttpHelper(Context context) {
		mContext = context;
	}

	public String performGet(String url) {
		return perform("GET", url, null);
	}

	public String performPost(String url, Map<String, String> params) {
		return perform("POST", url, form(params));
	}

	private String perform(String method, String url, byte[] form) {
		// Without a context the check is skipped, and a missing network shows up only as a failed
		// request.
		if (mContext != null) {
			ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				return PHONE_HAS_NO_DATA;
			}
		}
		try {
			// The empty cookie means no Cookie header goes out. A GET has no form, so it sends no
			// content type and no body.
			HttpURLConnection conn = open(method, url, "", form == null ? null : "application/x-www-form-urlencoded", form);
			// Integer division keeps only the status class: 200 and 204 give 2 and pass, while 302
			// gives 3 and 404 gives 4, and both return the failure message.
			if (conn.getResponseCode() / 100 != 2) {
				conn.disconnect();
				return UNABLE_TO_RETRIEVE;
			}
			return readBody(conn);
		} catch (UnknownHostException e) {
			return NO_DATA_CONNECTION;
		} catch (IOException e) {
			return UNABLE_TO_RETRIEVE;
		}
	}

	/**
	 * The parameters as a URL-encoded form.
	 */
	public static byte[] form(Map<String, ?> params) {
		// Example: a map of q to "a b" and n to 2 gives q=a+b&n=2, in the map's iteration order.
		// An empty map gives an empty array, and a null value is sent as the text null.
		StringBuilder form = new StringBuilder();
		try {
			for (Map.Entry<String, ?> param : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
			}
			return form.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Sends one request: the cookie and a body of the given content type are sent when not empty.
	 */
	public static HttpURLConnection open(String method, String url, String cookie, String contentType, byte[] body)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT_MILLIS);
		conn.setReadTimeout(TIMEOUT_MILLIS);
		conn.setRequestMethod(method);
		// Null and empty both mean no cookie.
		if (cookie != null && !"".equals(cookie)) {
			conn.setRequestProperty("Cookie", cookie);
		}
		if (body != null) {
			// The body is written before returning, so the response is already on its way when
			// getResponseCode or readBody reads it.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
		}
		return conn;
	}

	/**
	 * Reads the body as UTF-8 text, from the error stream when the server answered with an error.
	 */
	public static String readBody(HttpURLConnection conn) throws IOException {
		// Codes from 400 up are read from the error stream, which is null when the server sent no
		// body; that case becomes an IOException.
		InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
		if (in == null) {
			throw new IOException("no body");
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			bos.write(buffer, 0, count);
		}
		in.close();
		// Disconnecting after the full read releases the connection. The text is decoded as UTF-8
		// whatever charset the server names.
		conn.disconnect();
		return new String(bos.toByteArray(), "UTF-8");
	}
}
