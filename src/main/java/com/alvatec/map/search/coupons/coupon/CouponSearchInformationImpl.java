/*
 * Wraps an SDK StoreCouponCollection so callers can read coupon search results through
 * CouponSearchInformation. Counts and the more-results flag pass straight through, and each
 * StoreCoupons entry is converted by SdkBridge.
 */
package com.alvatec.map.search.coupons.coupon;

import com.alvatec.coupons.data.StoreCoupons;

import navbuilder.sdk.SdkBridge;
import navbuilder.sdk.StoreCouponCollection;

final class CouponSearchInformationImpl extends CouponSearchInformation {

    private StoreCouponCollection impl;

    public CouponSearchInformationImpl(StoreCouponCollection impl) throws IllegalArgumentException {
        if (impl == null) {
            throw new IllegalArgumentException("impl cannot be null");
        }
        this.impl = impl;
    }

    /**
     * CouponSearchRequest's paging constructor casts this back to StoreCouponCollection and reads
     * from it the bytes sent with the next-page request.
     */
    public final Object getInternalObject() {
        return impl;
    }


    @Override
    public final int getStoreCouponCount() {
        return impl.getStoreCouponCount();
    }

    @Override
    public final StoreCoupons getStoreCoupons(int index) throws IndexOutOfBoundsException {
        return SdkBridge.toStoreCoupons(impl.getStoreCoupons(index));
    }

    @Override
    public final boolean hasMoreResult() {
        return impl.hasMoreResult();
    }
}
