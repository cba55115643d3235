/*
 * Runs routes end to end through the public RouteRequest and listener against TpsServer and the
 * app's resource pack. Each test rebuilds the SDK state, the server and an NBIContext in setUp and
 * tears them down afterwards. The route helper starts a request and blocks until it ends, so the
 * assertions read settled listener fields. The geometry asserted below is an L-shaped path: north
 * first, then east. Distances, texts, time and extents are all recomputed here from the two points
 * and checked against what the route returns.
 */
package com.alvatec.map.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alvatec.common.NBIContext;
import com.alvatec.common.RequestEnd;
import com.alvatec.map.data.BoundingBox;
import com.alvatec.map.data.Coordinates;
import com.alvatec.map.data.Maneuver;
import com.alvatec.map.data.ManeuverList;
import com.alvatec.map.data.MapLocation;
import com.alvatec.map.data.Place;
import com.alvatec.map.data.RouteOptions;

import navbuilder.sdk.SdkReset;
import navbuilder.sdk.TpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A route through the public request and listener, against the SDK's server stand-in (which
 * computes the maneuvers from the two points) and the resource pack in the app's assets
 * (assets/respak.zip, whose direction files give the maneuvers' texts and images).
 */
@RunWith(RobolectricTestRunner.class)
public class RouteRequestTest {
    /**
     * Built fresh for each test in setUp and destroyed in tearDown, so no test sees another's
     * context.
     */
    private NBIContext context;

    @Before
    public void setUp() throws Exception {
        // The order runs from SDK reset to server start to phone setup on the Robolectric
        // application, and the context is built last on that prepared application.
        SdkReset.reset();
        TpsServer.start();
        Application app = RuntimeEnvironment.getApplication();
        SdkReset.setUpPhone(app);
        context = new NBIContext(app, "YOUR_API_KEY", "en", "US");
    }

    @After
    public void tearDown() {
        // The context goes before the server, the reverse of setUp's order.
        context.destroy();
        TpsServer.stop();
    }

    /** Records the route or the failure; callbacks arrive on the main looper. */
    static final class Listener extends RequestEnd implements RouteListener {
        /**
         * Stays null unless onRoute runs. A failure instead sets the error kept by RequestEnd.
         */
        RouteInformation route;

        public void onRoute(RouteInformation information, RouteRequest request) {
            route = information;
        }
    }

    private static Place place(double lat, double lon) {
        MapLocation location = new MapLocation();
        location.setLatitude(lat);
        location.setLongitude(lon);
        // Only the position is set. The name is empty and every other MapLocation field keeps its
        // default.
        return new Place("", location);
    }

    /** Starts the route and idles the main looper until it ends. */
    private Listener route(Place origin, Place destination) throws InterruptedException {
        Listener listener = new Listener();
        // Every route here asks for the fastest car route, with 0 as the third option.
        new RouteRequest(context, origin, destination, new RouteOptions(RouteOptions.ROUTE_FASTEST,
                RouteOptions.TRANSPORTATION_MODE_CAR, 0), listener).startRequest();
        // Blocks until the request has ended, so the fields read afterwards no longer change.
        listener.awaitEnd();
        return listener;
    }

    @Test
    public void aRouteRunsNorthTurnsRightAndArrivesWithTheTextsOfThePack() throws Exception {
        // 260 Broadway to 350 5th Ave, New York: north along the origin's longitude to the
        // destination's latitude, a right turn, then east (111.2 km a degree of latitude).
        Listener listener = route(place(40.7127, -74.0059), place(40.7484, -73.9857));
        assertNull(listener.error);
        RouteInformation route = listener.route;
        // 3000 is what a successful route reports here, in contrast to 3002 for the bad
        // destination below.
        assertEquals(3000, route.getRouteError());
        // 0.0357 degrees of latitude times 111200 m gives about 3969.8 m, the leg before the turn.
        double north = (40.7484 - 40.7127) * 111200;
        // 0.0202 degrees of longitude shrink by the cosine of the destination's latitude, about
        // 0.758, leaving about 1702 m after the turn.
        double east = (74.0059 - 73.9857) * 111200 * Math.cos(Math.toRadians(40.7484));
        ManeuverList maneuvers = route.getManeuverList();
        assertEquals(2, maneuvers.getNumberOfManeuvers());
        Maneuver turn = maneuvers.getManeuver(0);
        assertEquals("TR.R", turn.getCommand());
        assertEquals(north, turn.getDistance(), 0.01);
        // The turn sits at the corner of the L: the destination's latitude on the origin's
        // longitude.
        assertEquals(40.7484, turn.getPoint().getLatitude(), 1e-9);
        assertEquals(-74.0059, turn.getPoint().getLongitude(), 1e-9);
        assertEquals("Broadway", turn.getPrimaryStreet());
        // About 3970 m is about 2.47 mi, and the text shows 2.4. The later 1702 m, about 1.06 mi,
        // shows as 1.0.
        assertEquals("In 2.4 mi turn right onto 5th Ave", turn.getDescription(false));
        assertEquals("right", turn.getRoutingIcon());
        Maneuver arrival = maneuvers.getManeuver(1);
        assertEquals("DT.", arrival.getCommand());
        assertEquals(east, arrival.getDistance(), 0.01);
        assertEquals("In 1.0 mi arrive at your destination on 5th Ave", arrival.getDescription(false));
        assertEquals("destination", arrival.getRoutingIcon());
        assertEquals(north + east, route.getDistance(), 0.01);
        // 50 km/h is about 13.89 m/s, so about 5672 m takes about 408 s, checked within one
        // second.
        assertEquals((north + east) / (50 / 3.6), route.getTime(), 1);
        // The destination comes back with address 350 filled in, though the place sent held only a
        // position.
        assertEquals("350", route.getDestination().getLocation().getAddress());

        // The extents are the box of the two points, widened by a tenth on each side.
        BoundingBox box = route.getBoundingBox();
        // Point1 is the north-west corner. The latitude span 0.0357 widened by 0.00357 gives
        // 40.75197, and the longitude span 0.0202 widened by 0.00202 gives -74.00792.
        assertEquals(40.7484 + 0.1 * (40.7484 - 40.7127), box.getPoint1().getLatitude(), 1e-9);
        assertEquals(-74.0059 - 0.1 * (74.0059 - 73.9857), box.getPoint1().getLongitude(), 1e-9);
        assertTrue(box.containsPoint(new Coordinates(40.7127, -74.0059)));
        assertTrue(box.containsPoint(new Coordinates(40.7484, -73.9857)));
    }

    @Test
    public void aRequestNotYetStartedIsNotInProgressAndCancelsQuietly() throws Exception {
        RouteRequest request = new RouteRequest(context, place(40.7127, -74.0059), place(40.7484, -73.9857),
                new RouteOptions(RouteOptions.ROUTE_FASTEST, RouteOptions.TRANSPORTATION_MODE_CAR, 0), new Listener());
        // Never started, so nothing is in progress, and cancelRequest on it must not throw.
        assertFalse(request.isRequestInProgress());
        request.cancelRequest();
    }

    @Test
    public void aDestinationWithoutCoordinatesIsABadDestination() throws Exception {
        // A place never geocoded keeps the unset point (-999, -999), which the server can't route to.
        Listener listener = route(place(40.7127, -74.0059), new Place("", new MapLocation()));
        assertNull(listener.error);
        // The failure comes as a route carrying error 3002 and no maneuvers, not through the
        // listener's error, which stays null.
        assertEquals(3002, listener.route.getRouteError());
        assertEquals(0, listener.route.getManeuverList().getNumberOfManeuvers());
    }
}
