/*
 * Shows a web-based tour in a full-screen WebView with a title-bar progress bar, loading the URL
 * from the scenario property "tourContent". A one-shot Timer acts as a load watchdog.
 * onPageFinished sets pageLoadFlag, and when MyTimerTask fires it either clears that flag or, if
 * no page finished, posts to MyHandler for a toast and switches to the dialer. Each navigation
 * cancels the current timer and arms a new one, except the urlSearch URL, which opens the dialer
 * at once. Without a network a blocking dialog replaces the page, and the static fromTutoril flag
 * suppresses both the return to WelroNoFirstRunActivity and the watchdog redirect.
 */
package com.welrono.dialer.welrono;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.welrono.dialer.WelroNoDialtactsActivity;
import com.welrono.dialer.R;
import com.welrono.dialer.util.WelroNoUtils;

import java.util.Timer;
import java.util.TimerTask;

public class WelroNoCourseActivity extends Activity {
	private WebView courseWebView;
	private Timer timer;
	private boolean pageLoadFlag;
	private MyHandler mHandler;
	/**
	 * Default only; onCreate replaces it with the scenario value before anything is loaded.
	 */
	private String url = "http://www.tourhost.example/partner/tour-1/";
	// loading this url closes the tour and opens the dialer
	private String urlSearch = "http://www.tourhost.example/quick-tour#for-client";
	/**
	 * Static, so it is shared by every instance and must be set before this screen starts. When
	 * true, back and the dialog's OK skip WelroNoFirstRunActivity, and the timer task only clears
	 * pageLoadFlag.
	 */
	public static boolean fromTutoril = false;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		// requestFeature has to run before setContentView, or the framework throws.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setTitle("Tour");
		setContentView(R.layout.quick_view_tour);
		url = WelroNoUtils.getScenarioProperty(this).getValue(
				WelroNoDialtactsActivity.SCENARIO_TAG, "tourContent");
		mHandler = new MyHandler();
		courseWebView = (WebView) this.findViewById(R.id.webview);
		// Passing true also drops cached disk files, so the tour is fetched again each time.
		courseWebView.clearCache(true);
		courseWebView.getSettings().setJavaScriptEnabled(true);
		// 为了响应html中的事件，必须为WebView设置WebViewClient
		courseWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {

				// Tells a pending MyTimerTask that this load succeeded, so it will not redirect.
				pageLoadFlag = true;
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Stops the previous page's watchdog so it cannot fire during the new load, and
				// resets the flag so the new timer judges only the new page.
				if (timer != null) {
					timer.cancel();
					pageLoadFlag = false;
				}
				// Returning true keeps the WebView from loading the URL; false lets it load the
				// URL itself.
				boolean Over = false;
				if (urlSearch.equals(url)) {
					Intent intent = new Intent(WelroNoCourseActivity.this,
							WelroNoDialtactsActivity.class);
					WelroNoCourseActivity.this.startActivity(intent);
					WelroNoCourseActivity.this.finish();
					Over = true;
				} else {
					timer = new Timer();
					// Later pages get 30 seconds, compared with 10 for the first load.
					timer.schedule(new MyTimerTask(), 30000);
				}
				return Over;
			}
		});

		courseWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				if (view == courseWebView) {
					setProgressBarVisibility(true);
					// The window progress scale runs 0 to 10000 and WebView reports 0 to 100, so
					// 45 becomes 4500.
					setProgress(progress * 100);
				}
			}
		});

		// check the phone has a network connection
		if (WelroNoUtils.isNetWorkExist(this)) {
			courseWebView.loadUrl(url);
			timer = new Timer();
			timer.schedule(new MyTimerTask(), 10000);
		} else {
			String dataErr = this.getString(R.string.No_Data_Connection);
			this.dialogCreate(dataErr);
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// If the watchdog fires after back is pressed, it takes the "loaded" branch and does
			// not open the dialer.
			this.pageLoadFlag = true;
			if(!this.fromTutoril){
				Intent intent = new Intent(this, WelroNoFirstRunActivity.class);
				this.startActivity(intent);
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows a modal, non-cancelable message; the later setCancelable(false) overrides the earlier
	 * true. OK closes this screen, first opening WelroNoFirstRunActivity unless fromTutoril is
	 * set.
	 */
	public void dialogCreate(String errMsg) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(true);
			builder.setMessage(errMsg)
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									if (!fromTutoril) {
										Intent intent = new Intent(
												WelroNoCourseActivity.this,
												WelroNoFirstRunActivity.class);
										startActivity(intent);
									}
									WelroNoCourseActivity.this.finish();
								}
							});

			builder.setOnKeyListener(new OnKeyListener() {

				// The search key dismisses the dialog and opens the dialer without finishing this
				// activity. Other keys return false and get default handling.
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// 屏蔽掉keyboard事件
					boolean flag;
					switch (keyCode) {
					case KeyEvent.KEYCODE_SEARCH:
						dialog.dismiss();
						Intent viewIntent = new Intent(
								WelroNoCourseActivity.this,
								WelroNoDialtactsActivity.class);
						startActivity(viewIntent);
						flag = true;
						break;
					default:
						flag = false;
						break;
					}
					return flag;
				}

			});

			AlertDialog alert = builder.create();

			alert.show();

		} catch (Exception e1) {
			// A failure to build or show the dialog is only logged, and the screen stays up with
			// no page.
			Log.e("Error", "Show Dialog Error");
		}
	}

	/**
	 * Runs on the Timer's own thread, so the toast has to go through mHandler. The 3-second sleep
	 * keeps it visible before the dialer opens, and timer.cancel ends the timer thread after this
	 * single run.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			if (!fromTutoril) {
				if (pageLoadFlag) {
					pageLoadFlag = false;
				} else {
					mHandler.sendEmptyMessage(10);
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(WelroNoCourseActivity.this,
							WelroNoDialtactsActivity.class);
					WelroNoCourseActivity.this.startActivity(intent);
					WelroNoCourseActivity.this.finish();
				}

				timer.cancel();
			} else {
				pageLoadFlag = false;
			}
		}
	}

	/**
	 * Built in onCreate on the main thread, so handleMessage runs there. It ignores the message
	 * contents.
	 */
	class MyHandler extends Handler {

		public void handleMessage(Message msg) {
			Toast.makeText(WelroNoCourseActivity.this,
					"Sorry, tour not available", 0).show();
			super.handleMessage(msg);
		}
	}


}
