/*
 * Runs one fuel search at a time as a SimpleTask and turns the task's callbacks into
 * ResultListener2 events. handleRequest marks the request busy, notifies onRequestStart and starts
 * the task. onResponse parses the reply into a SearchResultList and reports onResult, then
 * onRequestComplete. Failures, cancellation and timeouts arrive through the other RequestListener3
 * methods. The inherited inProgress flag guards against overlapping requests; every ending
 * callback clears it except onChildComplete.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

public final class FuelSearchRequest2 extends FuelSearchRequest implements RequestListener3 {

    private ResultListener2 listener;

    private SimpleTask task;

    public FuelSearchRequest2(ResultListener2 callback) {
        this.listener = callback;
    }

    @Override
    public final void onChildProgress(ServerRequest request, int percent) {
        this.listener.onRequestProgress(percent, this);
    }

    @Override
    public final void onChildFailure(ServerRequest request, NBException nbException) {
        this.inProgress = false;
        this.listener.onRequestError(nbException, this);
    }

    @Override
    public final void onResponse(ServerRequest request, Node dataNode) {
        try {
            // Cleared before the listener runs, so a listener can start the next search from
            // inside onResult without hitting the in-progress check.
            this.inProgress = false;
            SearchResultList bag = Poi.parseSearchResults(dataNode, this.task);
            // Copies the iteration state and the exhausted flag from the reply onto the result
            // list before it is handed out.
            bag.setExtra(RequestBase.getIterResultState(dataNode));
            bag.setEnabled(RequestBase.isIterExhausted(dataNode));
            this.listener.onResult(bag, this);
            this.listener.onRequestComplete(this);
        } catch (Exception e) {
            // Any parsing or listener exception is caught here, logged and reported as NBException
            // code 66; if onResult throws, onRequestComplete is not called.
            DebugLog.logString("Internal Exception on Fuel Search Handling", 4L, (byte) 2);
            DebugLog.logThrowable(e, 4L, (byte) 2);
            this.listener.onRequestError(new NBException(66, e), this);
        }
    }

    @Override
    public final void handleRequest(SearchRequest request) {
        if (this.inProgress) {
            throw new IllegalStateException("Another request is in progress");
        }
        this.inProgress = true;
        this.task = new SimpleTask(request, this);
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
        // The task is cancelled only while a request is running. inProgress is cleared either way,
        // and the task reference is dropped so a later call cannot cancel it again.
        if (this.inProgress && this.task != null) {
            this.task.cancel();
            this.task = null;
        }
        this.inProgress = false;
    }
}
