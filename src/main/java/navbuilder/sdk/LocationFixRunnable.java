/*
 * Reads gpsListener when it runs, not when posted, so a hub whose listener was cleared in between
 * is skipped.
 */
package navbuilder.sdk;

/**
 * Runs a hub's one-fix request on its looper thread.
 */
final class LocationFixRunnable implements Runnable {
    private final LocationProviderHub hub;

    LocationFixRunnable(LocationProviderHub hub) {
        this.hub = hub;
    }

    @Override
    public final void run() {
        if (this.hub.gpsListener != null) {
            this.hub.gpsListener.requestLocationFix();
        }
    }
}
