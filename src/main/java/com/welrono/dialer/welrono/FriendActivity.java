/*
 * Shows the page named by the "url" intent extra in a WebView with JavaScript on, and ties page
 * progress to the window's progress bar. When the page navigates to returnUrl, the activity opens
 * WelroNoDialtactsActivity instead of loading that page. If the stored last_home_message_needAck
 * flag is set, it also sends an acknowledgement request to the server on a background thread
 * through postMessage.
 */
package com.welrono.dialer.welrono;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welrono.dialer.WelroNoDialtactsActivity;
import com.welrono.dialer.R;
import com.welrono.dialer.util.WelroNoUtils;

public class FriendActivity extends Activity {

	 private SharedPreferences settings;

	 private final String returnUrl = "http://www.dialer.example/thank-you-for-client";
	private WebView webview;
	
	private String serverName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or the progress bar cannot be
		// enabled.
		this.getWindow().requestFeature(Window.FEATURE_PROGRESS);

		setContentView(R.layout.welrono_friend);

		settings = WelroNoUtils.getMySharedPreferences(this);

		serverName = this.getString(R.string.api);

		String url = getIntent().getStringExtra("url");

		webview = (WebView) findViewById(R.id.webview);

		// set webview cache
		webview.clearCache(true);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);

		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only an exact string match is caught. Returning true keeps the WebView from
				// loading the page.
				if (returnUrl.equals(url)) {
					Intent intent = new Intent(FriendActivity.this,
							WelroNoDialtactsActivity.class);
					FriendActivity.this.startActivity(intent);
					if (settings.getBoolean(
							"last_home_message_needAck",
							false)) {
						try {
							Thread_PostMessage tp = new Thread_PostMessage();
							Thread th = new Thread(tp);
							th.start();
						} catch (Exception e) {
						}
					}
					return true;
				}
				return false;
			}
		});

		final Activity activity = this;
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				if (view == webview) {
					activity.setProgressBarVisibility(true);
					// Window progress runs from 0 to 10000 while WebView reports 0 to 100, so for
					// example 50 becomes 5000.
					activity.setProgress(progress * 100);
				}
			}
		});

		webview.loadUrl(url);
	}

	/**
	 * Builds the ack URL from the static device and SIM ids plus the stored message type and
	 * appends them as given, without encoding. It performs a blocking network GET, which is why it
	 * is run through Thread_PostMessage. It returns "" if the request throws.
	 */
	public String postMessage() {
		String result = "";
		String action = "/user.json?a=ack";

		action += "&clientDeviceId=" + WelroNo.clientDeviceId;
		action += "&clientAndroidId=" + WelroNo.clientAndroidId;
		action += "&clientSIMId=" + WelroNoDialtactsActivity.clientSIMID;
		action += "&msgType="
				+ settings.getString(
						"last_home_message_type", "");

		// serverName comes from the api string resource and is put in front of the path and query.
		String urlToSend = serverName + action;

		try {
			result = new HttpGetter(this).executeGet(urlToSend, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	public class Thread_PostMessage implements Runnable {
		@Override
		public void run() {
			try {
				postMessage();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
