/*
 * Handles phone-state and outgoing-call broadcasts, and acts on a ringing call only while the
 * "dontdisturbstate" preference is on. In that case it silences the ringer and vibration, ends the
 * call, may show a pop-up toast about the caller, restores the ringer settings and sends an
 * auto-reply SMS. A PhoneBookDataListener thread fills the pop-up by trying an area-name lookup,
 * then the local phone book by the last seven digits, then a remote HTTP query. It stores what it
 * finds in the receiver's mCallerName and mCallerAddress, and its handler then writes them into
 * the toast views and logs the lookup.
 */
package com.welrono.dialer.welrono;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apsalar.sdk.Apsalar;
import com.welrono.dialer.ContactsUtils;
import com.welrono.dialer.WelroNoDialtactsActivity;
import com.welrono.dialer.R;
import com.welrono.dialer.inbound.AreaCodeAdapter;
import com.welrono.dialer.inbound.PhoneBookAbstract;
import com.welrono.dialer.inbound.PhonebookEntry;
import com.welrono.dialer.inbound.SMSManagerAbstract;
import com.welrono.dialer.util.WelroNoUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class PhoneStatReceiver extends BroadcastReceiver {
	private static final String TAG = "PhoneStatReceiver";
	/**
	 * Set true when a ringing call is rejected and false on an outgoing call; static, so it is
	 * shared by every receiver instance.
	 */
	private static boolean incomingFlag = false;
	private String phoneNr;
	/**
	 * Static so that the static logCallIdEvent can read the number of the last rejected call.
	 */
	static String incoming_number = null;


	private SharedPreferences settings;
	/**
	 * Captured before the ringer is silenced, so the user's own mode can be put back afterwards.
	 */
	private int ringMode;
	/**
	 * Becomes true once the local phone book returns an entry, which stops the remote search in
	 * PhoneBookDataListener.run.
	 */
	private boolean localFlag = false;
	private String mCallerName = "";
	private String mCallerAddress = "";
	private Context mContext;
	AudioManager mAudioManager;
	
	private TextView text;
	private TextView title;
	private TextView adress;
	private ImageView logo;
	private PhoneBookDataListener searchInfo;
	Toast mToast;
	private String url;
	
	/**
	 * Reads a "result" boolean from the message bundle and, when it is false, builds a toast from
	 * the "error" string.
	 */
	private Handler mHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        
	        Bundle bl = msg.getData();

	        if (bl.containsKey("result")) {
	        	
	        	boolean result = bl.getBoolean("result");
	        	
	        	if(! result) {
		        	
	        		Toast.makeText(mContext, bl.getString("error"), Toast.LENGTH_LONG);
		        	
	        	}
	        	
	        }

	    }
	};


	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;

		phoneNr = intent.getExtras().getString("incoming_number");
		incoming_number = phoneNr;

		settings = context.getSharedPreferences("phonetellprefs", Context.MODE_PRIVATE);
		mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		// Read before any change to the ringer, so this is the value restored below.
		ringMode = mAudioManager.getRingerMode();
		
		if(settings.getBoolean("dontdisturbstate", false)){

			// An outgoing call only clears the incoming flag; nothing is silenced or rejected.
			if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
				incomingFlag = false;
				intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			}
			else{
				TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 

				// Uses the device's current call state rather than the broadcast's state extra;
				// only RINGING triggers the reject path.
				switch (tm.getCallState()) {
				case TelephonyManager.CALL_STATE_RINGING:


					mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
					// The vibrate setting is saved before it is turned off so it can be restored
					// after the call is ended.
					int vibrateSetting = mAudioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
					mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,AudioManager.VIBRATE_SETTING_OFF);

					incomingFlag = true;
					incoming_number = intent.getStringExtra("incoming_number");

					endCall(tm);
					try {
						// Blocks this thread for two seconds after ending the call, so the ringer
						// stays silent and the pop-up and restore wait until then.
						Thread.sleep(2000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					
					String scenarioContent = "";
					scenarioContent = WelroNoUtils.getScenarioProperty(this.mContext).getValue(
							WelroNoDialtactsActivity.SCENARIO_TAG,
							"isShowDNDPopup");
					
					// The pop-up appears only when the scenario property is exactly "yes".
					if(scenarioContent.equals("yes"))
						createDialog();

					execToast();
	
					// Restores the ringer mode and vibrate setting saved above, after the pop-up
					// and toast timer have been started.
					mAudioManager.setRingerMode(ringMode);
					mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, vibrateSetting);
					mAudioManager = null;

					// Sends the auto-reply to phoneNr, the number taken from the broadcast extras.
					SMSsend();
					break;

				case TelephonyManager.CALL_STATE_IDLE:    
					break;
				}
			}
		
		}

	}

	/**
	 * A refused permission is only printed, and the call then keeps ringing silently.
	 */
	public void endCall(TelephonyManager tm) {
		try {
			TelecomManager telecomManager = (TelecomManager) mContext.getSystemService(Context.TELECOM_SERVICE);
			telecomManager.endCall();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Builds a custom toast from pop_layout showing the DND voicemail text and the number, with
	 * "getting information" as a placeholder, and starts the caller lookup; any exception is only
	 * logged.
	 */
	private void createDialog(){
		LinearLayout layout;
		

		try {

			@SuppressWarnings("unused")
			String searchTitle = "";
			
			if (null != incoming_number) {
				searchTitle = incoming_number;
			}

			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.pop_layout, null);

			layout = (LinearLayout)v.findViewById(R.id.outer);
			
			layout.setBackgroundColor(0);
			logo = (ImageView)v.findViewById(R.id.ImageView01);
			logo.setBackgroundResource( R.drawable.dnd_pop_up_title );
			
			text = (TextView)v.findViewById(R.id.title);
			text.setTextSize(12);
			text.setBackgroundColor(Color.argb(219, 255, 255, 255));
			text.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			text.setText(mContext.getString(R.string.DontDisturb_voice_mail_alert_content));
			
			title = (TextView)v.findViewById(R.id.text);
			title.setTextSize(20);
			title.setBackgroundColor(Color.argb(219, 255, 255, 255));
			title.setText(incoming_number);
			
			adress = (TextView)v.findViewById(R.id.blank);
			adress.setBackgroundColor(Color.argb(219, 255, 255, 255));
			adress.setText(R.string.getting_information);
			adress.setTextSize(16);
			
			mToast = new Toast(mContext);
			mToast.setDuration(Toast.LENGTH_LONG);
			mToast.setView(v);
			mToast.setGravity(Gravity.TOP, adress.getWidth() * 3 / 4, 0);
			adress.setText(R.string.getting_information);
			mToast.show();

			// The lookup thread starts at most once per receiver instance.
			if (null == searchInfo) {
				searchInfo = new PhoneBookDataListener(incoming_number);
				searchInfo.start();
			}
			

		} catch (Exception ex) {

			Log.e("DND alert", "voicemail error");
		}

	}
	
	
	
	
	
	/**
	 * Background caller lookup; it keeps the full number, its last seven digits and the three
	 * digits just before those.
	 */
	private class PhoneBookDataListener extends Thread {
		private String phoneNumber = "";
		private String tellno = "";
		private String areaCode = "";
		
		public PhoneBookDataListener(String phoneNumber){
	    	tellno = phoneNumber;
	    	areaCode=reverse(phoneNumber);
	    	int length = phoneNumber.length();
	    	String phoneNumber_last7 = "";
	    	// Example: "5551234567" gives "1234567"; numbers of seven digits or fewer are used
	    	// whole.
	    	if(length > 7){
	    		phoneNumber_last7 = phoneNumber.substring(length - 7);			    		
	    	}else{
	    		phoneNumber_last7 = phoneNumber;
	    	}
	    	
	    	this.phoneNumber = phoneNumber_last7;

	    }
		
		
		/**
		 * Returns the three digits that come just before the last seven, or "" when the number has
		 * nine or fewer characters. Example: "15551234567" reversed is "76543215551", substring(7)
		 * is "5551", and reading its first three characters backwards gives "555".
		 */
		public String reverse(String tellno){
	
			char c;
			String str_reverse="";
			String str_area="";
			
			int l = tellno.length();
	        
	        if(l>9)
			{
	        	char[] charArray = new char[l];
	        	for (char i = 0; i<l; i++)
	            {
	                c = tellno.charAt(l - 1 - i);
	                charArray[i] = c;
	            }
	        	str_reverse = new String(charArray);
	        	
	        	str_area = str_reverse.substring(7,l);
	        	
	    	l=3;
	    	
	    	charArray = new char[l];
        	for (char i = 0; i<l; i++)
            {
                charArray[i] = str_area.charAt(l-1-i);
            }
	    	str_area = new String(charArray);
	    	
	    	
	    	}

		    return str_area; 
		}
	

		/**
		 * Numbers longer than nine digits first get an optional area-name lookup and then a local
		 * phone-book lookup; any failure is swallowed. A remote search runs whenever the local
		 * lookup found nothing.
		 */
		public void run() {


			if(tellno != null)
			{
				if(tellno.length()> 9)
				{
					if((areaCode != null) && !areaCode.equals(""))
					{
						try {
						
							String scenarioContent = "";
							String searchResult = "";
							
							
							
							scenarioContent = WelroNoUtils.getScenarioProperty(mContext).getValue(
									WelroNoDialtactsActivity.SCENARIO_TAG,
									"isShowHotLineInSearch");
							
							
							
							// The area name is looked up only when the "isShowHotLineInSearch"
							// scenario value is "yes", and only a non-empty result becomes the
							// caller name.
							if(scenarioContent.equals("yes")){
							
								//	获取Area Name?
								AreaCodeAdapter area = new AreaCodeAdapter(mContext);
								searchResult = area.getAreaName(areaCode);
								area.close();
								area = null;
								
								if (null != searchResult && !searchResult.equals("") ) {
									mCallerName = searchResult;
	
								}
								
							}
							
							
							
							// Searches by the last seven digits; a hit replaces any area name,
							// even with "" when the entry has no name.
							PhoneBookAbstract mPhoneBook = PhoneBookAbstract.getInstance();
							PhonebookEntry result = mPhoneBook.getInfo(mContext, phoneNumber);
							
							if (null != result) {
								
								mCallerName =  null == result.name ? "" : result.name;
								if (null != result.address && !result.address.equals("")) {	
									
									mCallerAddress=result.address;
			
								}
								
								localFlag = true;
							}
							
						} catch (Exception ex) {

						}

					  	// Posts a UI update here and again at the end of run, so in this path the
					  	// views can be refreshed twice.
					  	handler.sendEmptyMessage(0);
					}
				
				}

			}


			if (!localFlag) {
				searchRemote(phoneNumber);
			}


			handler.sendEmptyMessage(0);
		}

		/**
		 * Runs the view updates posted from run. It shows the name and shows the address only when
		 * one is known; with no name and no address it shows "No information found."
		 */
		private Handler handler = new Handler() {
			public void handleMessage(Message msg) {

						if (null != mCallerName && ! mCallerName.equals("")) {
	
								
							title.setVisibility(View.VISIBLE);
							title.setText(mCallerName);			

							adress.setVisibility(View.GONE);
							if (null != mCallerAddress && ! mCallerAddress.equals("")) {
								adress.setVisibility(View.VISIBLE);
								adress.setText(mCallerAddress);
							}

						
						} 
						else {
							if (null == mCallerAddress || mCallerAddress.equals("")) {


								adress.setText("No information found.");


							}
							
						}


						// Logs whatever the title shows: the found name, or else the number set in
						// createDialog.
						logCallIdEvent(mContext, title.getText().toString());
				
			}
		};	
	}
	


	/**
	 * Queries the remote caller-ID service and, on success, overwrites mCallerName and
	 * mCallerAddress; network or parse failures leave them unchanged.
	 */
	private void searchRemote(String phoneNumber) {
		
		String clientDeviceId = "";
		String clientAndroidId = "";

			try {	
				TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
				clientDeviceId = tm.getDeviceId();
				
				// Device and Android IDs fall back to empty strings, including when reading them
				// throws.
				if(clientDeviceId == null || clientDeviceId.trim().equals("")) {
					clientDeviceId = "";
				}
				

				clientAndroidId = Settings.Secure.getString( mContext.getContentResolver(), 
						Settings.Secure.ANDROID_ID); 

				if(clientAndroidId == null) {
					clientAndroidId = "";
				}
				
			} catch (Exception ex) {
			}
		
			
		HashMap<String, Object> searchUrlParams = new HashMap<String, Object>();
		
		searchUrlParams.put("a", "is");
		searchUrlParams.put("qry", phoneNumber);
		
		url = mContext.getString(R.string.api);
		
		String urlToSend = "";
		// The action already ends with "&", so the encoded "a" and "qry" parameters are appended
		// directly after it.
		String action = "/incoming.plain?" +  "clientDeviceId=" + clientDeviceId + 
			"&clientAndroidId=" + clientAndroidId + "&clientSIMId=" + WelroNoDialtactsActivity.clientSIMID + "&";

		try {
			urlToSend =  url + action + ContactsUtils.buildUrl(searchUrlParams);
		} catch (UnsupportedEncodingException e1) {

			e1.printStackTrace();
		}
		
		
		String result = "";
		
		try {

			String sessionCookieStr = "";
			HttpGetter hg = new HttpGetter(mContext);
			result = hg.executeGet(urlToSend, sessionCookieStr);

			
			// A reply containing "No information found" is treated as no result.
			if (!result.equals("")) {
				if (result.contains("No information found")) {
					result = "";
				}

				if (null != result && !result.equals("")) {
					
					
					// Example: "Name\nMain St, \nx" sets the name to "Name" and the address to
					// "Main St"; the address is taken only when there are at least three lines.
					String[] returnLines = result.split("\n");
			    	
					if (returnLines.length>0){
						mCallerName = returnLines[0];
					}
					
					if(returnLines.length>2){
						
						mCallerAddress = returnLines[1];
						if (mCallerAddress.endsWith(", ")) {
							mCallerAddress = mCallerAddress.substring(0, mCallerAddress.length()-2);
						}
					}				
				}
			} 
		} catch (Exception ex) {
		}
	}



	
	/**
	 * Records the caller-ID result with network state 1 when a network exists, else 0.
	 */
	public static void logCallIdEvent(Context mContext, String name){
		boolean isNetWorkExist = WelroNoUtils.isNetWorkExist(mContext);
		int inetState = 0;
		if(isNetWorkExist){
			inetState = 1;
		}

		WelroNoUtils.getLogFile(mContext)
			.addCallIdInfo(incoming_number, name, inetState);
	}
	
	
    /**
     * Shows the same toast again on a Timer thread after 2000 ms to keep the pop-up visible
     * longer; it does nothing if createDialog did not build the toast.
     */
    private void execToast()
	{
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if(mToast != null){
					mToast.show();
				}
			}
		}, 2000);
	}
    
    
    /**
     * Sends the auto-reply when the stored text is non-blank and "smsstate" is on, which is the
     * default. The scenario's "urlPandingInSMS" text is appended to the message.
     */
    private void SMSsend(){
    	
    	boolean isbacksms = settings.getBoolean("smsstate", true);
		boolean googlevoice_smsstate = settings.getBoolean("googlevoice_sendmsg", false);
		String content = settings.getString("smscontent", mContext.getString(R.string.Auto_respond_smscontent));
		
		String smscontent = content;
		String urlPanding = WelroNoUtils.getScenarioProperty(mContext).getValue(WelroNoDialtactsActivity.SCENARIO_TAG,
						"urlPandingInSMS");
		if(!"".equals(urlPanding)){
			smscontent = smscontent + urlPanding;
		}
		
		if(content.trim() != null && !content.trim().equals("")){
		
	
			if (isbacksms ) {
				Log.i("kkkkkkkkkkkkkkkkkkkkkk", "ddddddddddddddddddddddddddddd");				
				SMSManagerAbstract mSMSManager = SMSManagerAbstract.getInstance();				
				mSMSManager.sendSMS(smscontent,phoneNr);
				
			}
				
					// The analytics event and the DND log are recorded whenever the text is
					// non-blank, even when "smsstate" is off and no SMS was sent.
					if (WelroNoFirstRunActivity.enableApsalar) {
						Apsalar.event("Do not disturb auto-respond with text", "&clientSIMId=",
								WelroNoDialtactsActivity.clientSIMID);
					}
				TurningService.logDNDAutoRespondEvent(mContext, settings);
				
		}
    }



}
