/*
 * Holds a location error code and, when run, reports it to the delegate of the listener proxy, so
 * the report can be queued and run later.
 */
package navbuilder.sdk;

final class LocationErrorRunnable implements Runnable {
    private final AsyncListenerProxy listener;
    private final int errorCode;

    LocationErrorRunnable(AsyncListenerProxy listener, int errorCode) {
        this.listener = listener;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        this.listener.delegate.onLocationError(this.errorCode);
    }
}
