/*
 * Listener adapter that handles request type 21 by passing the response, cast to
 * AbstractRouteResult, to the RequestListener's onResult; it sends other types to the base
 * adapter.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NBRequest;

public final class PlaceResponseHandler extends RequestListenerAdapter3 {
    public PlaceResponseHandler(RequestListener unsupportedRequestListener) {
        super(unsupportedRequestListener);
    }

    @Override
    public final void onResponse(NBRequest request, int requestType,
                                 NBException error, int responseType, Object response) {
        // For type 21 the error and response type are not looked at, and the response must be an
        // AbstractRouteResult or the cast throws ClassCastException.
        if (requestType == 21) {
            AbstractRouteResult result = (AbstractRouteResult) response;
            NBRequest placeRequest = request;
            if (listener != null) {
                ((RequestListener) listener).onResult(result, placeRequest);
            }

        } else {
            // Every other request type goes through the base adapter's handling unchanged.
            super.onResponse(request, requestType, error, responseType, response);
        }
    }
}
