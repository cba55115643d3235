package navbuilder.sdk;

final class LocationListenerAdapter4 implements LocationFixListener {

    private final FixScheduler scheduler;

    LocationListenerAdapter4(FixScheduler provider) {
        this.scheduler = provider;
    }

    @Override
    public final void onFix(GpsFix updated) {
        // Null fixes are ignored. Both timers are cancelled first and restarted at the end, so
        // they count from this fix.
        if (updated != null) {
            FixScheduler.cancelFixTimer(this.scheduler);
            FixScheduler.cancelCycleTimer(this.scheduler);
            // Computed from the previous lastFixTime before it is overwritten.
            long timeDelta = System.currentTimeMillis() - this.scheduler.lastFixTime;
            this.scheduler.lastFixTime = System.currentTimeMillis();
            LocationManager2 manager = LocationManager2.getInstance((ServiceOptions) null);
            if (!manager.isEnabled()) {
                FixScheduler.setActive(this.scheduler, false);
                this.scheduler.lastFix = updated;
                this.scheduler.notifyFix(this.scheduler.lastFix);
            } else {
                // While enabled, a fix is passed on only if it is the first or arrives more than
                // getMinInterval ms after the previous one.
                if (this.scheduler.lastFix == null || timeDelta > this.scheduler.getMinInterval()) {
                    this.scheduler.lastFix = updated;
                    this.scheduler.notifyFix(this.scheduler.lastFix);
                }
                if (!FixScheduler.readActive(this.scheduler) && manager != null) {
                    manager.addListener(FixScheduler.getCallback(this.scheduler));
                    this.scheduler.pendingFix = false;
                }
            }
            FixScheduler.scheduleFixTimer(this.scheduler);
            FixScheduler.startCycleTimer(this.scheduler);
        }
    }

    @Override
    public final void onLocationError(int error) {
        // Errors are acted on only while a fix is pending; the normalized code becomes the retry
        // count and is what the listener receives.
        if (this.scheduler.pendingFix) {
            FixScheduler.setRetryCount(this.scheduler, LocationRequest2.normalizeCode(error));
            FixScheduler.startCycleTimer(this.scheduler);
            FixScheduler.scheduleFixTimer(this.scheduler);
            if (this.scheduler.listener != null) {
                this.scheduler.listener.onLocationError(FixScheduler.getRetryCount(this.scheduler));
            }
        }
    }

    @Override
    public final void providerStateChanged(int state) {
    }
}
