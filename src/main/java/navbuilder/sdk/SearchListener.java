package navbuilder.sdk;

import com.jalnetec.nb.LifecycleListener;

/**
 * Adds a result callback to the lifecycle events.
 */
public interface SearchListener extends LifecycleListener {
    void onResult(StoreList sr, GeocodeResult gr);
}
