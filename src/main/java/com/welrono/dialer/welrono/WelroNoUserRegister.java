/*
 * Collects an email address and a password, checks them locally, then registers and logs in
 * against the API on a background thread. A tap on the register button runs verify; only on
 * success does it disable the button, show a modal ProgressDialog and start LoadDataThread, which
 * calls doRegister and, only if that succeeds, dologin. Both outcomes and their error texts are
 * written to fields that mHandler reads on the UI thread after the worker posts a message. On full
 * success the credentials are saved to shared preferences and the settings screen opens.
 */
package com.welrono.dialer.welrono;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import org.json.JSONObject;

public class WelroNoUserRegister extends Activity{
	private Thread th; 
	EditText editEmail,editPassword,editConfirm,editFirstName,editLastName, editPhoneNumber,editCountry,editZipCode;
	ImageView imgLoading;
	private AnimationDrawable rocketAnimation;
	TextView txtConfirm,txtEmail,txtPassword,txtFirstName,txtLastName, txtPhoneNumber,txtCountry,txtError,txtZipCode;
	/**
	 * Static, so it is shared beyond this instance; onPause and mHandler both dismiss it only when
	 * it is set and still showing.
	 */
	private static ProgressDialog myDialog = null;
	CookieManager cookieManager;
	Button button;
	
	/**
	 * Filled from string resources in onCreate; until onCreate runs they are empty.
	 */
	private static String Register_Title = "";
	private static String Register_Dialog_Title = "";
	private static String Register_Dialog_Message = ""; 
	private static String Unable_to_Retrieve_Information = "";
	private static String No_Data_Connection = "";
	private static String Register_Email_Error_Message = ""; 
	private static String Register_Password_Error_Message = ""; 
	private static String Register_Match_Error_Message = ""; 
	private static String errNotFound = "";
	
	/**
	 * Written by the worker thread in doRegister and dologin and read by mHandler; the message is
	 * posted only after both calls have returned, so the handler sees final values.
	 */
	private String registerError = "";
	private boolean registerResult = false;
	private boolean loginResult = false;
	private String loginError = "";
	/**
	 * Shared by every LoadDataThread instance because it belongs to the activity; run reads it
	 * once, before starting any request.
	 */
	private final AtomicBoolean isShutDown = new AtomicBoolean(false); 
	
	protected void onPause() 
	{ 
		super.onPause();

		if(myDialog != null)
		{
			if(myDialog.isShowing())
			{
				myDialog.dismiss();
			}
		}		
		
		if(th != null)
		{
			if(th.isAlive())
			{
				// shutDown sets the activity-wide isShutDown flag, so a fresh LoadDataThread is
				// enough to signal it; a worker already past its check in run still completes its
				// requests.
				LoadDataThread r = new LoadDataThread();
				r.shutDown();
			}
		}		
	} 	
		

	protected void onResume() 
	{ 
		super.onResume(); 
		
		// A one-shot Timer asks for the keyboard on editEmail 200 ms after resume.
		Timer timer = new Timer();
		//set a new Timer
		timer.schedule(new TimerTask() { 
		      @Override
		      public void run() {
		          InputMethodManager imm = (InputMethodManager) getSystemService(
		          Context.INPUT_METHOD_SERVICE);
		    	  imm.showSoftInput(editEmail, 0);
		      }}, 200);
	}
		
	protected void onCreate(Bundle savedInstanceState)
	{ 
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.welrono_user_register);

		Register_Title = this.getString(R.string.strRegisterTitle);
		Register_Dialog_Title = this.getString(R.string.strRegisterDialogTitle);
		Register_Dialog_Message = this.getString(R.string.strRegisterDialogMessage); 
		No_Data_Connection = this.getString(R.string.No_Data_Connection);
		Unable_to_Retrieve_Information = this.getString(R.string.Unable_to_Retrieve_Information);
		Register_Email_Error_Message = this.getString(R.string.Register_Email_Error_Message);
		Register_Password_Error_Message = this.getString(R.string.Register_Password_Error_Message);
		Register_Match_Error_Message = this.getString(R.string.Register_Match_Error_Message);
		errNotFound = this.getString(R.string.Error_Not_Found);

		setTitle(Register_Title);
		
		txtEmail = (TextView) findViewById(R.id.txt_email);
		editEmail = (EditText) findViewById(R.id.edit_email);
		txtPassword = (TextView) findViewById(R.id.txt_password);
		editPassword = (EditText) findViewById(R.id.edit_password);
		txtConfirm = (TextView) findViewById(R.id.txt_confirm);
		editConfirm = (EditText) findViewById(R.id.edit_confirm);
		txtError = (TextView) findViewById(R.id.txt_result);
		button = (Button)findViewById(R.id.button_register);
		button.setOnClickListener(new Button.OnClickListener(){ 
		    public void onClick(View _view){  
		    	// verify shows its own dialog on failure, so nothing else happens here when it
		    	// returns false.
		    	boolean verifyResult = verify();
		    	if(verifyResult)
		    	{
		            InputMethodManager inputMethodManager =(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		            inputMethodManager.hideSoftInputFromWindow(_view.getWindowToken(), 0);
		            
		            // The button stays disabled until mHandler sees a failed registration, which
		            // blocks a second request while one is running.
		            button.setEnabled(false);
		            button.setClickable(false);
		    		
		    		myDialog = ProgressDialog.show(WelroNoUserRegister.this, Register_Dialog_Title, Register_Dialog_Message, true);
		    		
		    		LoadDataThread r = new LoadDataThread();
		    		// Reset before starting, because an earlier onPause may have left the flag set
		    		// and run would then do nothing.
		    		isShutDown.set(false);
					th = new Thread(r); 
					th.start(); 
		    	}
		    }
		});
    
		final Activity registerView = this;
		final LinearLayout layoutUserRegister = (LinearLayout) findViewById(R.id.layout_user_register);
		// Touching empty space in the form hides the keyboard; returning false lets the touch
		// continue to normal handling.
		layoutUserRegister.setOnTouchListener(new View.OnTouchListener() {
		    public boolean onTouch(View arg0, MotionEvent arg1) {
		        InputMethodManager imm = (InputMethodManager) registerView.getSystemService(
		                Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(arg0.getWindowToken(), 0);
		        return false;
		    }
		});	
	}
	
	/**
	 * Checks fields in order and stops at the first problem, so only one dialog shows: empty
	 * email, then empty password, then a confirmation that is empty or differs from the password.
	 * Example: email filled, password abc, confirm abd gives the match error, and OK sends focus
	 * to editConfirm.
	 */
	private boolean verify(){
		boolean result = true;
		if (editEmail.getText().toString().equals("")) {			
			dialogCreate(Register_Email_Error_Message,editEmail);
			result = false;
		} else if (editPassword.getText().toString().equals("")) {
			dialogCreate(Register_Password_Error_Message,editPassword);
			result = false;
		} else if (editConfirm.getText().toString().equals("")
				|| !(editConfirm.getText().toString().equals(editPassword
						.getText().toString()))) {
			dialogCreate(Register_Match_Error_Message,editConfirm);
			result = false;
		}		
		return result;
	}
		
	public class LoadDataThread implements Runnable{  
		public void run(){   	     
			// When the flag is set, no request is made and no message is posted, so mHandler never
			// runs for this attempt.
			if(!isShutDown.get())
			{
				try 
				{   
					registerResult = doRegister();
					if(registerResult)
					{
						loginResult = dologin();
					}
					// An empty message is enough, since mHandler reads the outcome from
					// registerResult, loginResult and the error fields; if anything throws first,
					// the catch below skips the post.
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		}
		
		public void shutDown()
		{
			isShutDown.set(true);
		}
	}	
	
	
	/**
	 * Created during activity construction, so it is bound to the main thread's looper and can
	 * touch views and start activities.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if(myDialog != null)
			{
				if(myDialog.isShowing())
				{
					myDialog.dismiss();
				}	
			}
			
			// Three outcomes: both calls succeeded, registration succeeded but login failed, or
			// registration failed; only the last re-enables the button.
			if(registerResult)
			{
				
				if(loginResult)
				{
					String CONTENT_URL = getString(R.string.domain)+ "/login";
					
					// Saves the entered email and password with loginStatus set to true; finish is
					// called before the settings screen starts so this form does not stay on the
					// back stack.
					SharedPreferences settings = WelroNoUtils.getMySharedPreferences(WelroNoUserRegister.this);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("emailAddress", editEmail.getText().toString());
					editor.putString("password", editPassword.getText().toString());
					editor.putString("loginStatus", "true");
					editor.commit();
					
					finish();
					Intent welronoViewIntent = new Intent(WelroNoUserRegister.this, WelroNoSettingsView.class);          
			        startActivity(welronoViewIntent); 
				}
				else
				{
	    			dialogCreate(loginError,editEmail);
					Intent welronoViewIntent = new Intent(WelroNoUserRegister.this, WelroNoLoginView.class);          
			        startActivity(welronoViewIntent); 
				}
			}
			else
			{
    			dialogCreate(registerError,editEmail);
    			
    	        button.setEnabled(true);
    	        button.setClickable(true);				
			}
		}
	};
	
	
	/**
	 * Builds the register request with device identifiers and phone number in the query string
	 * through ContactsUtils.buildUrl, and email and password in the POST body. Returns true only
	 * for status code 200.
	 */
	public boolean doRegister() {   
		boolean result = false;
		if(!WelroNoUtils.isNetWorkExist(this))
		{
			registerError = No_Data_Connection;
		}
		else
		{
			HashMap<String, Object> searchUrlParams = new HashMap<String, Object>();
			HashMap<String, Object> postParams = new HashMap<String, Object>();
			
			String serverName = this.getString(R.string.https_api);
			
			// Ends with & so the output of buildUrl joins the query directly.
			String action = "/user.json?clientDeviceId=" + WelroNo.clientDeviceId + "&clientAndroidId=" + WelroNo.clientAndroidId + "&clientSIMId=" + WelroNoDialtactsActivity.clientSIMID + "&";
	         
			String urlToSend = "";
			                     
			searchUrlParams.put("a", "register");
			postParams.put("emailAddress", editEmail.getText().toString());
			postParams.put("password", editPassword.getText().toString());          
			searchUrlParams.put("phoneNumber", WelroNo.phoneNumber);
			
			try {                         
				// If encoding fails, urlToSend stays empty and the post below is still attempted
				// with it.
				urlToSend = serverName + action
						+ ContactsUtils.buildUrl(searchUrlParams);                   
			} catch (UnsupportedEncodingException e1) {                         
				e1.printStackTrace();                 
			}                   
			
			try 
			{
				String strResult =  new HttpGetter(this).executePost(urlToSend, "", postParams);
				
				// An empty body also makes the JSONObject constructor throw, so the catch below
				// ends with the same message.
				if(strResult.equals("")){
					registerError = Unable_to_Retrieve_Information;
				}
				
				JSONObject jsondata = new JSONObject(strResult);
				
				JSONObject resultObj = jsondata.optJSONObject("status");
				
				if(resultObj != null)
				{
					// Code 200 means success, 400 takes the message from errors.emailAddress, and
					// any other code leaves result false and registerError unchanged.
					if(resultObj.optString("code").equals("200"))
					{
						result = true;
		
						if(WelroNoFirstRunActivity.enableApsalar)
						{		
							Apsalar.event("Register");
						}
		
						WelroNoUtils.getLogFile(WelroNoUserRegister.this).addRegisterInfo();
						
					}
					else if (resultObj.optString("code").equals("400"))
					{
						result = false;
						JSONObject errorsObj = jsondata.optJSONObject("errors");
						registerError = errorsObj.optString("emailAddress");
					}				
				}
				else
				{
					result = false;
					registerError = Unable_to_Retrieve_Information;
				}
			}
			catch(Exception e)
			{
				result = false;
				e.printStackTrace();
				registerError = Unable_to_Retrieve_Information;
			}
		}
		
		return result;
	}
		

	/**
	 * Same request shape as doRegister with a=login and no phone number; every non-200 outcome,
	 * including 401, sets loginError to the generic message.
	 */
	public boolean dologin() {  
		boolean result = false;
		if(!WelroNoUtils.isNetWorkExist(this))
		{
			loginError = No_Data_Connection;
		}
		else
		{
			HashMap<String, Object> searchUrlParams = new HashMap<String, Object>();		
			HashMap<String, Object> postParams = new HashMap<String, Object>();		
			
			String serverName = this.getString(R.string.https_api);
			
			String action = "/user.json?clientDeviceId=" + WelroNo.clientDeviceId + "&clientAndroidId=" + WelroNo.clientAndroidId + "&clientSIMId=" + WelroNoDialtactsActivity.clientSIMID + "&";
	         
			String urlToSend = "";
			                     
			searchUrlParams.put("a", "login");
			postParams.put("emailAddress", editEmail.getText().toString());
			postParams.put("password", editPassword.getText().toString());          
			
			try {                         
				urlToSend = serverName + action
						+ ContactsUtils.buildUrl(searchUrlParams);                   
			} catch (UnsupportedEncodingException e1) {                         
				e1.printStackTrace();                 
			}                   
			
			try 
			{
				String strResult =  new HttpGetter(this).executePost(urlToSend, "", postParams);
				
				if(strResult.equals("")){
					loginError = Unable_to_Retrieve_Information;
				}
				
				JSONObject jsondata = new JSONObject(strResult);
				
				JSONObject resultObj = jsondata.optJSONObject("status");
				
				if(resultObj != null)
				{
					if(resultObj.optString("code").equals("200"))
					{
						result = true;					
					}
					else if (resultObj.optString("code").equals("401"))
					{
						result = false;
						loginError = Unable_to_Retrieve_Information;
					}	
					else
					{
						result = false;
						loginError = Unable_to_Retrieve_Information;
					}			
				}
				else
				{
					result = false;
					loginError = Unable_to_Retrieve_Information;
				}
			}
			catch(Exception e)
			{
				result = false;
				e.printStackTrace();
				loginError = Unable_to_Retrieve_Information;
			}
		}
		
		return result;
	}
	
	/**
	 * The dialog cannot be cancelled by back; its only button returns focus to edt, which is the
	 * failing field or editEmail after a server error.
	 */
	public void dialogCreate(String errMsg, final EditText edt){       
        try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(true);
                builder.setMessage(errMsg)
                         .setCancelable(false)
                         .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener(){														
                                 public void onClick(DialogInterface dialog, int id){
                                		 edt.requestFocus();
                                 }
                         });
                
                AlertDialog alert = builder.create();
                alert.show();
        }
        catch(Exception e1){
                Log.e("Error", "Show Dialog Error");
        }
	}
	
	/**
	 * Shows a fixed message whose button, like the search key, opens WelroNoDialtactsActivity
	 * without finishing this screen.
	 */
	public void dialogCreateForProfile() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(true);
			builder.setMessage("Doing...")
					.setCancelable(false)
					.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									Intent welronoViewIntent = new Intent(
											WelroNoUserRegister.this,
											WelroNoDialtactsActivity.class);
									startActivity(welronoViewIntent);

								}
							});

			// Search dismisses the dialog before leaving; other keys return false for default
			// handling, which cannot cancel it because setCancelable(false) overrides the earlier
			// true.
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean returnValue;
					switch (keyCode) {
					case KeyEvent.KEYCODE_SEARCH: {
						dialog.dismiss();

						Intent welronoViewIntent = new Intent(
								WelroNoUserRegister.this,
								WelroNoDialtactsActivity.class);
						startActivity(welronoViewIntent);

						returnValue = true;
						break;
					}
					default: {
						returnValue = false;
						break;
					}
					}
					return returnValue;
				}
			});

			AlertDialog alert = builder.create();

			alert.show();
		} catch (Exception e1) {
			Log.e("Error", "Show Dialog Error");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){   	    		
		boolean returnValue = true;

		// Acts only on ACTION_DOWN; back always goes to the settings screen rather than the
		// previous one, and search opens the dialer without finishing this screen.
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
	    	switch (keyCode) {
	    		case KeyEvent.KEYCODE_BACK:
	    		{
	   		     	finish();
	   		    	Intent welronoViewIntent = new Intent(this, WelroNoSettingsView.class);          
	   	        	startActivity(welronoViewIntent); 
	   	        	break;
	    		}
	    		case KeyEvent.KEYCODE_SEARCH:
			    {
			    	Intent dialtactsViewIntent = new Intent(WelroNoUserRegister.this, WelroNoDialtactsActivity.class);          
		        	startActivity(dialtactsViewIntent);    		    			    	        
			    	break;
			    }	 
			    default:
			    {
			    	returnValue = super.onKeyDown(keyCode, event);
			    	break;
			    }
	    	}
		}
		else
		{
			returnValue = super.onKeyDown(keyCode, event);
		}

		return returnValue;	
	}
}
