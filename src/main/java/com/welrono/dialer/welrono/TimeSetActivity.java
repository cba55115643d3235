/*
 * Lets the user pick a do-not-disturb duration in half-hour steps, kept as an int under
 * TURNOFFTIME in the "phonetellprefs" preferences and shown in hours. Each up or down press
 * rewrites the step count and recomputes EXACTTURNOFFTIME as the current time plus that many half
 * hours. The confirm button broadcasts code 2 to "DNDBroadcastReceiver" when both "ddmode" and
 * "dontdisturbstate" are set, records the chosen hours in analytics and the log file, and closes
 * the activity.
 */
package com.welrono.dialer.welrono;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.apsalar.sdk.Apsalar;
import com.welrono.dialer.R;
import com.welrono.dialer.util.WelroNoUtils;

import java.util.Calendar;

public class TimeSetActivity extends Activity {
	private SharedPreferences settings;
	private EditText text_turnofftime;
	private Button bt_turnuptime;
	private Button bt_turndowntime;
	private Button bt_ok;
	/**
	 * Holds a step count, not hours; a missing value defaults to 2, which is one hour.
	 */
	static final String TURNOFFTIME = "turnofftime";
	static final String EXACTTURNOFFTIME = "exactturnofftime";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.respond_set);

		settings = getSharedPreferences("phonetellprefs", 0);

		text_turnofftime = (EditText) findViewById(R.id.text_turnofftime);
		text_turnofftime.setText(getCurHours());

		bt_turnuptime = (Button) findViewById(R.id.bt_turnup);
		bt_turnuptime.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTurnOffTime(true);
			}
		});

		bt_turndowntime = (Button) findViewById(R.id.bt_turndown);
		bt_turndowntime.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTurnOffTime(false);
			}
		});

		bt_ok = (Button) findViewById(R.id.bt_cancel);
		bt_ok.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getDDmode() && getDontDisturbMode()) {
					Intent it = new Intent(
							new Intent("DNDBroadcastReceiver"));
					it.putExtra("dndwhatbroadcast", 2);
					sendBroadcast(it);
				}
				if (WelroNoFirstRunActivity.enableApsalar) {
					Apsalar.event("Do not disturb for X hours", "hours",
						getCurHours());
				}
				WelroNoUtils.getLogFile(TimeSetActivity.this).addDNDHoursInfo(getCurHours());
				finish();
			}
		});
	}

	private void setTurnOffTime(boolean up) {
		SharedPreferences settings = getSharedPreferences("phonetellprefs", 0);
		SharedPreferences.Editor editor = settings.edit();
		int time = settings.getInt(TURNOFFTIME, 2);
		// Up stops at 24 steps (12 hours) because only values up to 23 are incremented; down stops
		// at 1 step (half an hour) because only values of 2 or more are decremented.
		if (up) {
			if (time <= 23) {
				time += 1;
			}
			editor.putInt(TURNOFFTIME, time);
			editor.commit();
		} else {
			if (time >= 2) {
				time -= 1;
			}
			editor.putInt(TURNOFFTIME, time);
			editor.commit();
		}
		Calendar calendar = Calendar.getInstance();
		// each step of the turn-off time is half an hour
		calendar.add(Calendar.MINUTE, time * 30);
		// Example: 3 steps pressed at 14:00 give a turn-off time of 15:30, stored in epoch
		// milliseconds.
		long exactTurnoffTime = calendar.getTimeInMillis();
		editor.putLong(EXACTTURNOFFTIME, exactTurnoffTime);
		editor.commit();
		time = settings.getInt(TURNOFFTIME, 2);
		// Odd counts show a half, e.g. 3 gives "1.5"; even counts use integer division, so 4 shows
		// "2".
		if (time % 2 != 0) {
			text_turnofftime.setText(String.valueOf(time / 2.0f));
		} else {
			text_turnofftime.setText(String.valueOf(time / 2));
		}
	}

	private boolean getDontDisturbMode() {
		boolean mode = settings.getBoolean("dontdisturbstate", false);
		return mode;
	}

	private boolean getDDmode() {
		boolean mode = settings.getBoolean("ddmode", false);
		return mode;
	}

	private String getCurHours() {
		// Always formats with a fraction, so 4 steps give "2.0", unlike the whole-number text
		// shown after a button press.
		int time = settings.getInt(TURNOFFTIME, 2);
		return String.valueOf(time / 2.0f);
	}
}
