/*
 * Robolectric test that drives the SDK's request classes end to end against the server TpsServer
 * runs, and prints each answer. On a first context, run() does geocodes, coupon, event and other
 * searches, a route, MapUtils calls and a cell-based fix. Then it resets the SDK singletons with
 * SdkReset and repeats tile and location work through the service app on a second context. It ends
 * with a context whose credential the server refuses. Every request is asynchronous, and each
 * listener extends Printed, whose await() idles the main looper until the request ends, so each
 * step starts only after the previous one finished.
 */
package com.alvatec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.alvatec.common.NBIContext;
import com.alvatec.common.NBIContextListener;
import com.alvatec.common.NBIException;
import com.alvatec.common.NBIInformation;
import com.alvatec.common.NBIRequest;
import com.alvatec.common.RequestEnd;
import com.alvatec.coupons.data.Coupon;
import com.alvatec.coupons.data.SearchFilter;
import com.alvatec.coupons.data.Store;
import com.alvatec.coupons.data.StoreCoupons;
import com.alvatec.location.Location;
import com.alvatec.location.LocationConfig;
import com.alvatec.location.LocationListener;
import com.alvatec.location.LocationProvider;
import com.alvatec.map.android.MapUtils;
import com.alvatec.map.android.NavigationAppHost;
import com.alvatec.map.data.Address;
import com.alvatec.map.data.BoundingBox;
import com.alvatec.map.data.Coordinates;
import com.alvatec.map.data.Event;
import com.alvatec.map.data.EventPOI;
import com.alvatec.map.data.EventPerformance;
import com.alvatec.map.data.EventPlace;
import com.alvatec.map.data.EventSummary;
import com.alvatec.map.data.FuelPOI;
import com.alvatec.map.data.Maneuver;
import com.alvatec.map.data.ManeuverList;
import com.alvatec.map.data.MapLocation;
import com.alvatec.map.data.MapVector;
import com.alvatec.map.data.POI;
import com.alvatec.map.data.Place;
import com.alvatec.map.data.RouteOptions;
import com.alvatec.map.data.SearchRegion;
import com.alvatec.map.data.WeatherForecast;
import com.alvatec.map.data.WeatherPlace;
import com.alvatec.map.geocode.GeocodeInformation;
import com.alvatec.map.geocode.GeocodeListener;
import com.alvatec.map.geocode.GeocodeRequest;
import com.alvatec.map.geocode.ReverseGeocodeInformation;
import com.alvatec.map.geocode.ReverseGeocodeListener;
import com.alvatec.map.geocode.ReverseGeocodeRequest;
import com.alvatec.map.route.RouteInformation;
import com.alvatec.map.route.RouteListener;
import com.alvatec.map.route.RouteRequest;
import com.alvatec.map.search.coupons.category.GetCategoryListInformation;
import com.alvatec.map.search.coupons.category.GetCategoryListListener;
import com.alvatec.map.search.coupons.category.GetCategoryListRequest;
import com.alvatec.map.search.coupons.coupon.CouponSearchInformation;
import com.alvatec.map.search.coupons.coupon.CouponSearchListener;
import com.alvatec.map.search.coupons.coupon.CouponSearchRequest;
import com.alvatec.map.search.coupons.store.StoreSearchInformation;
import com.alvatec.map.search.coupons.store.StoreSearchListener;
import com.alvatec.map.search.coupons.store.StoreSearchRequest;
import com.alvatec.map.search.event.EventSearchInformation;
import com.alvatec.map.search.event.EventSearchListener;
import com.alvatec.map.search.event.EventSearchRequest;
import com.alvatec.map.search.event.EventSummarySearchInformation;
import com.alvatec.map.search.event.EventSummarySearchListener;
import com.alvatec.map.search.event.EventSummarySearchRequest;
import com.alvatec.map.search.event.VenuePerformancesSearchInformation;
import com.alvatec.map.search.event.VenuePerformancesSearchListener;
import com.alvatec.map.search.event.VenuePerformancesSearchRequest;
import com.alvatec.map.search.event.VenueSearchInformation;
import com.alvatec.map.search.event.VenueSearchListener;
import com.alvatec.map.search.event.VenueSearchRequest;
import com.alvatec.map.search.fuel.FuelSearchInformation;
import com.alvatec.map.search.fuel.FuelSearchListener;
import com.alvatec.map.search.fuel.FuelSearchRequest;
import com.alvatec.map.search.image.LoadImageInformation;
import com.alvatec.map.search.image.LoadImageListener;
import com.alvatec.map.search.image.LoadImageRequest;
import com.alvatec.map.search.movie.MovieSearchInformation;
import com.alvatec.map.search.movie.MovieSearchListener;
import com.alvatec.map.search.movie.MovieSearchRequest;
import com.alvatec.map.search.movie.MovieShowtimeSearchInformation;
import com.alvatec.map.search.movie.MovieShowtimeSearchListener;
import com.alvatec.map.search.movie.MovieShowtimeSearchRequest;
import com.alvatec.map.search.movie.TheaterSearchInformation;
import com.alvatec.map.search.movie.TheaterSearchListener;
import com.alvatec.map.search.movie.TheaterSearchRequest;
import com.alvatec.map.search.movie.TheaterShowtimeSearchInformation;
import com.alvatec.map.search.movie.TheaterShowtimeSearchListener;
import com.alvatec.map.search.movie.TheaterShowtimeSearchRequest;
import com.alvatec.map.search.poi.POISearchInformation;
import com.alvatec.map.search.poi.POISearchListener;
import com.alvatec.map.search.poi.POISearchRequest;
import com.alvatec.map.search.weather.WeatherSearchInformation;
import com.alvatec.map.search.weather.WeatherSearchListener;
import com.alvatec.map.search.weather.WeatherSearchRequest;
import com.alvatec.remote.ServiceAppHost;

import navbuilder.sdk.Analytics;
import navbuilder.sdk.AnalyticsAnswers;
import navbuilder.sdk.NavigationSdk;
import navbuilder.sdk.NetworkInfo2;
import navbuilder.sdk.Node;
import navbuilder.sdk.RecordStore;
import navbuilder.sdk.SdkReset;
import navbuilder.sdk.TpsServer;
import navbuilder.sdk.XmlUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.BindException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * The SDK's example (README, "The SDK"): Robolectric is the host. It creates an NBIContext, runs
 * a geocode and a reverse geocode against the SDK's server stand-in and prints what comes back;
 * then the coupon, event, POI, fuel and weather searches, a route, MapUtils' calls (the route's
 * first routing icon, a distance, the navigation hand-off, a coupon analytics event) and a network
 * fix from the phone's cell. Then, in a new context, the host offers the SDK's service app (its stand-in), and a
 * network fix and a GPS fix of the phone and a tile go through that app's services. Last a context
 * whose credential the stand-in refuses shows the context error listener. Not a test: `mvn -q test
 * -Dtest=SdkExample` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample implements LocationListener {
    /**
     * Set by the location callbacks used by locate and networkFix and cleared before each fix;
     * Printed's await uses the separate done flag it inherits from RequestEnd.
     */
    private boolean done;
    /**
     * False when another process already holds the server's port; mapUtils then skips waiting for
     * analytics uploads to show up in AnalyticsAnswers.
     */
    private boolean ownServer = true;

    @Test
    public void run() throws Exception {
        try {
            // A BindException means the port is taken, so the requests go to the server already
            // listening there.
            TpsServer.start();
        } catch (BindException e) {
            // the stand-in started by the README's command answers
            ownServer = false;
        }
        Application app = RuntimeEnvironment.getApplication();
        // The phone is set up before any NBIContext exists, since each context is made from this
        // application.
        SdkReset.setUpPhone(app);
        // Kept for networkFix, which places the phone in a GSM cell.
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        NBIContext context = new NBIContext(app, "YOUR_API_KEY", "en", "US");

        Geocodes geocodes = new Geocodes();
        System.out.println("geocode: 5th Ave, New York, NY, USA");
        new GeocodeRequest(context, new Address(null, "5th Ave", null, "New York", null, "NY", null, "USA"), 10,
                geocodes).startRequest();
        // await clears the listener's flag and idles the looper, so the same Geocodes can serve
        // the next request once this one ends.
        geocodes.await();
        System.out.println("reverse geocode: 40.7128, -74.0060");
        new ReverseGeocodeRequest(context, 40.7128, -74.0060, true, geocodes).startRequest();
        geocodes.await();
        // Order matters: coupons and route return the printers whose results mapUtils uses.
        CouponPrinter coupons = coupons(context);
        searchEvents(context);
        searches(context);
        mapUtils(app, context, route(context), coupons);
        networkFix(context, phone);
        // Destroyed before SdkReset.reset, so the second context starts on fresh singletons.
        context.destroy();

        // The service app as a new process finds it: the SDK's location and cache singletons start
        // again, with the service app offered.
        SdkReset.reset();
        context = new NBIContext(app, "YOUR_API_KEY", "en", "US");
        serviceApp(app, context);
        context.destroy();
        // contextError makes and destroys a context of its own.
        contextError(app);
        // Stopped last, after every context has ended; it is called even when this run did not
        // start the server.
        TpsServer.stop();
    }

    /** A POI search and its next slice, a fuel search and a weather search around 40.7128, -74.0060. */
    private void searches(NBIContext context) throws InterruptedException {
        SearchRegion region = new SearchRegion(40.7128, -74.0060);
        // One listener serves all four searches; each await waits only for the request just
        // started.
        SearchListener listener = new SearchListener();
        System.out.println("POI search: restaurants (category RES) near 40.7128, -74.0060, three a slice");
        // Three results a slice, restaurants only, around the point of region.
        POISearchRequest request = new POISearchRequest(context, region, null, new String[] {"RES"}, 3, 0, listener);
        request.startRequest();
        listener.await();
        System.out.println("POI search: the next slice");
        // Built from the first request and the POISearchInformation that onLocalSearch stored; if
        // the first search failed, pois is still null.
        new POISearchRequest(context, request, listener.pois, (byte) 2, listener).startRequest();
        listener.await();
        System.out.println("fuel search: regular near 40.7128, -74.0060");
        new FuelSearchRequest(context, region, null, FuelSearchRequest.FUEL_REGULAR, -1, 0, listener).startRequest();
        listener.await();
        System.out.println("weather search: 40.7128, -74.0060");
        // This search takes plain Coordinates instead of the SearchRegion.
        new WeatherSearchRequest(context, new Coordinates(40.7128, -74.0060), 0, listener).startRequest();
        listener.await();
    }

    /** Prints the searches' results and the ends of their requests. */
    private final class SearchListener extends Printed implements POISearchListener, FuelSearchListener,
            WeatherSearchListener {
        /**
         * The last POI result, kept so searches can ask for the next slice.
         */
        POISearchInformation pois;

        public void onLocalSearch(POISearchInformation information, POISearchRequest request) {
            pois = information;
            for (int i = 0; i < information.getResultCount(); i++) {
                POI poi = information.getPOI(i);
                // Each line shows the place's first category, first phone number and distance
                // rounded to whole metres.
                System.out.println("  " + poi.getPlace().getName() + ", " + poi.getPlace().getCategory(0).getName() + ", "
                        + poi.getPlace().getPhoneNumber(0) + ", " + Math.round(poi.getDistance()) + " m");
            }
            System.out.println(information.hasMoreResults() ? "  (more)" : "  (no more)");
        }

        public void onFuelSearch(FuelSearchInformation information, FuelSearchRequest request) {
            for (int i = 0; i < information.getResultCount(); i++) {
                FuelPOI station = information.getFuelPOI(i);
                System.out.println("  " + station.getPlace().getName() + ": "
                        + station.getFuelPlace().getFuelProduct(0).getFuelPrice() + ", " + Math.round(station.getDistance()) + " m");
            }
            // The average and low prices come from the search information, not from the stations
            // listed.
            System.out.println("  average " + information.getAverage().getFuelPrice() + ", low " + information.getLow().getFuelPrice());
        }

        public void onWeatherSearch(WeatherSearchInformation information, WeatherSearchRequest request) {
            WeatherPlace place = information.getWeatherPOI().getWeatherPlace();
            System.out.println("  " + place.getLocation().getCity() + ": " + place.getWeatherCondition().getTemperature() + " F, "
                    + place.getWeatherCondition().getCondition());
            for (int i = 0; i < place.getWeatherForecastCount(); i++) {
                WeatherForecast day = place.getWeatherForecastFor(i);
                // Instant.toString is ISO-8601 in UTC, so its first ten characters are the UTC
                // calendar day of getDate().
                System.out.println("  " + Instant.ofEpochMilli(day.getDate()).toString().substring(0, 10) + ": "
                        + day.getHighTemperature() + "/" + day.getLowTemperature() + " F, " + day.getCondition());
            }
        }
    }

    /**
     * The service app's part: with the stand-in offered, the SDK's tile cache and location
     * sources are that app's services (the network source because the config doesn't ask for the
     * SDK's own network location).
     */
    private void serviceApp(Application app, NBIContext context) throws Exception {
        // Offered before the availability check, so the printed value shows whether the SDK now
        // sees the app.
        ServiceAppHost.offer(app);
        System.out.println("service app available: " + context.isServiceApplicationAvailable());
        shadowOf(Looper.getMainLooper()).idle(); // the host connects its services
        // The object getPal().getTripService() returns serves here as the tile cache, through
        // putTile and getTile.
        NetworkInfo2 tiles = ((NavigationSdk) context.getInternalObject()).getPal().getTripService();
        // The stored bytes are plain UTF-8 text, so reading them back prints the same string.
        tiles.putTile("map-12-1205-1539", "tile 12/1205/1539".getBytes("UTF-8"));
        System.out.println("tile map-12-1205-1539 from the service app's cache: "
                + new String(tiles.getTile("map-12-1205-1539"), "UTF-8"));
        context.clearCache();
        // Shows what getTile returns after clearCache, so the output tells whether the clear
        // reached the service app's cache; a null prints as "null".
        System.out.println("  after clearCache: " + tiles.getTile("map-12-1205-1539"));

        LocationConfig config = LocationConfig.createLocationConfig();
        config.setUseOwnNetworkLocation(false);
        // The provider is made with the config that leaves network location to the service app.
        LocationProvider provider = LocationProvider.getInstance(context, config);
        // Lets the provider's setup tasks on the main looper run before any fix is asked for.
        shadowOf(Looper.getMainLooper()).idle();
        LocationManager phone = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Only the network provider is on at first, so the normal-accuracy fix cannot come from
        // GPS.
        shadowOf(phone).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        System.out.println("network fix (GPS off) through the service app's network location:");
        locate(provider, phone, LocationProvider.LOCATION_FIX_NORMAL, LocationManager.NETWORK_PROVIDER,
                40.7580, -73.9855, 60);
        // GPS is enabled only now, for the accurate fix, which is given with 8 m accuracy against
        // the network fix's 60 m.
        shadowOf(phone).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        System.out.println("GPS fix through the service app's GPS:");
        locate(provider, phone, LocationProvider.LOCATION_FIX_ACCURATE, LocationManager.GPS_PROVIDER,
                40.7484, -73.9857, 8);
    }

    /**
     * MapUtils' calls after the route: the routing icon of its first maneuver (from the resource
     * pack, by screen density), the distance and bearing between City Hall and Times Square, the
     * navigation hand-off of the route's destination without and with the host offering a
     * navigation app (NavigationAppHost), and the first coupon found viewed at its store as an
     * analytics event, once the server's analytics config, which the hand-off's first upload
     * brings, turns the coupon events on.
     */
    private void mapUtils(Application app, NBIContext context, RoutePrinter route, CouponPrinter coupons)
            throws Exception {
        // firstIcon was stored by RoutePrinter.onRoute, so route() must have run first.
        Bitmap icon = MapUtils.getRoutingIconImage(context, route.firstIcon);
        System.out.println("routing icon of the first maneuver (" + route.firstIcon + "): " + icon.getWidth() + "x"
                + icon.getHeight());
        MapVector vector = MapUtils.mapDistance(new Coordinates(40.7128, -74.0060), new Coordinates(40.7580, -73.9855));
        // Locale.US keeps a decimal point in the bearing whatever the default locale.
        System.out.println(String.format(Locale.US, "City Hall to Times Square: %d m, bearing %.1f",
                Math.round(vector.getLength()), vector.getDirection()));
        // Checked before and after NavigationAppHost.offer to show the change the offer makes.
        System.out.println("navigation app available: " + MapUtils.isNavigationAvailable(context));
        NavigationAppHost.offer(app);
        System.out.println("navigation app offered, available: " + MapUtils.isNavigationAvailable(context));
        // route.found holds the second geocode's match, the route's destination, because each
        // onGeocode overwrites it.
        MapUtils.navigateTo(context, new Place("11 Wall St", route.found), "fastest", "T", "car", true);
        // handedOver returns what the SDK sent to the offered app; its encoded query is printed.
        System.out.println("  handed over: " + NavigationAppHost.handedOver(app).getEncodedQuery());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the analytics store's deferred commit
        // Record 2 of this store is parsed with Analytics.fromBytes, and its version is compared
        // with 300 below.
        RecordStore store = RecordStore.open("com_nim_analytics", false);
        // Polls for up to 30 s with sleeps only; if the version never matches, the code goes on
        // anyway.
        for (long end = System.currentTimeMillis() + 30000; Analytics.fromBytes(store.getRecord(2)).getVersion() != 300
                && System.currentTimeMillis() < end;) {
            Thread.sleep(20); // until the server's config (max-hold-time 300) is saved
        }
        // first is the first store from the coupon search, so coupons() must have found at least
        // one.
        Coupon coupon = coupons.first.getCoupon(0);
        System.out.println("coupon analytics event: view, " + coupon.getTitle() + " at "
                + coupons.first.getStore().getRetailerName());
        // The count before the call; the new event, if any, lands at this index.
        int before = AnalyticsAnswers.events().size();
        MapUtils.recordCouponAnalyticsEvent(context, MapUtils.COUPON_ANALYTICS_EVENT_VIEW_DETAILS, coupon,
                coupons.first.getStore());
        // Waits up to 30 s only when this JVM started the server; otherwise the loop stops at
        // once.
        for (long end = System.currentTimeMillis() + 30000; ownServer && AnalyticsAnswers.events().size() == before
                && System.currentTimeMillis() < end;) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (AnalyticsAnswers.events().size() > before) {
            // Reads the first event recorded after the call, then its coupon-data and store-data
            // children.
            Node event = XmlUtil.findChild(AnalyticsAnswers.events().get(before), "coupon-analytics-action-event");
            System.out.println("  the stand-in got: " + text(event, "action") + ", " + text(XmlUtil.findChild(event,
                    "coupon-data"), "title") + " at " + text(XmlUtil.findChild(event, "store-data"), "retailer-name"));
        }
    }

    private static String text(Node node, String name) {
        // The attribute's raw bytes decoded as UTF-8.
        return new String(node.getAttributeBytes(name), StandardCharsets.UTF_8);
    }

    /** Asks for one fix and has the phone give one of the provider until the answer comes. */
    private void locate(LocationProvider provider, LocationManager phone, int accuracy, String source,
            double latitude, double longitude, int metres) throws Exception {
        // Cleared before the request so a fix from an earlier call does not end the loop.
        done = false;
        // The answer comes to this class's locationUpdated or onLocationError.
        provider.getOneFix(this, accuracy);
        android.location.Location given = new android.location.Location(source);
        given.setLatitude(latitude);
        given.setLongitude(longitude);
        given.setAccuracy(metres);
        if (LocationManager.GPS_PROVIDER.equals(source)) {
            Bundle extras = new Bundle();
            // Android's "satellites" extra carries the satellite count, which locationUpdated
            // prints through getNumberOfSatellites.
            extras.putInt("satellites", 7);
            given.setExtras(extras);
        }
        long deadline = System.currentTimeMillis() + 20000;
        while (!done && System.currentTimeMillis() < deadline) {
            // Each round stamps the fix with the current wall and elapsed time, so every simulated
            // fix is a new one.
            given.setTime(System.currentTimeMillis());
            given.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            // The same fix is given every 50 ms until a callback sets done or 20 s pass.
            shadowOf(phone).simulateLocation(given);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        if (!done) {
            System.out.println("  no fix");
        }
    }

    public void locationUpdated(Location location) {
        // Anything other than FIX_TYPE_GPS is printed as network.
        String type = location.getLocationType() == Location.FIX_TYPE_GPS ? "GPS" : "network";
        System.out.println("  " + location.getLatitude() + ", " + location.getLongitude() + " within "
                + location.getAccuracy() + " m, " + type + ", " + location.getNumberOfSatellites() + " satellites");
        done = true;
    }

    /**
     * An error also ends the wait in locate.
     */
    public void onLocationError(int errorCode) {
        System.out.println("  location error " + errorCode);
        done = true;
    }

    public void providerStateChanged(int state) {
    }

    private static void print(MapLocation location) {
        // All address fields on one line; a missing field prints as "null".
        System.out.println("  " + location.getAddress() + " " + location.getStreet() + ", " + location.getCity() + ", "
                + location.getState() + " " + location.getPostalCode() + ", " + location.getCountry() + " ("
                + location.getLatitude() + ", " + location.getLongitude() + ")");
    }

    /**
     * Coupons near New York's City Hall in slices of two and the next slice, the stores of a
     * broad category there, the category list for a broad category and category, and the image of
     * the first coupon's image URL.
     */
    private CouponPrinter coupons(NBIContext context) throws InterruptedException {
        CouponPrinter printer = new CouponPrinter();
        SearchRegion cityHall = new SearchRegion(40.7128, -74.0060);
        System.out.println("coupon search: 40.7128, -74.0060, slices of 2");
        // Two stores a slice around the point of cityHall.
        CouponSearchRequest coupons = new CouponSearchRequest(context, cityHall, 2, printer);
        coupons.startRequest();
        printer.await();
        System.out.println("coupon search: next slice");
        // Next slice from the first request and the information printer.coupons holds; the printer
        // then replaces coupons with this slice's result.
        new CouponSearchRequest(context, coupons, printer.coupons, (byte) 2, printer).startRequest();
        printer.await();
        System.out.println("store search: 40.7128, -74.0060, coupon-broad-category=Shopping");
        SearchFilter filter = new SearchFilter();
        // The filter narrows the store search to the Shopping broad category.
        filter.addKeyValuePair("coupon-broad-category", "Shopping");
        new StoreSearchRequest(context, cityHall, 5, filter, printer).startRequest();
        printer.await();
        System.out.println("category list: Food & Drink, Restaurants");
        new GetCategoryListRequest(context, cityHall, "Food & Drink", "Restaurants", printer).startRequest();
        printer.await();
        // The first non-null image URL seen across both coupon slices; it prints null if no coupon
        // had one.
        System.out.println("image: " + printer.imageUrl);
        new LoadImageRequest(context, printer.imageUrl, printer).startRequest();
        printer.await();
        return printer;
    }

    /**
     * A network fix: GPS is off and the phone is in a GSM cell that the stand-in's table
     * (network-locations.csv) knows, at New York's City Hall.
     */
    private void networkFix(NBIContext context, TelephonyManager phone) throws Exception {
        System.out.println("network fix: GSM cell 310-260, lac 21013, cid 31011");
        // A network operator string is the MCC followed by the MNC, so 310260 is the 310-260
        // printed above.
        shadowOf(phone).setNetworkOperator("310260");
        GsmCellLocation cell = new GsmCellLocation();
        // The location area code and cell id that the server looks up in its cell table.
        cell.setLacAndCid(21013, 31011);
        shadowOf(phone).setCellLocation(cell);
        done = false;
        // A default config; the listener prints the fix or the error code.
        LocationProvider.getInstance(context, LocationConfig.createLocationConfig()).getOneFix(new LocationListener() {
            public void locationUpdated(Location location) {
                System.out.println("  " + location.getLatitude() + ", " + location.getLongitude() + " (accuracy "
                        + location.getAccuracy() + " m)");
                done = true;
            }

            public void onLocationError(int errorCode) {
                System.out.println("  location error " + errorCode);
                done = true;
            }

            public void providerStateChanged(int state) {
            }
        }, LocationProvider.LOCATION_FIX_NORMAL);
        // No deadline here, unlike locate: the loop ends only when one of the callbacks runs.
        while (!done) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * A context whose credential the server refuses: the stand-in lists REVOKED_KEY in its setting
     * tps.refused, refuses the identity of the request's connection, and the context error listener
     * hears the notice (4040) as the request fails.
     */
    private void contextError(Application app) throws Exception {
        // A JVM system property, so it reaches the server only when this JVM runs it.
        System.setProperty("tps.refused", "REVOKED_KEY");
        System.out.println("context error listener: credential REVOKED_KEY, reverse geocode 40.7128, -74.0060");
        // A one-element array so the anonymous listener can store into it.
        final NBIException[] heard = new NBIException[1];
        NBIContext context = new NBIContext(app, "REVOKED_KEY", "en", "US");
        context.setContextErrorListener(new NBIContextListener() {
            public void onError(NBIException exception) {
                heard[0] = exception;
            }
        });
        Geocodes geocodes = new Geocodes();
        new ReverseGeocodeRequest(context, 40.7128, -74.0060, true, geocodes).startRequest();
        // Waits for the request's own end first.
        geocodes.await();
        // The context error can arrive apart from the request's end, so the main looper is idled
        // for up to 10 s more.
        for (long end = System.currentTimeMillis() + 10000; heard[0] == null && System.currentTimeMillis() < end;) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("  context error " + (heard[0] == null ? "none" : String.valueOf(heard[0].getErrorCode())));
        context.destroy();
        // Cleared so later contexts in this JVM are not refused.
        System.clearProperty("tps.refused");
    }

    private static void print(Store store) {
        // The first broad category, category and sub-category are joined with "/".
        MapLocation place = store.getRetailerPlace().getLocation();
        System.out.println("  " + store.getRetailerName() + ", " + place.getAddress() + " " + place.getStreet() + ", "
                + place.getCity() + " (" + String.join("/", store.getBroadCategories()[0], store.getCategories()[0],
                store.getSubCategories()[0]) + ", " + store.getCouponCount() + " coupon(s))");
    }

    /** Prints each result and the request's end. */
    private class CouponPrinter extends Printed implements CouponSearchListener, StoreSearchListener,
            GetCategoryListListener, LoadImageListener {
        /**
         * The last coupon result, used to ask for the next slice.
         */
        CouponSearchInformation coupons;
        /**
         * Set once, from the first coupon that has an image URL.
         */
        String imageUrl;
        /**
         * The first store seen across all coupon slices, kept for mapUtils' analytics event.
         */
        StoreCoupons first;

        public void onStoreCoupon(CouponSearchInformation information, CouponSearchRequest request) {
            coupons = information;
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            // Dates are printed as UTC days.
            day.setTimeZone(TimeZone.getTimeZone("UTC"));
            for (int i = 0; i < information.getStoreCouponCount(); i++) {
                StoreCoupons store = information.getStoreCoupons(i);
                first = first == null ? store : first;
                print(store.getStore());
                for (int j = 0; j < store.getCouponCount(); j++) {
                    Coupon coupon = store.getCoupon(j);
                    System.out.println("    " + coupon.getTitle() + ": " + coupon.getBuyValue() + " "
                            + coupon.getCurrency() + " (list " + coupon.getListValue() + "), code "
                            + coupon.getCouponCode() + ", " + day.format(coupon.getStartDate()) + " to "
                            + day.format(coupon.getExpirationDate()) + ", " + coupon.getImageUrls().getImageUrl());
                    imageUrl = imageUrl == null ? coupon.getImageUrls().getImageUrl() : imageUrl;
                }
            }
            System.out.println("  more: " + information.hasMoreResult());
        }

        public void onStore(StoreSearchInformation information, StoreSearchRequest request) {
            for (int i = 0; i < information.getStoreCount(); i++) {
                print(information.getStore(i));
            }
            System.out.println("  more: " + information.hasMoreResult());
        }

        public void onGetCategoryList(GetCategoryListInformation information, GetCategoryListRequest request) {
            System.out.println("  broad categories: " + Arrays.toString(information.getBroadCategoryList()));
            System.out.println("  categories: " + Arrays.toString(information.getCategoryList()));
            System.out.println("  sub-categories: " + Arrays.toString(information.getSubCategoryList()));
        }

        public void onLoadImage(LoadImageInformation information, LoadImageRequest request) {
            byte[] png = information.getImage().getImageBinary();
            // ByteBuffer reads big-endian by default, and a PNG's header chunk stores the width at
            // byte 16 and the height at byte 20.
            System.out.println("  " + png.length + " bytes, PNG " + ByteBuffer.wrap(png).getInt(16) + "x"
                    + ByteBuffer.wrap(png).getInt(20));
        }
    }

    /**
     * A route between two gazetteer addresses, each geocoded first: its distance, time, bounding
     * box and maneuvers, whose texts and images come from the resource pack (assets/respak.zip).
     */
    private RoutePrinter route(NBIContext context) throws InterruptedException {
        RoutePrinter printer = new RoutePrinter();
        System.out.println("route: 350 5th Ave, New York, NY to 11 Wall St, New York, NY");
        // One match is asked for per address.
        new GeocodeRequest(context, new Address("350", "5th Ave", null, "New York", null, "NY", null, "USA"), 1,
                printer).startRequest();
        printer.await();
        // The origin is built now because the next geocode overwrites printer.found.
        Place origin = new Place("", printer.found);
        new GeocodeRequest(context, new Address("11", "Wall St", null, "New York", null, "NY", null, "USA"), 1,
                printer).startRequest();
        printer.await();
        // Fastest route by car; the destination is the second geocode's match.
        new RouteRequest(context, origin, new Place("", printer.found), new RouteOptions(RouteOptions.ROUTE_FASTEST,
                RouteOptions.TRANSPORTATION_MODE_CAR, 0), printer).startRequest();
        printer.await();
        return printer;
    }

    /** Keeps the geocoded place and prints the route and the request's end. */
    private class RoutePrinter extends Printed implements GeocodeListener, RouteListener {
        /**
         * Overwritten by each geocode; after route() it holds the destination.
         */
        MapLocation found;
        String firstIcon;

        public void onGeocode(GeocodeInformation information, GeocodeRequest request) {
            found = information.getMapLocation(0);
        }

        public void onRoute(RouteInformation information, RouteRequest request) {
            BoundingBox box = information.getBoundingBox();
            // Locale.US keeps decimal points; distance and time are rounded to whole numbers.
            System.out.println(String.format(Locale.US, "  %d m, %d s, box %.5f, %.5f to %.5f, %.5f",
                    Math.round(information.getDistance()), Math.round(information.getTime()),
                    box.getPoint1().getLatitude(), box.getPoint1().getLongitude(), box.getPoint2().getLatitude(),
                    box.getPoint2().getLongitude()));
            ManeuverList maneuvers = information.getManeuverList();
            // The first maneuver's icon name, kept for mapUtils.
            firstIcon = maneuvers.getManeuver(0).getRoutingIcon();
            for (int i = 0; i < maneuvers.getNumberOfManeuvers(); i++) {
                Maneuver maneuver = maneuvers.getManeuver(i);
                System.out.println("  " + maneuver.getCommand() + " " + maneuver.getDescription(false) + " ("
                        + Math.round(maneuver.getDistance()) + " m on " + maneuver.getPrimaryStreet() + ", image "
                        + maneuver.getRoutingIcon() + ")");
            }
        }
    }

    /** Prints the geocode's matches, the reverse geocode's place and the request's end. */
    private static final class Geocodes extends Printed implements GeocodeListener, ReverseGeocodeListener {
        public void onGeocode(GeocodeInformation information, GeocodeRequest request) {
            // The count is printed before the matches so an empty result still shows a line.
            System.out.println("  " + information.getResultCount() + " match(es)");
            for (int i = 0; i < information.getResultCount(); i++) {
                print(information.getMapLocation(i));
            }
        }

        public void onReverseGeocode(ReverseGeocodeInformation information, ReverseGeocodeRequest request) {
            print(information.getMapLocation());
        }
    }

    /**
     * Each of the event, venue, movie and theater searches near Times Square, then its follow-up
     * on one of its results, as a user of the SDK runs them.
     */
    private void searchEvents(NBIContext context) throws InterruptedException {
        SearchRegion timesSquare = new SearchRegion(40.7580, -73.9855);
        Date dec18 = new Date(1797570000000L); // 2026-12-18 00:00 in New York
        // 86400000 ms is 24 hours, so dec18 to dec19 spans one day.
        Date dec19 = new Date(dec18.getTime() + 86400000L);
        // One Results listener for every search; run returns each search's information, or null
        // when it failed.
        Results results = new Results();

        System.out.println("event summary: concerts and sports on 2026-12-18");
        EventSummarySearchRequest summaries = new EventSummarySearchRequest(context, timesSquare, null,
                new String[] {"CON", "SPO"}, dec18, dec19, null, 10, 0, results);
        // run takes its type from the variable; the loops check for null since a failed search
        // gives null.
        EventSummarySearchInformation summary = results.run(summaries);
        for (int i = 0; summary != null && i < summary.getResultCount(); i++) {
            EventSummary each = summary.getEventSummary(i);
            System.out.println("  " + each.getCategory().getName() + " (" + each.getCategory().getCode() + "): "
                    + each.getCount() + " event(s)");
        }
        // The event search runs only when a summary came back with at least one category.
        if (summary != null && summary.getResultCount() > 0) {
            System.out.println("events: " + summary.getEventSummary(0).getCategory().getName());
            // Built from the summary information and the request that produced it.
            EventSearchInformation events = results.run(new EventSearchRequest(context, summary, summaries, 0, 10, results));
            for (int i = 0; events != null && i < events.getPOICount(); i++) {
                print(events.getPOI(i));
            }
        }

        System.out.println("venues with events on 2026-12-19");
        // A window of one day starting at dec19.
        VenueSearchRequest venueSearch = new VenueSearchRequest(context, timesSquare, null, dec19,
                new Date(dec19.getTime() + 86400000L), 10, 0, results);
        VenueSearchInformation venues = results.run(venueSearch);
        for (int i = 0; venues != null && i < venues.getResultCount(); i++) {
            print(venues.getPOI(i));
        }
        // At least two venues are needed because the follow-up uses index 1.
        if (venues != null && venues.getResultCount() > 1) {
            System.out.println("performances at " + venues.getPOI(1).getEventPlace().getName());
            VenuePerformancesSearchInformation venue = results.run(
                    new VenuePerformancesSearchRequest(context, venues, venueSearch, 1, 10, results));
            if (venue != null) {
                print(venue.getPOI());
            }
        }

        System.out.println("movies now in theaters, most popular first");
        MovieSearchRequest movieSearch = new MovieSearchRequest(context, timesSquare, null, null, null, null,
                MovieSearchRequest.MOVIE_SHOWING_NOW_IN_THEATER, MovieSearchRequest.MOVIE_SORT_MOST_POPULAR, -1, 0, results);
        MovieSearchInformation movies = results.run(movieSearch);
        for (int i = 0; movies != null && i < movies.getResultCount(); i++) {
            System.out.println("  " + movies.getEventContent(i).getName() + " (" + movies.getEventContent(i).getMPAARating() + ")");
        }
        // Again index 1, so at least two movies are needed.
        if (movies != null && movies.getResultCount() > 1) {
            System.out.println("showtimes of " + movies.getEventContent(1).getName());
            MovieShowtimeSearchInformation movie = results.run(
                    new MovieShowtimeSearchRequest(context, movies, movieSearch, 1, 10, results));
            for (int i = 0; movie != null && i < movie.getResultCount(); i++) {
                print(movie.getPOI(i));
            }
        }

        System.out.println("theaters named cinema");
        TheaterSearchRequest theaterSearch = new TheaterSearchRequest(context, timesSquare, "cinema", -1, 0, results);
        TheaterSearchInformation theaters = results.run(theaterSearch);
        for (int i = 0; theaters != null && i < theaters.getResultCount(); i++) {
            print(theaters.getPOI(i));
        }
        // Index 0 needs only one theater.
        if (theaters != null && theaters.getResultCount() > 0) {
            System.out.println("showtimes at " + theaters.getPOI(0).getEventPlace().getName());
            TheaterShowtimeSearchInformation theater = results.run(
                    new TheaterShowtimeSearchRequest(context, theaters, 0, theaterSearch, -1, results));
            if (theater != null) {
                print(theater.getEventPOI());
            }
        }
    }

    /** A place with its distance, then each of its events with their performances' local times. */
    private static void print(EventPOI poi) {
        EventPlace place = poi.getEventPlace();
        System.out.println(String.format(Locale.US, "  %s, %s (%.1f km)", place.getName(),
                place.getLocation().getCity(), poi.getDistance() / 1000));
        for (int i = 0; i < place.getEventCount(); i++) {
            Event event = place.getEvent(i);
            StringBuilder line = new StringBuilder("    " + event.getName() + ":");
            for (int j = 0; j < event.getEventPerformancesCount(); j++) {
                EventPerformance performance = event.getEventPerformance(j);
                SimpleDateFormat format = new SimpleDateFormat(" yyyy-MM-dd HH:mm", Locale.US);
                // getUtcOffset is in seconds and SimpleTimeZone wants milliseconds: an offset of
                // -18000 becomes -18000000, five hours behind UTC.
                format.setTimeZone(new SimpleTimeZone(performance.getUtcOffset() * 1000, ""));
                // GPS seconds, from 1980-01-06
                line.append(format.format(new Date(performance.getStartTime() * 1000 + 315964800000L)));
            }
            System.out.println(line);
        }
    }

    /** The searches' listener: keeps the information a search gives; prints the request's end. */
    private final class Results extends Printed implements EventSummarySearchListener, EventSearchListener,
            VenueSearchListener, VenuePerformancesSearchListener, MovieSearchListener, MovieShowtimeSearchListener,
            TheaterSearchListener, TheaterShowtimeSearchListener {
        /**
         * The information from whichever callback ran last; run clears it before each request.
         */
        private NBIInformation information;

        /** Starts the request and waits for its end; the information it gave, null when it failed. */
        @SuppressWarnings("unchecked")
        <T> T run(NBIRequest request) throws InterruptedException {
            information = null;
            request.startRequest();
            await();
            // Unchecked cast to the caller's variable type; a mismatch throws ClassCastException
            // at the assignment.
            return (T) information;
        }

        public void onEventSummarySearch(EventSummarySearchInformation information, EventSummarySearchRequest request) {
            // Each callback only stores its information; searchEvents does the printing.
            this.information = information;
        }

        public void onEventSearch(EventSearchInformation information, EventSearchRequest request) {
            this.information = information;
        }

        public void onVenueSearch(VenueSearchInformation information, VenueSearchRequest request) {
            this.information = information;
        }

        public void onVenuePerformancesSearch(VenuePerformancesSearchInformation information,
                VenuePerformancesSearchRequest request) {
            this.information = information;
        }

        public void onMovieSearch(MovieSearchInformation information, MovieSearchRequest request) {
            this.information = information;
        }

        public void onMovieShowtimesSearch(MovieShowtimeSearchInformation information, MovieShowtimeSearchRequest request) {
            this.information = information;
        }

        public void onTheaterSearch(TheaterSearchInformation information, TheaterSearchRequest request) {
            this.information = information;
        }

        public void onTheaterShowtimesSearch(TheaterShowtimeSearchInformation information,
                TheaterShowtimeSearchRequest request) {
            this.information = information;
        }
    }

    /** A request's end as the example prints it: an error's code or a time-out. */
    private abstract static class Printed extends RequestEnd {
        public void onRequestError(NBIException exception, NBIRequest request) {
            // Prints the error code, then leaves the rest of the handling to RequestEnd.
            System.out.println("  error " + exception.getErrorCode());
            super.onRequestError(exception, request);
        }

        public void onRequestTimeOut(NBIRequest request) {
            // Prints, then leaves the rest of the handling to RequestEnd.
            System.out.println("  timed out");
            super.onRequestTimeOut(request);
        }

        /** Idles the main looper until the request started last ends, however long it takes. */
        void await() throws InterruptedException {
            // done is the flag inherited from RequestEnd; it is cleared after the request was
            // started, so the request's end must come through the looper tasks idled below.
            done = false;
            // No time limit: a request that never ends blocks here.
            while (!done) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }
    }
}
