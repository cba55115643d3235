/*
 * Runs one CouponHandler at a time and relays its lifecycle to an NBListener. start marks the
 * request busy, tells the listener, then starts the handler. The onChild callbacks from the
 * running work report progress or an outcome to the listener, and all but the progress one clear
 * the busy flag first. inProgress is the only shared state: it blocks a second start until
 * cancelRequest, clearInProgress or a finishing callback resets it.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

public abstract class AsyncRequest implements com.jalnetec.nb.NBRequest, RequestListener3 {

	/**
	 * Set by start and dropped only by cancelRequest; the child callbacks leave it in place.
	 */
	private CouponHandler currentRequest;

    private com.jalnetec.nb.NBListener listener;
    private boolean inProgress;

    public AsyncRequest(com.jalnetec.nb.NBListener listener, com.jalnetec.nb.NavSession engine) {
        this.listener = listener;
    }

    /**
     * @see com.jalnetec.nb.NBRequest#cancelRequest()
     */
    @Override
    public final void cancelRequest() {
        // The handler is cancelled only while a request is running; the flag is reset either way,
        // so calling this when idle does nothing else.
        if (inProgress && currentRequest != null) {
            currentRequest.cancel();
            currentRequest = null;
        }
        inProgress = false;
    }

    /**
     * @see com.jalnetec.nb.NBRequest#isRequestInProgress()
     */
    @Override
    public final boolean isRequestInProgress() {
        return inProgress;
    }

	/**
	 * Throws IllegalStateException while busy; a null handler still marks the request busy and
	 * notifies the listener, but nothing is started.
	 */
	public final void start(CouponHandler tmpRequest) {
        if (inProgress) {
            throw new IllegalStateException("Another request is in progress.");
        }

        inProgress = true;
        this.currentRequest = tmpRequest;
        // The listener hears onRequestStart before the handler's start is invoked.
        listener.onRequestStart(this);
		if (currentRequest != null) {
			this.currentRequest.start();
		}
    }

	public final void clearInProgress() {
        inProgress = false;
    }

	/**
	 * Reports an outcome without touching inProgress, so callers must also call clearInProgress
	 * before another start can succeed.
	 */
	public final void notifyComplete(NBException ex) {
        if (ex != null) {
            listener.onRequestError(ex, this);
        } else {
            listener.onRequestComplete(this);
        }
    }

	@Override
	public final void onChildProgress(ServerRequest req, int value) {
        listener.onRequestProgress(value, this);
    }

	@Override
	public final void onChildFinished(ServerRequest req) {
	    inProgress = false;
        listener.onRequestTimedOut(this);
    }

	@Override
	public final void onChildComplete(ServerRequest req) {
	    inProgress = false;
        listener.onRequestCancelled(this);
    }

	@Override
	public final void onChildFailure(ServerRequest request, NBException exception) {
	    inProgress = false;
        listener.onRequestError(exception, this);
    }
}
