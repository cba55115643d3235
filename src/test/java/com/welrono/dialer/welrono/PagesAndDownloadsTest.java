/*
 * Checks the help, terms, FAQ, deal, promo and tour screens, plus the files that WelroNoService
 * downloads. Helpers read started intents and build the next screen from them, find the file an
 * ImageView's bitmap was decoded from, run WelroNoService until it stops itself, and send touch
 * sequences through a view. The download tests compare the app's files byte for byte with the
 * reference files under STAND_IN. The page tests follow links, JavaScript interfaces and menu keys
 * to each screen and check the URL its WebView loaded. The tour tests drive pages with horizontal
 * swipes.
 */
package com.welrono.dialer.welrono;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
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
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Help, terms, tour, deal and promo pages, and the icons and tour images WelroNoService downloads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc310-mnc260", shadows = {RealTabs.Group.class, RealTabs.Tabs.class, RealTabs.Host.class,
        RealTabs.Spec.class, RealTabs.Sandbox.class})
public class PagesAndDownloadsTest {

    // A path relative to the working directory, holding icons/ and tour/; the downloaded files
    // must match these byte for byte, and the two-image tour copies from here.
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

    // Consumes the next started intent, checks that it targets the expected screen, and builds
    // that screen from the intent so its extras arrive.
    private static <T extends Activity> T started(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    // Returns the last URL passed to loadUrl on the WebView with the given id.
    private static String loaded(Activity screen, int webView) {
        return shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl();
    }

    /** The file a shown image was decoded from, if the view or one under it shows one. */
    private static String imageFile(View view) {
        // Searches depth first in child order and returns the first ImageView holding a
        // BitmapDrawable; getCreatedFromPath gives the file the bitmap was decoded from.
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

    /** Runs the WelroNoService that the search screen started, until it has downloaded all; gives the app's files. */
    private static File download(WelroNo search) {
        // Skips other started services until WelroNoService's intent is found.
        Intent started = shadowOf(search.getApplication()).getNextStartedService();
        while (!started.getComponent().getClassName().equals(WelroNoService.class.getName())) {
            started = shadowOf(search.getApplication()).getNextStartedService();
        }
        WelroNoService service = Robolectric.buildService(WelroNoService.class, started).create().startCommand(0, 1).get();
        // The service stopping itself marks that every download has finished.
        assertTrue(Idle.until(() -> shadowOf(service).isStoppedBySelf(), 10000));
        return search.getFilesDir();
    }

    /** Taps the middle of a shown view as a finger does, through the window that holds it. */
    private static void tap(View view) {
        // Letting pending work run first means the view's position in the window is current when
        // it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // toX equals x, so the finger lifts where it went down, which makes a tap at the view's
        // centre dispatched through the root view.
        touch(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, at[0] + view.getWidth() / 2f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A finger down on the view at (x, y) that moves to toX and lifts. */
    private static void touch(View on, float x, float y, float toX) {
        // All three events share one down time, at 0, 20 and 40 ms after it, with the move halfway
        // between x and toX at the same y.
        long now = SystemClock.uptimeMillis();
        on.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        on.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, (x + toX) / 2, y, 0));
        on.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void theServiceWritesTheListedIconsAndTourImagesAndResultsShowTheIcons() throws Exception {
        WelroNo search = Home.start();
        // Downloading first means the icon files exist before the result rows are built.
        File files = download(search);
        for (String folder : new String[] {"icons", "tour"}) {
            // Every reference file under icons and tour must exist in the files directory under
            // the same name and with the same bytes.
            for (File file : new File(STAND_IN, folder).listFiles()) {
                assertArrayEquals(file.getName(), Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(files, file.getName()).toPath()));
            }
        }

        ((EditText) search.findViewById(R.id.input_search_query)).setText("pizza");
        // Waits for one known result so the list has been filled.
        assertTrue(Idle.until(() -> SearchTest.shown(search).contains("Lakeview Pizza Co."), 10000));
        ListView results = search.findViewById(R.id.list_search_results);
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            if (results.getAdapter().getItem(i) instanceof WelroNoResult) {
                WelroNoResult result = (WelroNoResult) results.getAdapter().getItem(i);
                // Address Book results carry no source icon; every other result must show
                // source_<serviceName>.png from the files directory.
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
        // Waits until the message view is shown and its data, loaded with a base URL, mentions
        // /promo.
        assertTrue(Idle.until(() -> message.isShown() && shadowOf(message).getLastLoadDataWithBaseURL() != null
                && shadowOf(message).getLastLoadDataWithBaseURL().data.contains("/promo"), 10000));
        // Also waits for the getscenario request carrying clientdevice=welrono.
        assertTrue(Idle.until(() -> ApiServer.requests().stream().anyMatch(r -> r.param("a").equals("getscenario")
                && r.param("clientdevice").equals("welrono")), 5000));

        // a tap on the message's link: Robolectric's WebView has no size and follows no link, so
        // the finger goes to the view itself and the page's link to the view's client, as a
        // tapped link does
        touch(message, 0, 0, 0);
        // The first href in the loaded HTML is taken as the message's link.
        Matcher link = Pattern.compile("href=\"([^\"]*)\"").matcher(shadowOf(message).getLastLoadDataWithBaseURL().data);
        assertTrue(link.find());
        String promo = "http://127.0.0.1:8765/promo";
        assertEquals(promo, link.group(1));
        // A true return means the client handles the link itself, here by starting FriendActivity.
        assertTrue(shadowOf(message).getWebViewClient().shouldOverrideUrlLoading(message, link.group(1)));
        FriendActivity friend = started(search, FriendActivity.class);
        WebView page = friend.findViewById(R.id.webview);
        // FriendActivity loads the promo URL with a clientDeviceId query added.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(promo + "?clientDeviceId="));

        // The thank-you URL makes the page return home and send an ack with msgType promo.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.dialer.example/thank-you-for-client"));
        assertEquals(WelroNoDialtactsActivity.class.getName(), shadowOf(friend).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Idle.until(() -> ApiServer.requests().stream().anyMatch(r -> r.param("a").equals("ack")
                && r.param("msgType").equals("promo")), 5000));
    }

    @Test
    public void termsSettingsAndDealPagesOpenFromTheirPlaces() throws Exception {
        WelroNoFirstRunActivity first = Robolectric.setupActivity(WelroNoFirstRunActivity.class);
        // The terms dialog's view is a WebView exposing a JavaScript interface named "demo";
        // goToService is invoked by reflection, as page script would call it.
        WebView terms = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        Object link = shadowOf(terms).getJavascriptInterface("demo");
        link.getClass().getMethod("goToService").invoke(link);
        // Only runs queued work for 100 ms; the result is ignored.
        Idle.until(() -> false, 100);
        assertTrue(loaded(started(first, WelroNoHelp.class), R.id.welrono_help_webview)
                .startsWith("http://127.0.0.1:8765/terms/?clientDeviceId="));

        WelroNo search = Home.start();
        // The menu key on the search screen starts the settings screen.
        search.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        WelroNoSettingsView settings = Robolectric.buildActivity(WelroNoSettingsView.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        AccountTest.tap(settings, "FAQs");
        WelroNoHelp faqs = started(settings, WelroNoHelp.class);
        assertEquals("FAQs", faqs.getTitle().toString());
        assertTrue(loaded(faqs, R.id.welrono_help_webview).startsWith("http://127.0.0.1:8765/faqs/?clientDeviceId="));

        ((View) Home.withText(search.findViewById(R.id.category_list), "Deals").getParent()).performClick();
        ((ListView) search.findViewById(R.id.subcategory_list)).performItemClick(null, 0, 0);
        assertTrue(Idle.until(() -> !SearchTest.shown(search).isEmpty(), 10000));
        ListView results = search.findViewById(R.id.list_search_results);
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            Object item = results.getAdapter().getItem(i);
            // The first result with a non-empty buy URL is used: its buy_button must open
            // WelroNoDealBuy on exactly that URL, and the page stays open; return ends the test
            // there, and fail is reached only when no such result exists.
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
    public void aTourWithTwoImagesStopsAtTheSecond() throws Exception {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // Only two tour images are copied, so the tour has two pages.
        for (int i = 1; i <= 2; i++) {
            Files.copy(new File(STAND_IN, "tour/tour_" + i + ".png").toPath(), new File(files, "tour_" + i + ".png").toPath());
        }
        WelroNoCourseActivity3 tour = Robolectric.setupActivity(WelroNoCourseActivity3.class);
        ImageView page = tour.findViewById(R.id.imgTour);
        for (int i = 0; i < 3; i++) {
            // Three right-to-left swipes, one more than the pages available, still leave the tour
            // on tour_2.
            touch(tour.getWindow().getDecorView(), 300, 100, 50);
        }
        assertEquals(new File(files, "tour_2.png").getPath(), imageFile(page));
    }

    @Test
    public void settingsTourStepsThroughTheDownloadedTourImages() throws Exception {
        WelroNo search = Home.start();
        File files = download(search);
        // This time the menu key goes through Home.home's dispatchKeyEvent.
        Home.home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        WelroNoSettingsView settings = Robolectric.buildActivity(WelroNoSettingsView.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        // Taps with real touch events instead of performClick.
        tap(Home.withText(settings.getListView(), "Tour"));
        Intent next = shadowOf(settings).getNextStartedActivity();
        // Resolved through the package manager, so the check holds whether the intent names the
        // class directly or is matched by a filter.
        assertEquals(WelroNoCourseActivity3.class.getName(), settings.getPackageManager().resolveActivity(next, 0).activityInfo.name);

        WelroNoCourseActivity3 tour = Robolectric.buildActivity(WelroNoCourseActivity3.class, next).setup().get();
        ImageView page = tour.findViewById(R.id.imgTour);
        View done = tour.findViewById(R.id.img_done);
        // Pages 1 to 4 appear in order, each swipe from x=300 to x=50 advances one page, and
        // img_done shows only on the fourth page.
        for (int i = 1; i <= 4; i++) {
            assertEquals(new File(files, "tour_" + i + ".png").getPath(), imageFile(page));
            assertArrayEquals(Files.readAllBytes(new File(STAND_IN, "tour/tour_" + i + ".png").toPath()),
                    Files.readAllBytes(new File(imageFile(page)).toPath()));
            assertEquals(i == 4, done.isShown());
            touch(tour.getWindow().getDecorView(), 300, 100, 50);
        }
        // The extra swipe on the last page leaves it showing.
        assertEquals(new File(files, "tour_4.png").getPath(), imageFile(page));
        // The opposite swipe goes back to page 3 and hides img_done.
        touch(tour.getWindow().getDecorView(), 50, 100, 300);
        assertEquals(new File(files, "tour_3.png").getPath(), imageFile(page));
        assertFalse(done.isShown());
        // Forward again to page 4, where tapping img_done returns home and finishes the tour.
        touch(tour.getWindow().getDecorView(), 300, 100, 50);
        tap(done);
        assertEquals(WelroNoDialtactsActivity.class.getName(), shadowOf(tour).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tour.isFinishing());
    }
}
