package navbuilder.sdk;

/**
 * Represent a collection of store coupons.
 */
public interface StoreCouponCollection extends BinaryResultSource {
    /**
     * Get the store coupon at the specified index
     *
     * @param index index to specify the store coupon
     * @return the coupon list at the given index
     */
    public CouponList getStoreCoupons(int index);

    /**
     * Get the count of the store coupon list from the response
     *
     * @return The count of the store coupon list
     */
    public int getStoreCouponCount();

}
