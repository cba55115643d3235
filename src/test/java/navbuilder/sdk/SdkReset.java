package navbuilder.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import com.alvatec.remote.location.GPSLocationServiceConnection;
import com.alvatec.remote.location.LocationServiceManager;

import java.lang.reflect.Field;

/**
 * Resets the SDK state that outlives a Robolectric test. The SDK posts each listener callback to
 * the main looper through ResultDispatcher's queue, one runnable per queued callback; Robolectric
 * empties the main looper after each test, so callbacks a test left unrun stay in that queue and
 * the next test's runnables would deliver them instead of its own. The location singletons keep
 * the Android context, and so the LocationManager and TelephonyManager, of the test that made
 * them; the service app's connections, the tile cache (Logger2) and the location cache
 * (SqliteTileStore) keep its services and stores.
 * Call before creating the NBIContext; NBIContext.destroy() ends the engine.
 */
public final class SdkReset {
    public static void reset() throws Exception {
        for (Class<?> type : new Class<?>[] {ResultDispatcher.class, LocationManager2.class,
                LocationProviderHub.class, GpsFixMonitor.class, CellInfoProvider.class, ServiceBinder.class,
                TileServiceClient.class, LocationServiceManager.class, Logger2.class, SqliteTileStore.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Field instance = GPSLocationServiceConnection.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * The phone as the SDK's tests and examples find it: no SIM, so empty SIM and network operator
     * names, and GPS off while the context starts (Robolectric refuses the SDK's own GPS status
     * listener at API 35). Call before creating the NBIContext.
     */
    public static void setUpPhone(Application app) {
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimOperatorName("");
        shadowOf(phone).setNetworkOperatorName("");
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    }
}
