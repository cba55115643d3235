/*
 * Feeds GPS fix callbacks into a LocationFixRequest. Each non-null fix is stored with the current
 * time; it is delivered and the request cancelled at once if a LocationManager2 instance exists
 * and is disabled, or if the request has timed out, and otherwise it is only kept. A location
 * error marks the request as having requested a fix and reports the code after normalizing it with
 * LocationRequest2.normalizeCode.
 */
package navbuilder.sdk;

final class GpsLocationListener
        implements LocationFixListener {
    private final LocationFixRequest request;

    GpsLocationListener(LocationFixRequest locationfixrequest1) {
        request = locationfixrequest1;
    }

    public final void onFix(GpsFix gpsfix) {
        if (gpsfix != null) {
            request.lastFixTime = System.currentTimeMillis();
            request.lastFix = gpsfix;
            LocationManager2 locationmanager2 = LocationManager2.getInstance(null);
            // A null manager skips this branch, so the fix then depends only on the timeout check.
            if (locationmanager2 != null && !locationmanager2.isEnabled()) {
                request.deliverFix(request.lastFix);
                request.cancel();
            } else if (LocationFixRequest.isTimedOut(request)) {
                request.deliverFix(request.lastFix);
                request.cancel();
            }
        }
    }

    public final void onLocationError(int i) {
        request.fixRequested = true;
        int j = LocationRequest2.normalizeCode(i);
        request.reportError(j);
    }

    public final void providerStateChanged(int i) {
    }
}
