package navbuilder.sdk;

/**
 * Copies location callbacks into the scheduler's fields. A found fix clears fixLost; updates and
 * errors set it.
 */
final class FixListener implements LocationListener2 {
    private final FixScheduler scheduler;

    FixListener(FixScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public final void onLocationFound(GpsFix fix) {
        // A null fix is ignored, so the scheduler keeps its previous fix and time.
        if (fix != null) {
            FixScheduler.setActive(this.scheduler, true);
            this.scheduler.fixLost = false;
            this.scheduler.lastFixTime = System.currentTimeMillis();
            // lastFix and lastFixTime are stored before applyFix runs, so applyFix sees them
            // updated.
            this.scheduler.lastFix = fix;
            this.scheduler.applyFix(this.scheduler.lastFix);
        }
    }

    @Override
    public final void onLocationUpdate(int n) {
        this.scheduler.fixLost = true;
        this.scheduler.onNoFix();
    }

    @Override
    public final void onLocationError(int n) {
        this.scheduler.fixLost = true;
        this.scheduler.onFixError(n);
    }

    @Override
    public final void providerStateChanged(int n) {
        if (this.scheduler.listener != null) {
            this.scheduler.listener.providerStateChanged(n);
        }
    }
}
