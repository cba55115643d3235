/*
 * Receives the SDK's coupon search result and passes it to the CouponSearchListener, wrapped as
 * CouponSearchInformation, along with the CouponSearchRequest that started it.
 */
package com.alvatec.map.search.coupons.coupon;

import navbuilder.sdk.RequestListenerAdapter;
import navbuilder.sdk.ResponseListener3;
import navbuilder.sdk.RouteListener2;
import navbuilder.sdk.StoreCouponCollection;

final class CouponSearchResultHandler extends RequestListenerAdapter implements ResponseListener3 {

    public CouponSearchResultHandler(final CouponSearchRequest requestInstance,
                                     final CouponSearchListener listener) {
        super(requestInstance, listener);
    }

    /**
     * A null collection makes the wrapper throw IllegalArgumentException before the listener is
     * called.
     */
    @Override
    public final void onResult(StoreCouponCollection collection, RouteListener2 handle) {
        ((CouponSearchListener) mListener).onStoreCoupon(new CouponSearchInformationImpl(collection), (CouponSearchRequest) mRequest);
    }
}
