package navbuilder.sdk;

/**
 * Represent the coupons for a given store
 */

public interface CouponList {
    /**
     * Get the summary for the couponlist
     *
     * @return the summary of this offer
     */
    public Offer getSummary();

    /**
     * Get a coupon for the given index
     *
     * @param index index to specify the coupon
     * @return the dealinfo object
     * @throws IndexOutOfBoundsException, if the index is out of range (index < 0 || index >= getCouponCount())
     */
    public DealInfo getCoupon(int index);

    /**
     * Get the count of all the coupons
     *
     * @return the number of the coupons
     */
    public int getCouponCount();
}
