/*
 * Forwards each geocode result to the ResultDispatcher singleton under type 14, passing the
 * request and this listener.
 */
package navbuilder.sdk;

public final class LinkRequest extends ForwardingListener implements GeocodeListener2 {

    public LinkRequest(ResponseListener2 listener) {
        super(listener);
    }

    @Override
    public final void onResult(ResultSet result, RequestBase2 request) {
        ResultDispatcher.getInstance().dispatch(request, this, 14, result);
    }
}
