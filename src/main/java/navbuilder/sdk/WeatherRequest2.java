/*
 * Runs one weather search at a time and reports its progress and outcome to a RequestListener.
 * startRequest creates a SimpleTask with this object as its child listener. Progress is passed
 * straight through. Failure, timeout and response callbacks clear inProgress before reporting. A
 * response is parsed into an ExtendedRoute before onResult and onRequestComplete. onChildComplete
 * reports onRequestCancelled without changing inProgress. cancelRequest stops the active task and
 * clears the flag.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

import java.util.Enumeration;

public final class WeatherRequest2 extends WeatherHandler implements RequestListener3 {
    private SimpleTask activeTask;
    private RequestListener listener;

    public WeatherRequest2(RequestListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onChildProgress(ServerRequest task, int progress) {
        this.listener.onRequestProgress(progress, this);
    }

    @Override
    public final void onChildFailure(ServerRequest task, NBException error) {
        this.inProgress = false;
        this.listener.onRequestError(error, this);
    }

    @Override
    public final void onResponse(ServerRequest task, Node node) {
        try {
            this.inProgress = false;
            ExtendedRoute searchResult = new ExtendedRoute();
            // Each "proxmatch" child becomes a weather marker. Every one goes through setExtra on the
            // same result, and no matches leaves the result empty.
            Enumeration poiNodes = node.getChildrenNamed("proxmatch");

            while (poiNodes.hasMoreElements()) {
                Node poiNode = (Node) poiNodes.nextElement();
                LocationMarker2 poi = Poi.parseWeather(poiNode);
                searchResult.setExtra(poi);
            }

            // User data and the valid flag come from RequestBase.getIterResultState and
            // isIterExhausted on the same response node.
            searchResult.setUserData(RequestBase.getIterResultState(node));
            searchResult.setValid(RequestBase.isIterExhausted(node));
            this.inProgress = false;
            this.listener.onResult(searchResult, this);
            this.listener.onRequestComplete(this);
        } catch (Exception error) {
            DebugLog.logString("Internal Exception on Weather Search Handling", 8L, (byte) 2);
            DebugLog.logThrowable(error, 8L, (byte) 2);
            // Any parsing failure is logged and reported as error 66. inProgress was already
            // cleared at the top of the try.
            this.listener.onRequestError(new NBException(66, error), this);
        }
    }

    @Override
    public final void startRequest(WeatherRequest searchRequest) {
        // A second start while one is running throws IllegalStateException. inProgress must first
        // be cleared by cancelRequest or one of the callbacks that clear it.
        if (this.inProgress) {
            throw new IllegalStateException("Another request is in progress");
        } else {
            this.inProgress = true;
            this.activeTask = new SimpleTask(searchRequest, this);
            this.listener.onRequestStart(this);
            // inProgress is set and the listener told before the task starts, so the request
            // already counts as running when its first callback arrives.
            this.activeTask.start();
        }
    }

    @Override
    public final void onChildComplete(ServerRequest task) {
        this.listener.onRequestCancelled(this);
    }

    @Override
    public final void onChildFinished(ServerRequest task) {
        this.inProgress = false;
        this.listener.onRequestTimedOut(this);
    }

    @Override
    public final void cancelRequest() {
        if (this.inProgress && this.activeTask != null) {
            // The task is dropped after cancel. inProgress is cleared below even when nothing was
            // running.
            this.activeTask.cancel();
            this.activeTask = null;
        }

        this.inProgress = false;
    }

    @Override
    public final boolean isRequestInProgress() {
        return this.inProgress;
    }
}
