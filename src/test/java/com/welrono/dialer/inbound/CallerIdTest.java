/*
 * Tests the caller-id flow under Robolectric. The web API server answers number lookups,
 * FakeContacts supplies saved contacts, and the popup is found among the toasts the app shows.
 * Before each test, SuperCaller's static state is cleared: its telephony manager, its TelData map
 * and its private listening flag. This stops anything set by an earlier test from being assumed.
 * ring goes through the settings screens to turn the popup on before it simulates a ringing call.
 */
package com.welrono.dialer.inbound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welrono.api.ApiServer;
import com.welrono.dialer.R;
import com.welrono.dialer.testing.FakeContacts;
import com.welrono.dialer.testing.Home;
import com.welrono.dialer.testing.Idle;
import com.welrono.dialer.testing.RealTabs;
import com.welrono.dialer.welrono.WelroNoSettingsView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

/** The caller-id popup on a ringing call, and the call-back screen after it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc310-mnc260", shadows = {RealTabs.Group.class, RealTabs.Tabs.class, RealTabs.Host.class,
        RealTabs.Spec.class, RealTabs.Sandbox.class})
public class CallerIdTest {

    private Application app;
    // Installed fresh for each test, so contacts added in one test are not seen by the next.
    private FakeContacts contacts;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        contacts = FakeContacts.install();
        SuperCaller.mTelephonyMgr = null;
        SuperCaller.telData = new HashMap<String, TelData>();
        // flagListen is private and static, so it is cleared by reflection on a null instance.
        Field listening = SuperCaller.class.getDeclaredField("flagListen");
        listening.setAccessible(true);
        listening.set(null, false);
        ApiServer.reset();
        // Reset, then started, so each test sees only its own requests.
        ApiServer.start(ApiServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    /** Starts the app, turns the caller popup on in its settings and lets number ring; waits for the popup to be filled. */
    private void ring(String number) {
        Home.start();
        WelroNoSettingsView settings = Robolectric.setupActivity(WelroNoSettingsView.class);
        // Settings leads to MainActivity through the inbound item, and MainActivity's start item
        // turns the popup on; both items are found by their visible texts.
        shadowOf(settings.getListView()).clickFirstItemContainingText(settings.getString(R.string.strInboundTitle));
        MainActivity callerId = Robolectric.buildActivity(MainActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        shadowOf(callerId.getListView()).clickFirstItemContainingText(callerId.getString(R.string.inbound_start));
        // The shadow's call state and the broadcast both carry the number, so code reading either
        // one sees the ring.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // Waits up to 10 seconds for a bottom toast whose text is no longer the
        // getting-information string.
        assertTrue(Idle.until(() -> popup() != null && !text(R.id.text).equals(app.getString(R.string.getting_information)), 10000));
    }

    /** The caller popup: the last toast shown at the bottom (the do-not-disturb popup shows at the top). */
    private View popup() {
        // Walks from the newest toast backwards, so the latest bottom toast wins.
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).getGravity() == Gravity.BOTTOM) {
                return shown.get(i).getView();
            }
        }
        return null;
    }

    private String text(int id) {
        TextView view = popup().findViewById(id);
        // Call only once popup() is non-null. A hidden field reads as empty, so tests can expect
        // "" for fields the popup does not show.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    private static List<String> lookups() {
        // Collects the qry parameter of each incoming.plain request in order, so a test can check
        // which numbers were looked up and how often.
        return ApiServer.requests().stream().filter(r -> r.path.endsWith("incoming.plain")).map(r -> r.param("qry"))
                .collect(Collectors.toList());
    }

    @Test
    public void aBusinessCallShowsItsNameThenTheCallBackScreenTextsIt() {
        ring("2125550104");
        assertEquals("Riverside Espresso Bar", text(R.id.title));
        assertEquals("25 Broadway, New York, NY 10004", text(R.id.text));
        // Exactly one lookup: the popup asked the server once for the ringing number.
        assertEquals(List.of("2125550104"), lookups());

        // Ending the call starts the call-back screen, which is built from the intent the app
        // started.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        CallBackActivity callBack = Robolectric.buildActivity(CallBackActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("2125550104", ((TextView) callBack.findViewById(R.id.callNum)).getText().toString());
        assertEquals("Riverside Espresso Bar", ((TextView) callBack.findViewById(R.id.callName)).getText().toString());
        ((EditText) callBack.findViewById(R.id.auto_respond)).setText("On my way");
        callBack.findViewById(R.id.btnSendMessage).performClick();
        assertTrue(Idle.until(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null, 5000));
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("2125550104", sent.getDestinationAddress());
        // The typed reply is sent with the app's suffix appended.
        assertEquals("On my way (sent by WelroNo)", sent.getText());
    }

    @Test
    public void aReplyBeingTypedKeepsTheCallBackScreenOpenWhenTheScreenTurnsOffAndOn() {
        ActivityController<CallBackActivity> screen = Robolectric.buildActivity(CallBackActivity.class,
                new Intent(app, CallBackActivity.class).putExtra("CallerNumber", "2125550104")).setup();
        ((EditText) screen.get().findViewById(R.id.auto_respond)).setText("On my");
        // Pause then resume acts as the screen turning off and on. 31 seconds of main-looper time
        // then pass, so anything posted within that time has run before the check.
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertFalse(screen.get().isFinishing());
    }

    @Test
    public void aSecondRingOfTheSameCallStillFillsThePopup() {
        Home.start();
        WelroNoSettingsView settings = Robolectric.setupActivity(WelroNoSettingsView.class);
        shadowOf(settings.getListView()).clickFirstItemContainingText(settings.getString(R.string.strInboundTitle));
        MainActivity callerId = Robolectric.buildActivity(MainActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        shadowOf(callerId.getListView()).clickFirstItemContainingText(callerId.getString(R.string.inbound_start));
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "2125550104");
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "2125550104"));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "2125550104");
        assertTrue(Idle.until(() -> popup() != null && !text(R.id.text).equals(app.getString(R.string.getting_information)), 10000));
        assertEquals("Riverside Espresso Bar", text(R.id.title));
    }

    @Test
    public void aSavedContactsNameComesBeforeTheBusinessWithItsNumber() {
        // The saved number has punctuation; the phone lookup matches it by digits, and the saved
        // name must win over the name the server returns.
        contacts.add("Pat Pizza", null, "(212) 555-0101");
        ring("2125550101");
        assertEquals("Pat Pizza", text(R.id.title));
    }

    @Test
    public void anUnknownNumberShowsNoInformation() {
        // The server knows nothing of this number, so the title is hidden or empty.
        ring("7185550199");
        assertEquals("", text(R.id.title));
        assertEquals("No information found.", text(R.id.text));
    }
}
