package navbuilder.sdk;

/**
 * Runnable that asks its scheduler for a fix through FixScheduler.requestFixOf.
 */
final class ProviderStartTask implements Runnable {

    private final FixScheduler scheduler;

    ProviderStartTask(FixScheduler provider) {
        this.scheduler = provider;
    }

    @Override
    public final void run() {
        FixScheduler.requestFixOf(this.scheduler);
    }
}
