/*
 * Drives LocationProvider through Robolectric's shadow LocationManager and TelephonyManager. Each
 * test gets a freshly reset SDK, phone setup, NBIContext and provider, which tearDown destroys.
 * Tests register Heard listeners, push GPS fixes with giveFix and compare the latitudes each
 * listener recorded. All waiting goes through await, which idles the main looper so that posted
 * callbacks run, and fails the test after 30 s.
 */
package com.alvatec.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.alvatec.common.NBIContext;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import navbuilder.sdk.SdkReset;
import navbuilder.sdk.TpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Device location through the public API: fixes that the phone's LocationManager gives reach the
 * listeners of getOneFix and startReceivingFixes, and a tracking listener hears the errors.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationProviderTest {
    private NBIContext context;
    private LocationManager locations;
    private LocationProvider provider;

    @Before
    public void setUp() throws Exception {
        SdkReset.reset();
        Application app = RuntimeEnvironment.getApplication();
        SdkReset.setUpPhone(app);
        locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        context = new NBIContext(app, "YOUR_API_KEY", "en", "US");
        // The provider is built on the context created just above, so each test's provider ends
        // with that context in tearDown.
        provider = LocationProvider.getInstance(context, LocationConfig.createLocationConfig());
    }

    @After
    public void tearDown() {
        context.destroy();
    }

    @Test
    public void aGpsFixReachesTheOneFixListener() throws Exception {
        // GPS was off while the context started (setUpPhone); the user turns it on before asking for the location.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Heard one = new Heard();
        provider.getOneFix(one, LocationProvider.LOCATION_FIX_ACCURATE);

        // giveFix returns only once one has this latitude, so fixes.get(0) below is present. The
        // longitude and accuracy checked below are the constants giveFix always sets.
        giveFix(41.883, one);
        Location fix = one.fixes.get(0);
        assertEquals(41.883, fix.getLatitude(), 1e-9);
        assertEquals(-87.632, fix.getLongitude(), 1e-9);
        assertEquals(8, fix.getAccuracy());
    }

    @Test
    public void twoTrackingListenersGetEachFixOnceAndStoppingOneLeavesTheOther() throws Exception {
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Heard a = new Heard();
        Heard b = new Heard();
        provider.startReceivingFixes(a);
        provider.startReceivingFixes(b);

        // Both listeners are named so giveFix waits until each has the fix, not just the first to
        // hear it.
        giveFix(41.1, a, b);
        giveFix(41.2, a, b);
        provider.stopReceivingFixes(a);
        // Only b is awaited because a has stopped; the check on a below proves it heard nothing
        // more.
        giveFix(41.3, b);
        // Exact list equality fails on a duplicate or a missing fix, which is how "once" is
        // tested.
        assertEquals(Arrays.asList(41.1, 41.2), a.latitudes());
        assertEquals(Arrays.asList(41.1, 41.2, 41.3), b.latitudes());
    }

    @Test
    public void cancellingTheOnlyTrackerStopsTrackingAndTheNextHearsEachFixOnce() throws Exception {
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Heard a = new Heard();
        provider.startReceivingFixes(a);
        giveFix(41.1, a);
        provider.cancelGetLocation(a);
        // Waiting for STATE_INITIALIZED makes sure the cancel has fully stopped tracking before b
        // starts a new one.
        await(() -> provider.getState() == LocationProvider.STATE_INITIALIZED);

        Heard b = new Heard();
        provider.startReceivingFixes(b);
        giveFix(41.2, b);
        giveFix(41.3, b);
        assertEquals(Arrays.asList(41.1), a.latitudes());
        // B may first be given A's fix while it is recent (useRecentFix).
        List<Double> heard = b.latitudes();
        // remove drops only the first 41.1. So one early copy of A's fix is allowed, but a second
        // copy still fails the assertion below.
        heard.remove(Double.valueOf(41.1));
        assertEquals(Arrays.asList(41.2, 41.3), heard);
    }

    @Test
    public void aOneFixPendingWhenTrackingStopsStillGetsItsFix() throws Exception {
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Heard track = new Heard();
        provider.startReceivingFixes(track);
        // With neither a cell nor Wi-Fi points the tracking's location source reports 9030 as it
        // starts; that error would end a one fix asked before it.
        await(() -> track.errors.contains(LocationException.NBI_ERROR_NO_LOCATION_AVAILABLE));
        // A further idle lets the rest of the start-up callbacks run before the one fix is asked
        // for.
        shadowOf(Looper.getMainLooper()).idle();
        Heard one = new Heard();
        provider.getOneFix(one, LocationProvider.LOCATION_FIX_ACCURATE);
        // The one fix is still pending here. The await below makes sure tracking has stopped
        // before the fix is given, so 41.4 can only reach one through the pending request.
        provider.stopReceivingFixes(track);
        await(() -> provider.getState() == LocationProvider.STATE_INITIALIZED);

        giveFix(41.4, one);
        assertEquals(Arrays.asList(41.4), one.latitudes());
    }

    @Test
    public void trackingWithGpsOffInAnUnknownCellHears9030() throws Exception {
        // The server runs only in this test and is stopped in finally. The other tests run with
        // the cell and Wi-Fi setup from setUpPhone alone.
        TpsServer.start();
        try {
            TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // A network operator and a GSM cell give the provider a cell to look up. GPS stays as
            // setUp left it, which is off.
            shadowOf(phone).setNetworkOperator("310260");
            GsmCellLocation cell = new GsmCellLocation();
            cell.setLacAndCid(1, 2);
            shadowOf(phone).setCellLocation(cell);
            Heard track = new Heard();
            provider.startReceivingFixes(track);

            await(() -> !track.errors.isEmpty());
            // Only the first error is checked; later errors, if any, are ignored.
            assertEquals(Integer.valueOf(LocationException.NBI_ERROR_NO_LOCATION_AVAILABLE), track.errors.get(0));
        } finally {
            TpsServer.stop();
        }
    }

    /**
     * Gives a GPS fix 5 s after the last one (the phone's clock) and waits until each listener has
     * it. The SDK's GPS listener registers on its own looper thread, so a fix that found none is
     * given again, 3 s on.
     */
    private void giveFix(double latitude, Heard... until) throws Exception {
        // Advancing the shadow clock 5 s moves SystemClock, so each fix's elapsed-realtime stamp
        // is 5 s past the previous one. Without this, successive fixes would share a timestamp.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        android.location.Location gps = new android.location.Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(latitude);
        gps.setLongitude(-87.632);
        gps.setAccuracy(8);
        gps.setTime(System.currentTimeMillis());
        gps.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // A one-element array so the lambda can update it. Starting at 0 makes the first poll send
        // the fix at once. Later sends wait 3 s of wall-clock time; for example, a fix sent at t
        // is sent again on the first poll at or after t+3000 if some listener still lacks it.
        long[] again = {0};
        await(() -> {
            if (System.currentTimeMillis() >= again[0]) {
                shadowOf(locations).simulateLocation(gps);
                again[0] = System.currentTimeMillis() + 3000;
            }
            for (Heard heard : until) {
                // A listener is done once any of its fixes has this latitude, so listeners that
                // already have it do not hold up the wait.
                if (!heard.latitudes().contains(latitude)) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Idles the main looper until the condition holds, 30 s at most, and asserts that it held. */
    private static void await(BooleanSupplier condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        boolean held;
        // held keeps the last evaluation, so the assertion reports the condition as it stood when
        // the loop ended, whether by success or by deadline.
        while (!(held = condition.getAsBoolean()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("held in time", held);
    }

    /**
     * Records fixes and error codes in arrival order and ignores provider state changes.
     */
    private static final class Heard implements LocationListener {
        final List<Location> fixes = new ArrayList<>();
        final List<Integer> errors = new ArrayList<>();

        /**
         * A new list on each call, so callers such as the test removing 41.1 never change fixes.
         */
        List<Double> latitudes() {
            List<Double> latitudes = new ArrayList<>();
            for (Location fix : fixes) {
                latitudes.add(fix.getLatitude());
            }
            return latitudes;
        }

        public void locationUpdated(Location location) {
            fixes.add(location);
        }

        public void onLocationError(int errorCode) {
            errors.add(errorCode);
        }

        public void providerStateChanged(int state) {
        }
    }
}
