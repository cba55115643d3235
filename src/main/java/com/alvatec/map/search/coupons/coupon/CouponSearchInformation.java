/*
 * Indexed store coupon results: getStoreCouponCount gives the number of entries for
 * getStoreCoupons, which declares IndexOutOfBoundsException for a bad index; hasMoreResult flags
 * further results.
 */
package com.alvatec.map.search.coupons.coupon;

import com.alvatec.coupons.data.StoreCoupons;

/**
 * CouponSearchInformation represents the coupons returned by a coupon search, by store.
 */
public abstract class CouponSearchInformation
{

	public abstract int getStoreCouponCount();

	public abstract StoreCoupons getStoreCoupons( int index ) throws IndexOutOfBoundsException;

	public abstract boolean hasMoreResult();

}
