package navbuilder.sdk;

import com.jalnetec.nb.NBListener;

/**
 * A <code>CouponListener</code> receives the result of a coupon request.
 *
 */
public interface CouponListener extends NBListener {

    /**
     * This method is executed to pass the result of a coupon request to the caller.
     * 
     * @param couponList The <code>ResultList3</code> object that holds the result
     * @param searchContext The <code>MessageReceiver</code> object of the request
     * 
     * @see ResultList3
     * @see MessageReceiver
     */
    void onCouponResult(ResultList3 couponList, MessageReceiver searchContext);    
}
