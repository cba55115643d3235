package navbuilder.sdk;

/**
 * The request object that is used to make
 * a geocode-related request to the server.
 * 
 */
public final class GeocodeRequest2 extends RequestBase2 {
    private boolean inProgress;
    private GeocodeListener2 listener;
    private GeocodeRequest4 worker;
    
    /**
     * Creates a geocode request.
     */
    public GeocodeRequest2(GeocodeListener2 _listener, com.jalnetec.nb.NavSession ctx) {
        
        // Listener is mandatory.
        if ((_listener == null)) {
            throw new IllegalArgumentException("Geocode listener cannot be null");
        }

        // Context is mandatory.
        if (ctx == null || !ctx.isValid()) {
            throw new IllegalArgumentException("Invalid Context");
        }
        listener = _listener;
    }

    /**
     * Starts the geocoding request to the server.
     *
     * @param span the request input
     * @throws IllegalStateException if there's one request in progress
     */
    @Override
    public final synchronized void startRequest(Span span) 
    		throws IllegalStateException {
        // Only one request at a time; the flag is cleared by cancelRequest or clear().
        if (inProgress) {
            throw new IllegalStateException ("Another request is in progress");
        }
        if (span == null) {
        	throw new IllegalArgumentException("Invalid input parameter");
        }
        
        // The flag is set before the listener callback and the worker start, so a reentrant start
        // from the callback is rejected.
        inProgress = true;
        listener.onRequestStart(this);
        worker = new GeocodeRequest4(span, this, this.listener);
        worker.start();
    }
    
    /**
     * Cancels the currently in-progress geocoding request. This method is idempotent.
     */
    @Override
    public final void cancelRequest() {
        // Safe to call repeatedly: the flag is cleared whether or not there was a worker to
        // cancel.
        GeocodeRequest4 current;
        synchronized (this) {
            current = inProgress ? worker : null;
            worker = null;
            inProgress = false;
        }
        if (current != null) {
            current.cancel();
        }
    }

    final synchronized void clear() {
    	inProgress = false;
    	worker = null;
    }

    /**
     * Whether there is a request in progress.
     *
     * @return true means we have a request in progress.
     */
    @Override
    public final synchronized boolean isRequestInProgress() {
        return inProgress;
    }
}
