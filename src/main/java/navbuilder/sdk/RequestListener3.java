package navbuilder.sdk;

import com.jalnetec.nb.NBException;

/**
 * Callbacks for a ServerRequest; onProgress receives a percentage complete.
 */
public interface RequestListener3 {
    void onCancelled(ServerRequest serverRequest);

    void onComplete(ServerRequest serverRequest, Node node);

    void onError(ServerRequest serverRequest, NBException nBException);

    void onProgress(ServerRequest serverRequest, int i);

    void onTimeout(ServerRequest serverRequest);
}
