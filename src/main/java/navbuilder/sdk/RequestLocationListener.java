package navbuilder.sdk;

/**
 * Receives a location for a LocationFixRequest; the first non-null fix is delivered and the
 * request is cancelled.
 */
final class RequestLocationListener
        implements LocationListener2 {
    private final LocationFixRequest request;

    RequestLocationListener(LocationFixRequest locationfixrequest1) {
        request = locationfixrequest1;
    }

    public final void onLocationFound(GpsFix gpsfix) {
        if (gpsfix != null) {
            request.waitingForFix = false;
            request.fixTime = System.currentTimeMillis();
            request.lastFix = gpsfix;
            request.deliver(request.lastFix);
            request.cancel();
        }
    }

    public final void onLocationError(int i) {
        // Errors and updates without a fix leave the request waiting for a fix.
        request.waitingForFix = true;
        request.reportError(i);
    }

    public final void onLocationUpdate(int i) {
        request.waitingForFix = true;
        request.reportNoFix();
    }

    public final void providerStateChanged(int i) {
    }
}
