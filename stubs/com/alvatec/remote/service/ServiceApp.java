/*
 * Stand-in for the SDK's separate service app, which can't be had: the app whose services the
 * SDK binds by action when it is installed (ServiceLocator through ServiceBinder;
 * NBIContext.isServiceApplicationAvailable). This Android Service answers a bind for each of the
 * three actions with a binder on the project's own Stub: GpsService (the GPS provider),
 * NetworkLocationService (the network-location provider) and TileService (the shared tile
 * cache). It is another app, so the app's manifest doesn't declare it: the host offers it (under
 * Robolectric the example and the tests do, README "The SDK's service app").
 */
package com.alvatec.remote.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.alvatec.remote.location.LocationFixParcel;

import java.util.HashMap;
import java.util.Map;

public class ServiceApp extends Service {
    /** The actions the SDK binds; each is the name of the interface its binder answers. */
    public static final String GPS = "com.alvatec.remote.location.IGPSLocationServiceProvider";
    public static final String NETWORK = "com.alvatec.remote.location.INetworkLocationServiceProvider";
    public static final String TILES = "com.alvatec.remote.ITileService";
    public static final String[] ACTIONS = {GPS, NETWORK, TILES};

    private final Map<String, IBinder> binders = new HashMap<String, IBinder>();

    @Override
    public void onCreate() {
        super.onCreate();
        LocationManager phone = (LocationManager) getSystemService(LOCATION_SERVICE);
        binders.put(GPS, new GpsService(phone));
        binders.put(NETWORK, new NetworkLocationService(phone));
        binders.put(TILES, new TileService());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binders.get(intent.getAction());
    }

    /**
     * A fix of the phone as the service hands it on: the fields of the SDK's GpsFix, with the
     * validity bits it uses (1|2 position, 4 altitude, 8 heading, 0x10 speed, 0x20 time, 0x40
     * satellites, 0x80 accuracy), written in the order LocationFixParcel reads them.
     */
    static LocationFixParcel fix(Location location, int type) {
        Bundle extras = location.getExtras();
        int satellites = extras != null ? extras.getInt("satellites") : 0;
        int valid = 3 | (location.hasAltitude() ? 4 : 0) | (location.hasBearing() ? 8 : 0)
                | (location.hasSpeed() ? 0x10 : 0) | (location.getTime() > 0 ? 0x20 : 0)
                | (satellites > 0 ? 0x40 : 0) | (location.hasAccuracy() ? 0x80 : 0);
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeDouble(location.getAltitude());
            // GPS time: seconds since the GPS epoch, 315964800 s after the Unix epoch
            parcel.writeLong(location.getTime() / 1000L - 315964800L);
            parcel.writeDouble(location.getBearing());
            parcel.writeDouble(location.getSpeed());
            parcel.writeDouble(location.getLatitude());
            parcel.writeDouble(location.getLongitude());
            parcel.writeInt(satellites);
            parcel.writeInt(0);
            parcel.writeInt(valid);
            parcel.writeInt((int) location.getAccuracy());
            parcel.writeInt(type);
            parcel.writeString(location.getProvider());
            parcel.setDataPosition(0);
            return LocationFixParcel.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
