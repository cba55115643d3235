/*
 * Runs the app's launch screen and decides whether the user goes straight to the main dialer
 * screen or must first accept the terms. onCreate shows an "Initializing..." progress dialog;
 * onStart loads the shared scenario, preferences and log file, may start a background logging
 * check, and saves carrier codes and a default home message. When the carrier check passes, a
 * stored agreement or a nonzero launchNumber forwards to WelroNoDialtactsActivity; otherwise
 * showDialog builds the terms dialog and a default location is seeded. Accepting stores the
 * agreement, opens the main screen, reports the agreement to the server on another thread and
 * removes two legacy folders. The public static scenario, settings and jsonfile are set in onStart
 * and read by the nested classes, so onStart must run before any of them.
 */
package com.welrono.dialer.welrono;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apsalar.sdk.Apsalar;
import com.flurry.android.FlurryAgent;
import com.welrono.dialer.ContactsUtils;
import com.welrono.dialer.WelroNoDialtactsActivity;
import com.welrono.dialer.R;
import com.welrono.dialer.model.ScenarioProperty;
import com.welrono.dialer.util.BuildCheckControl;
import com.welrono.dialer.util.JSONFileUtil;
import com.welrono.dialer.util.WelroNoUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.acra.ErrorReporter;
import org.json.JSONObject;

public class WelroNoFirstRunActivity extends Activity {
	private ProgressDialog myDialog = null;
	private ProgressDialog initDialog = null;
	private LocationSetThread locationSetThread;
	private LinearLayout layout;
	private CheckBox firstRunShow;
	/**
	 * Public and static so other classes can read the scenario loaded in onStart; showDialog and
	 * LocationSetThread read it without a null check.
	 */
	public static ScenarioProperty scenario ;
	public static SharedPreferences settings;
	private AlertDialog.Builder buider;
	private Dialog termsDialog;
	private static String Terms_Dialog_Agree = "";
	private static String Terms_Dialog_Dissagree = "";
	/**
	 * Set in onStart; AgreeTermsThread appends the terms acceptance to it, so it must be assigned
	 * before doAgreeTerms runs.
	 */
	public static JSONFileUtil jsonfile = null;
	/**
	 * Both flags become true only when the scenario value is exactly "yes"; a null or any other
	 * value gives false.
	 */
	public static boolean enableApsalar = false;
	public static boolean enableOmnitureTrack = false;
	private Button bt_quickTour;
	private Button bt_makeACall;
	
	/**
	 * Gates the PDEBUG logging of preference values in onStart, onResume and the first agree
	 * handler.
	 */
	private Boolean debug = true;
	
	/**
	 * Runs on the thread that created the activity; it dismisses myDialog before finishing, so
	 * myDialog must be assigned before any message reaches it.
	 */
	private Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            myDialog.dismiss();
            finish();
            super.handleMessage(msg);
        }
    };

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle icicle) {
		
		long start1 = System.currentTimeMillis();
		if (debug){
			Log.d("PDEBUG","onCreate");
		}
		super.onCreate(icicle);
		// requestFeature has to come before setContentView, or the platform rejects the request.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.blank);	
		// Indeterminate and cancelable; it stays up until onStart forwards to the main screen or
		// showDialog finishes building the terms dialog.
		initDialog =  ProgressDialog.show(this, "", "Initializing...", true, true);	

		long endTime = System.currentTimeMillis();			         
	    Log.d("Manager: "," Start:"+start1+" stop:"+endTime);
	    Log.d("Manager: ", "Time"+(endTime-start1));

	}
	
	protected void onStart() {
		super.onStart();
		long start = System.currentTimeMillis();	
		scenario = new ScenarioProperty(this);
		settings = getSharedPreferences("phonetellprefs",0); 
		jsonfile = WelroNoUtils.getLogFile(this);
		settings.getAll().toString();
		// The logging check runs when the stored count is a multiple of five: 0 when absent, then
		// 5, 10 and so on. Accepting the terms stores 1, so 1 % 5 = 1 and the check is skipped on
		// later launches.
		if (settings.getInt("launchNumber", 0) % 5 == 0){
			new InitThread().start();
		}
		
		if (debug){
			Log.d("PDEBUG","onStart");
			if (debug){
				Log.d("PDEBUG : last_home_message",settings.getString("last_home_message", ""));
				Log.d("PDEBUG : Agree_terms",""+settings.getBoolean("Agree_terms", false));
				Log.d("PDEBUG : Agree_show",""+settings.getBoolean("Agree_show", false));
				Log.d("PDEBUG : launchNumber",""+settings.getInt("launchNumber", 0));
			}
		}
		// Both codes are joined as plain integers, so leading zeros are lost: mcc 310 with mnc 4
		// gives "3104".
		String mmcAndMnc = Integer.toString(getResources().getConfiguration().mcc)+ Integer.toString(getResources().getConfiguration().mnc);	

		SharedPreferences.Editor editor = settings.edit();
		long end = System.currentTimeMillis();			         
	    Log.d("Manager: "," Second Start:"+start+" stop:"+end);
	    Log.d("Manager: ", "Second Time"+(end-start));
		// Both codes being 0 yields "00", and that value is not stored, so the last real pair is
		// kept.
		if (!"00".equals(mmcAndMnc)){
			editor.putString("lastMmcAndMnc",mmcAndMnc);
		}
		// An empty home message, or one containing a fixed substring, is replaced with the
		// scenario's default message of type PREFACE that needs no acknowledgement.
		if ("".equals(settings.getString("last_home_message", ""))
				|| settings.getString("last_home_message", "").contains("Optus")  ){
			editor.putString("last_home_message", BuildCheckControl.getHomeMsgByScenarioTag());
			editor.putString("last_home_message_type","PREFACE");
			editor.putBoolean("last_home_message_needAck",false);
		}

		// Committed here because the same editor is reused later for the default location.
		editor.commit();

		Apsalar.startSession(this, "YOUR_APSALAR_API_KEY", "YOUR_APSALAR_SECRET");  
		// Everything below, including dismissing initDialog, runs only when checkCarrier returns
		// true.
		if (WelroNoUtils.checkCarrier(this, WelroNoFirstRunActivity.this, settings, null) == true){
		
		if ("yes".equals(WelroNoUtils.getScenarioProperty(this).getValue(WelroNoDialtactsActivity.SCENARIO_TAG, "enableApsalar"))){
			enableApsalar = true;
		}else{
			enableApsalar = false;
		}
		if ("yes".equals(WelroNoUtils.getScenarioProperty(this).getValue(WelroNoDialtactsActivity.SCENARIO_TAG, "enableOmnitureTrack"))){
			enableOmnitureTrack = true;
		}else{
			enableOmnitureTrack = false;
		}
		
		boolean agree_termsAgree = settings.getBoolean("Agree_terms",false);
		settings.getInt("launchNumber", 0);
		// Any nonzero launchNumber counts as accepted even if Agree_terms is false; accepting
		// writes launchNumber 1 together with Agree_terms.
		if (settings.getInt("launchNumber", 0) != 0)
		{
			agree_termsAgree = true;
		}
		if (agree_termsAgree){
			// The progress dialog is dismissed before leaving, and finish removes this screen so
			// Back from the main screen does not return here.
			initDialog.dismiss();
			Intent firstintent = new Intent(this,WelroNoDialtactsActivity.class);
			startActivity(firstintent);
			finish();
			
		}else {
			FlurryAgent.onPageView();				
			//Terms and conditions not agreed yet
				if(agree_termsAgree ==false){
					// Any exception while building the dialog or saving the location is swallowed,
					// so the dialog may already be showing when a later step fails.
					try{
						/* Show dialog box when the application is first launched. */
						// A return to this screen (from the terms page) replaces the dialog shown before.
						if (termsDialog != null) termsDialog.dismiss();
						buider = showDialog();
						termsDialog = buider.create();
						termsDialog.show();	
						WelroNoLocationResult lo = new WelroNoLocationResult();				
						// A default location is written only when no user address exists, so a
						// location the user chose is never overwritten. The scenario value is
						// "address#lat#lng". With exactly three parts the coordinates are set as
						// well; otherwise only the address is set and lat and lng keep the
						// WelroNoLocationResult defaults.
						if( settings.getString("user_address", "" ).equals("")==true){
						// For example "Town#1.5#2.5" gives address "Town", lat "1.5" and lng
						// "2.5"; a value with no '#' keeps the whole string as the address.
						String []location = WelroNoUtils.getScenarioProperty(this).getValue(WelroNoDialtactsActivity.SCENARIO_TAG, "defaultLocationSet1").split("#");
						lo.address = location[0].trim();
						if (location.length==3){
							lo.lat = location[1].trim();
							lo.lng = location[2].trim();
						}
						// The same default goes into both the first preferred-location slot and
						// the current user_ location keys.
						editor.putString("userPrefLocation1_address", lo.address);
						editor.putString("userPrefLocation1_lat", lo.lat);
						editor.putString("userPrefLocation1_lng", lo.lng);
						editor.putString("user_address",lo.address);
						editor.putString("user_lat",lo.lat);
						editor.putString("user_lng",lo.lng);					
						editor.commit();
					}
					}catch(Exception e){
		
					}
				}
			
		}		
		}
	}
	
	
	 /**
	  * Performs the same default-location seeding as onStart, but on its own thread with its own
	  * editor and the static scenario.
	  */
	 class LocationSetThread extends Thread {
		  public void run(){ 
				WelroNoLocationResult lo = new WelroNoLocationResult();				
				if( settings.getString("user_address", "" ).equals("")==true){
				String []location = scenario.getValue(WelroNoDialtactsActivity.SCENARIO_TAG, "defaultLocationSet1").split("#");
				lo.address = location[0].trim();
				if (location.length==3){
					lo.lat = location[1].trim();
					lo.lng = location[2].trim();
				}
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("userPrefLocation1_address", lo.address);
				editor.putString("userPrefLocation1_lat", lo.lat);
				editor.putString("userPrefLocation1_lng", lo.lng);
				editor.putString("user_address",lo.address);
				editor.putString("user_lat",lo.lat);
				editor.putString("user_lng",lo.lng);

				editor.commit();
				

				Log.w("WelroNo","FirstRun--save");
			}

		  }
		}


	/**
	 * Deletes a file or a directory with all its contents.
	 */
	public static boolean deleteDir(File dir) {
		// Removes children depth-first and returns false at the first child that cannot be
		// deleted, leaving the remaining entries in place.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		// A directory is only deleted here once it is empty; a plain file is deleted directly. A
		// path that does not exist returns false.
		return dir.delete();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// settings is assigned in onStart, which the lifecycle runs before onResume, so it is set
		// when these lines run.
		if (debug){
			Log.d("PDEBUG","onResume");
			if (debug){
				Log.d("PDEBUG : last_home_message",settings.getString("last_home_message", ""));
				Log.d("PDEBUG : Agree_terms",""+settings.getBoolean("Agree_terms", false));
				Log.d("PDEBUG : Agree_show",""+settings.getBoolean("Agree_show", false));
				Log.d("PDEBUG : launchNumber",""+settings.getInt("launchNumber", 0));
			}
		}
	}
	
	/**
	 * Starts the network report on a new thread so the caller is not blocked; the result is
	 * visible only through the Agree_terms_sent preference.
	 */
	public static void doAgreeTerms(final Context ctx, final SharedPreferences settings, final String api) {
		try {
			AgreeTermsThread r = new AgreeTermsThread(ctx, settings, api);
			Thread thAgreeTerms = new Thread(r);
			thAgreeTerms.start();
		} catch (Throwable th) {

		}
	}
	
	
	
	   /**
     * Runnable that sends terms and conditions agreed to the server.
     */

    public static class AgreeTermsThread implements Runnable {
        private SharedPreferences settings;
        private String api;
        private Context ctx;
        public AgreeTermsThread(final Context ctx, final SharedPreferences settings, final String api) {
            this.settings = settings;
            this.api = api;
            this.ctx = ctx;
        }

        /**
         * Agree_terms_sent is written on success and on failure, so it always reflects the latest
         * attempt; only success also appends the acceptance to the shared log file.
         */
        public void run() {
            try {
                boolean result = getAgreeResult(api, ctx);

                if (result) {
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("Agree_terms_sent", true);
                    editor.commit();
                    WelroNoFirstRunActivity.jsonfile.addAgreeTOSInfo();
                } else {
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("Agree_terms_sent", false);
                    editor.commit();
                }
                WelroNo.CHANNELID.equals("002");
				
                
            } catch (Exception e) {
				e.printStackTrace();
            }
        }
    }

  	
  	private static boolean getAgreeResult(String api, Context ctx) {
  		boolean result = false;

  		HashMap<String, Object> searchUrlParams = new HashMap<String, Object>();

  		String serverName = api;
  		// The fixed part already ends with "&", so the encoded parameters from buildUrl can be
  		// appended directly; device and SIM ids appear both here and in the parameter map.
  		String action = "/user.json?clientDeviceId="+WelroNo.clientDeviceId+"&clientSIMId="+WelroNoDialtactsActivity.clientSIMID+"&";
  		String urlToSend = "";
  		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(android.content.Context.TELEPHONY_SERVICE);
  		String phoneNumber = tm.getLine1Number();
  		// A missing or blank line number is sent as an empty string; any other value is replaced
  		// by its String hashCode, so the number itself is never sent.
  		if (phoneNumber == null || phoneNumber.trim().equals("")) {
  			phoneNumber = "";
  		} else {
  			phoneNumber = Integer.toString(phoneNumber.hashCode());
  		}
  		searchUrlParams.put("a", "agree");
  		searchUrlParams.put("phoneNumber", phoneNumber);
  		searchUrlParams.put("clientDeviceId", WelroNo.clientDeviceId);
		searchUrlParams.put("clientAndroidId", WelroNo.clientAndroidId);
  		searchUrlParams.put("clientSIMId", WelroNoDialtactsActivity.clientSIMID);
  		searchUrlParams.put("channelId", WelroNo.CHANNELID);

  		// If encoding fails, urlToSend keeps its empty initial value and the request below still
  		// runs.
  		try {
  			urlToSend = serverName + action + ContactsUtils.buildUrl(searchUrlParams);
  		} catch (UnsupportedEncodingException e1) {
  			e1.printStackTrace();
  		}

  		try {
  			HttpGetter httpGet = new HttpGetter(ctx);
  			String s = httpGet.executeGet(urlToSend,"");

  			JSONObject jsondata = new JSONObject(s);
  
			// A response without a metadata object throws here, and the catch turns that into a
			// false result before status is read.
			WelroNo.SERVERVERSION = jsondata.optJSONObject("metadata").optString("apiVersion");
			JSONObject resultObj = jsondata.optJSONObject("status");
			if (resultObj != null) {
  				// Only a status code of "200" counts as accepted; "400", any other code such as
  				// "201", or a missing status object all leave the result false.
  				if (resultObj.optString("code").equals("200")) {
  					result = true;
					
  				} else if (resultObj.optString("code").equals("400")) {
  					result = false;
					
  				} else {
  					result = false;
					
  				}
  			}
  			
		} catch (Exception e) {
  			e.printStackTrace();
  		}

  		return result;
  	}
  	
  	private AlertDialog.Builder showDialog(){
		try {
			// Extracts the tour archive into the app's files directory each time the dialog is
			// built; a failure is logged and does not stop the dialog.
			WelroNoUtils.unZipFolder(this, "tourdata.zip",getFilesDir().getAbsolutePath());
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// This text view and its layout are used only by DialogShow; the dialog shown from onStart
		// uses the web view below instead.
		TextView msgLink = new TextView(this);

		Terms_Dialog_Agree = getString(R.string.Terms_Dialog_Agree);
		Terms_Dialog_Dissagree = getString(R.string.Terms_Dialog_Dissagree);
		this.layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.TOP);
		LinearLayout.LayoutParams msg_layoutparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		msg_layoutparams.setMargins(10, 0, 5, 5);
		layout.addView(msgLink, msg_layoutparams);		
        String messageLink = scenario.getValue(WelroNoDialtactsActivity.SCENARIO_TAG, "agreeTermsMessage").toString();
        Spanned ScanResult_2=Html.fromHtml(messageLink);
        
		msgLink.setText(ScanResult_2);
		msgLink.setTextSize(15);
		final String serverText = scenario.getValue(WelroNoDialtactsActivity.SCENARIO_TAG, "agreeTermsMessage").toString();
		final String keywords =  scenario.getValue(WelroNoDialtactsActivity.SCENARIO_TAG, "agreeTermsKeywords").toString();
		final Handler mHandler = new Handler();
		
		final WebView web = new WebView(this);
		web.setBackgroundColor(0x0);
		// JavaScript is enabled so the link's onclick can call goToService through the object
		// registered under the name "demo".
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient() {});		
		web.addJavascriptInterface(new Object(){
			public void goToService() {
				// JavaScript interface calls do not arrive on the handler's thread, so the call is
				// posted to mHandler to open the terms page there with the termsContent URL.
				mHandler.post(new Runnable() {
					public void run() {	
						Bundle bd = new Bundle();
						bd.putString("url", WelroNoUtils.getScenarioProperty(WelroNoFirstRunActivity.this).getValue(WelroNoDialtactsActivity.SCENARIO_TAG, "termsContent"));
						bd.putString("title", "Terms & Conditions");
						Intent intent = new Intent(WelroNoFirstRunActivity.this,WelroNoHelp.class);
						intent.putExtras(bd);
						startActivity(intent);
					}
				});
			}
		},"demo");	
		web.loadData("<html><body style='background-color:#77555555; color:#ffffff'><p>"+
				serverText
				+"<a style='color:#ffcc00;' onclick = 'window.demo.goToService()' href='#'>"+keywords+"</a></p></body></html>", "text/html","utf-8");
		
		buider = new AlertDialog.Builder(this).setTitle("Terms & Conditions").setView(web)

				.setOnKeyListener(new Dialog.OnKeyListener() {
					// Back on key-down closes the whole activity instead of only the dialog; Back
					// key-up and Search are consumed so neither dismisses the dialog, and all
					// other keys are passed on.
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_BACK:
							if (event.getAction() == KeyEvent.ACTION_DOWN) {
								finish();
								return true;
							}
							return true;
						case KeyEvent.KEYCODE_SEARCH:
							return true;
						}
						return false;

					}

				});
		
		// "yes" puts Agree on the positive button and "no" swaps the two; any other value adds no
		// buttons at all.
		String leftPositiveButton = scenario.getValue(WelroNoDialtactsActivity.SCENARIO_TAG, "agreeLeftPositive").toString();
		// The initializing dialog is dismissed here, just before the terms dialog is returned for
		// display.
		initDialog.dismiss();
		if (leftPositiveButton.equals("yes")){
			buider.setPositiveButton(Terms_Dialog_Agree,
				new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try{
						 
						SharedPreferences settings = getSharedPreferences("phonetellprefs", 0);				
							SharedPreferences.Editor editor = settings
									.edit();
							editor.putBoolean(
									"Agree_terms", true);
							// launchNumber 1 makes the next onStart forward straight to the main
							// screen and, because 1 % 5 is not 0, skips the logging check.
							editor.putInt(
									"launchNumber", 1);	
	
							// A fixed device-model substring turns isON off; every other model,
							// and a null model, gets it on.
							if(Build.MODEL != null && Build.MODEL.contains("Eris")){
								editor.putBoolean("isON", false);
							}
							else{
								editor.putBoolean("isON", true);
							}
							editor.putBoolean("auto_search_location", true);
	
							editor.commit();
							if (debug){
								Log.d("PDEBUG","onClick - Agree Button");
								if (debug){
									Log.d("PDEBUG : last_home_message",settings.getString("last_home_message", ""));
									Log.d("PDEBUG : Agree_terms",""+settings.getBoolean("Agree_terms", false));
									Log.d("PDEBUG : Agree_show",""+settings.getBoolean("Agree_show", false));
									Log.d("PDEBUG : launchNumber",""+settings.getInt("launchNumber", 0));
								}
							}
						Intent firstintent = new Intent(
									WelroNoFirstRunActivity.this,
									WelroNoDialtactsActivity.class);
	
							startActivity(firstintent);
									 // finish only schedules closing the activity, so the report
									 // and folder cleanup below still run in this handler.
									 finish();
							
							
							// The request goes to the server base in R.string.api; its outcome
							// does not affect navigation, which has already happened.
							WelroNoFirstRunActivity.doAgreeTerms(WelroNoFirstRunActivity.this, settings, WelroNoFirstRunActivity.this.getString(R.string.api));
						
								 			  
							//remove old icon folders
							String old_iconPath1 = Environment.getExternalStorageDirectory() + "/" + "WelroNo";
			                 String old_iconPath2 = Environment.getExternalStorageDirectory() + "/" + "CallSpark";
			                
							// Two legacy folders under external storage are removed if present;
							// the delete results are not used.
							File myTempFolder1 = new File(old_iconPath1);
							boolean result;
						 	if (myTempFolder1.exists()) {
							result = deleteDir(myTempFolder1); 				
							}
						 	File myTempFolder2 = new File(old_iconPath2);
							
						 	 if (myTempFolder2.exists()) {
					        
			                result = deleteDir(myTempFolder2);
				 	 }	    	
						}
						catch(Exception e){
							
						}
	
					}
	
				})
				.setNegativeButton(Terms_Dialog_Dissagree,
						new OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								finish();
							}
						});
		}else if(leftPositiveButton.equals("no")){
			buider.setPositiveButton(Terms_Dialog_Dissagree, new OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			})
			.setNegativeButton(Terms_Dialog_Agree, new OnClickListener() {
				// Performs the same steps as the first agree handler, without the debug logging,
				// for the swapped button layout.
				public void onClick(DialogInterface dialog, int which) {
					try{						 
						SharedPreferences settings = getSharedPreferences("phonetellprefs", 0);				
							SharedPreferences.Editor editor = settings.edit();
							editor.putBoolean(
									"Agree_terms", true);
							editor.putInt(
									"launchNumber", 1);	
	
							if(Build.MODEL != null && Build.MODEL.contains("Eris")){
								editor.putBoolean("isON", false);
							}
							else{
								editor.putBoolean("isON", true);
							}
							editor.putBoolean("auto_search_location", true);
	
							editor.commit();
						Intent firstintent = new Intent(
									WelroNoFirstRunActivity.this,
									WelroNoDialtactsActivity.class);
	
							startActivity(firstintent);
									 finish();
							
							
							WelroNoFirstRunActivity.doAgreeTerms(WelroNoFirstRunActivity.this, settings, WelroNoFirstRunActivity.this.getString(R.string.api));
						
							//remove old icon folders
							String old_iconPath1 = Environment.getExternalStorageDirectory() + "/" + "WelroNo";
			                 String old_iconPath2 = Environment.getExternalStorageDirectory() + "/" + "CallSpark";
			                
							File myTempFolder1 = new File(old_iconPath1);
							boolean result;
						 	if (myTempFolder1.exists()) {
							result = deleteDir(myTempFolder1); 				
							}
						 	File myTempFolder2 = new File(old_iconPath2);
							
						 	 if (myTempFolder2.exists()) {
					        
			                result = deleteDir(myTempFolder2);
				 	 }	    	
						}
						catch(Exception e){						
						}										
				}
			});
		}
		

		return buider;

	}

	/**
	 * Builds the terms dialog through showDialog in doInBackground, then in onPostExecute creates
	 * it, sets the layout built by showDialog as its view, and shows it.
	 */
	class DialogShow extends AsyncTask<Void, Integer, AlertDialog.Builder> {
		@Override
		protected AlertDialog.Builder doInBackground(Void... params) {
			AlertDialog.Builder b = showDialog();
			return b;
		}

		@Override
		protected void onPostExecute(AlertDialog.Builder b) {
			super.onPostExecute(b);
			AlertDialog d = b.create();
			d.setView(layout);
			d.show();
		}
	}
  	
	
	 /**
	  * Asks the logging API whether error logging is wanted for this scenario tag and, if so,
	  * hands the shared settings to the error reporter.
	  */
	 class InitThread extends Thread {
		 
   	// api call to get json data from the server  
	        public void run() {  		    	 
		   	   	 // Starts true, so an empty response or any exception while fetching or parsing
		   	   	 // still leads to the report below.
		   	   	 Boolean isLoggingNeeded =true;		    
		   	   	 try  
		   	   	 {	 
		   	   		String serverName = WelroNoFirstRunActivity.this.getString(R.string.loggingapi);
		   	   		String action = "&clientdevice="+WelroNoDialtactsActivity.SCENARIO_TAG;
		            String urlToSend= serverName + action;	
		            initDialog.show();
		            Log.d("Url to Send for Log", urlToSend);
		            HttpGetter httpGet = new HttpGetter(WelroNoFirstRunActivity.this);
		            String s = httpGet.getSearchData(urlToSend,"");
		    			
		            if (s.equals("")){
		    			Log.d("Response","No response from API");         		
		    		}else{
		    			JSONObject jsondata = new JSONObject(s);
		    			JSONObject jsonObjectResults = (JSONObject) jsondata.get("results");
		    			// The response must hold a results object with a boolean logging field; a
		    			// missing field or another type throws and keeps the default of true.
		    			isLoggingNeeded = (Boolean) jsonObjectResults.get("logging");
		    		}
		   	   	}catch(Exception e)
		   	   	{
		   	   		Log.e("Exception","" + e.getMessage());
		   	   		
		   	   	}
		   	 if (isLoggingNeeded){
		   		 // Called with two null arguments and the shared settings, which onStart assigned
		   		 // before starting this thread.
		   		 ErrorReporter.getInstance().handleException1(null,null,settings);
		   	 }
			           	    
	        }
	    }
	 
}
