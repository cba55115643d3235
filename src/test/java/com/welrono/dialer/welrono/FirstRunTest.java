/*
 * Runs the program's first-run activity under Robolectric against a local ApiServer, with
 * class-wide carrier qualifiers and RealTabs shadows so the home screen's tabs work. The first
 * launch shows the terms dialog; agreeing starts WelroNoDialtactsActivity on its search tab and
 * sends a launch request, after which a second launch skips the dialog and finishes itself. A stop
 * and restart of the activity must not show the terms a second time, and a different network code
 * leads to the wrong-carrier dialog and starts no activity.
 */
package com.welrono.dialer.welrono;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.welrono.api.ApiServer;
import com.welrono.dialer.R;
import com.welrono.dialer.WelroNoDialtactsActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The program's start: scenario, carrier check, terms, home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc310-mnc260", shadows = {RealTabs.Group.class, RealTabs.Tabs.class, RealTabs.Host.class,
        RealTabs.Spec.class, RealTabs.Sandbox.class})
public class FirstRunTest {

    @Before
    public void setUp() throws Exception {
        // reset drops requests recorded by earlier tests, so launch() finds only this test's
        // request.
        ApiServer.reset();
        ApiServer.start(ApiServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    @Test
    public void firstLaunchShowsTheTermsAgreeGoesHomeAndTheNextLaunchGoesStraightHome() {
        // Set before the activity starts; the launch request later carries this id's
        // String.hashCode as clientSIMId.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSubscriberId("310260000000042");
        WelroNoFirstRunActivity first = Robolectric.setupActivity(WelroNoFirstRunActivity.class);
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Terms & Conditions", shadowOf(terms).getTitle());
        terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click only posts work; idling the main looper runs it, so the home activity has been
        // started when the next line checks.
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(first).getNextStartedActivity();
        assertEquals(WelroNoDialtactsActivity.class.getName(), home.getComponent().getClassName());
        WelroNoDialtactsActivity dialtacts = Robolectric.buildActivity(WelroNoDialtactsActivity.class, home).setup().get();
        assertEquals("search", dialtacts.getTabHost().getCurrentTabTag());
        assertTrue(dialtacts.getCurrentActivity() instanceof WelroNo);
        assertTrue(dialtacts.getCurrentActivity().findViewById(R.id.input_search_query).isShown());
        // The launch request is sent in the background, so the test polls for it for up to 5000
        // ms.
        assertTrue(Idle.until(() -> launch() != null, 5000));
        assertEquals(Integer.toString("310260000000042".hashCode()), launch().param("clientSIMId"));

        // Forgets the dialogs of the first launch, so the dialog checked below belongs to the
        // second launch.
        ShadowAlertDialog.reset();
        WelroNoFirstRunActivity second = Robolectric.setupActivity(WelroNoFirstRunActivity.class);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(WelroNoDialtactsActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        // The agreement from the first launch is remembered: no terms dialog shows, home starts,
        // and the activity finishes.
        assertTrue(second.isFinishing());
    }

    @Test
    public void backFromTheTermsPageTheTermsDialogShowsOnce() {
        // Takes the activity away and back again; counting terms dialogs still showing catches one
        // shown again on restart or resume.
        Robolectric.buildActivity(WelroNoFirstRunActivity.class).setup().pause().stop().restart().resume();
        long terms = ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing)
                .filter(d -> d instanceof AlertDialog && "Terms & Conditions".equals(shadowOf((AlertDialog) d).getTitle()))
                .count();
        assertEquals(1, terms);
    }

    // Returns the first recorded request whose a parameter is launch, or null when none has
    // arrived yet.
    private static ApiServer.Request launch() {
        for (ApiServer.Request request : ApiServer.requests()) {
            if (request.param("a").equals("launch")) {
                return request;
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "mcc310-mnc410")
    public void anotherCarrierGetsTheWrongCarrierDialog() {
        // The method's qualifiers override the class's, so this run has another network code and
        // must stop at the wrong-carrier dialog.
        WelroNoFirstRunActivity first = Robolectric.setupActivity(WelroNoFirstRunActivity.class);
        assertEquals(first.getString(R.string.strWrongCarrierTitle), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(shadowOf(first).getNextStartedActivity());
    }
}
