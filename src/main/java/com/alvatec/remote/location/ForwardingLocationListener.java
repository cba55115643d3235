/*
 * Adapts binder callbacks from the GPS location service to a navbuilder LocationListener2: each
 * incoming call is passed straight to the delegate given at construction, with the fix unwrapped
 * from its parcel.
 */
package com.alvatec.remote.location;

import android.os.RemoteException;

import navbuilder.sdk.GpsFix;
import navbuilder.sdk.LocationListener2;

public final class ForwardingLocationListener
extends GPSLocationServiceListener.Stub {
	private LocationListener2 delegate;

	public ForwardingLocationListener(LocationListener2 locationlistener2) {
		this.delegate = locationlistener2;
	}

	@Override
	public final void onLocationChanged(LocationFixParcel locationfixparcel)
	throws RemoteException {
	    GpsFix gpsfix = locationfixparcel.getLocation();
	    // A new fix arrives as onLocationFound and a status change as onLocationUpdate, since the
	    // two interfaces name these events differently.
	    this.delegate.onLocationFound(gpsfix);
	}

	@Override
	public final void onFixStatusChanged(int status)
	throws RemoteException {
		this.delegate.onLocationUpdate(status);
	}

	public final void onLocationError(int errorCode)
	throws RemoteException {
		this.delegate.onLocationError(errorCode);
	}

	public final void providerStateChanged(int state)
			throws RemoteException {
	    this.delegate.providerStateChanged(state);
	}
}
