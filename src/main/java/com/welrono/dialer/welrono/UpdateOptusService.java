/*
 * Runs the on-net refresh on a schedule. scheduleUpdateService reads the interval from the
 * scenario and sets a repeating wakeup alarm that starts this service; each start only hands the
 * work to OptusOnNetService and then stops. isSetUpdateAlarm records, for this process, that the
 * alarm was set.
 */
package com.welrono.dialer.welrono;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.welrono.dialer.WelroNoDialtactsActivity;
import com.welrono.dialer.util.WelroNoUtils;

/**
 * Keeps the on-net status of the address book's numbers up to date: an alarm starts it every
 * autoUpdateNetworkIndicationInHours hours, and each start has OptusOnNetService send the
 * contacts' numbers to the on-net API and store their status.
 */
public class UpdateOptusService extends Service {

	public final static String TAG = "WelroNoUpdateOptusService";

	public static final boolean debug = false;

	/**
	 * When true, the repeating update alarm has been set.
	 */
	public static boolean isSetUpdateAlarm = false;

	/**
	 * Sets the repeating alarm, first firing now. A scenario value that is not a number of hours
	 * leaves the interval at 12 hours.
	 */
	public static void scheduleUpdateService(Context context, String contactsList, float versionCode) {
		// A missing scenario value reaches parseLong as null, which also throws
		// NumberFormatException and keeps the 12.
		long hours = 12;
		try {
			hours = Long.parseLong(WelroNoUtils.getScenarioProperty(context).getValue(
					WelroNoDialtactsActivity.SCENARIO_TAG, "autoUpdateNetworkIndicationInHours"));
		} catch (NumberFormatException e) {
		}
		// contactsList and versionCode are only logged here; they do not change the alarm.
		WelroNoUtils.log(debug, TAG, "scheduleUpdateService", contactsList + " of version " + versionCode
				+ " every " + hours + " hours", "i");

		// Request code 0 with the same intent gives the same PendingIntent on every call, so
		// setting the alarm again replaces the earlier one instead of adding another.
		PendingIntent sender = PendingIntent.getService(context, 0, new Intent(context, UpdateOptusService.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The start time is now, so the first run fires at once. With 6 hours the interval is 6 ×
		// 60 × 60 × 1000 = 21,600,000 ms, worked out in long arithmetic because hours is a long.
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), hours * 60 * 60 * 1000, sender);
		// The flag is static, so it resets when the process restarts, while the alarm stays
		// registered with AlarmManager.
		isSetUpdateAlarm = true;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// This service stops itself at once, and OptusOnNetService runs on its own.
		startService(new Intent(this, OptusOnNetService.class));
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
