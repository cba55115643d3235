/*
 * Shows a one-line result chosen by the "Mode" extra and closes after two seconds or when the
 * button is tapped. The keyguard is disabled from onCreate until onDestroy, so the screen can
 * appear over the lock screen. Mode 8 shows whatever text came in SendTxtViaGVError. A mode
 * outside 0 to 9 leaves the layout's own text.
 */
package com.welrono.dialer.inbound;

import android.app.Activity;
import android.app.KeyguardManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.welrono.dialer.R;
import com.welrono.dialer.util.JSONFileUtil;
import com.welrono.dialer.util.WelroNoUtils;

public class ConfirmActivity extends Activity {
	/**
	 * Fixed lifetime of this screen. The RemainingMillis extra does not affect it.
	 */
	private static final long TIME_TO_CLOSE = 2 * 1000; // in millis
	/**
	 * Mode codes sent by callers. CallBackActivity.showAlert passes 6 when a reminder was added
	 * and 7 when adding it failed.
	 */
	private static final int MODE_ERROR = 0;
	private static final int MODE_DONE = 1;
	private static final int MODE_NO_VALID_CONTACT = 2;
	private static final int MODE_ERROR_CALENDAR = 3;
	private static final int MODE_ERROR_SMS = 4;
	private static final int MODE_ERROR_CALENDAR_SMS = 5;
	private static final int MODE_CALENDAR = 6;
	private static final int MODE_CALENDAR_FAILD = 7;
	private static final int MODE_ERROR_SMS_VIA_GOOGLE_VOICE_FAILD = 8;
	private static final int MODE_ERROR_SMS_VIA_GOOGLE_VOICE = 9;
	private String sendTxtViaGVError = "";
	
	private TextView mTimerText;
	private CountDownTimer timer;
	private long mRemainingMillis;
	private Activity mInstance;
	private JSONFileUtil jsonfile;

	private int mMode;
	private KeyguardManager.KeyguardLock keyguardLock;
	
	private boolean mAddCalendarFlag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		jsonfile = WelroNoUtils.getLogFile(this);
		KeyguardManager mKeyguardManager = (KeyguardManager) this.getSystemService(KEYGUARD_SERVICE);
		keyguardLock = mKeyguardManager.newKeyguardLock("WelroNoInbound");
		// The keyguard is disabled here and re-enabled in onDestroy.
		keyguardLock.disableKeyguard();
		
		setContentView(R.layout.confirm_layout);
		mInstance = this;
		
		// With no Mode extra the generic error text is shown.
		mMode = getIntent().getIntExtra("Mode", MODE_ERROR);
		getIntent().getStringExtra("Call_in_type");
		mRemainingMillis = getIntent().getLongExtra("RemainingMillis", 0);
		mAddCalendarFlag = getIntent().getBooleanExtra("AddToCalendar", false);
		// Without this key the error text stays empty, which only matters for mode 8.
		if(getIntent().getExtras().containsKey("SendTxtViaGVError"))
			sendTxtViaGVError = getIntent().getStringExtra("SendTxtViaGVError");
		TextView tvMessage = (TextView) findViewById(R.id.ConfirmTextView);
		switch (mMode) {
		case MODE_ERROR:
			tvMessage.setText("An error occured and your message was not sent.");
			break;
		case MODE_DONE:
			tvMessage.setText("Your message has been successfully sent.");
			break;

		case MODE_NO_VALID_CONTACT:
			tvMessage.setText("We have no TXT or email contact info for this caller, so no message can be sent.");
			break;
		case MODE_ERROR_CALENDAR:
			tvMessage.setText("Your message has been successfully sent. But failed to add a reminder to your calender.");
			break;
		case MODE_ERROR_SMS:
			tvMessage.setText("An error occured and your message was not sent. A reminder was added to your calender.");
			break;
		case MODE_ERROR_CALENDAR_SMS:
			tvMessage.setText("An error occured and your message was not sent. And failed to add a reminder to your calender.");
			break;
		case MODE_CALENDAR:
			tvMessage.setText("A reminder was added to your calender.");
			break;
		case MODE_CALENDAR_FAILD:
			tvMessage.setText("Failed to add a reminder to your calender.");
			break;
		case MODE_ERROR_SMS_VIA_GOOGLE_VOICE_FAILD:
			tvMessage.setText(sendTxtViaGVError);
			break;
		case MODE_ERROR_SMS_VIA_GOOGLE_VOICE:
			tvMessage.setText("Your message has been successfully sent via Google Voice.");
			break;
					}
		Button button = (Button) findViewById(R.id.ConfirmButton);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				}
			});

		mTimerText = (TextView) findViewById(R.id.TimerText);
		if (timer != null) {
			timer.cancel();
			}

		// Shows minutes and seconds as in CallBackActivity. For example, 1500 ms left displays
		// "0:1".
		timer = new CountDownTimer(TIME_TO_CLOSE, 1000) {
			public void onTick(long millisUntilFinished) {
				long min = millisUntilFinished / (1000 * 60);
				long sec = millisUntilFinished / 1000 - (min * 60);
				mTimerText.setText(min + ":" + sec);
			}
			public void onFinish() {
				if (mInstance != null) {
					mInstance.finish();
					}
				}
			}.start();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the disableKeyguard call in onCreate, so the lock screen returns once this
		// screen is gone.
		keyguardLock.reenableKeyguard();
		super.onDestroy();
	}

}
