/*
 * Tests the search tab's location bar through small helpers that are chained together. One helper
 * opens the set-location screen from "change", another searches an address there, and another
 * rebuilds home from the intent the screen started. A last helper reads the lat and long that the
 * web API receives with a search. A picked result is stored in shared preferences under
 * user_address, user_lat and user_lng, and must appear both in the bar and in the next search
 * request. The tests also cover late location broadcasts, the list of saved picks, error messages,
 * and "find me", which runs LocationService with a simulated network fix while TpsServer is
 * started.
 */
package com.welrono.dialer.welrono;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welrono.api.ApiServer;
import com.welrono.dialer.R;
import com.welrono.dialer.WelroNoDialtactsActivity;
import com.welrono.dialer.testing.Home;
import com.welrono.dialer.testing.Idle;
import com.welrono.dialer.testing.RealTabs;
import com.welrono.dialer.util.VZGeo;
import com.welrono.dialer.util.WelroNoUtils;

import navbuilder.sdk.SdkReset;
import navbuilder.sdk.TpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/**
 * Setting the search location from the search screen's location bar: by address (the web API's
 * user.json a=getLocation), from the saved locations, and "find me" (a fix, reverse geocoded by
 * the SDK against its server stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc310-mnc260", shadows = {RealTabs.Group.class, RealTabs.Tabs.class, RealTabs.Host.class,
        RealTabs.Spec.class, RealTabs.Sandbox.class})
public class LocationTest {

    @Before
    public void setUp() throws Exception {
        // Reset before start so that searches recorded by earlier tests do not leak into
        // searchedAt.
        ApiServer.reset();
        ApiServer.start(ApiServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    /** The set-location screen, opened with the location bar's "change". */
    static WelroNoLocationNew setLocation(WelroNo search) {
        // Under Robolectric the click only records a started intent; building the screen from that
        // intent gives it the same extras.
        search.findViewById(R.id.change).performClick();
        return Robolectric.buildActivity(WelroNoLocationNew.class, shadowOf(search).getNextStartedActivity()).setup().get();
    }

    /** Searches an address on the set-location screen; gives the result line once it shows. */
    static TextView searchAddress(WelroNoLocationNew screen, String address) {
        // The view is captured before the search so that the wait below polls this same view.
        TextView result = screen.findViewById(R.id.txt_result);
        ((EditText) screen.findViewById(R.id.edit_location)).setText(address);
        screen.findViewById(R.id.btn_search).performClick();
        // The wait ends only on text that is non-empty and does not begin with "<"; text beginning
        // with "<" counts as not yet final.
        assertTrue(Idle.until(() -> result.getText().length() > 0 && !result.getText().toString().startsWith("<"), 10000));
        return result;
    }

    /** The search tab of the home screen that the set-location screen went back to. */
    static WelroNo home(WelroNoLocationNew screen) {
        // Builds a fresh home from the intent the screen started; getCurrentActivity returns the
        // current tab's activity, which is cast to WelroNo because the search tab is expected to
        // be current.
        return (WelroNo) Robolectric.buildActivity(WelroNoDialtactsActivity.class, shadowOf(screen).getNextStartedActivity())
                .setup().get().getCurrentActivity();
    }

    /** Types a search; gives the lat and long the web API received with it. */
    static String searchedAt(WelroNo search) {
        ((EditText) search.findViewById(R.id.input_search_query)).setText("pizza");
        // The first recorded search is taken, which is why a test that may already have searches
        // recorded resets the server before calling this.
        assertTrue(Idle.until(() -> !SearchTest.searches().isEmpty(), 10000));
        ApiServer.Request request = SearchTest.searches().get(0);
        // Joined with a comma, for example "41.8832" and "-87.6324" become "41.8832,-87.6324".
        return request.param("lat") + "," + request.param("long");
    }

    // The bar's text is compared with the picked address, or with search_text_begin while "find
    // me" is still waiting for a fix.
    static String bar(WelroNo search) {
        return ((TextView) search.findViewById(R.id.location_bar_title)).getText().toString();
    }

    @Test
    public void anAddressSearchedAndPickedIsWhereTheNextSearchLooks() {
        WelroNo search = Home.start();
        WelroNoLocationNew screen = setLocation(search);
        TextView result = searchAddress(screen, "chicago");
        assertEquals("Chicago, IL 60602, USA", result.getText().toString());

        // Clicking the result line picks it: it is written to preferences and the screen starts
        // home.
        result.performClick();
        SharedPreferences settings = WelroNoUtils.getMySharedPreferences(screen);
        assertEquals("Chicago, IL 60602, USA", settings.getString("user_address", ""));
        // Coordinates are stored as strings with four decimals, and the search request later
        // carries the same strings.
        assertEquals("41.8832", settings.getString("user_lat", ""));
        assertEquals("-87.6324", settings.getString("user_lng", ""));
        WelroNo back = home(screen);
        assertEquals("Chicago, IL 60602, USA", bar(back));
        // Clears the requests made while home was being set up, so searchedAt sees only the search
        // typed below.
        ApiServer.reset();
        assertEquals("41.8832,-87.6324", searchedAt(back));
    }

    @Test
    public void aFixArrivingAfterTheSearchDoesNotChangeThePickedAddress() {
        WelroNoLocationNew screen = setLocation(Home.start());
        TextView result = searchAddress(screen, "chicago");
        // Imitates a LocationService success broadcast carrying a different place, arriving after
        // the address search but before the pick; setPackage limits delivery to this app.
        screen.sendBroadcast(new Intent(LocationService.LOACTION_SERVICE).setPackage(screen.getPackageName())
                .putExtra(LocationService.LOCATION_RESULT, LocationService.LOCATION_SUCCESS)
                .putExtra(LocationService.LOCATION_LAT, 40.6943).putExtra(LocationService.LOCATION_LNG, -73.9903));
        // The condition never holds, so this simply runs queued work for 100 ms so the broadcast
        // is delivered; the false result is ignored on purpose.
        Idle.until(() -> false, 100);

        result.performClick();
        SharedPreferences settings = WelroNoUtils.getMySharedPreferences(screen);
        // The pick keeps Chicago's coordinates, not the broadcast's 40.6943 and -73.9903.
        assertEquals("41.8832", settings.getString("user_lat", ""));
        assertEquals("-87.6324", settings.getString("user_lng", ""));
    }

    @Test
    public void pickedAddressesAreSavedAndOneIsPickedAgain() {
        WelroNo search = Home.start();
        // Each pass opens the screen from the current home, picks a result and rebuilds home, so
        // the second pass starts from the home the first one returned to.
        for (String address : new String[] {"chicago", "brooklyn"}) {
            WelroNoLocationNew screen = setLocation(search);
            searchAddress(screen, address).performClick();
            search = home(screen);
        }
        WelroNoLocationNew screen = setLocation(search);
        // The first line shows the latest pick, Brooklyn, and the second line holds the earlier
        // pick, Chicago.
        assertEquals("Brooklyn, NY 11201, USA", ((TextView) screen.findViewById(R.id.txt_result1)).getText().toString());
        TextView saved = screen.findViewById(R.id.txt_result2);
        assertTrue(saved.isShown());
        assertEquals("Chicago, IL 60602, USA", saved.getText().toString());
        // Clicking a saved line picks it just as a search result would, updating both the bar and
        // the stored latitude.
        saved.performClick();
        assertEquals("Chicago, IL 60602, USA", bar(home(screen)));
        assertEquals("41.8832", WelroNoUtils.getMySharedPreferences(screen).getString("user_lat", ""));
    }

    @Test
    public void aBlankOrUnknownAddressOrAFailedSearchShowsItsMessage() {
        WelroNoLocationNew screen = setLocation(Home.start());
        // A blank address and an unknown one both produce this same message.
        String notFound = "Location not found. Please try another city, address or zip code.";
        assertEquals(notFound, searchAddress(screen, "  ").getText().toString());
        assertEquals(notFound, searchAddress(screen, "atlantis").getText().toString());
        // With the server stopped, the request fails and the result line shows
        // Unable_to_Retrieve_Information.
        ApiServer.stop();
        assertEquals(screen.getString(R.string.Unable_to_Retrieve_Information), searchAddress(screen, "chicago").getText().toString());
        // A null active network simulates having no connection, which produces noDataConnection
        // instead.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(screen.getString(R.string.noDataConnection), searchAddress(screen, "chicago").getText().toString());
    }

    @Test
    public void findMeShowsTheAddressOfTheFix() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimOperatorName("");
        shadowOf(phone).setNetworkOperatorName("");
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With GPS switched off, only the network provider is left, and the simulated fix below
        // comes from that provider.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // SDK state is reset and TpsServer is started before home exists; the finally block stops
        // the server even if an assertion fails.
        SdkReset.reset();
        TpsServer.start();
        LocationService service = null;
        try {
            WelroNo search = Home.start();
            search.findViewById(R.id.location_find_me).performClick();
            // Until a fix arrives, the bar shows search_text_begin.
            assertEquals(search.getString(R.string.search_text_begin), bar(search));
            Intent started;
            // "Find me" may start several services; intents whose "auto" extra is true or missing
            // are skipped until the one started with auto false is found.
            do {
                started = shadowOf(app).getNextStartedService();
            } while (started.getBooleanExtra("auto", true));
            // startCommand with flags 0 and startId 1 runs the service as a single start would.
            service = Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1).get();
            Location fix = new Location(LocationManager.NETWORK_PROVIDER);
            fix.setLatitude(41.8830);
            fix.setLongitude(-87.6320);
            fix.setTime(System.currentTimeMillis());
            // Delivers the fix to the listeners that the service registered with the shadowed
            // LocationManager.
            shadowOf(locations).simulateLocation(fix);
            // Reverse geocoding can take time, so this allows up to 30000 ms for the bar to show
            // the city-level address.
            assertTrue(Idle.until(() -> bar(search).equals("Chicago, IL, USA"), 30000));
            // The search is not typed until the "VZ" log tag reports "Request Completed".
            assertTrue(Idle.until(() -> ShadowLog.getLogsForTag("VZ").stream().anyMatch(l -> l.msg.equals("Request Completed")), 10000));
            // The coordinates sent with the search differ from the fix's 41.8830 and -87.6320, so
            // the search does not use the raw fix.
            assertEquals("41.8837,-87.6323", searchedAt(search));
        } finally {
            if (service != null) {
                // The SDK context sits in VZGeo's private field nContext, so it is read by
                // reflection from service.geo and destroyed, but only if the service was actually
                // built.
                Field context = VZGeo.class.getDeclaredField("nContext");
                context.setAccessible(true);
                ((com.alvatec.common.NBIContext) context.get(service.geo)).destroy();
            }
            // Stopped whether or not the service was built.
            TpsServer.stop();
        }
    }
}
