package navbuilder.sdk;

import com.jalnetec.nb.NBListener;
import com.jalnetec.nb.NBRequest;

/**
 * Route result listener.
 */
public interface RequestListener extends NBListener {
    /**
     * Receives the result of a routing request.
     *
     * @param routeResult a route result object.
     * @param request the request that produced it.
     */
    public void onResult(AbstractRouteResult routeResult, NBRequest request);

}
