/*
 * Callbacks a location provider uses to report a new Location fix, an integer error code or an
 * integer provider state.
 */
package com.alvatec.location;

/**
 * {@link LocationListener} receives the fixes, errors and state changes that a
 * {@link LocationProvider} reports, on the main thread.
 */
public interface LocationListener {

    public void locationUpdated(Location location);

    public void onLocationError(int errorCode);

    public void providerStateChanged(int state);
}
