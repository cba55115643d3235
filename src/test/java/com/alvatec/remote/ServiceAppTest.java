/*
 * Tests, under Robolectric, that location fixes and tile-cache calls made through NBIContext and
 * LocationProvider work both with and without a ServiceApp service offered by ServiceAppHost. Each
 * test starts from SdkReset and a phone prepared by SdkReset.setUpPhone, then builds an
 * NBIContext. It feeds locations into the shadow LocationManager until the listener sees one.
 * After each test the context is destroyed and the SDK is reset again, so state from one test does
 * not carry into the next.
 */
package com.alvatec.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.alvatec.common.NBIContext;
import com.alvatec.location.Location;
import com.alvatec.location.LocationConfig;
import com.alvatec.location.LocationListener;
import com.alvatec.location.LocationProvider;

import navbuilder.sdk.NavigationSdk;
import navbuilder.sdk.NetworkInfo2;
import navbuilder.sdk.SdkReset;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The service app's GPS, network-location and tile-cache services through the SDK's public calls,
 * with the stand-in of that app offered by the host, and the SDK's own fallbacks without it.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceAppTest {
    private Application app;
    private LocationManager phone;
    private NBIContext context;
    /**
     * Written by the listener in getOneFix and read by its polling loop; stays null until the
     * first update arrives.
     */
    private Location fix;

    @Before
    public void phone() throws Exception {
        // Reset before the phone is set up, so no SDK state from an earlier test survives into
        // this one.
        SdkReset.reset();
        app = RuntimeEnvironment.getApplication();
        SdkReset.setUpPhone(app);
        phone = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    @After
    public void end() throws Exception {
        // Null when a test failed before it could build a context.
        if (context != null) {
            context.destroy();
        }
        SdkReset.reset();
    }

    /**
     * Builds the context and a provider, passing ownNetworkLocation to setUseOwnNetworkLocation,
     * and idles the main looper once before any fix is asked.
     */
    private LocationProvider start(boolean ownNetworkLocation) throws Exception {
        context = new NBIContext(app, "YOUR_API_KEY", "en", "US");
        LocationConfig config = LocationConfig.createLocationConfig();
        config.setUseOwnNetworkLocation(ownNetworkLocation);
        LocationProvider provider = LocationProvider.getInstance(context, config);
        shadowOf(Looper.getMainLooper()).idle(); // the service app's GPS service connects
        return provider;
    }

    /**
     * Asks for one fix at the given accuracy. It then fills given with fixed coordinates, 30 m
     * accuracy and current times, and feeds it to the phone's location manager every 50 ms until
     * the listener gets it. The checks confirm latitude, longitude and accuracy come through
     * unchanged on whichever path delivered the fix.
     */
    private void getOneFix(LocationProvider provider, int accuracy, android.location.Location given) throws Exception {
        provider.getOneFix(new LocationListener() {
            public void locationUpdated(Location location) {
                fix = location;
            }

            public void onLocationError(int errorCode) {
            }

            public void providerStateChanged(int state) {
            }
        }, accuracy);
        given.setLatitude(41.883);
        given.setLongitude(-87.632);
        given.setAccuracy(30);
        given.setTime(System.currentTimeMillis());
        given.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // 20000 ms at about 50 ms per pass allows roughly 400 attempts before the assertion below
        // fails.
        long deadline = System.currentTimeMillis() + 20000;
        while (fix == null && System.currentTimeMillis() < deadline) {
            // the request starts on the SDK's dispatcher thread; the fix is given until it arrives
            shadowOf(phone).simulateLocation(given);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull("the fix reaches locationUpdated", fix);
        assertEquals(41.883, fix.getLatitude(), 1e-9);
        assertEquals(-87.632, fix.getLongitude(), 1e-9);
        assertEquals(30, fix.getAccuracy());
    }

    @Test
    public void aGpsFixOfThePhoneReachesLocationUpdatedThroughTheServiceAppsGps() throws Exception {
        ServiceAppHost.offer(app);
        LocationProvider provider = start(true);
        shadowOf(phone).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        android.location.Location gps = new android.location.Location(LocationManager.GPS_PROVIDER);
        Bundle extras = new Bundle();
        extras.putInt("satellites", 7);
        gps.setExtras(extras);
        getOneFix(provider, LocationProvider.LOCATION_FIX_ACCURATE, gps);
        // the service app passes on the satellites the phone counted; the SDK's own GPS counts
        // them from the GPS status, which it doesn't get here
        assertEquals(7, fix.getNumberOfSatellites());
    }

    @Test
    public void aNetworkFixOfThePhoneReachesLocationUpdatedThroughTheServiceAppsNetworkLocation() throws Exception {
        ServiceAppHost.offer(app);
        shadowOf(phone).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        LocationProvider provider = start(false);
        android.location.Location network = new android.location.Location(LocationManager.NETWORK_PROVIDER);
        getOneFix(provider, LocationProvider.LOCATION_FIX_NORMAL, network);
        assertEquals(Location.FIX_TYPE_NETWORK, fix.getLocationType());
    }

    @Test
    public void aNetworkFixComesThroughTheServiceAppWhenItConnectedBeforeTheRequest() throws Exception {
        ServiceAppHost.offer(app);
        shadowOf(phone).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        LocationProvider provider = start(false);
        // the SDK binds the service app's network location, and it connects before a fix is asked
        ((NavigationSdk) context.getInternalObject()).getPal().getTransitService();
        shadowOf(Looper.getMainLooper()).idle();
        // No checks beyond getOneFix's own: a fix must still arrive when the connection already
        // exists before the request.
        getOneFix(provider, LocationProvider.LOCATION_FIX_NORMAL, new android.location.Location(LocationManager.NETWORK_PROVIDER));
    }

    @Test
    public void theTileCacheIsTheServiceAppsAndClearCacheEmptiesIt() throws Exception {
        ServiceAppHost.offer(app);
        context = new NBIContext(app, "YOUR_API_KEY", "en", "US");
        // Checked before the looper is idled, so the answer depends on the registration made by
        // offer, not on a completed bind callback.
        assertTrue(context.isServiceApplicationAvailable());
        // Lets pending connections finish before the tile service is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        NetworkInfo2 tiles = ((NavigationSdk) context.getInternalObject()).getPal().getTripService();
        byte[] tile = {1, 2, 3};
        tiles.putTile("tile-1", tile);
        assertArrayEquals(tile, tiles.getTile("tile-1"));
        // clearCache must empty the same store the tile service writes to, so the tile put just
        // before reads back as null.
        context.clearCache();
        assertNull(tiles.getTile("tile-1"));
    }

    @Test
    public void withoutTheServiceAppTheSdkKeepsItsOwn() throws Exception {
        context = new NBIContext(app, "YOUR_API_KEY", "en", "US");
        // Nothing was offered, so the package manager resolves none of the actions.
        assertFalse(context.isServiceApplicationAvailable());
        // clears the SDK's own tile store, which the SDK's tile cache opens
        context.clearCache();
    }
}
