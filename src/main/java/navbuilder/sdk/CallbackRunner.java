/*
 * Runnable passing the provider's LocationProvider4.getLastLocation result back to its own
 * onLocationFound.
 */
package navbuilder.sdk;

final class CallbackRunner implements Runnable {
    private final LocationProvider4 task;

    CallbackRunner(LocationProvider4 provider) {
        this.task = provider;
    }

    @Override
    public final void run() {
        this.task.onLocationFound(LocationProvider4.getLastLocation(this.task));
    }
}
