/*
 * Robolectric tests for the home screen's search, run against a local ApiServer. Each test types
 * into the query field or taps a category, waits with Idle.until for the result list or a toast,
 * then checks the listed titles and the requests the server recorded. setUp installs FakeContacts,
 * then resets and starts the server; tearDown stops it, so each test sees only its own requests.
 * shown reads the visible list, and searches filters the recorded requests down to the two search
 * endpoints.
 */
package com.welrono.dialer.welrono;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.welrono.api.ApiServer;
import com.welrono.dialer.R;
import com.welrono.dialer.testing.FakeContacts;
import com.welrono.dialer.testing.Home;
import com.welrono.dialer.testing.Idle;
import com.welrono.dialer.testing.RealTabs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Searching contacts and the web API's businesses from the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc310-mnc260", shadows = {RealTabs.Group.class, RealTabs.Tabs.class, RealTabs.Host.class,
        RealTabs.Spec.class, RealTabs.Sandbox.class})
public class SearchTest {

    // Fake contact source installed fresh before each test; a test adds its rows before Home.start
    // so the search can match them.
    private FakeContacts contacts;

    @Before
    public void setUp() throws Exception {
        contacts = FakeContacts.install();
        // Resetting before start empties ApiServer.requests(), so searches().get(0) is always this
        // test's first search.
        ApiServer.reset();
        ApiServer.start(ApiServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    /** The titles of the results listed, in order. */
    static List<String> shown(WelroNo search) {
        List<String> titles = new ArrayList<String>();
        ListView list = search.findViewById(R.id.list_search_results);
        // The isShown check comes first, so a hidden list yields an empty title list without
        // reading its adapter.
        for (int i = 0; list.isShown() && i < list.getAdapter().getCount(); i++) {
            // Only WelroNoResult items add a title; any other adapter item is skipped.
            if (list.getAdapter().getItem(i) instanceof WelroNoResult) {
                titles.add(((WelroNoResult) list.getAdapter().getItem(i)).getTitle());
            }
        }
        return titles;
    }

    static List<ApiServer.Request> searches() {
        List<ApiServer.Request> found = new ArrayList<ApiServer.Request>();
        for (ApiServer.Request request : ApiServer.requests()) {
            // Typed queries go to search.json and category picks go to searchcate.json, so both
            // endpoints count as searches.
            if (request.path.endsWith("search.json") || request.path.endsWith("searchcate.json")) {
                found.add(request);
            }
        }
        return found;
    }

    @Test
    public void aQueryShowsMatchingContactsThenTheNearestBusinesses() {
        contacts.add("Pizza Pete", null, "(917) 555-0142");
        contacts.add("Ann Other", null, "(917) 555-0143");
        contacts.add("Harbour Hall", null, "(917) 555-0144");
        WelroNo search = Home.start();
        ((EditText) search.findViewById(R.id.input_search_query)).setText("pizza");
        // Waiting for more than one title lets the businesses arrive too, not just the contact
        // match.
        assertTrue(Idle.until(() -> shown(search).size() > 1, 10000));
        // The contact comes first and the businesses after it; "Ann Other" and "Harbour Hall" do
        // not match "pizza".
        assertEquals(List.of("Pizza Pete", "Lakeview Pizza Co.", "Queens Pizza Kitchen"), shown(search));
        ApiServer.Request request = searches().get(0);
        assertEquals("pizza", request.param("qry"));
        assertEquals("40.7128", request.param("lat"));

        // a query that matches a contact and no business shows the contact alone
        ((EditText) search.findViewById(R.id.input_search_query)).setText("harbour");
        // Requiring a second search request keeps the first query's list from passing as the
        // answer to "harbour".
        assertTrue(Idle.until(() -> searches().size() > 1 && shown(search).equals(List.of("Harbour Hall")), 10000));
    }

    @Test
    public void aCategoryAndItsSubCategorySearchByCategory() {
        WelroNo search = Home.start();
        ((View) Home.withText(search.findViewById(R.id.category_list), "Restaurants").getParent()).performClick();
        ListView subCategories = search.findViewById(R.id.subcategory_list);
        assertTrue(subCategories.isShown());
        // Position 1 is the subcategory whose search query the request carries below, "pizza".
        subCategories.performItemClick(null, 1, 1);
        assertTrue(Idle.until(() -> !shown(search).isEmpty(), 10000));
        ApiServer.Request request = searches().get(0);
        assertTrue(request.path.endsWith("searchcate.json"));
        assertEquals("restaurants", request.param("category"));
        assertEquals("pizza", request.param("searchquery"));
        assertEquals(List.of("Lakeview Pizza Co.", "Queens Pizza Kitchen"), shown(search));
    }

    @Test
    public void emptyQueryNoMatchAndNoConnection() {
        WelroNo search = Home.start();
        search.findViewById(R.id.button_dismiss_kb).performClick();
        // The condition never holds, so this only lets the looper run for 300 ms; its result is
        // ignored on purpose.
        Idle.until(() -> false, 300);
        // Dismissing the keyboard with an empty query must send no search at all.
        assertTrue(searches().isEmpty());

        ((EditText) search.findViewById(R.id.input_search_query)).setText("zzyzx");
        assertTrue(Idle.until(() -> ShadowToast.showedToast(search.getString(R.string.search_No_Result_Found)), 10000));
        // A query with no match costs exactly one request before the no-result toast shows.
        assertEquals(1, searches().size());

        // With the server stopped the next search cannot connect, so the weak-signal toast shows
        // and the list stays empty.
        ApiServer.stop();
        ((EditText) search.findViewById(R.id.input_search_query)).setText("pizza");
        assertTrue(Idle.until(() -> ShadowToast.showedToast(search.getString(R.string.weaksignals)), 10000));
        assertTrue(shown(search).isEmpty());
    }
}
