/*
 * After the recent-fix check, execute attaches the location source, starts the timeout, then asks
 * LocationManager2 for one GPS fix and the source for a fix; error 9030 goes to the listener only
 * when neither request started. cancel detaches the GPS listener before the base cancel.
 */
package navbuilder.sdk;

/**
 * One-shot request of normal accuracy: a GPS fix is delivered as it comes, and a fix from the
 * location source once GPS is off or has failed.
 */
public final class LocationFixRequest extends LocationRequest2 {
    private LocationListener2 gpsListener = new RequestLocationListener(this);
    private LocationFixListener sourceListener = new GpsLocationListener(this);

    public LocationFixRequest(LocationListener2 listener) {
        super(listener);
        timeout = getLocationTimeout();
    }

    static boolean isTimedOut(LocationFixRequest request) {
        return request.timedOut;
    }

    @Override
    public final boolean execute() {
        // When useRecentFix succeeds within the maximum age, nothing is attached and no timeout
        // starts.
        if (useRecentFix(getMaxLocationAge())) {
            return true;
        }
        try {
            provider = getLocationSource();
            provider.attach(sourceListener, getAPIKey2());
        } catch (Exception e) {
            return false;
        }
        startTimeout();
        LocationManager2 manager = LocationManager2.getInstance((ServiceOptions) null);
        boolean gps = manager != null && manager.isEnabled() && manager.requestOneFix(gpsListener, timeout);
        timedOut = !gps;
        boolean source = provider.requestLocationFix();
        if (!gps && !source && listener != null) {
            listener.onLocationError(9030);
        }
        return gps || source;
    }

    @Override
    public final boolean cancel() {
        LocationManager2 manager = LocationManager2.getInstance((ServiceOptions) null);
        if (manager != null) {
            manager.removeListener(gpsListener);
        }
        return super.cancel();
    }
}
