package com.alvatec.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.alvatec.common.NBIContext;

import navbuilder.sdk.SdkReset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Device location through the public API: a fix that the phone's LocationManager gives reaches
 * the listener of getOneFix.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationProviderTest {
    private Location fix;

    @Test
    public void aGpsFixReachesTheOneFixListener() throws Exception {
        SdkReset.reset();
        Application app = RuntimeEnvironment.getApplication();
        SdkReset.setUpPhone(app);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        NBIContext context = new NBIContext(app, "YOUR_API_KEY", "en", "US");
        // GPS was off while the context started (setUpPhone); the user turns it on before asking for the location.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        try {
            getOneFix(context, locations);
        } finally {
            context.destroy();
        }
    }

    private void getOneFix(NBIContext context, LocationManager locations) throws Exception {
        LocationProvider provider = LocationProvider.getInstance(context, LocationConfig.createLocationConfig());
        provider.getOneFix(new LocationListener() {
            public void locationUpdated(Location location) {
                fix = location;
            }

            public void onLocationError(int errorCode) {
            }

            public void providerStateChanged(int state) {
            }
        }, LocationProvider.LOCATION_FIX_ACCURATE);

        android.location.Location gps = new android.location.Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(41.883);
        gps.setLongitude(-87.632);
        gps.setAccuracy(8);
        gps.setTime(System.currentTimeMillis());
        gps.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        long deadline = System.currentTimeMillis() + 20000;
        while (fix == null && System.currentTimeMillis() < deadline) {
            // The GPS listener registers on the SDK's own looper thread; the fix is given until
            // it has arrived.
            shadowOf(locations).simulateLocation(gps);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull("the fix reaches the listener", fix);
        assertEquals(41.883, fix.getLatitude(), 1e-9);
        assertEquals(-87.632, fix.getLongitude(), 1e-9);
        assertEquals(8, fix.getAccuracy());
    }
}
