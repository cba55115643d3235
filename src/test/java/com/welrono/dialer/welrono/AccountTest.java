/*
 * Drives account flows end to end against a local API server. setUp installs FakeContacts, clears
 * and starts the server, starts the app, and presses the menu key on the search tab to reach the
 * settings screen, which every test then starts from. Helpers tap settings entries, build each
 * next screen from the intent the previous one started, and read back the stored login status, the
 * server's login and register request count and the latest dialog's message. tearDown stops the
 * server so the next test's start can use the same port.
 */
package com.welrono.dialer.welrono;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrono.api.ApiServer;
import com.welrono.dialer.R;
import com.welrono.dialer.testing.FakeContacts;
import com.welrono.dialer.testing.Home;
import com.welrono.dialer.testing.Idle;
import com.welrono.dialer.testing.RealTabs;
import com.welrono.dialer.util.WelroNoUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/** Register, log out, log in and the profile page, from the settings screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc310-mnc260", shadows = {RealTabs.Group.class, RealTabs.Tabs.class, RealTabs.Host.class,
        RealTabs.Spec.class, RealTabs.Sandbox.class})
public class AccountTest {

    // Built in setUp; each test opens its first screen from it.
    private WelroNoSettingsView settings;

    @Before
    public void setUp() throws Exception {
        // Installed before the app starts, so it is in place when the app's screens first start.
        FakeContacts.install();
        // Clearing before start means requests() counts only this test's requests, which the
        // totals in accountRequests rely on.
        ApiServer.reset();
        ApiServer.start(ApiServer.DEFAULT_PORT);
        WelroNo search = Home.start();
        // The menu key press on the search tab is what starts the settings screen; its intent is
        // read on the next line.
        search.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        Intent menu = shadowOf(search).getNextStartedActivity();
        // The name comes from the package manager's resolution of the intent, so this fails if the
        // manifest does not map that intent to WelroNoSettingsView.
        assertEquals(WelroNoSettingsView.class.getName(),
                search.getPackageManager().resolveActivity(menu, 0).activityInfo.name);
        settings = Robolectric.buildActivity(WelroNoSettingsView.class, menu).setup().get();
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    /** Taps the settings entry with this title. */
    static void tap(WelroNoSettingsView settings, String title) {
        // Entries are Maps whose "title" key holds their label; every entry with the title is
        // clicked, and with no match nothing is clicked, so the next getNextStartedActivity in
        // open gives null.
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("title"))) {
                // The row view passed is null, and position and id are both i.
                list.performItemClick(null, i, i);
            }
        }
    }

    /** Taps the settings entry with this title (if any) and gives the screen that from starts. */
    private static <T extends Activity> T open(Activity from, String title, Class<T> screen) {
        // A null title is for a screen that has already started the next one by itself, such as
        // register or log in returning to settings, so only its intent is read.
        if (title != null) {
            tap((WelroNoSettingsView) from, title);
        }
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails if from started no activity or started a different screen than expected.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static String loginStatus() {
        // The default "" keeps comparisons such as equals("false") from throwing when the key has
        // never been written; the status is stored as the strings "true" and "false".
        return WelroNoUtils.getMySharedPreferences(RuntimeEnvironment.getApplication()).getString("loginStatus", "");
    }

    /** The log in and register requests the stand-in received. */
    private static long accountRequests() {
        // matches needs the whole parameter to be login or register, so a value merely containing
        // either word is not counted.
        return ApiServer.requests().stream().filter(r -> r.param("a").matches("login|register")).count();
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null while no dialog has been shown, so polling predicates can compare it before
        // one appears.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void aNewUserRegistersLogsOutLogsInAgainAndOpensTheProfile() {
        WelroNoUserRegister register = open(settings, "Register", WelroNoUserRegister.class);
        ((TextView) register.findViewById(R.id.edit_email)).setText("pat@example.com");
        ((TextView) register.findViewById(R.id.edit_password)).setText("secret");
        ((TextView) register.findViewById(R.id.edit_confirm)).setText("secret");
        register.findViewById(R.id.button_register).performClick();
        // Finishing is the sign the register request completed; up to 10 s of real time is allowed
        // for the server reply and the app's timers.
        assertTrue(Idle.until(register::isFinishing, 10000));
        // After finishing, register has started the settings screen again; a null title just reads
        // that intent.
        WelroNoSettingsView back = open(register, null, WelroNoSettingsView.class);
        assertEquals("true", loginStatus());

        tap(back, "Log out");
        // Log out asks for confirmation first; the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Idle.until(() -> loginStatus().equals("false"), 1000));

        WelroNoLoginView login = open(back, "Log in", WelroNoLoginView.class);
        // The email field is already filled with the registered address; no password is typed
        // before the click below.
        assertEquals("pat@example.com", ((TextView) login.findViewById(R.id.login_edit_email)).getText().toString());
        login.findViewById(R.id.login_button_login).performClick();
        assertTrue(Idle.until(login::isFinishing, 10000));
        back = open(login, null, WelroNoSettingsView.class);
        assertEquals("true", loginStatus());
        // The count covers the whole test since setUp reset the server: across register and the
        // later log in, three login or register requests arrived.
        assertEquals(3, accountRequests());

        WelroNoProfile profile = open(back, "Profile", WelroNoProfile.class);
        String page = shadowOf((WebView) profile.findViewById(R.id.profile_webview)).getLastLoadedUrl();
        // The profile page is the domain string plus the edit-profile path with isembedded=1.
        assertEquals(profile.getString(R.string.domain) + "/editprofile/?isembedded=1", page);
        // The cookie stored for that exact URL must carry the user's email.
        assertTrue(CookieManager.getInstance().getCookie(page).contains("pat@example.com"));
    }

    @Test
    public void wrongPasswordEmptyEmailAndMismatchedConfirmationShowTheirErrors() {
        WelroNoLoginView login = open(settings, "Log in", WelroNoLoginView.class);
        ((TextView) login.findViewById(R.id.login_edit_email)).setText("nobody@example.com");
        ((TextView) login.findViewById(R.id.login_edit_password)).setText("wrong");
        login.findViewById(R.id.login_button_login).performClick();
        // The mismatch error appears only after the server replies, so the dialog message is
        // polled rather than read once.
        assertTrue(Idle.until(() -> login.getString(R.string.Login_Match_Error_Message).equals(dialogMessage()), 10000));
        assertEquals("false", loginStatus());
        // Snapshot of the count after the failed login; the empty email and mismatched
        // confirmation below must add nothing to it.
        long sent = accountRequests();

        ((TextView) login.findViewById(R.id.login_edit_email)).setText("");
        login.findViewById(R.id.login_button_login).performClick();
        // Read right after the click with no idling, so the empty email is rejected on the click
        // path itself.
        assertEquals(login.getString(R.string.Login_Email_Error_Message), dialogMessage());
        TextView forgot = login.findViewById(R.id.login_txt_forgotPassword);
        // The forgot-password text carries a link whose first URLSpan is the domain plus the
        // forgot-password path.
        assertEquals(login.getString(R.string.domain) + "/forgot_password/?isembedded=1",
                ((Spanned) forgot.getText()).getSpans(0, forgot.length(), URLSpan.class)[0].getURL());

        // Register is opened from the same settings screen, whose next started activity is now the
        // register screen after the tap.
        WelroNoUserRegister register = open(settings, "Register", WelroNoUserRegister.class);
        ((TextView) register.findViewById(R.id.edit_email)).setText("pat@example.com");
        ((TextView) register.findViewById(R.id.edit_password)).setText("secret");
        ((TextView) register.findViewById(R.id.edit_confirm)).setText("secrets");
        register.findViewById(R.id.button_register).performClick();
        assertEquals(register.getString(R.string.Register_Match_Error_Message), dialogMessage());
        // A plain 300 ms wait, giving any request the mismatch might have sent time to reach the
        // server before the count is compared.
        Idle.until(() -> false, 300);
        assertEquals(sent, accountRequests());
    }
}
