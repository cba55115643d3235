package navbuilder.sdk;

import com.alvatec.remote.location.GPSLocationServiceConnection;
import com.alvatec.remote.location.LocationServiceManager;

import java.lang.reflect.Field;

/**
 * Resets the SDK state that outlives a Robolectric test. The SDK posts each listener callback to
 * the main looper through ResultDispatcher's queue, one runnable per queued callback; Robolectric
 * empties the main looper after each test, so callbacks a test left unrun stay in that queue and
 * the next test's runnables would deliver them instead of its own. The location singletons keep
 * the Android context, and so the LocationManager and TelephonyManager, of the test that made
 * them; the service app's connections and the tile cache (Logger2) keep its services and stores.
 * Call before creating the NBIContext; NBIContext.destroy() ends the engine.
 */
public final class SdkReset {
    public static void reset() throws Exception {
        for (Class<?> type : new Class<?>[] {ResultDispatcher.class, LocationManager2.class,
                LocationProviderHub.class, GpsFixMonitor.class, CellInfoProvider.class, ServiceBinder.class,
                TileServiceClient.class, LocationServiceManager.class, Logger2.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Field instance = GPSLocationServiceConnection.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
