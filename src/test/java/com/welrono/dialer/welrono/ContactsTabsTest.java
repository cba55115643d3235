/*
 * Follows one scenario through the contacts screen's three tabs. It seeds the fake provider with a
 * starred contact, a plain one and two calls, saves a search result as a favourite, then switches
 * the home screen to its contacts tab, which is a tab screen itself. Each tab's list is read by
 * building row views from its adapter; the favourites tab is read through its static list.
 * Removing the saved favourite and unstarring the contact must leave the favourites tab empty.
 */
package com.welrono.dialer.welrono;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CallLog.Calls;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

/** The contacts screen's tabs (contacts, favourites, call log), opened from the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc310-mnc260", shadows = {RealTabs.Group.class, RealTabs.Tabs.class, RealTabs.Host.class,
        RealTabs.Spec.class, RealTabs.Sandbox.class})
public class ContactsTabsTest {

    private FakeContacts contacts;

    @Before
    public void setUp() throws Exception {
        contacts = FakeContacts.install();
        ApiServer.reset();
        ApiServer.start(ApiServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    /** The text of view id in each row of the tab's list. */
    private static List<String> rows(ListActivity tab, int id) {
        // Each row is built fresh from the adapter with a null convertView and the view with the
        // given id is read from it.
        ListView list = tab.getListView();
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void eachTabShowsItsDataAndItsActionsRun() {
        long ann = contacts.add("Ann Star", "1 Main St, New York", "(917) 555-0142");
        contacts.add("Bob Plain", null, "(917) 555-0143");
        ContentValues starred = new ContentValues();
        starred.put("starred", 1);
        // Starring is done as a provider update on Ann's _id, so she appears as a favourite
        // without any screen being used.
        contacts.update(ContactsContract.Contacts.CONTENT_URI, starred, "_id=" + ann, null);
        contacts.addCall("(917) 555-0143", "Bob Plain", Calls.OUTGOING_TYPE, 1000000L);
        // Calls at 1,000,000 and 2,000,000 ms; the call log tab lists the later (212) call first,
        // showing its number since it has no name, and then Bob's call by its name.
        contacts.addCall("(212) 555-0101", null, Calls.MISSED_TYPE, 2000000L);

        WelroNo search = Home.start();
        ((EditText) search.findViewById(R.id.input_search_query)).setText("pizza");
        assertTrue(Idle.until(() -> SearchTest.shown(search).contains("Lakeview Pizza Co."), 10000));
        ListView results = search.findViewById(R.id.list_search_results);
        // Every matching row is long-pressed through the activity's own onItemLongClick with a
        // null view and position used as id, before the context item is chosen.
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            if (results.getAdapter().getItem(i) instanceof WelroNoResult
                    && "Lakeview Pizza Co.".equals(((WelroNoResult) results.getAdapter().getItem(i)).getTitle())) {
                search.onItemLongClick(results, null, i, i);
            }
        }
        search.onContextItemSelected(new RoboMenuItem(WelroNo.MENU_ITEM_ADD_FAVER_STAR));

        // The home screen's tab is chosen by its tag; the activity of that tab is the contacts
        // screen.
        Home.home.getTabHost().setCurrentTabByTag("contacts");
        WelroNoContactsNew screen = (WelroNoContactsNew) Home.home.getCurrentActivity();

        screen.getTabHost().setCurrentTab(WelroNoContactsNew.TAB_INDEX_CONTACTS);
        ListActivity all = (ListActivity) screen.getCurrentActivity();
        assertEquals(List.of("Ann Star", "Bob Plain"), rows(all, R.id.name));

        screen.getTabHost().setCurrentTab(WelroNoContactsNew.TAB_INDEX_CALLLOG);
        assertEquals(List.of("(212) 555-0101", "Bob Plain"), rows((ListActivity) screen.getCurrentActivity(), R.id.line1));

        screen.getTabHost().setCurrentTab(WelroNoContactsNew.TAB_INDEX_FAV);
        WelroNoFavouritesView favourites = (WelroNoFavouritesView) screen.getCurrentActivity();
        // Two favourites are expected: starred Ann plus the saved Lakeview result.
        assertTrue(Idle.until(() -> WelroNoFavouritesView.list.size() == 2, 5000));
        assertEquals(List.of("Ann Star", "Lakeview Pizza Co."), titles());

        // a saved favourite opens its detail page; removing it takes it off the list
        ListView list = favourites.getListView();
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent detail = shadowOf(favourites).getNextStartedActivity();
        assertEquals(WelroNoRingPage.class.getName(), detail.getComponent().getClassName());
        // Row 1 is Lakeview, yet the detail page receives index 0, so the extra does not equal the
        // list position.
        assertEquals(0, detail.getIntExtra("selectedItemIndex", -1));
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        // The toggle-star item acts on the row just long-pressed, taking the saved Lakeview
        // favourite off the list.
        favourites.onContextItemSelected(new RoboMenuItem(WelroNoFavouritesView.MENU_ITEM_TOGGLE_STAR));
        assertTrue(Idle.until(() -> titles().equals(List.of("Ann Star")), 5000));

        // unstarring the last one on the contacts tab leaves the favourites tab empty
        screen.getTabHost().setCurrentTab(WelroNoContactsNew.TAB_INDEX_CONTACTS);
        // Row 0 of the contacts tab is Ann; clicking her star unstars her, the last favourite
        // left.
        all.getListView().getAdapter().getView(0, null, all.getListView()).findViewById(R.id.star).performClick();
        screen.getTabHost().setCurrentTab(WelroNoContactsNew.TAB_INDEX_FAV);
        // The empty-favourites text appearing is the sign the tab has reloaded with nothing in it.
        assertTrue(Idle.until(() -> favourites.findViewById(R.id.txt_no_favourites).getVisibility() == View.VISIBLE, 5000));
        assertTrue(titles().isEmpty());
    }

    // Reads the favourites screen's static list, so it reflects its latest load.
    private static List<String> titles() {
        List<String> titles = new ArrayList<String>();
        for (WelroNoResult result : WelroNoFavouritesView.list) {
            titles.add(result.getTitle());
        }
        return titles;
    }
}
