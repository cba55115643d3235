/*
 * One-shot fix listener for a LocationRequest: it stores each non-null fix and its arrival time on
 * the request. It delivers the fix and cancels only while the location manager reports itself
 * disabled. Errors set fixRequested and are passed on after LocationRequest2.normalizeCode.
 */
package navbuilder.sdk;

final class ConditionalFixListener implements LocationFixListener {
    private final LocationRequest gps;

    ConditionalFixListener(LocationRequest locationRequest) {
        gps = locationRequest;
    }

    @Override
    public final void onFix(GpsFix fix) {
        if (fix != null) {
            gps.lastFixTime = System.currentTimeMillis();
            gps.lastFix = fix;
            // getInstance is given a null context, so this only looks up an existing manager; a
            // null result skips delivery, and the fix stays stored in lastFix.
            LocationManager2 manager = LocationManager2.getInstance(null);
            if (manager != null && !manager.isEnabled()) {
                gps.notifyFix(gps.lastFix);
                gps.cancel();
            } else {
                LocationRequest gps = this.gps;
            }

        }
    }

    @Override
    public final void onLocationError(int code) {
        gps.fixRequested = true;
        gps.reportError(LocationRequest2.normalizeCode(code));
    }

    @Override
    public final void providerStateChanged(int state) {

    }
}
