/*
 * Stand-in for the network-location service of the SDK's service app (action
 * com.alvatec.remote.location.INetworkLocationServiceProvider, client LocationServiceManager): each
 * request passes the phone's next LocationManager fix of the network provider on to the listener
 * given at init, as LocationFixParcel. A request while network location is off gets error 9034,
 * and network location turned off during a request gives the state out of service (9).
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
import com.alvatec.remote.location.INetworkLocationServiceProvider;
import com.alvatec.remote.location.NetworkLocationServiceListener;

final class NetworkLocationService extends INetworkLocationServiceProvider.Stub implements LocationListener {
    private interface Call {
        void to(NetworkLocationServiceListener listener) throws RemoteException;
    }

    private final LocationManager phone;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile NetworkLocationServiceListener listener;
    private volatile boolean inProgress;

    NetworkLocationService(LocationManager phone) {
        this.phone = phone;
    }

    /** One-way, as GpsService's listener calls. */
    private void tell(Call call) {
        main.post(() -> {
            NetworkLocationServiceListener to = listener;
            try {
                if (to != null) {
                    call.to(to);
                }
            } catch (RemoteException e) {
                listener = null; // its app is gone
            }
        });
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public void init(NetworkLocationServiceListener listener, String clientId) {
        this.listener = listener;
    }

    @Override
    public boolean requestLocationFix() {
        if (!phone.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            onLocationError(LocationException.NBI_ERROR_LOCATION_SETTING_OFF);
            return false;
        }
        inProgress = true;
        phone.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, this, Looper.getMainLooper());
        return true;
    }

    @Override
    public boolean isInProgress() {
        return inProgress;
    }

    @Override
    public void cancel(NetworkLocationServiceListener listener) {
        inProgress = false;
        phone.removeUpdates(this);
    }

    @Override
    public void onLocationError(int errorCode) {
        tell(to -> to.onLocationError(errorCode));
    }

    @Override
    public void onLocationChanged(Location location) {
        cancel(listener); // one fix for each request
        tell(to -> to.onLocationUpdate(ServiceApp.fix(location, com.alvatec.location.Location.FIX_TYPE_NETWORK)));
    }

    @Override
    public void onProviderDisabled(String provider) {
        cancel(listener);
        tell(to -> to.providerStateChanged(LocationProvider.STATE_OUT_OF_SERVICE));
    }
}
