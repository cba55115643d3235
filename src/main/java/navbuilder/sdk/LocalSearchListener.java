/*
 * Sends responses of type 16 to a CouponListener's onCouponResult, passing the response as a
 * ResultList3 and the request as a MessageReceiver. Every other response type goes to the
 * superclass. For type 16, nothing is delivered when no listener is set.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NBRequest;

public final class LocalSearchListener extends RequestListenerAdapter3 {

    public LocalSearchListener(CouponListener listener) {
        super(listener);
    }

    @Override
    public final void onResponse(NBRequest request, int type, NBException error, int status, Object response) {
        if (type == 16) {
            ResultList3 results = (ResultList3) response;
            MessageReceiver search = (MessageReceiver) request;
            String message = "onLocalSearch: got " + results.getResultCount() + " results.";

            if (super.listener != null) {
                ((CouponListener) super.listener).onCouponResult(results, search);
            }

        } else {
            super.onResponse(request, type, error, status, response);
        }
    }
}
