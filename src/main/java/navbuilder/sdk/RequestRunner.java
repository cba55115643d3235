/*
 * Runs one request at a time on a LocationResponseHandler worker, and the object's monitor guards
 * both the inProgress flag and the worker. process starts a worker and throws while one is active.
 * cancelRequest or clear returns to idle so that another process call can succeed.
 */
package navbuilder.sdk;

public final class RequestRunner extends BaseNbRequest {
    
    private ResponseCallback callback;
    private LocationResponseHandler worker;
    private boolean inProgress;
    
    public RequestRunner(ResponseCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public final synchronized void process(EventList3 events) throws IllegalStateException {
        if (inProgress) {
            throw new IllegalStateException("Another request in progress");
        }
        // Created before inProgress is set, so if the constructor throws, the runner stays idle.
        worker = new LocationResponseHandler(events, callback, this);
        if (Config.smsDebug) {
            NbiEventLog.logEventList(events);
        }
        inProgress = true;
        // Started only after inProgress is true, so any isRequestInProgress call from the worker
        // sees the request as active.
        worker.start();
    }
    
    @Override
    public final void cancelRequest() {
        // The worker is taken out under the lock but cancelled outside it, so the monitor is not
        // held during cancel.
        LocationResponseHandler current;
        synchronized (this) {
            if (!inProgress) {
                return;
            }
            inProgress = false;
            current = worker;
            worker = null;
        }
        current.cancel();
    }
    
    final synchronized void clear() {
        inProgress = false;
        worker = null;
    }
    
    @Override
    public final synchronized boolean isRequestInProgress() {
        return inProgress;
    }
}
