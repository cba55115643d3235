/*
 * Lets the user choose the current location in one of three ways: a fresh fix from
 * LocationService, a typed search, or one of up to five saved entries kept in SharedPreferences.
 * Broadcasts from the service fill autolo, and mHandler then saves that result. A typed query
 * restarts a two-second countdown, which then runs a LocationResult AsyncTask whose output lands
 * in searchResult. Every manual choice is written through setCurrectLocation, turns off auto
 * search, stops the service, logs to the analytics libraries, and then finishes and returns to the
 * main screen. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.welrono.dialer.welrono;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.apsalar.sdk.Apsalar;
import com.flurry.android.FlurryAgent;
import com.omniture.android.AppMeasurement;
import com.welrono.dialer.ContactsUtils;
import com.welrono.dialer.WelroNoDialtactsActivity;
import com.welrono.dialer.R;
import com.welrono.dialer.model.IntentAction;
import com.welrono.dialer.util.FlurryUtil;
import com.welrono.dialer.util.WelroNoUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WelroNoLocationNew extends Activity
{
	private SharedPreferences settings;
	
	private TextView txtCurrent;
	private TextView txtResult;
	private TextView txtResult1;
	private TextView txtResult2;
	private TextView txtResult3;
	private TextView txtResult4;
	private TextView txtResult5;
	
	private ImageButton button_set_location1;
	private ImageButton button_set_location2;
	private ImageButton button_set_location3;
	private ImageButton button_set_location4;
	private ImageButton button_set_location5;
	
	private LinearLayout layout_result1;
	private LinearLayout layout_result2;
	private LinearLayout layout_result3;
	private LinearLayout layout_result4;
	private LinearLayout layout_result5;
	
	private TextView txtSavelocation;
	
	private ProgressBar imgLoading;
	private EditText edit;
	private ImageButton btn_search;
	private LinearLayout chkUseGPS;
	
	private String userPrefLocation1_address;
	private String userPrefLocation2_address;
	private String userPrefLocation3_address;
	private String userPrefLocation4_address;
	private String userPrefLocation5_address;
	private AsyncTask<String, Integer, WelroNoLocationResult> localSearch;
	/**
	 * Total time and tick interval are both 2000 ms, so each start gives one delayed search. Every
	 * Enter or search tap cancels and restarts it, so rapid repeats within two seconds launch only
	 * a single lookup.
	 */
	private GetLocationCountDown locationCD = new GetLocationCountDown(2000, 2000); 
	/**
	 * Location being assembled from service broadcasts, or built from a tapped row in setLocation;
	 * it is assigned in onCreate and only ever replaced, never set to null, so deleteLocation can
	 * call through it.
	 */
	private WelroNoLocationResult autolo;	
	/**
	 * Last typed-search result, read by the txtResult click handler; it is created up front so
	 * that handler has an object to read before any search has finished.
	 */
	private WelroNoLocationResult searchResult = new WelroNoLocationResult();
	/**
	 * Static, so every instance of this activity shares one dialog reference; onPause dismisses it
	 * if it is still showing.
	 */
	private static ProgressDialog myDialog = null;
	private Drawable delete_all_image;
	/**
	 * Query text copied from the EditText before each search; doInBackground appends the scenario
	 * country to it.
	 */
	private String inputText = "";	
	/**
	 * Newest-first diagnostic text built by addlog and capped in length.
	 */
	private String loctest = "";
	private String currentInfo = "";
	private AppMeasurement appMeasurement;
	/**
	 * True from onResume until onPause or onStop; it gates the failure toast so no toast appears
	 * once the page is hidden.
	 */
	private boolean isFront = true;
	private Thread th;
	/**
	 * Passed as the source flag to addChangeLocationInfo: mHandler sets 1 for a detected fix,
	 * while the manual paths pass a literal 0.
	 */
	private int isCurrent = 0;
	private boolean auto_search_location = false;
	/**
	 * The five static strings below are filled from resources in onCreate before any view uses
	 * them.
	 */
	private static String Search_Text_Begin = "";
	private static String Getlocation_Dialog_Title = "";
	private static String Getlocation_Dialog_Message = "";
	private static String Location_Search_Add_Hint = "";
	private static String Location_Search_Result_Hint_Label = "";
	
	private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
		// Handles three "locationResult" values: a failure, a "success" that carries only
		// coordinates, and an "address" that carries the resolved place. Nothing is saved or shown
		// on "success"; saving waits until the address arrives and posts message 1 to mHandler.
		@Override
		public void onReceive(Context context, Intent intent) {
			String result = intent.getStringExtra("locationResult");
			
			// Both failure strings are handled the same way; the toast appears only when the page
			// is in front and the request was manual, since "auto" defaults to true when the extra
			// is absent.
			if ("allProviderDisabled".equals(result) || "faild".equals(result)) {
				String autotext = "Auto Update";
				
				if (isFront) {
					if (intent.getBooleanExtra("auto", true) == false) {
						Toast.makeText(WelroNoLocationNew.this, getString(R.string.Location_NotFound_Message), Toast.LENGTH_LONG).show();
						autotext = "Manual Update";
					}
				}
				
				// Falls back to the first '#'-separated field of the scenario's
				// defaultLocationSet1, trimmed, when no user_address is saved; for example "A # B"
				// gives "A".
				txtCurrent.setText(settings.getString("user_address",
						WelroNoUtils.getScenarioProperty(WelroNoLocationNew.this).getValue(WelroNoDialtactsActivity.SCENARIO_TAG, "defaultLocationSet1").split("#")[0].trim()));
				addlog("Failed" + "\n");
				addlog("\n.... " + autotext + " ....\n");
			}
			
			else if ("success".equals(result)) {
				// A missing extra yields 0, which Double.toString renders as "0.0".
				String lat =	Double.toString(intent.getDoubleExtra("lat", 0));
				String lng =	Double.toString(intent.getDoubleExtra("lng", 0));

				String latLabel = "";
				String lngLabel = "";
				
				// Labels keep the first ten characters and stay empty for shorter strings:
				// "-33.8688197" becomes "-33.868819", while "0.0" leaves the label "".
				if (lat.length() >= 10) 
					latLabel = lat.substring(0, 10);
				if (lng.length() >= 10) 
					lngLabel = lng.substring(0, 10);
				
				autolo = new WelroNoLocationResult();
				autolo.lat = lat;
				autolo.lng = lng;
				autolo.latLabel = latLabel;
				autolo.lngLabel = lngLabel;
				autolo.detectType = intent.getStringExtra("provider");
				autolo.fixTime = intent.getLongExtra("fixTime", 0);
				autolo.fixTimeLabel = ContactsUtils.getFixedTime(autolo.fixTime);
				
				// Only an explicit false changes autolo.auto; otherwise the field keeps whatever
				// value the new object started with.
				if (intent.getBooleanExtra("auto", true) == false) {
					autolo.auto = false;
				}
			}
			
			else if ("address".equals(result)) {
				// An address may arrive without a preceding success in this instance, so a fresh
				// result is created and only the address fields get filled.
				if (autolo == null)
					autolo = new WelroNoLocationResult();
				autolo.address = intent.getStringExtra("addressValue");
				autolo.country = intent.getStringExtra("country");
				autolo.countryCode = intent.getStringExtra("countrycode");
				autolo.state = intent.getStringExtra("state");
				autolo.city = intent.getStringExtra("city");
				autolo.zipCode = intent.getStringExtra("zipCode");
				autolo.error = intent.getStringExtra("error");
				// Message 1 marks a resolved address; a 0 would make the handler substitute the
				// coordinate labels and skip the logging.
				mHandler.sendEmptyMessage(1);
			}
		}
	};
	
	private Handler mHandler = new Handler() {
		// Created on the UI thread, so messages are handled there and it can update txtCurrent
		// directly.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isCurrent = 1;
			if (autolo != null) {
				// without a resolved address, show the coordinates instead
				if (msg.what == 0) {
					// For example, the labels "-33.868819" and "151.209295" give the address
					// "-33.868819/151.209295".
					autolo.address = autolo.latLabel + "/" + autolo.lngLabel;
				}
				autolo.isSetRecent = false;
				// Saves the detected location as the current one; WelroNo.setListChanged then
				// tells the main screen its list must be refreshed.
				autolo.setCurrectLocation(settings);
				WelroNo.setListChanged(true);
				
				if (autolo.address != null && !autolo.address.equals("")) {
					String[] location = WelroNoUtils.getScenarioProperty(WelroNoLocationNew.this).getValue(WelroNoDialtactsActivity.SCENARIO_TAG, "defaultLocationSet1").split("#");
					// Shows user_address as read back after the save, with the same
					// scenario-default fallback as the receiver.
					txtCurrent.setText(settings.getString("user_address", location[0].trim()));
				}
				
				// Analytics and the change log are written only for a real resolved address, not
				// for the coordinate fallback.
				if (msg.what != 0) {
					if (WelroNoFirstRunActivity.enableApsalar) {
						sendApsalarLocationChangeLog(autolo.address, autolo.lat, autolo.lng);
					}
					WelroNoUtils.getLogFile(WelroNoLocationNew.this).addChangeLocationInfo(
							"", autolo.address, autolo.city, autolo.state,
							autolo.zipCode, autolo.country, isCurrent, autolo.detectType,
							settings.getString("emailAddress", ""), autolo.lat, autolo.lng);
				}
			}
		}
	};
	
	/**
	 * Ends the Flurry session begun in onStart and marks the page as no longer in front.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		isFront = false;
    	FlurryAgent.onEndSession(this);	
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isFront = false;
		
		// Dismissing here keeps the dialog from outliving the window it was attached to.
		if (myDialog != null && myDialog.isShowing())
			myDialog.dismiss();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isFront = true;
		// hide the keyboard shortly after the page resumes
		Timer t = new Timer();
	    // java.util.Timer runs the task on its own thread after 200 ms, giving the restored window
	    // time to settle before the keyboard is hidden through its token.
	    t.schedule(new TimerTask() {
	        public void run() {
	        	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	        	imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
	        }
	    }, 200);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView adds content, or Android
        // throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.welrono_location_new);
        FlurryAgent.onPageView();
        
        Search_Text_Begin = getString(R.string.search_text_begin);
		Getlocation_Dialog_Title = getString(R.string.Getlocation_Dialog_Title);
		Getlocation_Dialog_Message = getString(R.string.Getlocation_Dialog_Message);
		Location_Search_Add_Hint = getString(R.string.Location_Search_Add_Hint_Label);
		Location_Search_Result_Hint_Label = getString(R.string.Location_Search_Result_Hint_Label);
		// The bracketed hint is placed in txtResult, and the click handler compares against this
		// same string to tell the placeholder from a real result.
		Location_Search_Result_Hint_Label = "<"+Location_Search_Result_Hint_Label+">";
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				
		settings = WelroNoUtils.getMySharedPreferences(this);
		
		if (WelroNoFirstRunActivity.enableOmnitureTrack) {
			appMeasurementInit();
		}
		
		// The action string must match what LocationService broadcasts; this registration is
		// paired with unregisterReceiver in onDestroy.
		IntentFilter locationFilter = new IntentFilter("welroNoLoactionService");
		registerReceiver(locationReceiver, locationFilter);
		
		auto_search_location = settings.getBoolean("auto_search_location", true);
		
		autolo = new WelroNoLocationResult();		
		myDialog = ProgressDialog.show(this, Getlocation_Dialog_Title, Getlocation_Dialog_Message, true);
		myDialog.dismiss();
		
		delete_all_image = getResources().getDrawable(R.drawable.delete_all);
		txtCurrent = (TextView) findViewById(R.id.txt_current);
		txtResult = (TextView) findViewById(R.id.txt_result);
		txtResult1 = (TextView) findViewById(R.id.txt_result1);
		txtResult2 = (TextView) findViewById(R.id.txt_result2);
		txtResult3 = (TextView) findViewById(R.id.txt_result3);
		txtResult4 = (TextView) findViewById(R.id.txt_result4);
		txtResult5 = (TextView) findViewById(R.id.txt_result5);
		
		button_set_location1 = (ImageButton) findViewById(R.id.button_set_location1);
		button_set_location2 = (ImageButton) findViewById(R.id.button_set_location2);
		button_set_location3 = (ImageButton) findViewById(R.id.button_set_location3);
		button_set_location4 = (ImageButton) findViewById(R.id.button_set_location4);
		button_set_location5 = (ImageButton) findViewById(R.id.button_set_location5);
		
		layout_result1 = (LinearLayout) findViewById(R.id.layout_result1);
		layout_result2 = (LinearLayout) findViewById(R.id.layout_result2);
		layout_result3 = (LinearLayout) findViewById(R.id.layout_result3);
		layout_result4 = (LinearLayout) findViewById(R.id.layout_result4);
		layout_result5 = (LinearLayout) findViewById(R.id.layout_result5);
		
		txtSavelocation = (TextView) findViewById(R.id.txt_savelocation);
		
		imgLoading = (ProgressBar) findViewById(R.id.img_loading);
		edit = (EditText) findViewById(R.id.edit_location);
		btn_search = (ImageButton) findViewById(R.id.btn_search);
		
		// Despite its name, this is the "refresh" layout, and tapping it restarts location
		// detection.
		chkUseGPS = (LinearLayout) findViewById(R.id.refresh);
		
		// Each saved slot N uses the keys userPrefLocationN_address, _lat, _lng, _city, _state,
		// _zipCode and _country; an empty address means the slot is unused.
		userPrefLocation1_address = settings.getString("userPrefLocation1_address", "");
		userPrefLocation2_address = settings.getString("userPrefLocation2_address", "");
		userPrefLocation3_address = settings.getString("userPrefLocation3_address", "");
		userPrefLocation4_address = settings.getString("userPrefLocation4_address", "");
		userPrefLocation5_address = settings.getString("userPrefLocation5_address", "");
		
		//highlight a saved location row while its TextView is pressed.
		setOnTouchListenerEvent(txtResult1, layout_result1);
		// Each row gets a pressed highlight; see setOnTouchListenerEvent.
		setOnTouchListenerEvent(txtResult2, layout_result2);
		setOnTouchListenerEvent(txtResult3, layout_result3);
		setOnTouchListenerEvent(txtResult4, layout_result4);
		setOnTouchListenerEvent(txtResult5, layout_result5);
		

		txtCurrent.setText(ContactsUtils.getAddressNameLabel(WelroNoLocationNew.this));
		
		// Tapping the current label re-applies the stored user_* fields as a manual choice and
		// leaves the page.
		txtCurrent.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setLocation(settings.getString("user_address", ""),
						settings.getString("user_lat", ""),settings.getString("user_lng", ""),
						settings.getString("user_city", ""),settings.getString("user_state", ""),
						settings.getString("user_zipCode", ""),settings.getString("user_country", ""));
			}
		});
		
		chkUseGPS.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					refreshLocation();
					FlurryAgent.logEvent(FlurryUtil.LOCATION_FIND_ME);
				}
			});
		
		txtResult.setText(Location_Search_Result_Hint_Label);
		txtResult.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tap is accepted only for a non-empty, error-free result that is not the
				// placeholder, so tapping the hint or an error message does nothing.
				// searchResult.error must not be null here.
				if (txtResult.getText() != null && (!txtResult.getText().toString().equals(""))  && searchResult.error.equals("") && !(txtResult.getText().toString().equals(Location_Search_Result_Hint_Label))) {
					txtCurrent.setText(txtResult.getText());
					searchResult.setCurrectLocation(settings); 
					WelroNo.setListChanged(true);
					
					Editor editor = settings.edit();
					// A manual pick turns auto search off; refreshLocation is the only shown place
					// that turns it back on.
					editor.putBoolean("auto_search_location", false);
					editor.commit();
					
					WelroNo.isFromSetLocationPage = true;
					// Stopped so the service produces no further fixes after the user has chosen a
					// place.
					stopLocationService();
					
					WelroNoUtils.getLogFile(WelroNoLocationNew.this).addChangeLocationInfo(
							edit.getText().toString(), searchResult.address, searchResult.city, searchResult.state,
							searchResult.zipCode, searchResult.country, 0, searchResult.detectType, settings.getString("emailAddress", ""), searchResult.lat, searchResult.lng);
					Map flurryMap = new HashMap();
					flurryMap.put("locationResult", txtResult.getText());
					FlurryAgent.logEvent(FlurryUtil.LOCATION_SELECT_SEARCH, flurryMap);
					// finish() does not end this method, so the navigation and the Omniture call
					// below still run.
					WelroNoLocationNew.this.finish();
					IntentAction.gotoMain(WelroNoLocationNew.this);
					
					WelroNoUtils.appViewAction(appMeasurement, "event48", txtResult.getText().toString(), "o", "Set Location");
				}
			}
		});
		
		txtResult1.setText(userPrefLocation1_address);
		// A row is made visible only when its slot holds an address; empty slots keep the
		// visibility set by the layout.
		if (!txtResult1.getText().toString().equals("")) {
			txtResult1.setVisibility(View.VISIBLE);
			button_set_location1.setVisibility(View.VISIBLE);
			layout_result1.setVisibility(View.VISIBLE);
		}
		txtResult1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setLocation(settings.getString("userPrefLocation1_address", ""),
						settings.getString("userPrefLocation1_lat", ""),settings.getString("userPrefLocation1_lng", ""),
						settings.getString("userPrefLocation1_city", ""),settings.getString("userPrefLocation1_state", ""),
						settings.getString("userPrefLocation1_zipCode", ""),settings.getString("userPrefLocation1_country", ""));	
			}			
		});
		button_set_location1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View _view) {
					deleteLocation(1);
				}
		});
		
		txtResult2.setText(userPrefLocation2_address);
		if (!txtResult2.getText().toString().equals("")) {
			txtResult2.setVisibility(View.VISIBLE);
			button_set_location2.setVisibility(View.VISIBLE);
			layout_result2.setVisibility(View.VISIBLE);
		}
		txtResult2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setLocation(settings.getString("userPrefLocation2_address", ""),
						settings.getString("userPrefLocation2_lat", ""),settings.getString("userPrefLocation2_lng", ""),
						settings.getString("userPrefLocation2_city", ""),settings.getString("userPrefLocation2_state", ""),
						settings.getString("userPrefLocation2_zipCode", ""),settings.getString("userPrefLocation2_country", ""));
			}
		});
		
		button_set_location2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View _view) {
				deleteLocation(2);
			}
		});
		
		txtResult3.setText(userPrefLocation3_address);
		if (!txtResult3.getText().toString().equals("")) {
			txtResult3.setVisibility(View.VISIBLE);
			button_set_location3.setVisibility(View.VISIBLE);
			layout_result3.setVisibility(View.VISIBLE);
		}
		txtResult3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setLocation(settings.getString("userPrefLocation3_address", ""),
						settings.getString("userPrefLocation3_lat", ""),settings.getString("userPrefLocation3_lng", ""),
						settings.getString("userPrefLocation3_city", ""),settings.getString("userPrefLocation3_state", ""),
						settings.getString("userPrefLocation3_zipCode", ""),settings.getString("userPrefLocation3_country", ""));
			}
		});
		
		button_set_location3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View _view) {
				deleteLocation(3);
			}
		});
		
		txtResult4.setText(userPrefLocation4_address);
		if (!txtResult4.getText().toString().equals("")) {
			txtResult4.setVisibility(View.VISIBLE);
			button_set_location4.setVisibility(View.VISIBLE);
			layout_result4.setVisibility(View.VISIBLE);
		}
		txtResult4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setLocation(settings.getString("userPrefLocation4_address", ""),
						settings.getString("userPrefLocation4_lat", ""),settings.getString("userPrefLocation4_lng", ""),
						settings.getString("userPrefLocation4_city", ""),settings.getString("userPrefLocation4_state", ""),
						settings.getString("userPrefLocation4_zipCode", ""),settings.getString("userPrefLocation4_country", ""));
			}
		});
		
		button_set_location4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View _view) {
				deleteLocation(4);
			}
		});
		
		txtResult5.setText(userPrefLocation5_address);
		if (!txtResult5.getText().toString().equals("")) {
			txtResult5.setVisibility(View.VISIBLE);
			button_set_location5.setVisibility(View.VISIBLE);
			layout_result5.setVisibility(View.VISIBLE);
		}
		txtResult5.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setLocation(settings.getString("userPrefLocation5_address", ""),
						settings.getString("userPrefLocation5_lat", ""),settings.getString("userPrefLocation5_lng", ""),
						settings.getString("userPrefLocation5_city", ""),settings.getString("userPrefLocation5_state", ""),
						settings.getString("userPrefLocation5_zipCode", ""),settings.getString("userPrefLocation5_country", ""));
			}
		});
		
		button_set_location5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View _view) {
				deleteLocation(5);
			}
		});
		
		// The saved-locations header follows slot 1 alone, both here and in deleteLocation.
		if (!txtResult1.getText().toString().equals("")) {
			txtSavelocation.setVisibility(View.VISIBLE);
		}
		
		edit.setHint(Location_Search_Add_Hint);
		// TYPE_NULL keeps the soft keyboard from opening when the field gets focus; the click and
		// touch handlers switch it to TYPE_CLASS_TEXT once the user actually taps.
		edit.setInputType(InputType.TYPE_NULL);
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			// The clear icon appears only when the trimmed text is non-empty, so a query of only
			// spaces shows no icon.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String inputSearchText = s.toString().trim();
				if (inputSearchText.length() > 0) {
					edit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.delete_all, 0);
				} else {
					edit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
				
			}
		});
		
		edit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				edit.setInputType(InputType.TYPE_CLASS_TEXT);	
				
			}
		});
		
		edit.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				edit.setInputType(InputType.TYPE_CLASS_TEXT);	
				int image_width = delete_all_image.getIntrinsicWidth();
				int width = v.getWidth();
				float x = event.getX();
				// A touch inside the rightmost strip as wide as the delete_all drawable clears the
				// text: with a width of 400 and an image width of 40, x must lie between 360 and
				// 400. Returning false lets the EditText still place the cursor and take focus.
				if (x > width - image_width && x < width) {
					edit.setText("");
					edit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
				return false;
			}
		});
		
		edit.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				try {
					// Only the key-down of Enter starts a search, and it is consumed by returning
					// true; the spinner appears later through onTick. Any exception is swallowed
					// and the key falls through as unhandled.
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_ENTER: {
							inputText = edit.getText().toString().toString();
							if (!inputText.equals("")) {
								locationCD.cancel();
								locationCD.start();								
								// Clears the previous result so a stale address can't be tapped
								// while the new search runs.
								txtResult.setText("");
							}
							return true;
						}
						}
					}
				}
				catch (Exception ex) {
					
				}
				return false;
			}
		});
		
		btn_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
	        	inputMethodManager.hideSoftInputFromWindow(edit.getWindowToken(), 0); 
				// The length is not trimmed, so a query of only spaces still starts a search.
				// Unlike Enter, the spinner is shown immediately.
				if (edit.getText().toString().length() > 0) {					
					inputText = edit.getText().toString().toString();
					
					imgLoading.setVisibility(View.VISIBLE);
					locationCD.cancel();
					txtResult.setText("");
					locationCD.start();		
					
					Map flurryMap = new HashMap();
					flurryMap.put("locationKeyword", edit.getText().toString());
					FlurryAgent.logEvent(FlurryUtil.LOCATION_SEARCH, flurryMap);
				}
			}		
		});
		LinearLayout layout_setlocation = (LinearLayout) findViewById(R.id.layout_setlocation);
		layout_setlocation.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				//hide keyboard when user click on "set location" page.
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				// Returns false so the touch still reaches the layout's normal handling after the
				// keyboard is hidden.
				imm.hideSoftInputFromWindow(arg0.getWindowToken(), 0);
				return false;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(locationReceiver);
	}
		
	private void refreshLocation() {
		//LocationService restarted by the user tapping "find me"
		WelroNo.isFromSetLocationPage = true;
		// The preference is turned back on before the network check, so it flips even when the
		// request is then abandoned offline.
		Editor editor = settings.edit();
		editor.putBoolean("auto_search_location", true);
		editor.commit();
		
		if (!WelroNoUtils.isNetWorkExist(this)) {
			Toast.makeText(this, getString(R.string.Location_NotFound_Message), Toast.LENGTH_LONG).show();
			return;
		}		
		
		txtCurrent.setText(Search_Text_Begin);
		Intent it = new Intent(this, LocationService.class);
		// Stopping before starting makes the service begin afresh. auto=false marks the request as
		// manual, which enables the failure toast and sets autolo.auto to false.
		stopService(it);
		it.putExtra("auto", false);
		startService(it);
	}
	
	private void stopLocationService() {
        Intent it = new Intent(this, LocationService.class);
        stopService(it);
    }
	
	private void setLocation(String address, String lat, String lng, String city, String state, String zipCode, String country) {
		// This is the shared path for the current label and the five saved rows. The steps run in
		// order: persist the choice, update the label, stop the service, then finish and navigate
		// before logging. detectType is never set here, so it is logged with whatever value a new
		// WelroNoLocationResult holds.
		Editor editor = settings.edit();
		editor.putBoolean("auto_search_location", false);
		editor.commit();
		
		autolo = new WelroNoLocationResult();
		txtCurrent.setText(address);
		autolo.address = address;
		autolo.lat = lat;
		autolo.lng = lng;
		autolo.city = city;
		autolo.state = state;
		autolo.zipCode = zipCode;
		autolo.country = country;
		autolo.setCurrectLocation(settings); 
		WelroNo.setListChanged(true); 
		
		WelroNo.isFromSetLocationPage = true;
		// Cleared at once so a broadcast handled before onPause can't raise the failure toast.
		isFront = false;
		stopLocationService();
		finish();
		IntentAction.gotoMain(WelroNoLocationNew.this);
		Map flurryMap = new HashMap();
		flurryMap.put("locationResult", address);
		FlurryAgent.logEvent(FlurryUtil.LOCATION_SELECT_LIST, flurryMap);
		WelroNoUtils.appViewAction(appMeasurement, "event48", autolo.address, "o", "Set Location");

		WelroNoUtils.getLogFile(WelroNoLocationNew.this).addChangeLocationInfo(
				edit.getText().toString(), autolo.address, autolo.city, autolo.state,
				autolo.zipCode, autolo.country, 0, autolo.detectType, 
				settings.getString("emailAddress", ""), autolo.lat, autolo.lng);
	}
	
	private void deleteLocation(int position) {
		// Deletion itself is done by autolo.deleteLocation; afterwards every slot is re-read from
		// settings, not just the one at position, so any change it made to the other slots is
		// reflected.
		autolo.deleteLocation(position,settings); 
		if (!settings.getString("userPrefLocation1_address", "").equals("")) {
			 // A non-empty slot only gets its text refreshed and an empty one is hidden; no row is
			 // made visible here.
			 txtResult1.setText(settings.getString("userPrefLocation1_address", ""));
		}else {
			txtResult1.setVisibility(View.GONE);
			button_set_location1.setVisibility(View.GONE);
			layout_result1.setVisibility(View.GONE);
			// The header hides only when slot 1 becomes empty, matching the check in onCreate.
			txtSavelocation.setVisibility(View.GONE);
		}
		
		if (!settings.getString("userPrefLocation2_address", "").equals("")) {
			 txtResult2.setText(settings.getString("userPrefLocation2_address", ""));
		}else {
			txtResult2.setVisibility(View.GONE);
			button_set_location2.setVisibility(View.GONE);
			layout_result2.setVisibility(View.GONE);
		}
		
		if (!settings.getString("userPrefLocation3_address", "").equals("")) {
			 txtResult3.setText(settings.getString("userPrefLocation3_address", ""));
		}else {
			txtResult3.setVisibility(View.GONE);
			button_set_location3.setVisibility(View.GONE);
			layout_result3.setVisibility(View.GONE);
		}
		
		if (!settings.getString("userPrefLocation4_address", "").equals("")) {
			 txtResult4.setText(settings.getString("userPrefLocation4_address", ""));
		}else {
			txtResult4.setVisibility(View.GONE);
			button_set_location4.setVisibility(View.GONE);
			layout_result4.setVisibility(View.GONE);
		}
		
		if (!settings.getString("userPrefLocation5_address", "").equals("")) {
			 txtResult5.setText(settings.getString("userPrefLocation5_address", ""));
		}else {
			txtResult5.setVisibility(View.GONE);
			button_set_location5.setVisibility(View.GONE);
			layout_result5.setVisibility(View.GONE);
		}
	}
	
	public class GetLocationCountDown extends CountDownTimer {
		
		/**
		 * Used only as a one-shot delay before a search, as set up on locationCD.
		 */
		public GetLocationCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onFinish() {			
			// A still-running search is cancelled before the new one starts; a cancelled AsyncTask
			// skips onPostExecute, so an older result can't overwrite the newer one.
			if (localSearch != null && localSearch.getStatus() == AsyncTask.Status.RUNNING)
			{
				localSearch.cancel(true);
				localSearch = null;	
			}
			
			// Executed with no arguments; the task reads the inputText field instead of its
			// varargs.
			localSearch = new LocationResult().execute();
		}
		
		/**
		 * With the tick interval equal to the total time, this fires once as the countdown starts,
		 * which shows the spinner for Enter-key searches.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			imgLoading.setVisibility(View.VISIBLE);
		}		
	}
	
	private class LocationResult extends AsyncTask<String, Integer, WelroNoLocationResult> {		
		@Override
		protected WelroNoLocationResult doInBackground(String... searchCh) {
			// This runs on a worker thread. A non-empty scenario country is appended to the query,
			// so "Main St" with country "X" becomes "Main St X"; inputText is reset from the
			// EditText before every search, so the suffix does not build up.
			WelroNoLocationResult lo = new WelroNoLocationResult();
			String country = WelroNoUtils.getScenarioProperty(WelroNoLocationNew.this).getValue(WelroNoDialtactsActivity.SCENARIO_TAG, "searchLocationLimitCountry");
			String bounds = WelroNoUtils.getScenarioProperty(WelroNoLocationNew.this).getValue(WelroNoDialtactsActivity.SCENARIO_TAG, "searchLocationAreaBounds");

			if (country != null && !"".equals(country)) {
				inputText += " " + country;
			}
			
			String isFromGoogle = WelroNoUtils.getScenarioProperty(WelroNoLocationNew.this).getValue(WelroNoDialtactsActivity.SCENARIO_TAG, "isSearchLocationFromGoogle");
			
			// Only the exact value "no" selects the other ContactsUtils lookup; a null or any
			// other value uses the Google Map lookup with the scenario bounds.
			if ("no".equals(isFromGoogle)) {
				lo = ContactsUtils.getLocationFromOptusAPI(WelroNoLocationNew.this, inputText);
			} else {
				lo = ContactsUtils.getLocationFromGoogleMap(WelroNoLocationNew.this, inputText, bounds);
			}
			
			Log.i("VZZ", lo.address);
			
			return lo;
		}
		
		@Override
		protected void onPostExecute(WelroNoLocationResult result) {
			// Runs on the UI thread. The result is kept for the txtResult tap, and txtResult shows
			// either the address or the error text, in the same view.
			searchResult = result;
			imgLoading.setVisibility(View.GONE);
			if (result.error.equals("")) {
				txtResult.setText(result.address);
				txtResult.setVisibility(View.VISIBLE);	
			}	else  {					
				txtResult.setText(result.error);
				txtResult.setVisibility(View.VISIBLE);
			}	
			InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
        	inputMethodManager.hideSoftInputFromWindow(edit.getWindowToken(), 0); 
		}
	}
	
	private void addlog(String log) {		
		// Prepends, so the newest entry comes first; once the text passes 1500 characters it is
		// cut to its first 1200, so 1510 characters become 1200 and the oldest text is dropped.
		loctest = log + loctest;	
		
		if (loctest.length() > 1500) {
			loctest = loctest.substring(0, 1200);
		}
	}
	
	public static void sendApsalarLocationChangeLog(String location, String lat, String lng) {
		// The flag is checked again here, so callers that skip the check still send nothing while
		// Apsalar is disabled.
		if (WelroNoFirstRunActivity.enableApsalar) {
			Apsalar.event("User Location", "Location",location, "Lat",lat, "Lng",lng);
		}
	}
	
	public void dialogCreate(){
		try {			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);  
			builder.setCancelable(true);
        	// The later setCancelable(false) overrides the earlier true, so the dialog closes only
        	// through Yes, which opens the system location settings, or No.
        	builder.setMessage(R.string.location_services_disabled).setCancelable(false).setPositiveButton(R.string.yes,  	
	            new DialogInterface.OnClickListener() {  
	                public void onClick(DialogInterface dialog, int id) {
	                	// An IllegalArgumentException from dismiss is ignored so that the settings
	                	// screen still opens.
	                	try {dialog.dismiss();}
						catch (IllegalArgumentException e){}
	                	startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	                }  
	            }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {  
	                   public void onClick(DialogInterface dialog, int id) {  
	                        dialog.cancel();                       
	                   }  
	            });
        	
        	AlertDialog alert = builder.create();
			alert.show();  
        	
		}catch(Exception ex) {
			
			Log.e("Error", ex.getMessage());
		} 
	}
	
	/**
	 * Search returns to the main screen without finishing this page; Back sets the flag WelroNo
	 * reads and finishes; every other key goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode)
				{			
					case KeyEvent.KEYCODE_SEARCH:
					{
						IntentAction.gotoMain(WelroNoLocationNew.this); 						
						return true;
					}
					case KeyEvent.KEYCODE_BACK:
					{
						WelroNo.isFromSetLocationPage = true;
						finish();
						return true;
					}
				}
			}
		} catch(Exception ex) {
			
		} 

		return super.onKeyDown(keyCode, event);
	}
	
	public void dialogCreate(String errMsg){
		try {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// A plain message dialog with no buttons that the user can close with Back.
			builder.setCancelable(true);
			builder.setMessage(errMsg);
			AlertDialog alert = builder.create();
			alert.show();
			
		}catch(Exception ex) {
			Log.e("Error", ex.getMessage());
		} 
	}
	
	/*
	 * set the OnTouchListener of the TextView:
	 * swaps the background of the given row layout while the TextView is pressed
	 */
	public void setOnTouchListenerEvent(TextView txtView, final LinearLayout linaLay) {
		
		// Returning false lets the TextView's click listener still fire after the background swap.
		txtView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					linaLay.setBackgroundResource(R.drawable.btn_location_history_back2);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					linaLay.setBackgroundResource(R.drawable.btn_location_history_back);
				}
				return false;
			}
		});
	}

	private void appMeasurementInit() {
		appMeasurement = new AppMeasurement(this.getApplication());
		appMeasurement.account = "YOUR_OMNITURE_ACCOUNT";	
		appMeasurement.pageName = "app:dial:android:location";
		appMeasurement.prop1 = "app:location";
		// The page view is sent once here and the variables are then cleared, so later
		// appViewAction calls start from empty values.
		appMeasurement.track();  // run this when the page loads
		appMeasurement.clearVars(); // run this one to clear the variables                
	}
	
	/**
	 * To turn on flurry session.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with FlurryAgent.onEndSession in onStop.
		FlurryAgent.onStartSession(this, FlurryUtil.flurryKey);
	}
}
