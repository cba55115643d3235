/*
 * Routes responses with action 88 to onSearchResults as a POI event set and passes every other
 * action to the superclass handler.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NBRequest;

public final class EventResponseHandler extends EventSearchListener {

    public EventResponseHandler(ResponseListener respListener) {
        super(respListener);
    }

    @Override
    public final void onResponse(NBRequest nbRequest, int reqAction, NBException ex,
        int status, Object resultObject) {
        if (reqAction == 88) {
            // The casts expect action 88 to carry an AbstractPoiEventSet from an
            // AbstractRequestHandler; any other type throws ClassCastException.
            onSearchResults((AbstractPoiEventSet) resultObject,
                (AbstractRequestHandler) nbRequest);
        } else {
            super.onResponse(nbRequest, reqAction, ex, status, resultObject);
        }
    }

    @Override
    protected final void onSearchResults(AbstractPoiEventSet resultSet,
        AbstractRequestHandler requestParams) {
        // With no listener set, the results are dropped.
        if (listener != null) {
            ((ResponseListener) listener).onResult(resultSet, requestParams);
        }
    }
}
