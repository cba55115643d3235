/*
 * Tests the actions on search results. setUp adds one contact with two numbers, starts the server
 * and app, types "pizza" and waits until three results show. Helpers find a result's list position
 * by title, build a fresh row view for it, and read the next activity the app started after idling
 * the looper. Tests click a row's buttons, click the row itself, or fake a long press and select a
 * context item by id, then check the started intent, the server's requests, saved favourites or
 * the contacts provider.
 */
package com.welrono.dialer.welrono;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** Acting on a search result: call, text, its detail page, its long-press actions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc310-mnc260", shadows = {RealTabs.Group.class, RealTabs.Tabs.class, RealTabs.Host.class,
        RealTabs.Spec.class, RealTabs.Sandbox.class})
public class ActionsTest {

    private FakeContacts contacts;
    private long pete;
    private WelroNo search;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        contacts = FakeContacts.install();
        // The id is kept for the delete test; the two numbers make the text action ask which to
        // use.
        pete = contacts.add("Pizza Pete", "5 Elm St, New York", "(917) 555-0142", "(917) 555-0144");
        ApiServer.reset();
        ApiServer.start(ApiServer.DEFAULT_PORT);
        search = Home.start();
        list = search.findViewById(R.id.list_search_results);
        ((EditText) search.findViewById(R.id.input_search_query)).setText("pizza");
        // Every test starts from the same three-row list for "pizza".
        assertTrue(Idle.until(() -> SearchTest.shown(search).size() == 3, 10000));
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    // Items that are not WelroNoResult are skipped; a missing title fails the test with that title
    // in the message.
    private int position(String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof WelroNoResult && title.equals(((WelroNoResult) item).getTitle())) {
                return i;
            }
        }
        throw new AssertionError(title + " is not listed");
    }

    private View row(String title) {
        // A null convertView makes the adapter build a new row not attached to the list; clicking
        // its buttons runs the listeners the adapter set on them.
        return list.getAdapter().getView(position(title), null, list);
    }

    private static Intent started() {
        // Idling first makes sure a start posted from a click has already happened before the
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void longPress(String title, int menuItem) {
        int at = position(title);
        // The list's long-click listener is called directly with a fresh row, then the context
        // item is chosen by id alone through a RoboMenuItem, with no menu shown.
        list.getOnItemLongClickListener().onItemLongClick(list, row(title), at, list.getAdapter().getItemId(at));
        search.onContextItemSelected(new RoboMenuItem(menuItem));
    }

    @Test
    public void callingAResultWithOneNumberDialsItAndLogsTheCall() {
        row("Queens Pizza Kitchen").findViewById(R.id.call_button).performClick();
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The tel data's scheme-specific part is the number exactly as listed, with parentheses
        // and spaces.
        assertEquals("(718) 555-0113", call.getData().getSchemeSpecificPart());
        // The call is also reported to the statistics endpoint with a = tel and the dialled
        // number; polled because the report arrives asynchronously.
        assertTrue(Idle.until(() -> ApiServer.requests().stream().anyMatch(r -> r.path.endsWith("statistics.json")
                && r.param("a").equals("tel") && r.param("recipNumber").equals("(718) 555-0113")), 5000));
    }

    @Test
    public void textingAResultWithTwoNumbersAsksWhichAndTextsTheChosenOne() {
        row("Pizza Pete").findViewById(R.id.sms_button).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // One list entry per number; clickOnItem(1) picks the second, (917) 555-0144.
        assertEquals(2, choice.getListView().getAdapter().getCount());
        shadowOf(choice).clickOnItem(1);
        Intent text = started();
        assertEquals(Intent.ACTION_SENDTO, text.getAction());
        assertEquals(Uri.fromParts("sms", "(917) 555-0144", null), text.getData());
    }

    @Test
    public void theDetailPageShowsTheSelectedResult() {
        int at = position("Lakeview Pizza Co.");
        list.performItemClick(row("Lakeview Pizza Co."), at, list.getAdapter().getItemId(at));
        // The detail page is built from the intent the row click started.
        WelroNoRingPage page = Robolectric.buildActivity(WelroNoRingPage.class, started()).setup().get();
        assertEquals("Lakeview Pizza Co.", ((TextView) page.findViewById(R.id.text_title)).getText().toString());
        assertEquals("210 W 14th St, New York, NY 10011", ((TextView) page.findViewById(R.id.text_desc)).getText().toString());
        // Both numbers are found anywhere under the selected item view by exact text.
        assertNotNull(Home.withText(page.findViewById(R.id.selected_item_view), "(212) 555-0101"));
        assertNotNull(Home.withText(page.findViewById(R.id.selected_item_view), "(212) 555-0111"));
    }

    @Test
    public void addFavouriteStoresItForTheFavouritesScreen() {
        longPress("Lakeview Pizza Co.", 14);
        WelroNoFavouritesView favourites = Robolectric.setupActivity(WelroNoFavouritesView.class);
        // The saved favourite shows up in the favourites screen's static listData once it has
        // loaded, so that field is polled.
        assertTrue(Idle.until(() -> WelroNoFavouritesView.listData.stream().anyMatch(r -> r.getTitle().equals("Lakeview Pizza Co.")), 5000));
    }

    @Test
    public void deleteContactRemovesItFromTheProvider() {
        longPress("Pizza Pete", 6);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The looper is idled after confirming so the deletion the dialog posts has run before the
        // provider is queried.
        shadowOf(Looper.getMainLooper()).idle();
        Cursor c = search.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, "_id = " + pete, null, null);
        // No row with Pete's id means the contact was removed.
        assertEquals(0, c.getCount());
        c.close();
    }
}
