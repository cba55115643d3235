/*
 * Shows the page at the URL from the launching intent's "buyurl" extra in a WebView, with
 * JavaScript on and the cache cleared first. With no network it shows a dialog instead, and that
 * dialog's OK button closes the screen. The back key steps through the WebView's history before
 * finishing, the search key opens WelroNo, and the activity finishes itself whenever it is
 * restarted.
 */
package com.welrono.dialer.welrono;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.welrono.dialer.WelroNoDialtactsActivity;
import com.welrono.dialer.R;
import com.welrono.dialer.util.WelroNoUtils;

public class WelroNoDealBuy extends Activity {

	private WebView webView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welrono_deal_buy_view);
        
        webView = (WebView)findViewById(R.id.welrono_buy_webview);
        // Passing true also drops the disk cache, so each creation fetches the page again rather
        // than showing a stored copy.
        webView.clearCache(true);
        
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
       
        Intent intent = getIntent();
        String url = intent.getStringExtra("buyurl");
        
        // The URL is loaded only when WelroNoUtils reports a connection; otherwise the WebView
        // stays empty behind the dialog.
        if(WelroNoUtils.isNetWorkExist(this)){
        	webView.loadUrl(url);
        } else{
        	dialogCreate(getString(R.string.No_Data_Connection));
        }
    }
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Finishing on restart ends this screen when it comes back to the foreground, so a return
		// from another app never shows the old page again.
		this.finish();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_SEARCH:
			Intent viewIntent = new Intent(this, WelroNo.class);
			startActivity(viewIntent);
			handled = true;
			break;
			
		case KeyEvent.KEYCODE_BACK:
			// Back is consumed either way: it goes to the previous page while one exists and
			// finishes the activity only at the first page.
			if (webView.canGoBack()) {
				webView.goBack();
				handled = true;
			}else{
				finish();
				handled = true;
			}
			break;		
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
	
		return handled;
    }
    /**
	 * Create error dialog
	 */
	public void dialogCreate(String errMsg) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(true);
			// The later setCancelable(false) overrides the true set just above, so the back key
			// cannot dismiss the dialog. OK finishes the activity, while search dismisses the
			// dialog and opens WelroNoDialtactsActivity.
			builder.setMessage(errMsg)
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int id) {

							finish();

						}
					});

			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean handle = false;
					switch (keyCode) {
					case KeyEvent.KEYCODE_SEARCH:

						dialog.dismiss();

						Intent viewIntent = new Intent(WelroNoDealBuy.this, WelroNoDialtactsActivity.class);
					    startActivity(viewIntent);

						handle = true;
						break;
					}
					return handle;
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
			
		} catch (Exception e) {
			// Any failure to build or show the dialog is logged and swallowed, leaving the screen
			// open.
			Log.e("Error", "Show Dialog Error");
		}
	}

}
