/*
 * execute asks LocationManager2 for one GPS fix within the location timeout; when there is no
 * manager or the request is refused, it reports error 9030 to the listener and returns false.
 * fixDelivered starts false for each request and is reached only through the static accessors;
 * cancel detaches the GPS listener before the base cancel.
 */
package navbuilder.sdk;

/**
 * One-shot request answered by GPS alone; the first fix is delivered once.
 */
public final class LocationProvider3 extends LocationRequest2 {
    private boolean fixDelivered = false;
    private LocationListener2 gpsListener = new LocationListenerAdapter(this);

    public LocationProvider3(LocationListener2 listener) {
        super(listener);
    }

    static boolean isFixDelivered(LocationProvider3 request) {
        return request.fixDelivered;
    }

    static void setFixDelivered(LocationProvider3 request, boolean delivered) {
        request.fixDelivered = delivered;
    }

    @Override
    public final boolean execute() {
        // GPS is the only source, so its failure alone is reported.
        fixRequested = true;
        LocationManager2 manager = LocationManager2.getInstance((ServiceOptions) null);
        // requestOneFix is called only when a manager exists.
        if (manager == null || !manager.requestOneFix(gpsListener, getLocationTimeout())) {
            if (listener != null) {
                listener.onLocationError(9030);
            }
            return false;
        }
        return true;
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
