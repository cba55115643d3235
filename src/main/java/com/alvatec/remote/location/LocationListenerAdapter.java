/*
 * Receives the network location service's binder callbacks and passes each one unchanged to a
 * LocationFixListener, unwrapping the GpsFix from the fix parcel.
 */
package com.alvatec.remote.location;

import android.os.RemoteException;

import navbuilder.sdk.LocationFixListener;

public final class LocationListenerAdapter
extends NetworkLocationServiceListener.Stub {
	private LocationFixListener listener;

	/**
	 * LocationServiceManager passes itself here, so these callbacks reach its listener fan-out.
	 */
	LocationListenerAdapter(LocationFixListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onLocationUpdate(LocationFixParcel fixParcel)
	throws RemoteException {
		listener.onFix(fixParcel.getLocation());
	}

	@Override
	public final void onLocationError(int errorCode)
			throws RemoteException {
		listener.onLocationError(errorCode);
	}
	
	@Override
	public final void providerStateChanged(int state)
			throws RemoteException {
		listener.providerStateChanged(state);
	}
}
