/*
 * Sends geocode and reverse geocode requests through the public request classes to TpsServer and
 * checks result counts, coordinates and place names, plus a refused locale and a network failure.
 * Each request gets a new Listener that stores whatever information arrives and blocks in await
 * until RequestEnd sees the request end, so assertions run only once the result or the error is
 * in. setUp resets the SDK and starts the server before the context is created; tearDown destroys
 * the context, then stops the server, which withTheServerStoppedTheRequestFails has already
 * stopped.
 */
package com.alvatec.map.geocode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alvatec.common.NBIContext;
import com.alvatec.common.NBIException;
import com.alvatec.common.RequestEnd;
import com.alvatec.map.data.Address;
import com.alvatec.map.data.MapLocation;

import navbuilder.sdk.SdkReset;
import navbuilder.sdk.TpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Geocode and reverse geocode through the public API, against the SDK's server stand-in and its
 * gazetteer (stubs/navbuilder/sdk/gazetteer.csv).
 */
@RunWith(RobolectricTestRunner.class)
public class GeocodeTest {
    private NBIContext context;

    @Before
    public void setUp() throws Exception {
        SdkReset.reset();
        TpsServer.start();
        SdkReset.setUpPhone(RuntimeEnvironment.getApplication());
        context = new NBIContext(RuntimeEnvironment.getApplication(), "YOUR_API_KEY", "en", "US");
    }

    @After
    public void tearDown() {
        context.destroy();
        TpsServer.stop();
    }

    /**
     * Records what reaches the listener; callbacks arrive on the main looper. A request ends with
     * onRequestComplete after its result, or with a failure.
     */
    static final class Listener extends RequestEnd implements GeocodeListener, ReverseGeocodeListener {
        /**
         * Only onGeocode sets this, so it stays null after a failure or a reverse geocode.
         */
        GeocodeInformation geocode;
        ReverseGeocodeInformation reverse;

        public void onGeocode(GeocodeInformation information, GeocodeRequest request) {
            geocode = information;
        }

        public void onReverseGeocode(ReverseGeocodeInformation information, ReverseGeocodeRequest request) {
            reverse = information;
        }

        /** Idles the main looper until the request ends. */
        Listener await() throws InterruptedException {
            awaitEnd();
            return this;
        }
    }

    /**
     * Asks for up to 10 results, more than the two 5th Ave entries, so hasMoreResults is false in
     * the first test.
     */
    private Listener geocode(Address address) throws InterruptedException {
        Listener listener = new Listener();
        new GeocodeRequest(context, address, 10, listener).startRequest();
        return listener.await();
    }

    @Test
    public void anAddressInTheGazetteerGivesItsCoordinatesAndTheMatchCount() throws Exception {
        // Two entries lie on 5th Ave in New York, NY; no number is given.
        GeocodeInformation result = geocode(new Address(null, "5th Ave", null, "New York", null, "NY", null, "USA")).geocode;
        assertEquals(2, result.getResultCount());
        assertFalse(result.hasMoreResults());
        MapLocation first = result.getMapLocation(0);
        assertEquals("350", first.getAddress());
        assertEquals(40.7484, first.getLatitude(), 1e-9);
        assertEquals(-73.9857, first.getLongitude(), 1e-9);
        assertEquals(40.7794, result.getMapLocation(1).getLatitude(), 1e-9);
    }

    @Test
    public void theSliceSizeLimitsTheResultsAndTheRestRemain() throws Exception {
        // Two entries lie on 5th Ave in New York, NY; a slice of one gives the first.
        Listener listener = new Listener();
        new GeocodeRequest(context, new Address(null, "5th Ave", null, "New York", null, "NY", null, "USA"), 1,
                listener).startRequest();
        GeocodeInformation result = listener.await().geocode;
        assertEquals(1, result.getResultCount());
        // True because the slice of one left the second entry out.
        assertTrue(result.hasMoreResults());
        assertEquals("350", result.getMapLocation(0).getAddress());
    }

    @Test
    public void anAddressThatMatchesNothingGivesNoResults() throws Exception {
        Listener listener = geocode(new Address("1", "Nowhere Rd", null, "New York", null, "NY", null, "USA"));
        // A request that matches nothing still succeeds, with zero results and no error.
        assertNull(listener.error);
        assertEquals(0, listener.geocode.getResultCount());
    }

    @Test
    public void aReverseGeocodeGivesTheNearestEntrysCityAndState() throws Exception {
        // Nearer Brooklyn's Borough Hall than any Manhattan entry.
        Listener listener = new Listener();
        // Only the city and state of the answer are checked, not its coordinates.
        new ReverseGeocodeRequest(context, 40.69, -73.99, true, listener).startRequest();
        MapLocation location = listener.await().reverse.getMapLocation();
        assertEquals("Brooklyn", location.getCity());
        assertEquals("NY", location.getState());
    }

    @Test
    public void aLocaleTheSdkDoesNotSupportIsRefused() {
        try {
            // The constructor throws for the locale before any request is made; nothing is
            // assigned, so only setUp's context gets destroyed.
            new NBIContext(RuntimeEnvironment.getApplication(), "YOUR_API_KEY", "xx", "XX");
            fail("an unsupported locale is refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void withTheServerStoppedTheRequestFails() throws Exception {
        // tearDown calls stop again after this.
        TpsServer.stop();
        Listener listener = geocode(new Address("350", "5th Ave", null, "New York", null, "NY", null, "USA"));
        // error is RequestEnd's record of the failure; it must be set here, or getErrorCode
        // throws.
        assertEquals(NBIException.NBI_NETWORK_ERROR2004, listener.error.getErrorCode());
        assertNull(listener.geocode);
    }
}
