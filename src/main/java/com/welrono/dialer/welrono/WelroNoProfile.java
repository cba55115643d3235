/*
 * Shows the user's profile edit page inside a WebView and wires the window progress bar, key
 * handling and an error dialog around it. onCreate must run first: it loads the localized error
 * strings that doGetprofile and dialogCreate report, configures the WebView, and either loads the
 * embedded profile URL or, with no network, shows a dialog whose OK button finishes the activity.
 * doGetprofile separately calls the user.json endpoint and maps the returned status code to a
 * boolean, leaving a message in profileError. Leaving the screen starts a low-priority background
 * check from WelroNoService.
 */
package com.welrono.dialer.welrono;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welrono.dialer.ContactsUtils;
import com.welrono.dialer.WelroNoDialtactsActivity;
import com.welrono.dialer.R;
import com.welrono.dialer.util.WelroNoUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONObject;

public class WelroNoProfile extends Activity
{
	
	private WebView reportWebView;
	private SharedPreferences settings;
	/**
	 * Last failure message from doGetprofile; it is never cleared on success, so read it only
	 * after a false return.
	 */
	private String  profileError = "";
	private String No_Data_Connection = "";
	/**
	 * Static, but filled from resources in onCreate; until then these are empty strings, so any
	 * error reported earlier carries no text.
	 */
	private static String Unable_to_Retrieve_Information = "";
	private static String Login_Match_Error_Message = "";
	
	/**
	 * Returns true only when the server answers with status code "200". With no network it returns
	 * false at once; "401" selects the login mismatch message, and any other code or a missing
	 * status object selects the generic message.
	 */
	public boolean doGetprofile(){
		boolean result = true;
		if(!WelroNoUtils.isNetWorkExist(WelroNoProfile.this)){
			profileError = No_Data_Connection;
			return false;
		}
		
		HashMap<String, Object> searchUrlParams = new HashMap<String, Object>();
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        String serverName = this.getString(R.string.https_api); 

        // Device identifiers are appended as they are, and the trailing "&" joins this query to
        // whatever buildUrl produces from searchUrlParams, which here holds only a=get.
        String action ="/user.json?clientDeviceId="+WelroNo.clientDeviceId+"&clientAndroidId="+WelroNo.clientAndroidId+"&";

        String urlToSend = "";
        searchUrlParams.put("a","get");

        // If encoding fails, urlToSend stays empty and the request below is still attempted.
        try {
            urlToSend = serverName + action + ContactsUtils.buildUrl(searchUrlParams);

        } catch(UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        

        CookieSyncManager.createInstance(this);
        CookieManager.getInstance();
        try {
            String responseString = new HttpGetter(this).executePost(urlToSend, "",postParams);
            // An empty body sets the message here; the JSONObject constructor below then throws on
            // the empty text, so the catch returns false.
            if(responseString.equals("")){
            	
            	profileError = Unable_to_Retrieve_Information;
            }
            // Only the nested "status" object is read, and optString turns its "code" into text,
            // so a numeric 200 in the JSON matches "200" as well.
            JSONObject resultObj = (new JSONObject(responseString)).optJSONObject("status");
            if (resultObj!=null){
            	if(resultObj.optString("code").equals("200")){
            		result = true;
            	}else if(resultObj.optString("code").equals("401")){
            		result = false;
            		profileError = Login_Match_Error_Message;
            	}else{
            		result = false;
            		profileError = Unable_to_Retrieve_Information;
            	}
            }else{
            	result = false;
            	profileError = Unable_to_Retrieve_Information;
            }

        } catch (Exception e) {
            e.printStackTrace();
            profileError = Unable_to_Retrieve_Information;
            result = false;
        }
		return result;
	}
	
    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
	    setTitle("Profile");
        
        // Window features must be requested before setContentView, or the framework throws.
        this.requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.welrono_profile_view);
 
        reportWebView = (WebView) findViewById(R.id.profile_webview);  
        // Dropping cached pages makes each visit fetch the profile page from the server.
        reportWebView.clearCache(true);
        settings = getSharedPreferences("phonetellprefs", MODE_PRIVATE);

        
        No_Data_Connection = this.getString(R.string.No_Data_Connection);
		Unable_to_Retrieve_Information = this.getString(R.string.Unable_to_Retrieve_Information);
		Login_Match_Error_Message = this.getString(R.string.Login_Match_Error_Message);
    	String domain = this.getString(R.string.domain);
        final String loginUrl = domain + "/login";
        String profileUrlTemp = this.getString(R.string.domain) + "/editprofile/?isembedded=1";
        final String profileUrl = profileUrlTemp;
        
        reportWebView.getSettings().setJavaScriptEnabled(true);
        reportWebView.getSettings().setBuiltInZoomControls(true);
        reportWebView.getSettings().setSavePassword(false);
        
        // An empty WebViewClient keeps link navigation inside this WebView instead of handing it
        // to a browser.
        reportWebView.setWebViewClient(new WebViewClient() {
        });
        final Activity profile = WelroNoProfile.this;
        reportWebView.setWebChromeClient(new WebChromeClient() {
	            @Override
	            public void onProgressChanged(WebView view, int progress) {
	            	// Activity progress runs from 0 to 10000 while the WebView reports 0 to 100,
	            	// hence the factor: 45 becomes 4500, and 100 becomes 10000, which hides the
	            	// bar.
	            	if(view == reportWebView){
		            	profile.setProgressBarVisibility(true);
		                profile.setProgress(progress * 100);
	            	}
	             }
        });
        
        if(WelroNoUtils.isNetWorkExist(WelroNoProfile.this)){
        	reportWebView.loadUrl(profileUrl);
        }else{
			dialogCreate(No_Data_Connection);
		}
    }
    
	@Override
   	protected void onStop() {
   		super.onStop();
    // Every stop starts a new ThreadGoogleVoice on a minimum-priority thread, passing the app
    // context, the shared preferences and a Handler bound to the main thread, where onStop runs.
    WelroNoService.ThreadGoogleVoice chkGV = new WelroNoService.ThreadGoogleVoice(this.getBaseContext(),this.settings,new Handler());
	    Thread thChkGV = new Thread(chkGV);
	    thChkGV.setPriority(Thread.MIN_PRIORITY);
	    thChkGV.start(); 		
   	}
   
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_SEARCH:
			Intent welronoViewIntent = new Intent(this,WelroNoDialtactsActivity.class);
			startActivity(welronoViewIntent);
			break;
		// Back steps through pages visited inside the WebView and finishes the activity only when
		// no history is left.
		case KeyEvent.KEYCODE_BACK:
			if(reportWebView.canGoBack()){
				reportWebView.goBack();
			}else{
	        	this.finish();
			}	
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
    
	public void dialogCreate(String errMsg)
	{
		try {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setCancelable(true);
		
		    		// The later setCancelable(false) overrides the earlier true, so back cannot
		    		// dismiss the dialog; OK finishes the whole activity.
		    		adb.setMessage(errMsg)
		    		 	.setCancelable(false)
		    		 	.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			    	           @Override
			    	           public void onClick(DialogInterface dialog, int id) {
			    	        	   WelroNoProfile.this.finish();
			    	           }
			    	       });
		    		// Search dismisses the dialog and opens the dialer; returning false for every
		    		// other key leaves them to the dialog's default handling.
		    		adb.setOnKeyListener(
		        			new DialogInterface.OnKeyListener() {
								@Override
								public boolean onKey(DialogInterface dialog,
										int keyCode, KeyEvent event) {
									boolean result = true;
									switch (keyCode) {
									case KeyEvent.KEYCODE_SEARCH:
							            	  dialog.dismiss();
											Intent welronoViewIntent = new Intent(WelroNoProfile.this,WelroNoDialtactsActivity.class);
											startActivity(welronoViewIntent);
										break;
									default:
										result = false;
										break;
									}
									return result;
								}

		        	});
		    		AlertDialog ad = adb.create();
					ad.show();
		} catch (Exception e) {
			Log.e("Error", "Show Dialog Error");
		}
	}

}
