/*
 * Network request of type "nav". It writes its parameters through Dispatcher from the location
 * request and nav config, and forwards each server callback to the RouteRequest3 it was built
 * with.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

public final class NavCallbackAdapter extends BaseNetworkRequest {
    private LocationRequest3 request;
    private RouteRequest3 callbackAdapter;
    private NavConfig units;

    public NavCallbackAdapter(LocationRequest3 locationRequest, RouteRequest3 callback, NavConfig distanceUnits) {
        request = locationRequest;
        callbackAdapter = callback;
        units = distanceUnits;
    }

    @Override
    protected final String getType() {
        return "nav";
    }

    @Override
    public final void addParams(XmlElement cmd) {
        // The XML command's parameters come entirely from Dispatcher, using the location request
        // and units given at construction.
        Dispatcher.dispatch(request, cmd, units);
    }

    @Override
    public final void onChildProgress(ServerRequest sr, int state) {
        callbackAdapter.onChildProgress(sr, state);
    }

    @Override
    public final void onChildFailure(ServerRequest sr, NBException e) {
        callbackAdapter.onChildFailure(sr, e);
    }

    @Override
    public final void onResponse(ServerRequest sr, Node resultElement) {
        // The route is processed from the result element before onResponse is forwarded, so the
        // callback sees the processed route when onResponse runs.
        callbackAdapter.processRouteResponse(resultElement);
        callbackAdapter.onResponse(sr, resultElement);
    }

    @Override
    public final void onChildComplete(ServerRequest sr) {
        callbackAdapter.onChildComplete(sr);
    }

    @Override
    public final void onChildFinished(ServerRequest sr) {
        callbackAdapter.onChildFinished(sr);
    }
}
