/*
 * Shows a countdown screen for an inbound caller with three choices: call back, send a text reply,
 * or close. The screen closes itself after 30 seconds unless the user edits the reply. onCreate
 * reads the caller details from the intent extras through buildText and wires the buttons.
 * onResume starts the countdown from mRemainingMillis, and onPause saves it back by parsing the
 * on-screen timer text. A text is sent on a worker thread that reports to mSMSHandler on the UI
 * thread, and onDestroy records the outcome on another thread through the static jsonfile that
 * onCreate builds. mCanHandler adds a calendar reminder and opens ConfirmActivity with a mode
 * code, and ThreadSendText posts a message to a server and reports back in a Bundle.
 */
package com.welrono.dialer.inbound;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.welrono.dialer.WelroNoDialtactsActivity;
import com.welrono.dialer.R;
import com.welrono.dialer.welrono.WelroNo;
import com.welrono.dialer.util.HttpHelper;
import com.welrono.dialer.util.JSONFileUtil;
import com.welrono.dialer.util.WelroNoUtils;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallBackActivity extends Activity {
	/**
	 * Set only inside putCalendarEvent, to the current time plus the reminder delay.
	 */
	private Calendar mCalendar;

	private TextView mTimerText;
	private Button btnCallBack, btnClose,btnSendMessage;
	private EditText smsresplay;
	private TextView callNumber;
	/**
	 * The current countdown. timerStart replaces it, and it is cancelled on pause, on destroy, on
	 * send and on the first edit of the reply.
	 */
	private CountDownTimer timer;
	private Context context;

	private String mCallerNumber;
	private String mMessageText;
	private boolean mCallerNameFromLocal = false;
	private String call_in_type = "";
	private Thread th = null;
	private String sendTxtViaGVError = "";
	/**
	 * Suffix appended to every outgoing text. A non-empty value also shortens the allowed reply
	 * length in buildText.
	 */
	private String urlPanding = "";
	/**
	 * 0/1 values passed to logInboundEvent on destroy. isSmsSent becomes 1 as soon as a send
	 * thread starts, whatever the outcome.
	 */
	private int isAccepted=0;
	private int isSmsSent=0;
	private int isReminderSet=0;
	/**
	 * Once true, onResume no longer restarts the countdown, so an edited reply keeps the screen
	 * open.
	 */
	private boolean mTimerStopped = false;
	
	static final String SMSCONTENT = "smscontent";
	static final String ALARMWARN = "alarmwarn";	
	private static final long TIME_TO_CLOSE = 30 * 1000; // in millis
	private String mCallerInfo; // holds contact info from android contact
	private String mCallerName;
	/**
	 * Carried across pause and resume so the countdown continues from where it stopped, to the
	 * whole second.
	 */
	private long mRemainingMillis;
	private Activity mInstance;
	private SharedPreferences settings;

	mSMSHandler mySMS;
	mCanHandler myCan;

	/**
	 * Static so the static InboundEvent can reach it after the activity is gone. Each onCreate
	 * replaces it.
	 */
	private static JSONFileUtil jsonfile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		settings = getSharedPreferences("phonetellprefs", 0);
		// Must run before buildText, which uses jsonfile to look up the caller number's type.
		jsonfile = getJsonFileUtil();		
		mySMS = new mSMSHandler();
		myCan = new mCanHandler();
		setContentView(R.layout.callback_layout);
		FlurryAgent.onPageView();

		// Read before buildText, because buildText sizes the reply's length filter from this
		// value.
		urlPanding = WelroNoUtils.getScenarioProperty(this)
				.getValue(WelroNoDialtactsActivity.SCENARIO_TAG, "urlPandingInSMS");
		
 		mInstance = this;
		mRemainingMillis = TIME_TO_CLOSE;
		buildText();
		btnCallBack = (Button) findViewById(R.id.btnCallBack);
		btnClose = (Button) findViewById(R.id.Close);
		btnSendMessage = (Button) findViewById(R.id.btnSendMessage);
		
		// The dialog is created and hidden at once so myDialog is non-null. The send click shows
		// it again and mSMSHandler dismisses it.
		myDialog = ProgressDialog.show(this, "", getString(R.string.inbound_send_txt_via_googlevoice), true, true);
		myDialog.dismiss();
		
//		btn click event
		btnSendMessage.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Stops the countdown so the screen cannot close while a send is in progress.
				if (timer != null) {
					timer.cancel();
				}
				mMessageText = getMessageText().trim();
				// A blank or whitespace-only reply sends nothing. Writing the trimmed empty text
				// back fires the text watcher, so the countdown stays stopped.
				if(mMessageText == null || mMessageText.equals("")){
					smsresplay.setText(mMessageText);
				}else{
					Thread smsThread = new Thread() {
						public void run() {
							try {
								isSmsSent=1;
								SMSManagerAbstract smsManager = SMSManagerAbstract.getInstance();
								// The suffix is added after trimming. The length filter in
								// buildText leaves room for it.
								if(!"".equals(urlPanding)){
									mMessageText += urlPanding;
								}
								smsManager.sendSMS(mMessageText, mCallerNumber);
								messageSent = true;
							} catch (Exception e) {
								Log.e("SendSMSError", "SendSMSError");
							}
							// The handler gets what == 1 only when the send succeeded. It then
							// shows the "done" toast and closes the screen 2 seconds later.
							mySMS.sendEmptyMessage(messageSent ? 1 : 0);
							super.run();
						}
					};
					// Shown before the thread starts, because the thread's result reaches the
					// handler, which dismisses it.
					myDialog.show();
					smsThread.start();
				}
			}
		});
		btnCallBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The CALL action dials the number at once instead of opening the dialer, and this
				// screen then finishes.
				Uri number = Uri.parse("tel:" + mCallerNumber);
				Intent dial = new Intent("android.intent.action.CALL", number);
				startActivity(dial);
				finish();
			}
		});
		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The log upload runs on its own thread, so finish does not wait for it.
				Thread thread = new Thread() {
					public void run() {
					      // send out logs
					    WelroNo.postLog(CallBackActivity.this);
						super.run();
					}
				};
				thread.start();
				finish();
			}
		});
	}

	private String getMessageText() {
		return smsresplay.getText().toString();
	}

	@Override
	 protected void onDestroy() {
		
		  if (timer != null) {
			  timer.cancel();
		  }
		  // A dialog still showing at destroy would leak its window, so it is dismissed first.
		  if(myDialog!=null&&myDialog.isShowing()){
			  myDialog.dismiss();
		  }

		  // Logs the reply text as it stands now. InboundEvent compares it with the default reply
		  // to tag the record default or custom.
		  logInboundEvent(getBaseContext(),mCallerNumber,isAccepted, isSmsSent, isReminderSet,settings.getString("emailAddress", ""),smsresplay.getText().toString());

		  super.onDestroy();
	}
	


    @Override
	protected void onPause() {

//		read now time
		if (timer != null) {
			timer.cancel();
		}
	// Runs after the cancel, so the text it parses is the last tick shown. onResume restarts the
	// countdown from that value.
	getLastTime();
	if(myDialog!=null&&myDialog.isShowing()){
		myDialog.dismiss();
	}
	   super.onPause();
	}
    
	@Override
	protected void onResume() {
		// Moves focus to the close button instead of the reply field.
		btnClose.requestFocus();
		context = this;
		context.getSystemService(Context.WINDOW_SERVICE);

		// A new timer starts on every resume unless the user has edited the reply, and the last
		// one is cancelled in onPause.
		if (!mTimerStopped) {
			timerStart();
		}
		        
		float t = (float)settings.getInt(ALARMWARN, 4);		
		super.onResume();
	    }
	
	private void buildText() {
		boolean callbackFlag = false;
		// Without extras the caller fields stay null and no number type is looked up.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mCallerNameFromLocal = bundle.getBoolean("CallerNameFromLocal");
			mCallerInfo = bundle.getString("CallerInfo");
			mCallerName = bundle.getString("CallerName");
			mCallerNumber = bundle.getString("CallerNumber");
			// The type is forwarded to ConfirmActivity as Call_in_type by showAlert.
			call_in_type = jsonfile.getPhoneNumberType(mCallerNumber);
			callbackFlag = bundle.getBoolean("NewCallFlag");
		}
		mTimerText = (TextView) findViewById(R.id.TimerText);
		callNumber = (TextView) findViewById(R.id.callNum);
		callNumber.setVisibility(View.VISIBLE);
		callNumber.setText(mCallerNumber);
		
		if (callbackFlag && timer != null) {
			timer.cancel();
		}
		
		TextView cell = (TextView) findViewById(R.id.callName);
		// A null or empty name leaves the layout's own text in place.
		if (mCallerName != null && !mCallerName.equals("")) {
			cell.setText(mCallerName);
		}
		
        smsresplay=(EditText) findViewById(R.id.auto_respond);
        if(urlPanding!=null&&!urlPanding.equals("")){
        	// One character is kept free besides the suffix. For example, a 20-character suffix
        	// gives 140 - 20 - 1 = 119 characters for the reply.
        	InputFilter[] filters = { new InputFilter.LengthFilter(140 - urlPanding.length() - 1) };
        	smsresplay.setFilters(filters);
        }
        // Prefills the saved reply, or the built-in default when none is saved, and puts the
        // cursor at the end.
        smsresplay.setText(settings.getString(SMSCONTENT,getString(R.string.Auto_respond_smscontent)));
        smsresplay.setSelection(smsresplay.getText().length());
        
        // Registered after the prefill, so only later changes count as edits.
        smsresplay.addTextChangedListener(new TextWatcher() { 
            public void onTextChanged(CharSequence s, int start, int before, int count) { 
            } 
      
            public void beforeTextChanged(CharSequence s, int start, int count, 
                    int after) { 
            	if (timer != null) {
            		// Any change, typed or programmatic, stops the countdown for the rest of this
            		// screen's life.
            		mTimerStopped = true;
            		timer.cancel();
    			}
            } 
      
            public void afterTextChanged(Editable s) { 
            } 
        }); 
	}

	/**
	 * Chooses the calendar provider authority by sdkVersion and uses the first calendar returned.
	 * It inserts a 30-minute event with an alarm starting calTime minutes from now, then a
	 * 5-minute alert reminder. For example, calTime 120 at 10:00 gives an event from 12:00 to
	 * 12:30 with the reminder at 11:55. Any exception returns false; with no calendars, CalIds[0]
	 * throws and so the result is false.
	 */
	private boolean putCalendarEvent(int calTime) {
		boolean isDone = true;
		try {

			String CALENDAR_URI = "";
			if (WelroNo.sdkVersion > 7)
				CALENDAR_URI = "content://com.android.calendar/calendars";
			else
				CALENDAR_URI = "content://calendar/calendars";
			String EVENT_URI = "";
			if (WelroNo.sdkVersion > 7) {
				EVENT_URI = "content://com.android.calendar/events";
			} else {
				EVENT_URI = "content://calendar/events";
			}
			String REMINDER_URI = "";
			if (WelroNo.sdkVersion > 7) {
				REMINDER_URI = "content://com.android.calendar/reminders";
			} else {
				REMINDER_URI = "content://calendar/reminders";
			}

			// Fetch a list of the Calendars that has been sync'd
			Cursor c = getContentResolver().query(
					Uri.parse(CALENDAR_URI),
					(new String[] { "_id", "displayname" }), null, null, null);
			c.moveToFirst();
			String[] CalNames = new String[c.getCount()];
			int[] CalIds = new int[c.getCount()];
			// The loop reads exactly getCount() rows, so an empty cursor leaves both arrays empty.
			for (int i = 0; i < CalNames.length; i++) {
				CalIds[i] = c.getInt(0);
				CalNames[i] = c.getString(1);
				c.moveToNext();
			}
			c.close();

			mCalendar = Calendar.getInstance();
			// Insert a new event
			ContentValues event = new ContentValues();
			event.put("calendar_id", CalIds[0]); // Make sure the Calendar ID's match with previous value
			if (mCallerName == null || mCallerName.equals("")) {
				event.put("title", "WelroNo Reminder: Call " + mCallerNumber);
			} else {
				event.put("title", "WelroNo Reminder: Call " + mCallerName + " (" + mCallerNumber + ")");
			}
			event.put("description", mCallerInfo);

			mCalendar.add(Calendar.MINUTE, calTime);
			event.put("dtstart", mCalendar.getTimeInMillis());
			event.put("dtend", mCalendar.getTimeInMillis() + 30 * 60 * 1000);
			event.put("hasAlarm", 1); /* "hasAlarm" requires a numerical value */

			// A null result skips the reminder but still returns true.
			Uri eventUri = getContentResolver().insert(Uri.parse(EVENT_URI),event);

			// Create reminder for this event
			if (eventUri != null) {
				// get the event ID that is the last element in the Uri
				long eventID = Long.parseLong(eventUri.getLastPathSegment());

				ContentValues reminders = new ContentValues();
				// the number of minutes before this event's start time
				reminders.put("minutes", 5);
				// Method could be METHOD_ALERT=1, METHOD_DEFAULT=0, METHOD_EMAIL=2;
				reminders.put("method", 1);
				// link it to the event using the event ID
				reminders.put("event_id", eventID);

				getContentResolver().insert(Uri.parse(REMINDER_URI), reminders);
			}

		} catch (Exception e) {
			isDone = false;
			Log.e("AddCalendarError", "AddCalendarError");
		}
		return isDone;
	}


	/**
	 * @param mode see the MODE_ constants of ConfirmActivity
	 */
	private void showAlert(final int mode) {
		try {
			// Blocks the calling thread for one second. When called from mCanHandler, that is the
			// UI thread.
			Thread.sleep(1000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	    // Call Confirm
		Intent intent = new Intent(getApplicationContext(), ConfirmActivity.class);
		intent.putExtra("Call_in_type", call_in_type);
		intent.putExtra("Mode", mode);
		intent.putExtra("RemainingMillis", mRemainingMillis);
		intent.putExtra("SendTxtViaGVError", sendTxtViaGVError);
		// Needed because the activity is started from the application context rather than from an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Builds and initialises a new instance on each call and also stores it in the static field.
	 */
	public JSONFileUtil getJsonFileUtil() {
		jsonfile = new JSONFileUtil(this);
		jsonfile.initJsonFile();
		jsonfile.setData();
		return jsonfile;
	}
	
	private void timerStart(){
		// Ticks once a second from mRemainingMillis. Every tick stores the time left, so a pause
		// can resume from it.
		timer  = new CountDownTimer(mRemainingMillis, 1000) {
			public void onTick(long millisUntilFinished) {
				mRemainingMillis = millisUntilFinished;
				long min = millisUntilFinished / (1000 * 60);
				// For example, 75000 ms gives min 1 and sec 75 - 60 = 15, shown as "1:15". Seconds
				// are not zero-padded, so 65000 shows "1:5".
				long sec = millisUntilFinished / 1000 - (min * 60);
				mTimerText.setText(min + ":" + sec);
			}
			// On expiry the logs are uploaded in the background and the screen finishes itself.
			public void onFinish() {

				Thread thread = new Thread() {
					public void run() {
					      // send out logs
					    WelroNo.postLog(CallBackActivity.this);
						super.run();
					}
				};
				thread.start();
				
				if (mInstance != null) {
					mInstance.finish();
				}

			}
		}.start();
	}
   
//	 Read now time
	private void getLastTime(){
		try {
			// Parses "m:s" from the timer text. For example, "0:17" gives 0 * 60000 + 17 * 1000 =
			// 17000. Text without ":" leaves mRemainingMillis unchanged, and a parse error is only
			// logged.
			String remainingTime = (String) mTimerText.getText();
			if (remainingTime != null && !remainingTime.equals("")
					&& remainingTime.contains(":")) {
				String[] shijian = remainingTime.split(":");
				String minut = shijian[0];
				String second = "0";
				if (shijian.length > 1) {
					second = shijian[1];
				}
				mRemainingMillis = Long.valueOf(minut) * 60000
						+ Long.valueOf(second) * 1000;
			}
		} catch (Exception e) {
			Log.e("WelroNo", "call back error");
		}
		
	}
	
	/**
	 * Hands the record to a new thread so onDestroy returns at once.
	 */
	public static void logInboundEvent(Context context, String number, int isAccepted, int isSmsSent, int isReminderSet,String username,String currentText){
		   InboundEvent event = new InboundEvent(context,number, isAccepted, isSmsSent,  isReminderSet,username,currentText);
		   Thread th = new Thread(event);
		   th.start();
		 }

	
	   /**
	    * Holds the values captured at destroy. run looks up the number type and appends a record
	    * through the shared static jsonfile, and ignores any exception.
	    */
	   static public class InboundEvent implements Runnable{
		   
		   private String number;
		   private int isAccepted;
		   private int isSmsSent;
		   private int isReminderSet;
		   private Context mContext;
		   private String username;
		   private String currentText;
		   

		   
		   public InboundEvent(Context context,String number, int isAccepted, int isSmsSent, int isReminderSet,String username,String currentText){
		    this.number = number;
		    this.username=username;
		    this.isAccepted=isAccepted;
		    this.isSmsSent=isSmsSent;
		    this.isReminderSet=isReminderSet;
		    this.mContext=context;
		    this.currentText=currentText;
		   }
		   
		  
		   public void run() {
		    try{
		   	 String newType = jsonfile.getPhoneNumberType(number);
		   	 String flag = "default";
		   	// Only text equal to the built-in default is tagged "default". Anything else is tagged
		   	// "custom", including a saved custom reply left unchanged.
		   	if (!mContext.getString(R.string.Auto_respond_smscontent).equals(currentText)){
		   		flag = "custom";
		   		}
		   	 jsonfile.addInboundInfo(newType,this.isAccepted,this.isSmsSent,this.isReminderSet,flag,this.username);
		    }catch (Exception e){
		    	
		    }
		   }
	}
	
	   private ProgressDialog myDialog = null;
	   /**
	    * Set by the send thread and read right after to choose the message code for mSMSHandler.
	    */
	   private boolean messageSent = false;
	   
	/**
	 * Posts the sender's credentials, destination and message as form parameters. The handler
	 * always receives one Message whose Bundle holds "result" and usually "error".
	 */
	public static class ThreadSendText implements Runnable {

		private String baseUrl = "";
		private String number = "";
		private String message = "";
		private String emailAddress = "";
		private String password = "";
		private Handler mHandler = null;

		public ThreadSendText(String baseUrl, String emailAddress, String password, String number, String message, Handler handler) {
			this.baseUrl = baseUrl;
			this.message = message;
			this.number = number;
			this.emailAddress = emailAddress;
			this.password = password;
			this.mHandler = handler;
		}

		public void run() {
			Bundle bl = new Bundle();
			try {
				String url = baseUrl + "/user.json?a=sms";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("emailAddress", emailAddress);
				params.put("password", password);
				params.put("destinationNumber", number);
				params.put("msg", message);
				
				HttpHelper httpHelper = new HttpHelper();
				String strResponse = httpHelper.performPost(url, params);
				// An empty response is treated as a failure with a generic error text.
				if (strResponse.equals("")) {
					bl.putBoolean("result", false);
					bl.putString("error", "Unable to send text. Please try again later.");
				} else {
					JSONObject jsondata = new JSONObject(strResponse);
					JSONObject objStatus = jsondata.optJSONObject("status");
					if (objStatus != null) {
						// Status 200 means success. 400 pretty-prints the "errors" array with an
						// indent of 4, or sets no error key when the array is absent. 401 and any
						// other code use the status object's "errors" string.
						if (objStatus.optString("code").equals("200")) {
							bl.putBoolean("result", true);
							bl.putString("error", "");
						} else if (objStatus.optString("code").equals("400")) {
							bl.putBoolean("result", false);
							JSONArray arrErrors = jsondata.optJSONArray("errors");
							if (arrErrors != null) {
								bl.putString("error", arrErrors.toString(4));
							}
						} else if (objStatus.optString("code").equals("401")) {
							bl.putBoolean("result", false);
							bl.putString("error", objStatus.optString("errors", ""));
						} else {
							bl.putBoolean("result", false);
							bl.putString("error",objStatus.optString("errors", ""));
						}
					} else {
						bl.putBoolean("result", false);
						bl.putString("error", "");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				bl.putBoolean("result", false);
				bl.putString("error", "Unable to send text. Please try again later.");
			} finally {
				// Sent from finally, so the handler gets a result even after an exception;
				// mHandler must be non-null.
				Message msg = new Message();
				msg.setData(bl);
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Turns the ALARMWARN setting into minutes, adds the reminder, and opens ConfirmActivity in
	 * mode 6 on success or mode 7 on failure.
	 */
	class mCanHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			boolean isDone = false;
			try {
				// The setting is halved and converted to minutes. For example, the default 4 gives
				// 4 / 2 * 60 = 120 minutes, and 3 gives 90.
				int calTime = (int) (settings.getInt(ALARMWARN, 4) / 2.0f * 60.0f);
				isDone = putCalendarEvent(calTime);
			} catch (Exception e) {
				Log.e("AddCalendarError", "AddCalendarError");

			}
			if (isDone) {
				showAlert(6);
			} else {
				showAlert(7);
			}
			super.handleMessage(msg);
		}
	}

	class mSMSHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(CallBackActivity.this, getString(R.string.strSendMessageDone), 0).show();
			} else {
				Toast.makeText(CallBackActivity.this, getString(R.string.strSendMessageError), 0).show();
			}
			if (myDialog != null && myDialog.isShowing()) {
				myDialog.dismiss();
			}
			
			Handler handler = new Handler();
			final Runnable r = new Runnable() {
					public void run() {
						finish();
					}
				};
			// Only a successful send closes the screen, two seconds later. After a failure the
			// screen stays open with the countdown stopped.
			if (msg.what == 1) {
				handler.postDelayed(r, 2000);
			}
 		}
	}

	}
