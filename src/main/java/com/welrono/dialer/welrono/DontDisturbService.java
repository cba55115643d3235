/*
 * Service that silences the phone ringer or restores it when it receives broadcasts with the
 * DNDBROADCASTRECEIVER action. The receiver is registered in onCreate and accepts only senders
 * that hold DNDPERMISSION; it is removed in onDestroy. The int extra DNDWHATBROADCAST selects the
 * command: 0 and 1 close or open a timed mode, 2 restarts its alarm, and 4 and 5 close or open a
 * second mode that has no timer. State is kept in the phonetellprefs preferences. dontdisturbstate
 * records whether silence is on, and ddmode marks that the timed path set it, so the untimed
 * commands leave a timed session alone. The timed mode schedules AlarmService_Service to run at
 * the turn-off time.
 */
package com.welrono.dialer.welrono;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.welrono.dialer.util.WelroNoUtils;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class DontDisturbService extends Service {

	public final static String DNDBROADCASTRECEIVER = "DNDBroadcastReceiver";
	public final static String DNDWHATBROADCAST = "dndwhatbroadcast";
	// Held only by apps signed as this one (AndroidManifest.xml), so no other app sends the commands.
	public final static String DNDPERMISSION = "com.welrono.dialer.permission.DND";

	static final String PREFS_DIALTACTS = "phonetellprefs";
	static final String PREF_FAVORITES_AS_CONTACTS = "favorites_as_contacts";
	static final boolean PREF_FAVORITES_AS_CONTACTS_DEFAULT = false;

	private AudioManager mAudioManager;
	/**
	 * A single PendingIntent with request code 0 is used for both set and cancel, so endTimer
	 * cancels exactly the alarm that startTimer scheduled.
	 */
	private PendingIntent mAlarmSender;

	private Timer timer;
	static final String EXACTTURNOFFTIME = "exactturnofftime";
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	

	@Override
	public void onCreate() {
		super.onCreate();
		timer = new Timer(true);
		mAudioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		Log.i("DontDisturbService", "start*****");

		IntentFilter filter = new IntentFilter(DNDBROADCASTRECEIVER);
		br = new DontDisturbSwitchReceiver();

		// Passing DNDPERMISSION as the broadcast permission means only broadcasts from senders
		// holding it reach this receiver.
		super.registerReceiver(br, filter, DNDPERMISSION, null);
		mAlarmSender = PendingIntent.getService(this, 0, new Intent(this,
				AlarmService_Service.class), 0);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Only an explicit isClose=true stops the service; a null intent or missing extras leave
		// it running.
		if (intent != null && intent.getExtras() != null
				&& intent.getExtras().containsKey("isClose")) {
			if (intent.getBooleanExtra("isClose",
					false)) {
				this.stopSelf();
			}

		}
	}

	/**
	 * commit writes synchronously, so the get* readers below see the new value at once.
	 */
	private void switchDontDisturbMode(boolean state) {
		SharedPreferences settings = this.getSharedPreferences(PREFS_DIALTACTS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("dontdisturbstate", state);
		editor.commit();
	}

	private boolean getDontDisturbMode() {
		SharedPreferences settings = this.getSharedPreferences(PREFS_DIALTACTS,
				Context.MODE_PRIVATE);
		boolean mode = settings.getBoolean("dontdisturbstate", false);
		return mode;
	}

	private boolean getDDmode() {
		SharedPreferences settings = this.getSharedPreferences(PREFS_DIALTACTS,
				Context.MODE_PRIVATE);
		boolean mode = settings.getBoolean("ddmode", false);
		return mode;
	}

	/**
	 * Example: with the default of 2 steps and no stored time still in the future, the alarm is
	 * set 60 minutes from now. A stored time that is still ahead is reused, so command 2 keeps the
	 * original deadline instead of pushing it back.
	 */
	private void startTimer() {
		SharedPreferences settings = this.getSharedPreferences(PREFS_DIALTACTS,
				Context.MODE_PRIVATE);
		// number of 30-minute steps until do-not-disturb turns off
		int turnofftime = settings.getInt("turnofftime", 2);
		Calendar calendar = Calendar.getInstance();
		long exactTurnoffTime = settings.getLong(EXACTTURNOFFTIME, 0);
		long currentTime = System.currentTimeMillis();
		if (currentTime > exactTurnoffTime) {
			calendar.add(Calendar.MINUTE, turnofftime * 30);
			exactTurnoffTime = calendar.getTimeInMillis();
		}

		SharedPreferences.Editor editor = WelroNoUtils.getMySharedPreferences(this).edit();
		editor.putLong("exactTurnoffTime", exactTurnoffTime);
		editor.commit();

		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// set with the same PendingIntent replaces any earlier alarm, and RTC_WAKEUP wakes the
		// device at that wall-clock time.
		am.set(AlarmManager.RTC_WAKEUP, exactTurnoffTime, mAlarmSender);

	}

	private void endTimer() {
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.cancel(mAlarmSender);

	}

	class CloseDontDisturbTimerTask extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	/**
	 * Created when the service is constructed, so handleMessage runs on that thread. Message 1
	 * sends command 0, which turns the timed mode off.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Intent it = new Intent(new Intent(DNDBROADCASTRECEIVER));
				it.putExtra(DNDWHATBROADCAST, 0);
				sendBroadcast(it);
				break;
			}

		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(br);
	}

	/**
	 * Does nothing if silence is already on. Otherwise it sets ddmode so the untimed commands will
	 * not override it, silences the ringer and its vibration, and schedules the turn-off alarm.
	 */
	private void openDnd() {

		if (!getDontDisturbMode()) {
			switchDontDisturbMode(true);

			SharedPreferences settings = this.getSharedPreferences(
					PREFS_DIALTACTS, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("ddmode", true);
			editor.commit();
			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,AudioManager.VIBRATE_SETTING_OFF);
			startTimer();
		}
	}

	/**
	 * Acts only when neither flag is set. It leaves ddmode false and sets no alarm, so closeFDDnd
	 * can undo it later.
	 */
	private void openFDDnd() {

		if (!getDDmode() && !getDontDisturbMode()) {
			switchDontDisturbMode(true);
			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,AudioManager.VIBRATE_SETTING_OFF);
		}
	}

	/**
	 * Clears both flags and restores the normal ringer with vibration, whichever path silenced it,
	 * then cancels the pending alarm.
	 */
	private void closeDnd() {

		if (getDontDisturbMode()) {
			switchDontDisturbMode(false);
			SharedPreferences settings = this.getSharedPreferences(
					PREFS_DIALTACTS, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("ddmode", false);
			editor.commit();
			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,AudioManager.VIBRATE_SETTING_ON);
			endTimer();
		}
	}

	private void closeFDDnd() {

		// A true ddmode means the timed path owns the silence, so this untimed close does nothing
		// in that case.
		if (!getDDmode() && getDontDisturbMode()) {
			switchDontDisturbMode(false);
			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,AudioManager.VIBRATE_SETTING_ON);
		}
	}

	private DontDisturbSwitchReceiver br;

	class DontDisturbSwitchReceiver extends BroadcastReceiver {

		private Context context;

		@Override
		public void onReceive(Context context, Intent intent) {
			this.context = context;

			// A missing extra reads as 0, so a bare broadcast turns silence off. Values 3 and
			// anything unlisted are ignored.
			int whatbroadcast = intent.getIntExtra(DNDWHATBROADCAST, 0);

			switch (whatbroadcast) {

			case 0:
				closeDnd();
				break;

			case 1:
				openDnd();
				break;

			case 2:
				endTimer();
				startTimer();
				break;
			case 4:
				closeFDDnd();
				break;

			case 5:
				openFDDnd();
				break;

			}

		}

	}

}
