/*
 * Feeds location results into a LocationFixRequest. A non-null fix clears timedOut, records the
 * fix and its time, delivers it and cancels the request. Error and update callbacks set timedOut
 * and report the raw error code or a no-fix result.
 */
package navbuilder.sdk;

final class RequestLocationListener
        implements LocationListener2 {
    private final LocationFixRequest request;

    RequestLocationListener(LocationFixRequest locationfixrequest1) {
        request = locationfixrequest1;
    }

    public final void onLocationFound(GpsFix gpsfix) {
        if (gpsfix != null) {
            request.timedOut = false;
            request.lastFixTime = System.currentTimeMillis();
            request.lastFix = gpsfix;
            request.deliverFix(request.lastFix);
            request.cancel();
        }
    }

    public final void onLocationError(int i) {
        request.timedOut = true;
        request.reportError(i);
    }

    public final void onLocationUpdate(int i) {
        request.timedOut = true;
        request.reportNoFix();
    }

    public final void providerStateChanged(int i) {
    }
}
