/*
 * Abstract location engine used as a process-wide singleton. getInstance builds a
 * LocationProvider2 on first use, and onDestroy clears the static reference so that the next
 * getInstance call builds a fresh one.
 */
package navbuilder.sdk;

public abstract class LocationEngine {

    private static LocationEngine instance = null;

    public abstract int getState();

    public abstract void stopTracking(LocationListener2 locationListener2) throws RequestException;

    public abstract void startTracking(LocationListener2 locationListener2) throws RequestException;

    public abstract void cancelOneFix(LocationListener2 locationListener2) throws RequestException;

    public abstract void requestOneFix(LocationListener2 locationListener2, int i) throws RequestException;

    /**
     * ctx is used only on the first call; later calls return the existing instance and ignore
     * whatever ctx they pass.
     */
    public static LocationEngine getInstance(ServiceOptions ctx) throws RequestException {
        if (instance == null) {
            instance = new LocationProvider2(ctx);
        }
        return instance;
    }

    public void onDestroy() {
        instance = null;
    }
}
