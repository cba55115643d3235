/*
 * Lets the user set do-not-disturb options and writes each one to the shared preferences from
 * WelroNoUtils as soon as it changes. Turning do-not-disturb or face-down on starts
 * DontDisturbService with an empty bundle, and face-down also starts TurningService. Turning one
 * off sends a bundle with "isClose" true; since both features use DontDisturbService, each stops
 * it only when the other is off. Do-not-disturb changes are also broadcast with action
 * "DNDBroadcastReceiver" and "dndwhatbroadcast" 1 or 0, and the Google Voice and auto-respond
 * boxes exclude each other.
 */
package com.welrono.dialer.welrono;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.welrono.dialer.WelroNoDialtactsActivity;
import com.welrono.dialer.R;
import com.welrono.dialer.util.FlurryUtil;
import com.welrono.dialer.util.WelroNoUtils;

import java.util.Timer;
import java.util.TimerTask;

public class WelroNoDontDisturb extends Activity {
	
	public static final String TAG = "TURNING";
	
	/**
	 * Keys into the preferences returned by WelroNoUtils.getMySharedPreferences; the public ones
	 * are visible outside the package.
	 */
	public static final String DDMODE = "ddmode";
	
	public static final String DONTDISTURBSTATE = "dontdisturbstate";
	static final String PHONENUMBER = "phonenumber";
	/**
	 * Read in onResume and shown divided by 2 as hours, so the default 2 displays "1.0" and a
	 * stored 3 displays "1.5".
	 */
	static final String TURNOFFTIME = "turnofftime";

	static final String EXACTTURNOFFTIME = "exactturnofftime";

	static final String SMSSTATE = "smsstate";
	static final String SMSCONTENT = "smscontent";
	
	public static final String GOOGLEVOICE = "googlevoice_sendmsg";
	
	public static final String FACEDOWNSTATE = "facedownstate";
	
	private TextView hoursSet;
	private CheckBox ckbox_dnd;
	private CheckBox chkGoogleVoice;
	private LinearLayout linearGoogleVoice;
	private CheckBox ck_facedown;
	private SharedPreferences settings;
	
	private EditText smsedit;
	private CheckBox smsbackbox;
	/**
	 * Holds the scenario value "urlPandingInSMS"; when it is non-empty, its length shortens the
	 * auto-respond text limit in initView.
	 */
	private String urlPanding="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay above
		// it.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.welrono_dont_disturb_layout);
		
		FlurryAgent.onPageView();
		
		settings = WelroNoUtils.getMySharedPreferences(this);
		// Build.MODEL "HTC Liberty" gets a full-height window; every other model gets a window
		// only as tall as its content.
		if(!"HTC Liberty".equals(Build.MODEL)){
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}else{
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}  
		urlPanding = WelroNoUtils.getScenarioProperty(this).getValue(
				WelroNoDialtactsActivity.SCENARIO_TAG, "urlPandingInSMS");
		initView();
		initFaceDown();
		
		WelroNoUtils.getLogFile(this).addUIPageInfo("DND");
	}

	private void initFaceDown() {
		// One editor is made here and reused by every later toggle of the face-down box.
		final Editor editor = settings.edit();
		ck_facedown = (CheckBox)findViewById(R.id.ckbox_facedown);
		final Boolean isfacedown = settings.getBoolean(FACEDOWNSTATE, false);
		// The stored state is applied before the listener is attached, so opening the screen
		// starts or stops no service.
		ck_facedown.setChecked(isfacedown);
		ck_facedown.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				editor.putBoolean(FACEDOWNSTATE, isChecked);
				editor.commit();
				if(isChecked){
					// These empty bundles carry no "isClose" extra, unlike the off branch, which
					// sets it to true.
					startDDService(new Bundle());
					startFDService(new Bundle());
					FlurryAgent.logEvent(FlurryUtil.SETTING_FACEDOWN);
				}else{
					Bundle bd = new Bundle();
					bd.putBoolean("isClose", true);
					startFDService(bd);
					if(!settings.getBoolean(DDMODE, false)){// stop the service unless do-not-disturb mode is still on
						startDDService(bd);
					}
				}
			}
			
		});
	}
	
	/**
	 * Both helpers copy the bundle's entries into the intent extras; startService on a running
	 * service delivers the new intent to it rather than creating a second instance.
	 */
	private void startDDService(Bundle bd){
		Intent serviceIntent = new Intent(this, DontDisturbService.class);
		serviceIntent.putExtras(bd);
		startService(serviceIntent);
	}
	
	private void startFDService(Bundle bd){
		Intent serviceIntent = new Intent(this, TurningService.class);
		serviceIntent.putExtras(bd);
		startService(serviceIntent);
	}

	private void initView() {
		hoursSet = (TextView) findViewById(R.id.hours);
		hoursSet.setFocusable(false);
		// The hours field is not focusable, so a tap opens TimeSetActivity instead of editing;
		// onResume refreshes the shown value when that screen returns.
		hoursSet.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WelroNoDontDisturb.this,TimeSetActivity.class);
				startActivity(intent);
			}
		});
		ckbox_dnd = (CheckBox) findViewById(R.id.ckbox_dnd);
		ckbox_dnd.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
                // Checkbox listeners run on the UI thread, so this handler binds to its looper and
                // both delayed tasks run there.
                final Handler dndChangeHandler = new Handler();
				if (isChecked) {
					startDDService(new Bundle());
					// When turning on, the start request goes out at once and broadcast 1 follows
					// 500 ms later.
					dndChangeHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							Intent it = new Intent("DNDBroadcastReceiver");
							it.putExtra("dndwhatbroadcast", 1);
							WelroNoDontDisturb.this.sendBroadcast(it);
						}
					}, 500);
					FlurryAgent.logEvent(FlurryUtil.SETTING_DND);
				}else{
					// When turning off, the order is reversed: broadcast 0 goes out at once and
					// the stop request follows 500 ms later, with face-down read when the task
					// runs rather than now.
					Intent it = new Intent("DNDBroadcastReceiver");
					it.putExtra("dndwhatbroadcast", 0);
					WelroNoDontDisturb.this.sendBroadcast(it);
					dndChangeHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if(!settings.getBoolean(FACEDOWNSTATE, false)){// stop the service unless face-down is still on
								Bundle bd = new Bundle();
								bd.putBoolean("isClose", true);
								startDDService(bd);
							}
						}
					}, 500);
				}
			}
		});
		// The listener is already attached and setChecked notifies only on a change. Clearing
		// first makes the next call fire whenever DDMODE is true, so each creation then re-sends
		// the start request and broadcast 1.
		ckbox_dnd.setChecked(false);
		ckbox_dnd.setChecked(settings.getBoolean(DDMODE, false));
		
		linearGoogleVoice = (LinearLayout)findViewById(R.id.linearGoogleVoice);
		String bigFutureGetRest = WelroNoUtils.getScenarioProperty(this).getValue(WelroNoDialtactsActivity.SCENARIO_TAG,
		"enableGoogleVoice");
		// Only the exact value "yes" shows the Google Voice row; any other value hides it.
		if(bigFutureGetRest.equals("yes")){
			linearGoogleVoice.setVisibility(View.VISIBLE);
		}else{
			linearGoogleVoice.setVisibility(View.GONE);
		}
		
		chkGoogleVoice = (CheckBox)findViewById(R.id.chkGoogleVoice);
		// Set before the listener is attached, so loading writes nothing. The listener refers to
		// smsbackbox, which is assigned further down before any tap can reach it.
		chkGoogleVoice.setChecked(settings.getBoolean(GOOGLEVOICE, false));
		
		chkGoogleVoice.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Editor editor = settings.edit();
				editor.putBoolean(GOOGLEVOICE, isChecked);
				editor.commit();
				
				// Unchecking auto-respond here fires its own listener, which commits SMSSTATE
				// false. That listener then sees its box unchecked and leaves this one alone, so
				// the chain stops after one step.
				if(chkGoogleVoice.isChecked() && smsbackbox.isChecked()){
					editor.putBoolean(SMSSTATE, false);
					smsbackbox.setChecked(false);
				}		
			}
		});
		
		smsedit = (EditText) findViewById(R.id.edit_Auto_respond);
		if(urlPanding != null && !urlPanding.equals("")){
			// The limit leaves room for the value plus one character within 140; for example, a
			// 20-character value gives 140 - 20 - 1 = 119 characters of typed text.
			InputFilter[] filters = { new InputFilter.LengthFilter(140-urlPanding.length()-1)};
			smsedit.setFilters(filters);
		}
		// setText runs before the watcher below is added, so loading the stored or default text
		// writes nothing back; the cursor is then placed at the end.
		smsedit.setText(settings.getString(SMSCONTENT, getString(R.string.Auto_respond_smscontent)));
		smsedit.setSelection(smsedit.getText().toString().length());
		smsedit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		smsedit.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				return false;
			}
		});
		smsedit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit commits the whole text, so the stored message tracks the field
				// keystroke by keystroke.
				Editor editor = settings.edit();
				editor.putString(SMSCONTENT, s.toString());
				editor.commit();
			}
		});
		
		smsbackbox = (CheckBox) findViewById(R.id.ckbox_autorespond);
		// Auto-respond defaults to on when nothing is stored, while the other boxes default to
		// off.
		smsbackbox.setChecked( settings.getBoolean(SMSSTATE , true));
		smsbackbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Editor editor = settings.edit();
				editor.putBoolean(SMSSTATE, isChecked);
				editor.commit();
				
				// This mirrors the Google Voice listener: unchecking that box fires its listener,
				// which commits GOOGLEVOICE false.
				if(smsbackbox.isChecked()&& chkGoogleVoice.isChecked()){
					chkGoogleVoice.setChecked(false);
					editor.putBoolean(GOOGLEVOICE, false);
				}
				
				if(isChecked){
					FlurryAgent.logEvent(FlurryUtil.SETTING_TEXT_RESPOND);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {		
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		int turnofftime = settings.getInt(TURNOFFTIME, 2);

		hoursSet.setText(String.valueOf(turnofftime / 2.0f));
		
		// The task runs on the Timer's own thread 200 ms after resume and hides the keyboard for
		// the message field's window.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(smsedit.getWindowToken(), 0);
			}
		}, 200);	 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		
		switch (keyCode) {
		
		// Search opens WelroNoDialtactsActivity and keeps this screen in the back stack; all other
		// keys keep their default handling.
		case KeyEvent.KEYCODE_SEARCH:
			Intent viewIntent = new Intent(this, WelroNoDialtactsActivity.class);
			startActivity(viewIntent);
			handled = true;
			break;
			
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
	
		return handled;
	}
		
}
