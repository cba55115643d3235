package navbuilder.sdk;

/**
 * Listens for a GpsLocationRequest to its location source, or for an TrackingLocationRequest scheduler to the location
 * manager. For the scheduler it copies location callbacks into the scheduler's fields: a found fix
 * clears timedOut; updates and errors set it.
 */
final class FixListener implements LocationFixListener, LocationListener2 {
    private final GpsLocationRequest tracker;
    private final TrackingLocationRequest scheduler;

    FixListener(GpsLocationRequest request) {
        tracker = request;
        scheduler = null;
    }

    FixListener(TrackingLocationRequest scheduler) {
        this.scheduler = scheduler;
        tracker = null;
    }

    @Override
    public final void onFix(GpsFix fix) {
        if (fix != null) {
            tracker.lastFixTime = System.currentTimeMillis();
            tracker.lastFix = fix;
            tracker.notifyFix(tracker.lastFix);
            tracker.cancel();
        }
    }

    @Override
    public final void onLocationFound(GpsFix fix) {
        // A null fix is ignored, so the scheduler keeps its previous fix and time.
        if (fix != null) {
            TrackingLocationRequest.setActive(this.scheduler, true);
            this.scheduler.timedOut = false;
            this.scheduler.lastFixTime = System.currentTimeMillis();
            // lastFix and lastFixTime are stored before notifyFix runs, so notifyFix sees them
            // updated.
            this.scheduler.lastFix = fix;
            this.scheduler.notifyFix(this.scheduler.lastFix);
        }
    }

    @Override
    public final void onLocationUpdate(int n) {
        this.scheduler.timedOut = true;
        this.scheduler.reportNoFix();
    }

    @Override
    public final void onLocationError(int code) {
        if (this.scheduler != null) {
            this.scheduler.timedOut = true;
            this.scheduler.reportError(code);
            return;
        }
        tracker.fixRequested = true;
        tracker.reportError(LocationRequest2.normalizeCode(code));
    }

    @Override
    public final void providerStateChanged(int state) {
        if (this.scheduler != null && this.scheduler.listener != null) {
            this.scheduler.listener.providerStateChanged(state);
        }
    }
}
