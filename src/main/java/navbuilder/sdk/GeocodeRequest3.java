/*
 * Runs one reverse geocode at a time. execute builds a ReverseGeocodeHandler worker, sets
 * inProgress and tells the listener before starting the worker. The inProgress flag is guarded by
 * this object's lock and blocks a second execute until cancelRequest or clear resets it.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NavSession;

public final class GeocodeRequest3 extends AbstractRequest2 {

    private boolean inProgress;
    private ReverseGeocodeHandler worker;
    private RequestCallback listener;

    public GeocodeRequest3(RequestCallback geoListener,
        NavSession navCtx) {
        super();
        if (geoListener == null) {
            throw new IllegalArgumentException(
                "Geocode listener cannot be null");
        }
        if ((navCtx == null) || (!navCtx.isValid())) {
            throw new IllegalArgumentException(
                "Invalid Context");
        }
        listener = geoListener;
    }

    @Override
    public final synchronized void execute(MapPosition location) {
        if (inProgress) {
            throw new IllegalStateException("Another request is in progress");
        }

        worker = new ReverseGeocodeHandler(location, this, listener);

        inProgress = true;
        // The listener hears onRequestStart before worker.start runs.
        listener.onRequestStart(this);
        worker.start();
    }

    @Override
    public final void cancelRequest() {
        ReverseGeocodeHandler current;
        synchronized (this) {
            current = inProgress ? worker : null;
            worker = null;
            inProgress = false;
        }
        // The worker is taken and the state reset under the lock, but cancel runs outside it, so a
        // worker that calls back into clear or isRequestInProgress while being cancelled does not
        // wait on this lock.
        if (current != null) {
            current.cancel();
        }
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
