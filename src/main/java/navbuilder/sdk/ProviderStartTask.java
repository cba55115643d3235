package navbuilder.sdk;

/**
 * Runnable that asks its scheduler for a fix through TrackingLocationRequest.startFix.
 */
final class ProviderStartTask implements Runnable {

    private final TrackingLocationRequest scheduler;

    ProviderStartTask(TrackingLocationRequest provider) {
        this.scheduler = provider;
    }

    @Override
    public final void run() {
        TrackingLocationRequest.startFix(this.scheduler);
    }
}
