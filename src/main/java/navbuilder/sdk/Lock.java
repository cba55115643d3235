/*
 * Single-result location request. execute asks the LocationManager2 singleton for one location
 * through an adapter listener, using the session timeout both for the local timeout and for the
 * request itself. cancel unregisters that adapter before the base cancel runs.
 */
package navbuilder.sdk;

public final class Lock extends LocationRequest2 {

    private LocationListener2 fixListener = new LocationListenerAdapter2(this);

    public Lock(LocationListener2 callback) {
        super(callback);
        this.timeout = super.getSessionTimeout();
    }

    /**
     * Treats an exception from getInstance the same as a missing manager and returns false.
     */
    private static boolean isLocationAvailable() {
        try {
            if (LocationManager2.getInstance((ServiceOptions) null) != null) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public final boolean cancel() {
        LocationManager2 locationManager = LocationManager2.getInstance((ServiceOptions) null);
        if (locationManager != null) {
            locationManager.removeListener(this.fixListener);
        }
        return super.cancel();
    }

    @Override
    public final boolean execute() {
        boolean found = isLocationAvailable();
        if (found) {
            this.fixRequested = true;
            startTimeout();
            LocationManager2 locMan = LocationManager2.getInstance((ServiceOptions) null);
            // If the manager is missing or refuses the request, the listener (when set) receives
            // error 9030 and execute returns false.
            if (locMan == null || (locMan != null && !locMan.requestOneFix(this.fixListener, getSessionTimeout()))) {
                found = false;
                if (this.listener != null) {
                    this.listener.onLocationError(9030);
                }
            }
        }
        return found;
    }
}
