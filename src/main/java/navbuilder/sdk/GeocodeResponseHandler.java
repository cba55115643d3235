/*
 * Adapts a request callback for geocoding. Status 14 carries a ResultSet, which is forwarded
 * together with the request to a GeocodeListener2. Every other status is left to the base
 * adapter's handling.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NBRequest;

public final class GeocodeResponseHandler extends RequestListenerAdapter3 {
    public GeocodeResponseHandler(GeocodeListener2 listener) {
        super(listener);
    }

    @Override
    public final void onResponse(NBRequest request, int status,
            NBException exception, int informationCode, Object data) {
        switch (status) {
            case 14:
                ResultSet set = (ResultSet) data;
                // The request is cast to RequestBase2 so it can be handed back to the listener
                // together with its results.
                RequestBase2 req = (RequestBase2) request;
                String logMe = "onGeocode: got " + set.getResultCount()
                        + " results.";

                // The listener is inherited from the base adapter and may be null; in that case
                // the results are dropped.
                if (this.listener != null) {
                    ((GeocodeListener2) this.listener).onResult(set, req);
                }

                break;
            default:
                super.onResponse(request, status, exception, informationCode,
                        data);
        }
    }
}
