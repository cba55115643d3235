/*
 * Checks that MapUtils reports navigation as unavailable until NavigationAppHost registers an
 * activity able to take the hand-off. It then checks that navigateTo starts an activity whose URI
 * carries the place and routing options as query parameters. The one test does its own setup and
 * teardown inside try/finally, so the context is destroyed and TpsServer stopped even when an
 * assertion fails.
 */
package com.alvatec.map.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.alvatec.common.NBIContext;
import com.alvatec.map.data.MapLocation;
import com.alvatec.map.data.Place;

import navbuilder.sdk.SdkReset;
import navbuilder.sdk.TpsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The navigation hand-off to another app, which the host offers (NavigationAppHost).
 */
@RunWith(RobolectricTestRunner.class)
public class MapUtilsTest {

    @Test
    public void navigateToHandsThePlaceAndRouteToTheOfferedApp() throws Exception {
        SdkReset.reset();
        TpsServer.start();
        Application app = RuntimeEnvironment.getApplication();
        SdkReset.setUpPhone(app);
        NBIContext context = new NBIContext(app, "YOUR_API_KEY", "en", "US");
        try {
            // No activity is registered yet, so nothing can take the hand-off.
            assertFalse(MapUtils.isNavigationAvailable(context));
            NavigationAppHost.offer(app);
            assertTrue(MapUtils.isNavigationAvailable(context));

            MapLocation location = new MapLocation();
            location.setLatitude(40.7128);
            location.setLongitude(-74.006);
            // The checks below tie "fastest" to navroutetype, the first "T" to navavoid and
            // "pedestrian" to navvehicletype; immediate is expected as T as well.
            MapUtils.navigateTo(context, new Place("City Hall", location), "fastest", "T", "pedestrian", true);
            // getNextStartedActivity removes the activity it returns, so each handedOver call
            // reads the next hand-off in order.
            Uri handed = NavigationAppHost.handedOver(app);
            // Parameters come back as strings, so the longitude must read -74.006 with no trailing
            // zeros.
            assertEquals("40.7128", handed.getQueryParameter("lat"));
            assertEquals("-74.006", handed.getQueryParameter("lon"));
            assertEquals("City Hall", handed.getQueryParameter("name"));
            assertEquals("T", handed.getQueryParameter("immediate"));
            assertEquals("fastest", handed.getQueryParameter("navroutetype"));
            assertEquals("T", handed.getQueryParameter("navavoid"));
            assertEquals("pedestrian", handed.getQueryParameter("navvehicletype"));
            // an empty or unknown route or vehicle name keeps the default and goes as given
            MapUtils.navigateTo(context, new Place("City Hall", location), "", "", "scooter", false);
            handed = NavigationAppHost.handedOver(app);
            assertNull(handed.getQueryParameter("navroutetype"));
            assertEquals("scooter", handed.getQueryParameter("navvehicletype"));
        } finally {
            // The host's clock moves on, and the analytics store's deferred commit runs first.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // Destroying the context before stopping the server follows the same order as the
            // other tests' tearDown.
            context.destroy();
            TpsServer.stop();
        }
    }
}
