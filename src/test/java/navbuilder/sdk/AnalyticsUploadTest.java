package navbuilder.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alvatec.common.NBIContext;
import com.alvatec.coupons.data.Coupon;
import com.alvatec.coupons.data.Store;
import com.alvatec.map.android.MapUtils;
import com.alvatec.map.data.MapLocation;
import com.alvatec.map.data.Place;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Date;

/**
 * The analytics upload against the SDK's server stand-in: a coupon's deal URL launched records a
 * coupon action event (option 37) and starts an upload. The first upload brings the stand-in's
 * analytics-config, which turns the coupon events on; the next carries the event, which the
 * manager deletes from its record store (com_nim_analytics: stats, config, events) once answered.
 * Then MapUtils records a coupon analytics event, which reaches the stand-in the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsUploadTest {

    @Test
    public void recordedEventsReachTheServerAndLeaveTheStore() throws Exception {
        // SdkReset must run before the server and the NBIContext start, as it requires, so no
        // earlier test's callbacks or singletons leak in.
        SdkReset.reset();
        TpsServer.start();
        // Clearing the collected events makes the counts below this test's alone.
        AnalyticsAnswers.events().clear();
        Application app = RuntimeEnvironment.getApplication();
        SdkReset.setUpPhone(app);
        NBIContext context = new NBIContext(app, "YOUR_API_KEY", "en", "US");
        try {
            Coupon coupon = new Coupon.CouponBuilder().setCouponID("c1").setTitle("Two slices for $5")
                    .setStartDate(new Date(0)).setExpirationDate(new Date(0))
                    .setDealUrl("http://127.0.0.1/deal/c1").buildCoupon();
            coupon.launchDealUrl(context);
            // The host's clock moves on, and the store's deferred commit of its first records runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            RecordStore store = RecordStore.open("com_nim_analytics", false);
            long deadline = System.currentTimeMillis() + 30000;
            while (Analytics.fromBytes(store.getRecord(2)).getVersion() != 300 && System.currentTimeMillis() < deadline) {
                // until the stand-in's config (max-hold-time 300) is saved
                Thread.sleep(20);
            }

            // the event goes through the store, whose upload may already have run and emptied it
            coupon.launchDealUrl(context);
            deadline = System.currentTimeMillis() + 30000;
            // Waits until the event record is gone again, leaving only stats and config, and the
            // server has answered at least one event. Idling delivers the SDK's callbacks.
            while ((store.size() > 2 || AnalyticsAnswers.events().isEmpty()) && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals("stats and config", 2, store.size());
            assertEquals(1, AnalyticsAnswers.events().size());
            Node event = XmlUtil.findChild(AnalyticsAnswers.events().get(0), "coupon-analytics-action-event");
            assertEquals("url", TpsServer.text(event, "action"));
            // The title comes back as attribute bytes and is decoded as UTF-8 for the comparison.
            assertEquals("Two slices for $5", new String(XmlUtil.findChild(event, "coupon-data")
                    .getAttributeBytes("title"), StandardCharsets.UTF_8));

            // MapUtils' coupon analytics event, a coupon viewed at a store; a key it doesn't know is refused
            MapLocation corner = new MapLocation();
            corner.setLatitude(40.7306);
            corner.setLongitude(-73.9866);
            Store pizzeria = new Store.StoreBuilder().setName("Joe's Pizza").setId("s7").setCount(1)
                    .setPlace(new Place("Joe's Pizza", corner)).buildStore();
            // The unknown key "print" is refused with IllegalArgumentException, so no extra event
            // is recorded.
            assertThrows(IllegalArgumentException.class,
                    () -> MapUtils.recordCouponAnalyticsEvent(context, "print", coupon, pizzeria));
            MapUtils.recordCouponAnalyticsEvent(context, MapUtils.COUPON_ANALYTICS_EVENT_VIEW_DETAILS, coupon, pizzeria);
            deadline = System.currentTimeMillis() + 30000;
            // Only the view-details event should arrive, making two events in all.
            while (AnalyticsAnswers.events().size() < 2 && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(2, AnalyticsAnswers.events().size());
            event = XmlUtil.findChild(AnalyticsAnswers.events().get(1), "coupon-analytics-action-event");
            assertEquals("view", TpsServer.text(event, "action"));
            assertEquals("Joe's Pizza", TpsServer.text(XmlUtil.findChild(event, "store-data"), "retailer-name"));
        } finally {
            // The finally block always destroys the context, ending the engine, and stops the
            // server, even when an assert fails.
            context.destroy();
            TpsServer.stop();
        }
    }
}
