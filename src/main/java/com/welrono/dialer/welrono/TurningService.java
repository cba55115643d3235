/*
 * Turns the phone's face-down gesture into do-not-disturb actions by watching the accelerometer
 * while the "facedownstate" preference is on and "ddmode" is off. Lying face up arms the gesture
 * and a second later broadcasts code 4; turning face down again broadcasts code 5 and, if a call
 * is ringing, silences the ringer, ends the call, may show a popup toast and sends the auto-reply
 * SMS to PhoneStatReceiver.incoming_number. The service stops itself when no accelerometer exists
 * or when started with a true "isClose" extra.
 */
package com.welrono.dialer.welrono;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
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
import com.welrono.dialer.WelroNoDialtactsActivity;
import com.welrono.dialer.R;
import com.welrono.dialer.inbound.CallBackActivity;
import com.welrono.dialer.inbound.SMSManagerAbstract;
import com.welrono.dialer.util.JSONFileUtil;
import com.welrono.dialer.util.WelroNoUtils;

import java.util.List;

public class TurningService extends Service {
	/**
	 * Base context captured in onCreate; being static, it is shared by every instance and used by
	 * sendsms, createDialog and the message handler.
	 */
	private static Context mContext;
	/**
	 * Set true when a ringing call is rejected by the face-down gesture; nothing in this class
	 * resets it.
	 */
	public static boolean inboundflag = false;
	private SharedPreferences settings;
	private SensorManager mSensorManager;
	private AudioManager mAudioManager;
	private SensorEventListener mListener;
	private String incomingnumber = "";
	public static final String TAG = "TURNING";
	private boolean statusFlag = true; // false once the phone lies face up, true again after it is turned face down
	private JSONFileUtil jsonfile;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		
		mContext = this.getBaseContext();

		jsonfile = WelroNoUtils.getLogFile(mContext);
		
		settings = this.getSharedPreferences("phonetellprefs", 0);
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mAudioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);

		mListener = new SensorEventListener() {

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}

			@Override
			public void onSensorChanged(SensorEvent event) {
				// Both mode preferences are read from storage on every sensor event, so a change
				// takes effect without restarting the service.
				if (getFDmode() && !getDDmode()) {
					if (!statusFlag) {
						// The z axis reads about -9.8 with the screen facing down and +9.8 facing
						// up; the ±8 thresholds together with statusFlag mean readings in between
						// change nothing and each turn fires once. Because statusFlag starts true,
						// the phone must lie face up once before the first face-down turn counts.
						if (event.values[2] < -8.0f) {
							statusFlag = true;

							TelephonyManager tm = (TelephonyManager)TurningService.this.getSystemService(Context.TELEPHONY_SERVICE);

							Intent it = new Intent(
									new Intent("DNDBroadcastReceiver"));
							it.putExtra("dndwhatbroadcast", 5);
							sendBroadcast(it);
							
							// Only a ringing call is acted on; when idle or in a call, just the
							// broadcast above and the logging below happen.
							switch (tm.getCallState()) {
							case TelephonyManager.CALL_STATE_RINGING:
								// silence the ringer and reject the ringing call

								inboundflag = true;
								// Marks do-not-disturb as active so code reading
								// "dontdisturbstate" sees it.
								SharedPreferences.Editor editor = settings.edit();
								editor.putBoolean("dontdisturbstate", true);
								editor.commit();
								mAudioManager
										.setRingerMode(AudioManager.RINGER_MODE_SILENT);
								mAudioManager
										.setVibrateSetting(
												AudioManager.VIBRATE_TYPE_RINGER,
												AudioManager.VIBRATE_SETTING_OFF);
								endCall(tm);
								try {
									// Blocks the thread that delivers sensor events for two
									// seconds before the popup and the SMS.
									Thread.sleep(2000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

								String f = WelroNoUtils
										.getScenarioProperty(TurningService.this)
										.getValue(
												WelroNoDialtactsActivity.SCENARIO_TAG,
												"isShowDNDPopup");
								if (f.equals("yes")) {
									createDialog();
								}
								sendsms();

								break;
							case TelephonyManager.CALL_STATE_IDLE:
								break;
							case TelephonyManager.CALL_STATE_OFFHOOK:
								break;
							}
							
							try {
								if (WelroNoFirstRunActivity.enableApsalar) {
									Apsalar.event("Do not disturb face down");
								}
								// Analytics and log failures are swallowed so they cannot
								// interrupt sensor handling.
								jsonfile.addDNDFaceDownInfo();
							} catch (Exception ex) {}
						}
					} else {
						if (event.values[2] > 8.0f) {
							statusFlag = false;

							// The Handler is bound to the looper of the thread delivering sensor
							// events; code 4 goes out one second after the face-up turn.
							new Handler().postDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									Intent it = new Intent(new Intent("DNDBroadcastReceiver"));
									it.putExtra("dndwhatbroadcast", 4);
									sendBroadcast(it);
								}
							},1000);

						}
					}
				}
			};
		};

		List<Sensor> sensorList = mSensorManager.getSensorList(Sensor.TYPE_ALL);
		int N = sensorList.size();
		Sensor accelerometer = null;
		for (int i = 0; i < N; i++) {
			Sensor s = sensorList.get(i);
			if (s.getType() == Sensor.TYPE_ACCELEROMETER) {
				accelerometer = sensorList.get(i);
			}
		}
		if (accelerometer != null) {
			mSensorManager.registerListener(mListener, accelerometer,
					SensorManager.SENSOR_DELAY_NORMAL);
		} else {
			// Without an accelerometer the gesture cannot work, so the service ends.
			stopSelf();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Only an explicit true "isClose" extra stops the service; other starts leave it running.
		if (intent != null && intent.getExtras() != null
				&& intent.getExtras().containsKey("isClose")) {
			boolean isClose = intent.getBooleanExtra("isClose", false);
			if (isClose) {
				stopSelf();
			}
		}
	}

	void sendsms() {
		boolean isbacksms = settings.getBoolean("smsstate", true);
		settings.getBoolean("googlevoice_sendmsg", false);
		String smscontent = settings
				.getString("smscontent",
						mContext.getString(R.string.Auto_respond_smscontent));

		String urlPanding = WelroNoUtils.getScenarioProperty(mContext)
				.getValue(WelroNoDialtactsActivity.SCENARIO_TAG,
						"urlPandingInSMS");
		// The suffix is appended before the blank check, so an empty stored message with a
		// non-empty suffix is still sent.
		if (!"".equals(urlPanding)) {
			smscontent += urlPanding;
		}
		// A blank message returns early, so no analytics event or log entry is written.
		if (smscontent.trim() == null || smscontent.trim().equals("")) {
			return;
		}
		if (isbacksms) {
			SMSManagerAbstract smsManager = SMSManagerAbstract.getInstance();
			smsManager.sendSMS(
					smscontent,
					PhoneStatReceiver.incoming_number);
		}
		
		// Reached whether or not the SMS was sent, as long as the message text was not blank.
		if (WelroNoFirstRunActivity.enableApsalar) {
			Apsalar.event("Do not disturb auto-respond with text");
		}

		logDNDAutoRespondEvent(mContext, settings);
	}

	public static void logDNDAutoRespondEvent (Context ct, SharedPreferences settings) {
		// Compares the stored message, without the scenario suffix, to the default string: an
		// unset preference yields "default", any edited text yields "custom".
		String defaultContent = ct.getString(R.string.Auto_respond_smscontent);
		boolean isdefault = settings.getString("smscontent", defaultContent)
				.equals(defaultContent);
		String msgType = (isdefault) ? "default" : "custom";
		WelroNoUtils.getLogFile(ct).addDNDAutoRespondInfo(msgType);
	}

	public void onDestroy() {
		mSensorManager.unregisterListener(mListener);
		super.onDestroy();
	}

	private boolean getDDmode() {
		boolean mode = false;
		// Any exception while reading preferences is treated as the mode being off.
		try {
			SharedPreferences sPrefs = this.getSharedPreferences(
					"phonetellprefs", 0);
			mode = sPrefs.getBoolean("ddmode", false);
		} catch (Exception ex) {
			mode = false;
		}
		return mode;
	}

	private boolean getFDmode() {
		boolean mode = false;
		try {
			SharedPreferences sPrefs = this.getSharedPreferences(
					"phonetellprefs", 0);
			mode = sPrefs.getBoolean("facedownstate", false);
		} catch (Exception ex) {
			mode = false;
		}
		return mode;
	}

	/**
	 * Ends the current call through TelecomManager. A refused permission is printed and
	 * swallowed, so the call may keep ringing.
	 */
	public void endCall(TelephonyManager tm) {
		try {
			TelecomManager telecomManager = (TelecomManager) this.getSystemService(Context.TELECOM_SERVICE);
			telecomManager.endCall();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	private void createDialog() {
		try {

			String telno = PhoneStatReceiver.incoming_number;

			Toast mToast;
			LayoutInflater mInflate = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View v = mInflate.inflate(R.layout.pop_layout, null);

			LinearLayout out_ll = (LinearLayout) v.findViewById(R.id.outer);
			out_ll.setBackgroundColor(0);

			ImageView imageview = (ImageView) v.findViewById(R.id.ImageView01);
			imageview.setBackgroundResource(R.drawable.dnd_pop_up_title);
			TextView tv__ = ((TextView) v.findViewById(R.id.title));
			tv__.setVisibility(View.GONE);

			TextView tv_ = ((TextView) v.findViewById(R.id.text));
			tv_.setTextSize(20);

			tv_.setBackgroundColor(Color.argb(219, 255, 255, 255));
			tv_.setText(getString(R.string.DontDisturb_voice_mail_alert_content)
					+ telno);
			TextView tv = ((TextView) v.findViewById(R.id.blank));
			tv.setVisibility(View.GONE);
			mToast = new Toast(mContext);
			mToast.setDuration(Toast.LENGTH_LONG);
			mToast.setView(v);
			// The view has not been laid out yet, so getWidth returns 0 here and the toast sits at
			// the top with no horizontal offset.
			mToast.setGravity(Gravity.TOP, (tv_.getWidth() * 3) / 4, 0);

			mToast.show();
		} catch (Exception ex) {
			Log.e("DND alert", "voicemail error");
		}
	}

	/**
	 * Receives results posted by the thread started in sendTxtViaGoogleVoice; a message is
	 * examined only when its bundle has a "result" key, and a false result reads the "error"
	 * string.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			if (bundle.containsKey("result")) {
				boolean result = bundle.getBoolean("result");
				if (result == false) {
					String error = bundle.getString("error");
					Toast.makeText(mContext, error, Toast.LENGTH_LONG);
				}
			}
		}
	};

	private void sendTxtViaGoogleVoice(String number, String message) {
		String emailAddress = settings.getString("emailAddress", "");
		String password = settings.getString("password", "");

		CallBackActivity.ThreadSendText sender = new CallBackActivity.ThreadSendText(
				mContext.getString(R.string.api), emailAddress, password,
				number, message, mHandler);
		// Sending runs on its own thread and reports back through mHandler.
		Thread thread = new Thread(sender);
		thread.start();
	}

	public class MyPhoneStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				// Keeps the ringing number in the incomingnumber field.
				incomingnumber = incomingNumber;
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				break;
			}
		}
	}
}
