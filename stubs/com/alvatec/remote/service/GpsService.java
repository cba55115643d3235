/*
 * Stand-in for the GPS service of the SDK's service app (action
 * com.alvatec.remote.location.IGPSLocationServiceProvider, client GPSLocationServiceConnection):
 * it passes the phone's own LocationManager fixes of the GPS provider on to the registered
 * listeners as LocationFixParcel. A request while GPS is off gets error 9033, GPS turned off
 * while fixes are asked for gives the state out of service (9), and a one-fix request that gets
 * no fix in its time ends with the fix status temporarily unavailable (8).
 */
package com.alvatec.remote.service;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.alvatec.location.LocationException;
import com.alvatec.location.LocationProvider;
import com.alvatec.remote.location.GPSLocationServiceListener;
import com.alvatec.remote.location.IGPSLocationServiceProvider;
import com.alvatec.remote.location.LocationFixParcel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class GpsService extends IGPSLocationServiceProvider.Stub implements LocationListener {
    private interface Call {
        void to(GPSLocationServiceListener listener) throws RemoteException;
    }

    private final LocationManager phone;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<GPSLocationServiceListener> listeners = new CopyOnWriteArrayList<GPSLocationServiceListener>();
    private final Runnable noFix = new Runnable() {
        public void run() {
            stopLocationFix();
            status = LocationProvider.STATE_TEMPORARILY_UNAVAILABLE;
            tell(listener -> listener.onFixStatusChanged(LocationProvider.STATE_TEMPORARILY_UNAVAILABLE));
        }
    };
    private volatile Location last;
    private volatile long lastTime;
    private volatile int status;
    private volatile boolean oneFix;

    GpsService(LocationManager phone) {
        this.phone = phone;
    }

    /**
     * The listener calls are one-way, as between two apps: they run on this service's main thread
     * after the call that caused them has returned.
     */
    private void tell(Call call) {
        main.post(() -> {
            for (GPSLocationServiceListener listener : listeners) {
                try {
                    call.to(listener);
                } catch (RemoteException e) {
                    listeners.remove(listener); // its app is gone
                }
            }
        });
    }

    private boolean start(boolean once, long timeout) {
        if (!isEnabled()) {
            tell(listener -> listener.onLocationError(LocationException.NBI_ERROR_GPS_TURNED_OFF));
            return false;
        }
        oneFix = once;
        main.removeCallbacks(noFix);
        if (once && timeout > 0) {
            main.postDelayed(noFix, timeout);
        }
        phone.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this, Looper.getMainLooper());
        return true;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean register(GPSLocationServiceListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        return listener != null;
    }

    @Override
    public void unregister(GPSLocationServiceListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean requestLocationFix() {
        return start(false, 0);
    }

    @Override
    public void getOneFix(long timeout) {
        start(true, timeout);
    }

    @Override
    public boolean stopLocationFix() {
        main.removeCallbacks(noFix);
        phone.removeUpdates(this);
        return true;
    }

    @Override
    public boolean isEnabled() {
        return phone.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public int getGpsStatus() {
        return status;
    }

    @Override
    public long getTimeSinceLastFix() {
        return System.currentTimeMillis() - lastTime;
    }

    @Override
    public LocationFixParcel getLastLocationFix() {
        Location location = last;
        return location != null ? ServiceApp.fix(location, com.alvatec.location.Location.FIX_TYPE_GPS) : null;
    }

    @Override
    public int getNumberOfSatellites() {
        Location location = last;
        return location != null && location.getExtras() != null ? location.getExtras().getInt("satellites") : 0;
    }

    @Override
    public boolean isGpsWarm() {
        return last != null;
    }

    @Override
    public void onLocationChanged(Location location) {
        last = location;
        lastTime = System.currentTimeMillis();
        status = 0;
        if (oneFix) {
            stopLocationFix();
        }
        LocationFixParcel fix = ServiceApp.fix(location, com.alvatec.location.Location.FIX_TYPE_GPS);
        tell(listener -> listener.onLocationChanged(fix));
    }

    @Override
    public void onProviderDisabled(String provider) {
        stopLocationFix();
        status = LocationProvider.STATE_OUT_OF_SERVICE;
        tell(listener -> listener.providerStateChanged(LocationProvider.STATE_OUT_OF_SERVICE));
    }
}
