/*
 * Forwards coupon-search responses to a ResponseListener3: a response with request id 89 is cast
 * to a coupon request and a store-coupon collection and passed to the listener's onResult, and
 * every other response goes to the superclass.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NBRequest;

/**
 * A CouponSearchHandler passes the results of a coupon search request to an application listener.
 */

public final class CouponSearchHandler extends RequestListenerAdapter3 {
  public CouponSearchHandler(ResponseListener3 listener) {
    super(listener);
  }

  @Override
  public final void onResponse(NBRequest req, int reqId, NBException ex, int status, Object data) {
    if (reqId == 89) {
      CouponSearchRequest call = (CouponSearchRequest) req;
      StoreCouponCollection resultCollection = (StoreCouponCollection) data;
      new StringBuffer("CouponSearchRequest: ").append("count - ")
          .append(resultCollection.getStoreCouponCount()).append(" results;").toString();
      // Without a listener the result is dropped.
      if (listener != null) {
        ((ResponseListener3) listener).onResult(
            resultCollection, call);
      }
    } else {
      super.onResponse(req, reqId, ex, status, data);
    }
  }
}
