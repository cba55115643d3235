/*
 * Runs proximity searches for places, fuel prices and weather through the public requests against
 * TpsServer and its data files. Each test rebuilds the SDK state, the server and an NBIContext,
 * then drives requests through the Listener's own run method, which starts a request, waits for
 * its end and returns the listener so a result field can be read in the same expression. Paged
 * place searches continue through a next-slice request built from the first request and its page.
 * The last test stops the server first to show how a network failure reaches the listener.
 */
package com.alvatec.map.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alvatec.common.NBIContext;
import com.alvatec.common.NBIException;
import com.alvatec.common.NBIRequest;
import com.alvatec.common.RequestEnd;
import com.alvatec.map.data.Coordinates;
import com.alvatec.map.data.ExtendedPlaceData;
import com.alvatec.map.data.FuelProduct;
import com.alvatec.map.data.POI;
import com.alvatec.map.data.SearchRegion;
import com.alvatec.map.data.WeatherForecast;
import com.alvatec.map.data.WeatherPlace;
import com.alvatec.map.search.fuel.FuelSearchInformation;
import com.alvatec.map.search.fuel.FuelSearchListener;
import com.alvatec.map.search.fuel.FuelSearchRequest;
import com.alvatec.map.search.poi.POISearchInformation;
import com.alvatec.map.search.poi.POISearchListener;
import com.alvatec.map.search.poi.POISearchRequest;
import com.alvatec.map.search.weather.WeatherSearchInformation;
import com.alvatec.map.search.weather.WeatherSearchListener;
import com.alvatec.map.search.weather.WeatherSearchRequest;

import navbuilder.sdk.SdkReset;
import navbuilder.sdk.TpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * POI, fuel and weather searches (target proxpoi) through the public API, against the SDK's
 * server stand-in and its files (stubs/navbuilder/sdk/places.csv, fuel.csv, weather.csv).
 */
@RunWith(RobolectricTestRunner.class)
public class PoiSearchTest {
    /** Lower Manhattan, by City Hall. */
    private static final SearchRegion NEW_YORK = new SearchRegion(40.7128, -74.0060);

    /**
     * Created per test in setUp and destroyed in tearDown before the server stops.
     */
    private NBIContext context;

    @Before
    public void setUp() throws Exception {
        // Reset runs before the server starts, and the context is built last on the prepared
        // application.
        SdkReset.reset();
        TpsServer.start();
        Application app = RuntimeEnvironment.getApplication();
        SdkReset.setUpPhone(app);
        context = new NBIContext(app, "YOUR_API_KEY", "en", "US");
    }

    @After
    public void tearDown() {
        context.destroy();
        TpsServer.stop();
    }

    /** Records what reaches the listener; a request ends with onRequestComplete or a failure. */
    static final class Listener extends RequestEnd implements POISearchListener, FuelSearchListener,
            WeatherSearchListener {
        /**
         * Each result field is set only by its own callback; after a failure they all stay null.
         */
        POISearchInformation pois;
        FuelSearchInformation fuel;
        WeatherSearchInformation weather;

        public void onLocalSearch(POISearchInformation information, POISearchRequest request) {
            pois = information;
        }

        public void onFuelSearch(FuelSearchInformation information, FuelSearchRequest request) {
            fuel = information;
        }

        public void onWeatherSearch(WeatherSearchInformation information, WeatherSearchRequest request) {
            weather = information;
        }

        /** Starts the request and idles the main looper until it ends. */
        Listener run(NBIRequest request) throws InterruptedException {
            // Returns this after the wait, so callers can chain .pois, .fuel or .weather directly
            // onto the call.
            request.startRequest();
            awaitEnd();
            return this;
        }
    }

    /**
     * Joins the names of one page's results with ", " so a whole slice's order can be checked in
     * one assertion.
     */
    private static String names(POISearchInformation pois) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < pois.getResultCount(); i++) {
            names.append(i > 0 ? ", " : "").append(pois.getPOI(i).getPlace().getName());
        }
        return names.toString();
    }

    @Test
    public void restaurantsComeNearestFirstAndTheNextSliceContinues() throws Exception {
        Listener first = new Listener();
        // Restaurants only (category code RES), three to a slice, no search text.
        POISearchRequest request = new POISearchRequest(context, NEW_YORK, null, new String[] {"RES"}, 3, 0, first);
        POISearchInformation pois = first.run(request).pois;
        assertEquals("Chambers Diner, Church Street Pizza, Fulton Fish House", names(pois));
        // Nearest first: each result's distance is no smaller than the one before.
        assertTrue(pois.getPOI(0).getDistance() < pois.getPOI(1).getDistance());
        assertTrue(pois.hasMoreResults());
        POI diner = pois.getPOI(0);
        assertEquals("Chambers St", diner.getPlace().getLocation().getStreet());
        assertEquals("RES", diner.getPlace().getCategory(0).getCode());
        assertEquals("5550103", diner.getPlace().getPhoneNumber(0).getNumber());
        // Opening hours come from the extended place data, looked up by its key.
        assertEquals("07:00-22:00", diner.getExtendedPlaceData().getDataValue(ExtendedPlaceData.KEY_HOURS_OF_OPERATION));

        Listener next = new Listener();
        // The next slice is built from the first request and its page and returns the next three
        // restaurants.
        POISearchInformation more = next.run(new POISearchRequest(context, request, pois, (byte) 2, next)).pois;
        assertEquals("Murray Noodle Bar, Pearl Street Tacos, Hudson Pizza Kitchen", names(more));
        // The slice continues outward: its nearest result lies farther than the first slice's
        // farthest.
        assertTrue(more.getPOI(0).getDistance() > pois.getPOI(2).getDistance());
    }

    @Test
    public void regularFuelGivesEachStationsPriceWithTheAverageAndLow() throws Exception {
        Listener listener = new Listener();
        // Regular fuel only, with no text filter.
        FuelSearchInformation fuel = listener.run(new FuelSearchRequest(context, NEW_YORK, null,
                FuelSearchRequest.FUEL_REGULAR, -1, 0, listener)).fuel;
        // Four stations sell regular: three in Manhattan, the nearest first, and one in Chicago.
        assertEquals(4, fuel.getResultCount());
        assertEquals("West Side Gas", fuel.getFuelPOI(0).getPlace().getName());
        FuelProduct price = fuel.getFuelPOI(0).getFuelPlace().getFuelProduct(0);
        assertEquals(3.39, price.getFuelPrice().getValue(), 1e-9);
        assertEquals("r", price.getFuelType().getTypeCode());
        assertEquals("Wacker Drive Gas", fuel.getFuelPOI(3).getPlace().getName());
        // The average is the plain mean of the four stations' prices: 14.26 / 4 = 3.565, Chicago's
        // price included.
        assertEquals((3.49 + 3.39 + 3.59 + 3.79) / 4, fuel.getAverage().getFuelPrice().getValue(), 1e-9);
        // The low is the cheapest station's price, 3.39, the same as West Side Gas.
        assertEquals(3.39, fuel.getLow().getFuelPrice().getValue(), 1e-9);
        // All four stations fit in this one reply.
        assertFalse(fuel.hasMoreResults());
    }

    @Test
    public void theWeatherIsTheNearestPlacesConditionsAndForecast() throws Exception {
        Listener listener = new Listener();
        // A position near Chicago's centre with 0 as the last option. The reply is the nearest
        // weather place.
        WeatherPlace place = listener.run(new WeatherSearchRequest(context, new Coordinates(41.88, -87.63), 0, listener))
                .weather.getWeatherPOI().getWeatherPlace();
        assertEquals("Chicago", place.getLocation().getCity());
        assertEquals(55, place.getWeatherCondition().getTemperature(), 0);
        assertEquals("Cloudy", place.getWeatherCondition().getCondition());
        assertEquals(60, place.getWeatherCondition().getRelativeHumidity());
        // Today and two more days are forecast. getWeatherForecastFor takes the day offset from
        // today.
        assertEquals(3, place.getWeatherForecastCount());
        WeatherForecast tomorrow = place.getWeatherForecastFor(1);
        assertEquals(62, tomorrow.getHighTemperature(), 0);
        assertEquals("Sunny", tomorrow.getCondition());
        // Consecutive forecast dates lie exactly one day of milliseconds apart.
        assertEquals(86400000L, tomorrow.getDate() - place.getWeatherForecastFor(0).getDate());
    }

    @Test
    public void withTheServerStoppedTheSearchFails() throws Exception {
        // Stopped before the request, so the request cannot reach the server; tearDown stops it
        // once more.
        TpsServer.stop();
        Listener listener = new Listener();
        listener.run(new POISearchRequest(context, NEW_YORK, "pizza", null, -1, 0, listener));
        // The failure reaches the listener's error as the network error code, not as an exception
        // from startRequest.
        assertEquals(NBIException.NBI_NETWORK_ERROR2004, listener.error.getErrorCode());
        // onLocalSearch never ran, so no result was recorded.
        assertNull(listener.pois);
    }
}
