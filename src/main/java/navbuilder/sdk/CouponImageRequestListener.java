/*
 * Passes responses of type 97 to the GeocodeCallback given at construction, with the response cast
 * to DetailsHolder and the request cast to ResultListener5. Every other type goes to the
 * superclass handler.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

public final class CouponImageRequestListener extends RequestListenerAdapter3 {
    public CouponImageRequestListener(GeocodeCallback imageListListener) {
        super(imageListListener);
    }

    @Override
    public final void onResponse(com.jalnetec.nb.NBRequest request, int type, NBException exception, int id, Object response) {
        if (type != 97) {
            super.onResponse(request, type, exception, id, response);
            return;
        }
        DetailsHolder imageListHolder = (DetailsHolder) response;
        ResultListener5 loadCouponImageRequest = (ResultListener5) request;
        new StringBuffer("LoadCouponImageRequest: completed.").toString();
        // Without a listener, the result is dropped.
        if (this.listener != null) {
            ((GeocodeCallback) this.listener).onResult(imageListHolder, loadCouponImageRequest);
        }
    }
}
