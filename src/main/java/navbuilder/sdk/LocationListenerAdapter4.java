package navbuilder.sdk;

final class LocationListenerAdapter4 implements LocationFixListener {

    private final TrackingLocationRequest scheduler;

    LocationListenerAdapter4(TrackingLocationRequest provider) {
        this.scheduler = provider;
    }

    @Override
    public final void onFix(GpsFix updated) {
        // Null fixes are ignored. Both timers are cancelled first and restarted at the end, so
        // they count from this fix.
        if (updated != null) {
            TrackingLocationRequest.cancelFixTimer(this.scheduler);
            TrackingLocationRequest.cancelCycleTimer(this.scheduler);
            // Computed from the previous lastFixTime before it is overwritten.
            long timeDelta = System.currentTimeMillis() - this.scheduler.lastFixTime;
            this.scheduler.lastFixTime = System.currentTimeMillis();
            LocationManager2 manager = LocationManager2.getInstance((ServiceOptions) null);
            if (!manager.isEnabled()) {
                TrackingLocationRequest.setActive(this.scheduler, false);
                this.scheduler.lastFix = updated;
                this.scheduler.notifyFix(this.scheduler.lastFix);
            } else {
                // While enabled, a fix is passed on only if it is the first or arrives more than
                // getSampleInterval ms after the previous one.
                if (this.scheduler.lastFix == null || timeDelta > this.scheduler.getSampleInterval()) {
                    this.scheduler.lastFix = updated;
                    this.scheduler.notifyFix(this.scheduler.lastFix);
                }
                if (!TrackingLocationRequest.getActiveFlag(this.scheduler) && manager != null) {
                    manager.addListener(TrackingLocationRequest.getCallback(this.scheduler));
                    this.scheduler.keepAlive = false;
                }
            }
            TrackingLocationRequest.scheduleFixTimer(this.scheduler);
            TrackingLocationRequest.startCycleTimer(this.scheduler);
        }
    }

    @Override
    public final void onLocationError(int error) {
        // Errors are acted on while keepAlive holds (set as the request starts, cleared once a fix
        // has the scheduler listen to the location manager); the normalized code becomes the retry
        // count and is what the listener receives.
        if (this.scheduler.keepAlive) {
            TrackingLocationRequest.setRetryCount(this.scheduler, LocationRequest2.normalizeCode(error));
            TrackingLocationRequest.startCycleTimer(this.scheduler);
            TrackingLocationRequest.scheduleFixTimer(this.scheduler);
            if (this.scheduler.listener != null) {
                this.scheduler.listener.onLocationError(TrackingLocationRequest.getRetryCount(this.scheduler));
            }
        }
    }

    @Override
    public final void providerStateChanged(int state) {
    }
}
