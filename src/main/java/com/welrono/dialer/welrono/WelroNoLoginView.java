/*
 * Runs the sign-in screen: onCreate fills the email and password fields from saved preferences and
 * wires up the buttons. A login tap first checks both fields with verify, then shows a progress
 * dialog and runs dologin on a worker thread through LoadDataThread. The worker stores its outcome
 * in loginResult and loginError and posts an empty message to mHandler. On the UI thread mHandler
 * dismisses the dialog, then either saves the credentials and opens WelroNoSettingsView or records
 * a failed status and shows loginError. The isShutDown flag is shared by every LoadDataThread, so
 * onPause can stop a run that has not yet passed its check.
 */
package com.welrono.dialer.welrono;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.util.Linkify;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apsalar.sdk.Apsalar;
import com.welrono.dialer.ContactsUtils;
import com.welrono.dialer.WelroNoDialtactsActivity;
import com.welrono.dialer.R;
import com.welrono.dialer.util.WelroNoUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class WelroNoLoginView extends Activity {
	TextView txtEmail;
	TextView txtPassword;
	TextView forgotPassword;
	Button button_login;
	Button button_signup;
	ImageView imgLoading;
	EditText editEmail;
	EditText editPassword;
	TextView txtError;
	String sessionCookieStr1;
	CookieManager cookieManager;
	/**
	 * Static, so it is shared by every instance of this screen; onPause and mHandler dismiss it
	 * only while it is showing.
	 */
	private static ProgressDialog myDialog = null;
	/**
	 * Written on the worker thread by run and dologin, and read by mHandler only after the message
	 * is posted, which happens after both values are set.
	 */
	private boolean loginResult = false;
	private Thread th;
	private String loginError = "";
	private SharedPreferences settings;
	/**
	 * Cancel flag owned by the activity, not by the runnable, so any LoadDataThread's shutDown
	 * sets it for all of them; the login click resets it to false before each new thread starts.
	 */
	private final AtomicBoolean isShutDown = new AtomicBoolean(false);
	/**
	 * Localized texts copied from resources in onCreate; until then they are empty strings.
	 */
	private static String Login_Title = "";
	private static String Login_Dialog_Title = "";
	private static String Login_Dialog_Message = "";
	private static String Unable_to_Retrieve_Information = "";
	private static String No_Data_Connection = "";
	private static String Login_Email_Error_Message = "";
	private static String Login_Password_Error_Message = "";
	private static String Login_Match_Error_Message = "";
	
	private AnimationDrawable rocketAnimation;
	@Override
	    protected void onPause() {
		super.onPause();
		if (myDialog != null && myDialog.isShowing()) {
			myDialog.dismiss();
		}
		// A fresh LoadDataThread is enough here because shutDown only sets the activity-wide
		// isShutDown flag; a run that has already passed its check still finishes and posts its
		// message.
		if( (th!=null) && th.isAlive()){
			LoadDataThread r = new LoadDataThread();
			r.shutDown();			
		}
	}
	protected void onResume() {
		super.onResume();
		// The keyboard is requested for editEmail from a Timer thread after a 200 ms delay rather
		// than immediately during onResume.
		Timer timer = new Timer();
	    timer.schedule(new TimerTask() {
	        @Override
	        public void run() {
	            InputMethodManager imm = (InputMethodManager)getSystemService(Service.INPUT_METHOD_SERVICE);
	            imm.showSoftInput(editEmail, 0);
	        }
	    }, 200);
	}
	/**
	 * Body of one login attempt: unless isShutDown is already set, it runs the blocking dologin
	 * and then posts an empty message so that mHandler reports the result on the UI thread; the
	 * message is posted only when dologin returns normally.
	 */
	public class LoadDataThread implements Runnable {
		public void run() {
			if (!isShutDown.get()) {
				try {
					loginResult = dologin();
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		public void shutDown() {
			isShutDown.set(true);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welrono_login_view);
		Login_Title = getString(R.string.strLoginTitle);
		Login_Dialog_Title = getString(R.string.strLoginDialogTitle);
		Login_Dialog_Message = getString(R.string.strLoginDialogMessage);
		No_Data_Connection = getString(R.string.No_Data_Connection);
		Unable_to_Retrieve_Information = getString(R.string.Unable_to_Retrieve_Information);
		Login_Email_Error_Message = getString(R.string.Login_Email_Error_Message);
		Login_Password_Error_Message = getString(R.string.Login_Password_Error_Message);
		Login_Match_Error_Message = getString(R.string.Login_Match_Error_Message);
		setTitle(Login_Title);
		txtEmail = (TextView) findViewById(R.id.login_txt_email);
		editEmail = (EditText) findViewById(R.id.login_edit_email);
		
		txtPassword = (TextView) findViewById(R.id.login_txt_password);
		editPassword = (EditText)findViewById(R.id.login_edit_password);
		
		settings= WelroNoUtils.getMySharedPreferences(this);
		// Saved credentials prefill the fields; an empty stored value leaves the field as the
		// layout defined it.
		String emailSetting=settings.getString("emailAddress", "");
		String passwordSetting=settings.getString("password", "");
		if(!emailSetting.equals(""))editEmail.setText(emailSetting);
		if(!passwordSetting.equals(""))editPassword.setText(passwordSetting);
		
		txtError = (TextView)findViewById(R.id.txt_result);

		button_login = (Button) findViewById(R.id.login_button_login);
		button_signup=(Button)findViewById(R.id.login_button_signup);

		button_login.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View _view) {
				// Both buttons are disabled before the worker starts, so a second tap cannot
				// launch a parallel login; mHandler enables them again only on failure.
				if (verify()) {
                	InputMethodManager inputMethodManager=(InputMethodManager)getSystemService(Service.INPUT_METHOD_SERVICE);
                	inputMethodManager.hideSoftInputFromWindow(_view.getWindowToken(), 0);
                	button_login.setEnabled(false);
                	button_login.setClickable(false);
                	button_signup.setEnabled(false);
                	button_signup.setClickable(false);
                	myDialog=ProgressDialog.show(WelroNoLoginView.this, Login_Dialog_Title, Login_Dialog_Message, true, true);
                	// Cleared here because an earlier onPause may have left it set, which would
                	// make the new run skip dologin entirely.
                	isShutDown.set(false);
                	LoadDataThread r = new LoadDataThread();
	                th = new Thread(r);
	                th.start();
	                // Regardless of the login result, the same email and password are handed, with
	                // settings and a Handler created on the UI thread, to
	                // WelroNoService.ThreadGoogleVoice on a minimum-priority thread.
	                WelroNoService.ThreadGoogleVoice chkGV = new WelroNoService.ThreadGoogleVoice(getBaseContext(), 
	                		settings, 
	                		editEmail.getText().toString(), 
	                		editPassword.getText().toString(), 
	                		new Handler());
	    			Thread thChkGV = new Thread(chkGV);
	    			thChkGV.setPriority(Thread.MIN_PRIORITY);
	    			thChkGV.start();
				}
			}
		});
		
		button_signup.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View _view) {
				InputMethodManager inputMethodManager=(InputMethodManager)getSystemService(Service.INPUT_METHOD_SERVICE);
            	inputMethodManager.hideSoftInputFromWindow(_view.getWindowToken(), 0);
            	button_login.setEnabled(false);
            	button_login.setClickable(false);
            	button_signup.setEnabled(false);
            	button_signup.setClickable(false);
            	// The login screen finishes, so leaving WelroNoUserRegister does not return here.
            	finish();
				Intent welronoViewIntent=new Intent(WelroNoLoginView.this,WelroNoUserRegister.class);
				startActivity(welronoViewIntent);
			}
		});
		
		forgotPassword = (TextView) findViewById(R.id.login_txt_forgotPassword);
		// The localized forgot-password text is compiled as a regex; Linkify builds each link by
		// prefixing url to the matched text after the given filters run.
		Pattern p = Pattern.compile(getString(R.string.Login_Forget_Password));
		String domain = getString(R.string.domain);
		String url = domain + "/forgot_password/?isembedded=1";
		Linkify.addLinks(forgotPassword, p, url, Linkify.sUrlMatchFilter, Linkify.sPhoneNumberTransformFilter);

		LinearLayout layoutUserlogin = (LinearLayout)findViewById(R.id.login_view);
		// Touching the background hides the keyboard; returning false lets the touch carry on to
		// other handlers.
		layoutUserlogin.setOnTouchListener(new View.OnTouchListener(){
		    public boolean onTouch(View view, MotionEvent event) {
		    	InputMethodManager imm = (InputMethodManager)getSystemService(Service.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				
				return false;
		    }
		});
		
	}

	/**
	 * Checks email before password, so only the first empty field gets an error dialog and regains
	 * focus on OK; for example, if both are empty, only Login_Email_Error_Message appears.
	 * Non-empty text is not validated further.
	 */
	private boolean verify() {
		if (editEmail.getText().toString().equals("")) {
			dialogCreate(Login_Email_Error_Message, editEmail);

			return false;
		} else if (editPassword.getText().toString().equals("")) {
			dialogCreate(Login_Password_Error_Message, editPassword);
			return false;
		} else {
			return true;
		}
	}  
	/**
	 * Runs on the worker thread and returns true only when the server's JSON carries status.code
	 * "200"; every other outcome leaves a message in loginError for mHandler to show.
	 */
	public boolean dologin() {
		boolean isSuccess=false;
		if (!WelroNoUtils.isNetWorkExist(this)) {			
			loginError = No_Data_Connection;
			return isSuccess;
		}
		HashMap<String,Object> searchUrlParams=new HashMap<String,Object>();
		HashMap<String,Object> postParams=new HashMap<String,Object>();
		String serverName=getString(R.string.https_api);
		// The device identifiers from WelroNo go in the query string before the a=login pair that
		// buildUrl appends; the credentials travel in the POST body.
		String action = "/user.json?clientDeviceId="+WelroNo.clientDeviceId+"&clientAndroidId="+WelroNo.clientAndroidId+"&";
		String urlToSend="";
		
		searchUrlParams.put("a", "login");
		
		postParams.put("emailAddress", editEmail.getText().toString());
		postParams.put("password", editPassword.getText().toString());
		
		try{
			// If encoding fails, urlToSend stays empty.
			urlToSend=serverName+action+ContactsUtils.buildUrl(searchUrlParams);
		}catch(UnsupportedEncodingException e1){
			e1.printStackTrace();
		}
		
		try{
			sessionCookieStr1="";
			HttpGetter httpGetter = new HttpGetter(this);
			String s = httpGetter.executePost(urlToSend, sessionCookieStr1, postParams);
			// An empty reply sets loginError, but parsing still goes on; new JSONObject on an
			// empty string throws, so the catch sets the same message.
			if(s.equals("")){
				loginError = Unable_to_Retrieve_Information;
			}
			JSONObject jsonObj=new JSONObject(s);
			JSONObject json=jsonObj.optJSONObject("status");
			
			if(json!=null){
				// Codes are compared as strings: "200" succeeds, "401" means the email and
				// password did not match, and any other code or a missing status object gives the
				// generic message.
				if(json.optString("code").equals("200")){
					isSuccess=true;
					// Success also records a login event when enableApsalar is set and adds a
					// login entry to the log file.
					if(WelroNoFirstRunActivity.enableApsalar)Apsalar.event("Login", "&clientSIMId=", WelroNoDialtactsActivity.clientSIMID);
					WelroNoUtils.getLogFile(this).addLoginInfo();
				}else if(json.optString("code").equals("401")){
					loginError = Login_Match_Error_Message;
				}else{
					loginError = Unable_to_Retrieve_Information;
				}
			}else{
				loginError = Unable_to_Retrieve_Information;
			}
		}catch(Exception e){
			e.printStackTrace();
			loginError = Unable_to_Retrieve_Information;
		}
		return isSuccess;
	}
	/**
	 * Built during activity construction on the UI thread, so handleMessage runs there. It ignores
	 * the message's content and reads loginResult and loginError instead.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (myDialog != null && myDialog.isShowing()) {
				myDialog.dismiss();
			}
			if (loginResult) {
				// The email and password as they are in the fields right now, plus loginStatus
				// "true", are committed before the screen finishes and the settings screen opens.
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("emailAddress", editEmail.getText().toString());
				editor.putString("password", editPassword.getText().toString());
				editor.putString("loginStatus", "true");
				editor.commit();
				finish();
				Intent welronoViewIntent = new Intent(WelroNoLoginView.this, WelroNoSettingsView.class);
				startActivity(welronoViewIntent);
			} else {
				// On failure only loginStatus changes to "false"; the saved email and password
				// stay as they were, and the buttons are enabled again for a retry.
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("loginStatus", "false");
				editor.commit();
				dialogCreate(loginError,editEmail);
				button_login.setEnabled(true);
			    button_login.setClickable(true);
			    button_signup.setEnabled(true);
			    button_signup.setClickable(true);
			}
		}
	};

	/**
	 * Shows errMsg in an alert whose OK button moves focus to edt; the later setCancelable(false)
	 * overrides the earlier true. The search key dismisses the alert and opens
	 * WelroNoDialtactsActivity, and any exception while building or showing it is only logged.
	 */
	public void dialogCreate(String errMsg,final EditText edt) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(true);
			builder.setMessage(errMsg).setCancelable(false).setPositiveButton(R.string.yes,new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog,int id) {	
					edt.requestFocus();
				}
			});
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean result = false;
					switch (keyCode) {
						case KeyEvent.KEYCODE_SEARCH:
							dialog.dismiss();
							Intent welronoViewIntent=new Intent(WelroNoLoginView.this,WelroNoDialtactsActivity.class);
									startActivity(welronoViewIntent);
		
							result = true;
							break;
					}
					return result;
				}
	
			});
			
			AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception e1) {
			Log.e("Error", "Show Dialog Error");
		}
	
	}
	
	/**
	 * Same shape as dialogCreate but with the fixed "Doing..." message, and OK opens
	 * WelroNoDialtactsActivity instead of focusing a field.
	 */
	public void dialogCreateForProfile() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(true);
			builder.setMessage("Doing...").setCancelable(false).setPositiveButton(R.string.yes,new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog,int id) {
					Intent welronoViewIntent=new Intent(WelroNoLoginView.this,WelroNoDialtactsActivity.class);
							startActivity(welronoViewIntent);
				}
				
				
			});
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean result = false;
					switch (keyCode) {
					case KeyEvent.KEYCODE_SEARCH:
						dialog.dismiss();
						Intent welronoViewIntent=new Intent(WelroNoLoginView.this,WelroNoDialtactsActivity.class);
								startActivity(welronoViewIntent);
						result = true;
						break;
					}
					return result;
				}
	
			});
			
			AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception e1) {
			Log.e("Error", "Show Dialog Error");
		}
	
	}
	
	/**
	 * Back finishes the screen and opens WelroNoSettingsView unless the preferences file
	 * phonetellprefs holds loginStatus "true". Search opens WelroNoDialtactsActivity. Both keys
	 * are consumed; every other key, and every non-down action, goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch(keyCode) {
				case KeyEvent.KEYCODE_BACK:
					finish();
					SharedPreferences settings=getSharedPreferences("phonetellprefs", 0);
					String loginStatus=settings.getString("loginStatus", "");
					if(!loginStatus.equals("true")){
						Intent welronoViewIntent=new Intent(this,WelroNoSettingsView.class);
						startActivity(welronoViewIntent);
					}
					return result;
				case KeyEvent.KEYCODE_SEARCH:
					Intent welronoViewIntent=new Intent(this,WelroNoDialtactsActivity.class);
							startActivity(welronoViewIntent);
					return result;
				default:
					break;
			}
		}
		result = super.onKeyDown(keyCode, event);
		return result;
	}
}
