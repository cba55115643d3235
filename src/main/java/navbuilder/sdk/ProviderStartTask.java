package navbuilder.sdk;

/**
 * Runnable that asks its scheduler for a fix through ae.startFix.
 */
final class ProviderStartTask implements Runnable {

    private final ae scheduler;

    ProviderStartTask(ae provider) {
        this.scheduler = provider;
    }

    @Override
    public final void run() {
        ae.startFix(this.scheduler);
    }
}
