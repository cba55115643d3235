/*
 * Shows a tour page bundled in the app assets in a full-screen WebView and lets that page's
 * JavaScript control navigation through an object registered as "demo". clickOnBody loads a URL
 * the page passes in, and clickOnCloseImage opens the dialer and closes the tour. Both are called
 * off the main thread, so each one posts its work through mHandler. Back returns to
 * WelroNoFirstRunActivity unless the static fromTutoril is set.
 */
package com.welrono.dialer.welrono;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welrono.dialer.WelroNoDialtactsActivity;
import com.welrono.dialer.R;

public  class WelroNoCourseActivity2 extends Activity {
	private WebView webview;
    /**
     * Created during construction on the main thread, so the runnables posted from the JavaScript
     * callbacks run where views and activities can be touched.
     */
    private Handler mHandler = new Handler();
    public static boolean fromTutoril = false;
	@Override
	protected void onCreate(Bundle icicle)
	{
		 super.onCreate(icicle);
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				 WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		 setTitle(this.getString(R.string.strTourTitle));
		 getWindow().requestFeature(Window.FEATURE_PROGRESS);
		 setContentView(R.layout.quick_view_tour);
		
		
		webview= (WebView) this.findViewById(R.id.webview);
		webview.clearCache(true);
		webview.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link clicks inside this WebView instead of passing them to a
		// browser.
		webview.setWebViewClient(new WebViewClient());
		// called from the tour page's JavaScript as "demo"
		webview.addJavascriptInterface(new Object() {
			// The URL comes straight from the page script and is loaded without any check.
			public void clickOnBody(final String url) {
				mHandler.post(new Runnable() {
					public void run() {
						webview.loadUrl(url);
					}
				});
			}

			public void clickOnCloseImage() {
				mHandler.post(new Runnable() {
					public void run() {
						Intent intent = new Intent(WelroNoCourseActivity2.this,WelroNoDialtactsActivity.class);
                        WelroNoCourseActivity2.this.startActivity(intent);
                        WelroNoCourseActivity2.this.finish();
					}
				});
			}
		}, "demo");
		
		
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				if (view == webview) {
					setProgressBarVisibility(true);
					// Scales WebView progress from 0–100 to the window range of 0–10000, so 70
					// becomes 7000.
					setProgress(progress * 100);
				}
			}

		});
		webview.loadUrl("file:///android_asset/tour1.html");

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			if(!fromTutoril){
			Intent intent = new Intent(this,WelroNoFirstRunActivity.class);
			startActivity(intent);
			}
			break;
			
		}
		// super still handles back after WelroNoFirstRunActivity is started.
		return super.onKeyDown(keyCode, event);
	}
}
