/*
 * One-shot LocationListener2 for a GpsLocationRequest. The first non-null fix clears timedOut,
 * stamps lastFixTime, stores and delivers the fix, then cancels the request. A timeout update or
 * an error sets timedOut and reports it on the request; provider state changes are ignored.
 */
package navbuilder.sdk;

final class TrackingListener implements LocationListener2 {
    private final GpsLocationRequest tracker;

    TrackingListener(GpsLocationRequest request) {
        tracker = request;
    }

    @Override
    public final void onLocationFound(GpsFix fix) {
        if (fix != null) {
            tracker.timedOut = false;
            tracker.lastFixTime = System.currentTimeMillis();
            tracker.lastFix = fix;
            tracker.notifyFix(tracker.lastFix);
            // Cancelled after the fix is delivered, so the request stops after its first fix, and
            // fix receivers still see it active.
            tracker.cancel();
        }
    }

    /**
     * A timeout update sets timedOut before reportNoFix, so code run from that report sees the
     * timed-out state.
     */
    @Override
    public final void onLocationUpdate(int state) {
        tracker.timedOut = true;
        tracker.reportNoFix();
    }

    @Override
    public final void onLocationError(int i) {
        tracker.timedOut = true;
        tracker.reportError(i);
    }

    @Override
    public final void providerStateChanged(int state) {

    }
}
