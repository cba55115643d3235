/*
 * Runs one search at a time as a CallbackTask and relays its callbacks to a
 * SearchResponseListener. handle notifies onRequestStart and then starts the task. onResponse
 * turns each "proxmatch" child of the reply into a location in a ResultList2, then calls
 * handleResult and onRequestComplete. Failures, timeouts and cancellation arrive through the other
 * RequestListener3 methods. The inherited inProgress flag makes a second handle call throw until
 * the current request ends.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

import java.util.Enumeration;

public final class LocalSearchRequest extends AbstractHandler implements RequestListener3 {

    private SearchResponseListener listener;

    private CallbackTask task;

    public LocalSearchRequest(SearchResponseListener callback) {
        this.listener = callback;
    }

    @Override
    public final void onChildProgress(ServerRequest request, int percentComplete) {
        this.listener.onRequestProgress(percentComplete, this);
    }

    @Override
    public final void onChildFailure(ServerRequest request, NBException nbException) {
        this.inProgress = false;
        this.listener.onRequestError(nbException, this);
    }

    @Override
    public final void onResponse(ServerRequest request, Node dataNode) {
        try {
            // Cleared first, so the listener may call handle again from within handleResult.
            this.inProgress = false;
            ResultList2 bag = new ResultList2();
            // Children are parsed in document order. A reply with no proxmatch children gives an
            // empty list, which is still reported as a result.
            Enumeration enumer = dataNode.getChildrenNamed("proxmatch");
            while (enumer.hasMoreElements()) {
                bag.addResult(Poi.parseLocation((Node) enumer.nextElement()));
            }
            // The iteration state becomes the list payload and the exhausted flag is copied, so
            // both travel with the results to the listener.
            bag.setPayload(RequestBase.getIterResultState(dataNode));
            bag.setExhausted(RequestBase.isIterExhausted(dataNode));
            this.listener.handleResult(bag, this);
            this.listener.onRequestComplete(this);
        } catch (Exception e) {
            DebugLog.logString("Internal Exception on Local Search Handling", 2L, (byte) 2);
            DebugLog.logThrowable(e, 2L, (byte) 2);
            // Exceptions from parsing or from the listener end up here and are reported as
            // NBException 66; if handleResult throws, onRequestComplete is skipped.
            this.listener.onRequestError(new NBException(66, e), this);
        }
    }

    @Override
    public final void handle(TrafficIncidentSearch request) {
        // A second call while busy throws IllegalStateException rather than queuing the new
        // request.
        if (this.inProgress) {
            throw new IllegalStateException("Another request is in progress");
        }
        this.inProgress = true;
        this.task = new CallbackTask(request, this);
        this.listener.onRequestStart(this);
        this.task.start();
    }

    @Override
    public final void onChildComplete(ServerRequest request) {
        this.listener.onRequestCancelled(this);
    }

    @Override
    public final void onChildFinished(ServerRequest request) {
        this.inProgress = false;
        this.listener.onRequestTimedOut(this);
    }

    @Override
    public final void cancelRequest() {
        if (this.inProgress && this.task != null) {
            this.task.cancel();
            this.task = null;
        }
        this.inProgress = false;
    }
}
