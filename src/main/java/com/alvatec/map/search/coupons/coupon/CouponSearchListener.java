/*
 * Adds onStoreCoupon to the NBIListener callbacks; it delivers the CouponSearchInformation with
 * the request that produced it.
 */
package com.alvatec.map.search.coupons.coupon;

import com.alvatec.common.NBIListener;

/**
 * CouponSearchListener receives the result of a CouponSearchRequest: the coupons found, by store.
 */
public interface CouponSearchListener extends NBIListener
{

	public void onStoreCoupon( CouponSearchInformation information, CouponSearchRequest request );

}
