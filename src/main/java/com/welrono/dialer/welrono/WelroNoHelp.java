/*
 * Shows a web page in a WebView inside an Activity, taking the URL from the "url" intent extra and
 * the title from the "title" extra or a string resource. The WebViewClient watches for two fixed
 * URLs. One opens a new instance of this screen with a scenario-configured FAQ page and closes
 * this one. The other just closes this screen. Page-load progress drives the window progress bar.
 * Without a network connection, a dialog appears instead, and its OK button closes the screen.
 */
package com.welrono.dialer.welrono;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.flurry.android.FlurryAgent;
import com.welrono.dialer.WelroNoDialtactsActivity;
import com.welrono.dialer.R;
import com.welrono.dialer.util.WelroNoUtils;

public class WelroNoHelp extends Activity {

	private WebView reportWebView;
	
	/**
	 * Sentinel URLs that the WebViewClient compares against each navigation by exact string
	 * equality. A match is handled in code and never loaded.
	 */
	private String urlSearch = "http://www.helpdesk.example/quick-tour#for-client";
	private String urlBack = "http://www.helpdesk.example/back#for-client";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = this.getString(R.string.strHelpTitle);
		// An empty "title" extra counts as absent, so the resource title stays in place.
		if(getIntent().getExtras().containsKey("title") && !"".equals(getIntent().getExtras().getString("title"))){
			title = getIntent().getExtras().getString("title");
		}
        setTitle(title);
		
		// Window features must be requested before setContentView, otherwise the platform throws.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.welrono_help_view);
		
		FlurryAgent.onPageView();
		
		try {
			reportWebView = (WebView) findViewById(R.id.welrono_help_webview);
			String url = getIntent().getStringExtra("url");
			
			final WelroNoHelp help = this;
			
			// The raw extra is passed through WelroNoUtils.appendTag before loading, so the URL
			// that gets loaded can differ from the one sent in.
			url = WelroNoUtils.appendTag(url);
			
			reportWebView.clearCache(true);
			reportWebView.getSettings().setJavaScriptEnabled(true);
			reportWebView.setWebViewClient(new WebViewClient(){
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url){
					// The FAQ URL is read from the scenario properties under the "faqsContent"
					// key. The new screen is started before this one finishes, so the back stack
					// goes straight to the caller.
					if(urlSearch.equals(url)){
						Bundle bd = new Bundle();
						bd.putString("url", WelroNoUtils.getScenarioProperty(WelroNoHelp.this).getValue(WelroNoDialtactsActivity.SCENARIO_TAG, "faqsContent"));
						bd.putString("title", "Faqs");
						Intent intent = new Intent(WelroNoHelp.this, WelroNoHelp.class);
						intent.putExtras(bd);
						startActivity(intent);
						WelroNoHelp.this.finish();
						return true;
					}else if(urlBack.equals(url)){
						WelroNoHelp.this.finish();
						return true;
					}
					// Returning false lets the WebView load every other URL itself.
					return false;
				}
			});
			
			reportWebView.setWebChromeClient(new WebChromeClient() {
			         @Override
			         public void onProgressChanged(WebView view, int progress) {       
			            if(view==reportWebView) {
			            	help.setProgressBarVisibility(true);  
			            	// WebView reports progress as 0–100, while the window progress bar
			            	// spans 0–10000. For example, 42 becomes 4200.
			            	help.setProgress(progress * 100);
			            }
			         }
		    });
			
			// The page is only loaded when a network is available. Otherwise the dialog's OK
			// button ends the activity.
			if(WelroNoUtils.isNetWorkExist(this)){
				reportWebView.loadUrl(url);
			}else{
				dialogCreate(getString(R.string.No_Data_Connection));
			}
		} catch (Exception e) {}
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean bKeyUp = true;
		switch (keyCode) {			
		case KeyEvent.KEYCODE_BACK:
			// Back first steps through the WebView's history and only closes the screen once there
			// is nothing left to go back to.
			if(reportWebView.canGoBack()){
				reportWebView.goBack();
			}else{
				finish();
			}
			break;
		
		// Search opens the dialer activity without finishing this one. Both handled keys return
		// true, so they are consumed.
		case KeyEvent.KEYCODE_SEARCH:
			Intent viewIntent = new Intent(this, WelroNoDialtactsActivity.class);
			startActivity(viewIntent);
			break;
		default:
			bKeyUp = super.onKeyDown(keyCode, event);
			break;
		}
		return bKeyUp;
	}
	
	public void dialogCreate(String errMsg) {
		try{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(true);
			// The later setCancelable(false) overrides the earlier true, so the dialog can only be
			// left through OK or the search key.
			builder
				.setMessage(errMsg)
				.setCancelable(false)
				
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								WelroNoHelp.this.finish();
							}
						});
			// Only the search key is consumed. It dismisses the dialog and opens the dialer, and
			// every other key returns false for default handling.
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean bKeyUp = true;
					switch (keyCode) {
					case KeyEvent.KEYCODE_SEARCH:
						dialog.dismiss();
						Intent viewIntent = new Intent(WelroNoHelp.this, WelroNoDialtactsActivity.class);
						WelroNoHelp.this.startActivity(viewIntent);
						break;
					default:
						bKeyUp = false;
						break;
					}
					return bKeyUp;
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}catch(Exception ex){
			Log.e("Error", "Show Dialog Error");
		}
	}
}
