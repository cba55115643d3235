/*
 * Exposes a store summary and a Vector of coupons, whose fields same-package code sets; getCoupon
 * casts each element to DealInfo.
 */
package navbuilder.sdk;

import java.util.Vector;

public final class CouponCollection implements CouponList
{
	Offer store;

	Vector coupons;

	@Override
	public final DealInfo getCoupon(int i)
	{
		return (DealInfo) coupons.elementAt(i);
	}

	@Override
	public final int getCouponCount()
	{
		return coupons.size();
	}

	@Override
	public final Offer getSummary()
	{
		return store;
	}
}
