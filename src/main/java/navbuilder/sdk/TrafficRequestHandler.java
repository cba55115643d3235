/*
 * Passes each geocode result to ResultDispatcher under action code 97, together with this handler
 * and the given listener.
 */
package navbuilder.sdk;

public final class TrafficRequestHandler extends ForwardingListener
                        implements GeocodeCallback {

    public TrafficRequestHandler(ResponseListener2 respListener) {
        super(respListener);
    }

    @Override
    public final void onResult(DetailsHolder resultItems, ResultListener5 resultListener) {
        ResultDispatcher.getInstance().dispatch(resultListener, this, 97, resultItems);
    }

}
