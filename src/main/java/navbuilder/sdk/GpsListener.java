/*
 * One-shot LocationListener2 for a LocationRequest. The first non-null fix clears timedOut, stamps
 * lastFixTime, stores and delivers the fix, then cancels the request. A timeout update or an error
 * sets timedOut and is reported on the request.
 */
package navbuilder.sdk;

final class GpsListener implements LocationListener2 {
    private final LocationRequest gps;

    GpsListener(LocationRequest locationRequest) {
        gps = locationRequest;
    }

    @Override
    public final void onLocationFound(GpsFix fix) {
        // A null fix is ignored entirely: timedOut, lastFix and the request's active state stay as
        // they were.
        if (fix != null) {
            gps.timedOut = false;
            gps.lastFixTime = System.currentTimeMillis();
            gps.lastFix = fix;
            // lastFix and lastFixTime are stored before notifyFix and the cancel comes last, so
            // receivers of the fix see the updated fields and an active request.
            gps.notifyFix(gps.lastFix);
            gps.cancel();
        }
    }

    @Override
    public final void onLocationUpdate(int state) {
        gps.timedOut = true;
        gps.reportNoFix();
    }

    @Override
    public final void onLocationError(int i) {
        gps.timedOut = true;
        gps.reportError(i);
    }

    @Override
    public final void providerStateChanged(int i) {
    }
}
