package com.welrono.dialer.welrono;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.welrono.api.ApiServer;
import com.welrono.dialer.R;
import com.welrono.dialer.WelroNoDialtactsActivity;
import com.welrono.dialer.testing.FakeContacts;
import com.welrono.dialer.testing.Home;
import com.welrono.dialer.testing.Idle;
import com.welrono.dialer.testing.RealTabs;
import com.welrono.dialer.util.UpgradeReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/** Help, terms, tour, deal and promo pages, and the icons and tour images WelroNoService downloads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc310-mnc260", shadows = {RealTabs.Group.class, RealTabs.Tabs.class, RealTabs.Host.class,
        RealTabs.Spec.class, RealTabs.Sandbox.class})
public class PagesAndDownloadsTest {

    private static final File STAND_IN = new File("stubs/com/welrono/api");

    @Before
    public void setUp() throws Exception {
        FakeContacts.install();
        ApiServer.reset();
        ApiServer.start(ApiServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    private static <T extends Activity> T started(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static String loaded(Activity screen, int webView) {
        return shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl();
    }

    /** The file a shown image was decoded from, if the view or one under it shows one. */
    private static String imageFile(View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            return shadowOf(((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap()).getCreatedFromPath();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String found = imageFile(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theServiceWritesTheListedIconsAndTourImagesAndResultsShowTheIcons() throws Exception {
        WelroNo search = Home.start();
        Intent started = shadowOf(search.getApplication()).getNextStartedService();
        while (!started.getComponent().getClassName().equals(WelroNoService.class.getName())) {
            started = shadowOf(search.getApplication()).getNextStartedService();
        }
        WelroNoService service = Robolectric.buildService(WelroNoService.class, started).create().startCommand(0, 1).get();
        assertTrue(Idle.until(() -> shadowOf(service).isStoppedBySelf(), 10000));
        File files = search.getFilesDir();
        for (String folder : new String[] {"icons", "tour"}) {
            for (File file : new File(STAND_IN, folder).listFiles()) {
                assertArrayEquals(file.getName(), Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(files, file.getName()).toPath()));
            }
        }

        ((EditText) search.findViewById(R.id.input_search_query)).setText("pizza");
        assertTrue(Idle.until(() -> SearchTest.shown(search).contains("Lakeview Pizza Co."), 10000));
        ListView results = search.findViewById(R.id.list_search_results);
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            if (results.getAdapter().getItem(i) instanceof WelroNoResult) {
                WelroNoResult result = (WelroNoResult) results.getAdapter().getItem(i);
                if (!"Address Book".equals(result.getServiceName())) {
                    assertEquals(new File(files, "source_" + result.getServiceName() + ".png").getPath(),
                            imageFile(results.getAdapter().getView(i, null, results)));
                }
            }
        }
    }

    @Test
    public void theHomeMessageLinkOpensFriendActivityWhoseReturnAcksTheMessage() {
        WelroNo search = Home.start();
        WebView message = search.findViewById(R.id.msg_webview);
        assertTrue(Idle.until(() -> shadowOf(message).getLastLoadDataWithBaseURL() != null
                && shadowOf(message).getLastLoadDataWithBaseURL().data.contains("/promo"), 10000));
        assertTrue(Idle.until(() -> ApiServer.requests().stream().anyMatch(r -> r.param("a").equals("getscenario")
                && r.param("clientdevice").equals("welrono")), 5000));

        String promo = "http://127.0.0.1:8765/promo";
        assertTrue(shadowOf(message).getWebViewClient().shouldOverrideUrlLoading(message, promo));
        FriendActivity friend = started(search, FriendActivity.class);
        WebView page = friend.findViewById(R.id.webview);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(promo + "?clientDeviceId="));

        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.dialer.example/thank-you-for-client"));
        assertEquals(WelroNoDialtactsActivity.class.getName(), shadowOf(friend).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Idle.until(() -> ApiServer.requests().stream().anyMatch(r -> r.param("a").equals("ack")
                && r.param("msgType").equals("promo")), 5000));
    }

    @Test
    public void termsSettingsAndDealPagesOpenFromTheirPlaces() throws Exception {
        WelroNoFirstRunActivity first = Robolectric.setupActivity(WelroNoFirstRunActivity.class);
        WebView terms = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        Object link = shadowOf(terms).getJavascriptInterface("demo");
        link.getClass().getMethod("goToService").invoke(link);
        Idle.until(() -> false, 100);
        assertTrue(loaded(started(first, WelroNoHelp.class), R.id.welrono_help_webview)
                .startsWith("http://127.0.0.1:8765/terms/?clientDeviceId="));

        WelroNo search = Home.start();
        search.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        WelroNoSettingsView settings = Robolectric.buildActivity(WelroNoSettingsView.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        AccountTest.tap(settings, "FAQs");
        WelroNoHelp faqs = started(settings, WelroNoHelp.class);
        assertEquals("FAQs", faqs.getTitle().toString());
        assertTrue(loaded(faqs, R.id.welrono_help_webview).startsWith("http://127.0.0.1:8765/faqs/?clientDeviceId="));
        AccountTest.tap(settings, "Tour");
        Intent tour = shadowOf(settings).getNextStartedActivity();
        assertEquals(WelroNoTour.class.getName(), settings.getPackageManager().resolveActivity(tour, 0).activityInfo.name);

        ((View) Home.withText(search.findViewById(R.id.category_list), "Deals").getParent()).performClick();
        ((ListView) search.findViewById(R.id.subcategory_list)).performItemClick(null, 0, 0);
        assertTrue(Idle.until(() -> !SearchTest.shown(search).isEmpty(), 10000));
        ListView results = search.findViewById(R.id.list_search_results);
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            Object item = results.getAdapter().getItem(i);
            if (item instanceof WelroNoResult && ((WelroNoResult) item).getBuyUrl() != null
                    && ((WelroNoResult) item).getBuyUrl().length() > 0) {
                results.getAdapter().getView(i, null, results).findViewById(R.id.buy_button).performClick();
                Intent deal = shadowOf(search).getNextStartedActivity();
                assertEquals(WelroNoDealBuy.class.getName(), deal.getComponent().getClassName());
                WelroNoDealBuy page = Robolectric.buildActivity(WelroNoDealBuy.class, deal).setup().get();
                assertEquals(((WelroNoResult) item).getBuyUrl(), loaded(page, R.id.welrono_buy_webview));
                assertFalse(page.isFinishing());
                return;
            }
        }
        fail("no deal to buy");
    }

    @Test
    public void theTourStepsThroughItsPages() {
        Application app = RuntimeEnvironment.getApplication();
        // the host hands the upgrade broadcast to the receiver the manifest names
        new UpgradeReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.welrono.dialer")));
        assertTrue(new File(app.getFilesDir(), "tour_4.png").exists());

        WelroNoCourseActivity3 tour = Robolectric.setupActivity(WelroNoCourseActivity3.class);
        ImageView page = tour.findViewById(R.id.imgTour);
        View done = tour.findViewById(R.id.img_done);
        for (int i = 1; i <= 4; i++) {
            assertEquals(new File(app.getFilesDir(), "tour_" + i + ".png").getPath(), imageFile(page));
            assertEquals(i == 4, done.getVisibility() == View.VISIBLE);
            fling(tour, 300, 50);
        }
        assertEquals(new File(app.getFilesDir(), "tour_4.png").getPath(), imageFile(page));
        fling(tour, 50, 300);
        assertEquals(new File(app.getFilesDir(), "tour_3.png").getPath(), imageFile(page));
        assertEquals(View.GONE, done.getVisibility());
    }

    private static void fling(WelroNoCourseActivity3 tour, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        tour.onFling(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0),
                MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, 100, 0), -2000, 0);
    }
}
