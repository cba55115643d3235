/*
 * Shows the app tour as a web page in a full-screen WebView, with JavaScript and zoom controls
 * enabled and the page-load progress shown in the title bar. onCreate loads the page only when
 * WelroNoUtils reports a network; otherwise a non-cancelable dialog explains the missing
 * connection, and its OK button closes the activity. The back key walks the WebView's history
 * before finishing, and the search key opens WelroNoDialtactsActivity from either the page or the
 * dialog.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welrono.dialer.WelroNoDialtactsActivity;
import com.welrono.dialer.R;
import com.welrono.dialer.util.WelroNoUtils;

public class WelroNoTour extends Activity {

	private WebView reportWebView;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle(this.getString(R.string.strTourTitle));
		
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of it.
		this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
		this.setContentView(R.layout.welrono_help_view);
		try
		{
			reportWebView = (WebView)findViewById(R.id.welrono_help_webview);
			
		    WebSettings webSettings = reportWebView.getSettings();
		    webSettings.setJavaScriptEnabled(true);
		    webSettings.setBuiltInZoomControls(true);
		    // Clearing the cache, including files on disk, makes each visit fetch the tour again.
		    reportWebView.clearCache(true);
		    
		    // An empty WebViewClient keeps link navigation inside this WebView instead of handing
		    // URLs to another app.
		    reportWebView.setWebViewClient(new WebViewClient() {
		    });

		    final Activity tour = this;
		    reportWebView.setWebChromeClient(new WebChromeClient() {
	            public void onProgressChanged(WebView view, int progress) {
	              if (view == reportWebView){
                  tour.setProgressBarVisibility(true);
	                // WebView reports 0 to 100 while the window progress bar runs 0 to 10000, so
	                // 45 percent becomes 4500 and 100 becomes 10000, which marks the bar complete.
	                tour.setProgress(progress * 100);
	              } 
	            }
		    });

	    	if(WelroNoUtils.isNetWorkExist(this))
	    	{
				String CONTENT_URL = "http://www.company.example/mobile_links/tour/";
				reportWebView.loadUrl(CONTENT_URL);
	    	}
	    	else
	    	{
	    		dialogCreate(this.getString(R.string.No_Data_Connection));
	    	}

		}
		catch(Exception ex)
		{
				
		}	
	}
	
    /**
     * Search and back are consumed by returning true; every other key falls through to the default
     * handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event){    	       	
    	boolean returnValue = true;

    	switch (keyCode) {
		    case KeyEvent.KEYCODE_SEARCH:
		    {
		    	Intent dialtactsViewIntent = new Intent(WelroNoTour.this, WelroNoDialtactsActivity.class);          
	        	startActivity(dialtactsViewIntent); 			    	       	
		    	break;
		    }	    	
		    case KeyEvent.KEYCODE_BACK:
		        if (reportWebView.canGoBack() == true){
		        	reportWebView.goBack();
		        }else{
		            finish();
		        }
		        break;
		    default:
		    	returnValue = super.onKeyDown(keyCode, event);
		    	break;
    	}
    	return returnValue;
    }
    
    /**
     * Builds a modal alert for errMsg; the later setCancelable(false) replaces the earlier true,
     * so only OK, which finishes the activity, or the search key closes it.
     */
    public void dialogCreate(String errMsg){       
        try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(true);
                builder.setMessage(errMsg)
                         .setCancelable(false)
                         .setPositiveButton("OK", new DialogInterface.OnClickListener(){														
                                 public void onClick(DialogInterface dialog, int id){
                                         WelroNoTour.this.finish();
                                 }
                         });
                
                builder.setOnKeyListener(new DialogInterface.OnKeyListener(){            	          	
            		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event){   
            			boolean returnValue;   			
            	    	// Search dismisses the dialog before opening the dialer, leaving this
            	    	// activity open; returning false for other keys keeps the default dialog
            	    	// handling.
            	    	switch (keyCode) {
            			    case KeyEvent.KEYCODE_SEARCH:
            			    {
            			    	dialog.dismiss();
            			    	
            			    	Intent dialtactsViewIntent = new Intent(WelroNoTour.this, WelroNoDialtactsActivity.class);          
            		        	startActivity(dialtactsViewIntent); 
            		        	
            		        	returnValue = true;
            			    	break;
            			    }	    	    			
            			    default:
            			    {
            			    	returnValue = false;
            			    	break;
            			    }
            	    	}        	    	
                    	return returnValue;
            		}
            	});
                
                
                AlertDialog alert = builder.create();
                alert.show();
        }
        catch(Exception e1){
                Log.e("Error", "Show Dialog Error");
        }
    }        
}
