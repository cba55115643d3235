/*
 * Subscribes one listener to every provider enabled when the handler is built, with callbacks
 * delivered on the main looper.
 */
package com.welrono.dialer.welrono;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Registers a listener for location updates from every enabled provider.
 */
public class LocationHandler {

	private static final long MIN_TIME_MILLIS = 60000;
	private static final float MIN_DISTANCE_METRES = 100;

	public LocationHandler(LocationManager locationManager, Context context, LocationListener listener) {
		// A provider enabled later is not added, and when none is enabled no updates are
		// requested.
		for (String provider : locationManager.getProviders(true)) {
			// Passes 60 seconds and 100 metres as the minimum time and distance between updates.
			locationManager.requestLocationUpdates(provider, MIN_TIME_MILLIS, MIN_DISTANCE_METRES, listener,
					context.getMainLooper());
		}
	}
}
