package navbuilder.sdk;

import com.jalnetec.nb.NBListener;

/**
 * Route result listener.
 */
public interface RequestListener extends NBListener {
    /**
     * Receives the result of a routing request.
     *
     * @param routeResult a route result object.
     */
    public void onResult(AbstractRouteResult routeResult, RouteRequest rte);

}
