/*
 * Runs the boot receiver's handling once for each start, then stops itself.
 */
package com.welrono.dialer.welrono;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by DontDisturbService's alarm when the do-not-disturb hours end: it turns
 * do-not-disturb off as OptusOnNetBootCompleted does after a reboot, then stops.
 */
public class AlarmService_Service extends Service {

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// onReceive is called directly on the main thread, with this service as its context and
		// the start intent, and it finishes before stopSelf runs.
		new OptusOnNetBootCompleted().onReceive(this, intent);
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
