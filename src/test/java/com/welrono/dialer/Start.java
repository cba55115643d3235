/*
 * Drives a full start-up of the dialer app in one Robolectric test, steered by system properties
 * and printing what it reaches rather than asserting. Steps run in a fixed order: local servers
 * start, telephony and GPS are primed, the terms are accepted and the next started activity is
 * built. The started LocationService is then created by hand and optionally given a fix. Optional
 * location and search steps follow, and the decor view is measured, printed and drawn. Finally the
 * SDK context is destroyed and both servers stopped.
 */
package com.welrono.dialer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alvatec.common.NBIContext;
import com.welrono.api.ApiServer;
import com.welrono.dialer.testing.Idle;
import com.welrono.dialer.testing.RealTabs;
import com.welrono.dialer.util.VZGeo;
import com.welrono.dialer.welrono.LocationService;
import com.welrono.dialer.welrono.WelroNoFirstRunActivity;
import com.welrono.dialer.welrono.WelroNoLocationNew;

import navbuilder.sdk.SdkReset;
import navbuilder.sdk.TpsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * Starts the program as its host does (README): the web API and SDK server stand-ins, then the
 * launcher WelroNoFirstRunActivity under Robolectric, Agree on the terms, the home screen, and the
 * location service that it starts (the device at -Dfix=lat,lng, else without a fix). Prints the
 * texts of the screen reached and writes it to target/screen.png. With -Dlocation=address it sets
 * the search location to that address from the location bar first; with -Dsearch=words it types
 * them into the search field and shows the results and the search the web API received.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc310-mnc260", shadows = {RealTabs.Group.class, RealTabs.Tabs.class, RealTabs.Host.class,
        RealTabs.Spec.class, RealTabs.Sandbox.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Started first, so the web API is listening before any activity sends requests.
        ApiServer.start(ApiServer.DEFAULT_PORT);
        // The SDK (LocationService's reverse geocode) reads operator names, which Robolectric leaves
        // null, and can't use the GPS status listener at API 35.
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Empty strings rather than null, so code reading the operator names gets a value.
        shadowOf(phone).setSimOperatorName("");
        shadowOf(phone).setNetworkOperatorName("");
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Resets SDK state before the TPS server starts and before any activity creates an SDK
        // context.
        SdkReset.reset();
        TpsServer.start();
        Activity screen = Robolectric.setupActivity(WelroNoFirstRunActivity.class);
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog may not be open; only an open dialog that has a positive button is clicked.
        if (terms != null && terms.isShowing() && terms.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
            terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // The condition never becomes true, so this call is only given its time limit.
        Idle.until(() -> false, 200);
        // If Agree started another activity, it is built from that class name and the same intent.
        // peek leaves the intent queued until getNextStartedActivity takes it in the same
        // statement. With nothing started, screen stays the first-run activity.
        if (shadowOf(screen).peekNextStartedActivity() != null) {
            screen = Robolectric.buildActivity(Activity.class.getClassLoader()
                    .loadClass(shadowOf(screen).peekNextStartedActivity().getComponent().getClassName())
                    .asSubclass(Activity.class), shadowOf(screen).getNextStartedActivity()).setup().get();
        }
        Idle.until(() -> false, 3000);
        // The host runs the location service that the app starts; -Dfix=lat,lng is where the device is.
        LocationService locating = null;
        // Drains every started service intent. The last LocationService intent is created and
        // given one start command with flags 0 and startId 1.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (LocationService.class.getName().equals(started.getComponent().getClassName())) {
                locating = Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1).get();
            }
        }
        // Splitting an empty property gives one element, so without -Dfix no location is
        // simulated. -Dfix=40.7,-74.0 gives latitude 40.7 and longitude -74.0. A malformed number
        // throws NumberFormatException.
        String[] fix = System.getProperty("fix", "").split(",");
        if (locating != null && fix.length == 2) {
            Location location = new Location(LocationManager.NETWORK_PROVIDER);
            location.setLatitude(Double.parseDouble(fix[0]));
            location.setLongitude(Double.parseDouble(fix[1]));
            location.setTime(System.currentTimeMillis());
            shadowOf(locations).simulateLocation(location);
        }
        // In an ActivityGroup the views belong to its current child activity, so lookups go there.
        Activity shown = screen instanceof ActivityGroup ? ((ActivityGroup) screen).getCurrentActivity() : screen;
        // Until the location bar shows the address found, or the default when the service gives up.
        TextView bar = shown.findViewById(R.id.location_bar_title);
        // Stops waiting once the bar's text differs from the start text, or at once when the shown
        // activity has no bar; gives up after 15 seconds.
        Idle.until(() -> bar == null || !bar.getText().toString().equals(app.getString(R.string.search_text_begin)), 15000);
        String address = System.getProperty("location", "");
        if (address.length() > 0) {
            // Tapping change starts WelroNoLocationNew, which is built with the intent that was
            // started.
            shown.findViewById(R.id.change).performClick();
            Activity where = Robolectric.buildActivity(WelroNoLocationNew.class, shadowOf(shown).getNextStartedActivity()).setup().get();
            ((EditText) where.findViewById(R.id.edit_location)).setText(address);
            where.findViewById(R.id.btn_search).performClick();
            TextView result = where.findViewById(R.id.txt_result);
            // Waits up to 6 seconds for a non-empty result that does not begin with '<'.
            Idle.until(() -> result.getText().length() > 0 && !result.getText().toString().startsWith("<"), 6000);
            result.performClick();
            Intent home = shadowOf(where).getNextStartedActivity();
            // When tapping the result starts nothing, the location screen itself is printed and
            // drawn.
            screen = home == null ? where : Robolectric.buildActivity(WelroNoDialtactsActivity.class, home).setup().get();
            shown = screen instanceof ActivityGroup ? ((ActivityGroup) screen).getCurrentActivity() : screen;
            Idle.until(() -> false, 1000);
        }
        String search = System.getProperty("search", "");
        if (search.length() > 0) {
            ((EditText) shown.findViewById(R.id.input_search_query)).setText(search);
            // The typed text alone triggers the search; after the wait, every logged request to
            // search.json is printed with its query string.
            Idle.until(() -> false, 6000);
            for (ApiServer.Request request : ApiServer.requests()) {
                if (request.path.endsWith("search.json")) {
                    System.out.println("Search sent: " + request.path + "?" + request.query);
                }
            }
        }
        View decor = screen.getWindow().getDecorView();
        DisplayMetrics metrics = screen.getResources().getDisplayMetrics();
        // Measured and laid out by hand at exactly the display size, so print and draw see final
        // sizes.
        decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        System.out.println("Screen: " + screen.getClass().getName());
        print(decor);
        // A bitmap of the full display size; native graphics mode makes the draw produce real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target directory must already exist, because FileOutputStream does not create it.
        FileOutputStream out = new FileOutputStream("target/screen.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Picture: target/screen.png");
        if (locating != null) {
            // The SDK's reverse geocode, if one began, ends (VZGeo logs it) before its context goes.
            Idle.until(() -> ShadowLog.getLogsForTag("VZ").isEmpty() || ShadowLog.getLogsForTag("VZ").stream()
                    .anyMatch(log -> log.msg.equals("Request Completed") || log.msg.equals("Request Error")), 10000);
            // The SDK context is private, so it is reached through LocationService.geo and
            // VZGeo.nContext by reflection and destroyed before the servers stop. A rename of
            // either field breaks this step.
            Field geo = LocationService.class.getDeclaredField("geo");
            Field context = VZGeo.class.getDeclaredField("nContext");
            geo.setAccessible(true);
            context.setAccessible(true);
            ((NBIContext) context.get(geo.get(locating))).destroy();
        }
        TpsServer.stop();
        ApiServer.stop();
    }

    // Prints the text of each visible TextView under view, depth first. An empty text shows its
    // hint in brackets, and blank results are skipped. A view that is not visible hides its whole
    // subtree, because the method returns before visiting its children.
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (shown.trim().length() > 0) {
                System.out.println("  " + shown.trim());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
