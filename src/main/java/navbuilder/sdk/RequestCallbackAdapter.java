/*
 * Forwards request lifecycle callbacks to a listener and tracks whether a request is running. The
 * failure, complete and finished callbacks each clear inProgress before notifying, and nothing
 * here sets it to true.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

/**
 * Adapts low-level request callbacks to an NBListener, passing itself as the request.
 */
public abstract class RequestCallbackAdapter extends AbstractCallback implements RequestListener3

{
    protected com.jalnetec.nb.NBListener listener;
    protected boolean inProgress;

    /**
     * Rejects a null listener, a null session or a session whose isValid is false; the session is
     * only checked and not stored.
     */
    public RequestCallbackAdapter(com.jalnetec.nb.NBListener aListener,
                               com.jalnetec.nb.NavSession nbl)
    {
        if(aListener == null || nbl == null || !(nbl.isValid()))
        {
            throw new IllegalArgumentException("Input parameter(s) are invalid");
        }

        listener = aListener;
    }

    @Override
    public final void onChildProgress(final ServerRequest key, final int progress)
    {
        // Progress leaves inProgress unchanged.
        listener.onRequestProgress(progress, this);
    }

    @Override
    public final void onChildFailure(ServerRequest key,
                              final NBException exception)
    {
        inProgress = false;
        listener.onRequestError(exception, this);
    }

    @Override
    public final void onChildComplete(ServerRequest key)
    {
        inProgress = false;
        listener.onRequestCancelled(this);
    }

    @Override
    public final void onChildFinished(ServerRequest key)
    {
        inProgress = false;
        listener.onRequestTimedOut(this);
    }

    @Override
    public final boolean isRequestInProgress()
    {
        return inProgress;
    }
}
