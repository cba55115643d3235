/*
 * Passes a result-source notification on to a RouteListener. When the source starts, its data
 * source is wrapped in a RouteInfoAdapter and reported together with the originating request.
 * Stopping reports nothing.
 */
package navbuilder.sdk;

import com.alvatec.map.route.RouteListener;
import com.alvatec.map.route.RouteRequest;

public final class RouteReplyAdapter extends RequestListenerAdapter implements NavStateListener {
    public RouteReplyAdapter(RouteRequest mRequest, RouteListener mListener) {
        super(mRequest, mListener);
    }

    @Override
    public final void onStarted(ResultSource ls) {
        RouteInfoAdapter routeInfoAdapter = new RouteInfoAdapter(ls.getDataSource());
        RouteListener listener = (RouteListener)this.mListener;
        // The casts rely on the superclass holding the RouteRequest and RouteListener that were
        // given to the constructor.
        listener.onRoute(routeInfoAdapter, (RouteRequest)this.mRequest);
    }

    @Override
    public final void onStopped(ResultSource ls) {
    }
}
