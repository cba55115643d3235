/*
 * Receives a broadcast and only logs the incoming intent under the ContactPressed tag; it does
 * nothing else.
 */
package com.welrono.dialer.welrono;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ContactStartWelroNoBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("ContactPressed", "intent=" + intent);
	}
}
