/*
 * Callbacks through which a ServerRequest reports progress, a parsed reply, failure and its other
 * endings.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

/**
 * Callbacks for a ServerRequest; onChildProgress receives a percentage complete.
 */
public interface RequestListener3 {
    /**
     * The handlers shown here report this to their listener as a cancellation.
     */
    void onChildComplete(ServerRequest serverRequest);

    void onResponse(ServerRequest serverRequest, Node node);

    void onChildFailure(ServerRequest serverRequest, NBException nBException);

    void onChildProgress(ServerRequest serverRequest, int i);

    /**
     * The handlers shown here treat this as a timeout and clear their busy flag.
     */
    void onChildFinished(ServerRequest serverRequest);
}
