/*
 * Receives the SDK's location callbacks, writes their results into the shared LocationProvider
 * fields, then hands delivery to the main thread. A found fix is converted field by field into a
 * Location stored as lastLocation, and then stateNotifier is posted. An error code is stored as
 * lastErrorCode, and then errorNotifier is posted. A provider state change only updates state and
 * posts nothing, and onLocationUpdate does nothing.
 */
package com.alvatec.location;

import navbuilder.sdk.GpsFix;
import navbuilder.sdk.LocationListener2;
import navbuilder.sdk.MainThreadExecutor;

final class ProviderLocationListener implements LocationListener2
{
    private LocationProvider provider = null;


    ProviderLocationListener(LocationProvider provider)
    {
        this.provider = provider;
    }


    @Override
    public final void onLocationFound(GpsFix location)
    {
        // The lock is this listener object, so it orders these three writers against each other
        // only. LocationListenerNotifier reads the same provider fields without taking it.
        synchronized (this)
        {
            Location fix = new Location();
            fix.setAltitude(location.getAltitude());
            fix.setGpsTime(location.getGpsTime());
            fix.setHeading(location.getHeading());
            fix.setHorizontalVelocity(location.getHorizontalVelocity());
            fix.setLatitude(location.getLatitude());
            fix.setLongitude(location.getLongitude());
            fix.setNumberOfSatellites(location.getNumberOfSatellites());
            fix.setStatus(location.getStatus());
            fix.setValid(location.getValid());
            fix.setAccuracy(location.getAccuracy());
            fix.setLocationType(location.getLocationType());
            provider.lastLocation = fix;
        }
        // Posting follows the assignment, so the main-thread runnable finds this fix or a newer
        // one in lastLocation.
        MainThreadExecutor.getInstance().post(provider.stateNotifier);
    }


    @Override
    public final void onLocationUpdate(int code)
    {
    }


    @Override
    public final void onLocationError(int errorCode)
    {
        synchronized (this)
        {
            provider.lastErrorCode = errorCode;
        }
        // The error code is stored before the post, so the notifier can read it from
        // lastErrorCode.
        MainThreadExecutor.getInstance().post(provider.errorNotifier);
    }


    @Override
    public final void providerStateChanged(int state)
    {
        synchronized (this)
        {
            provider.state = state;
        }
    }
}
