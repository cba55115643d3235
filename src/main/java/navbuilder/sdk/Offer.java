package navbuilder.sdk;

import java.util.Vector;

/**
 * Read-only view of an offer, with its items, coupons and owner.
 */
public interface Offer
{
    /**
     * Get the Offer name.
     * @return Offer Name
     */
    String getName();

    /**
     * Get the Id of the Offer.
     *
     * @return Id of the Offer.
     */
    String getId();

    /**
     * Get the items of the Offer.
     *
     * @return The items.
     */
    public Vector getItems();

    /**
     * Get the list of offers.
     * @return offers list
     */
    public Vector getOffers();

    /**
     * Get the Owner of the Offer.
     * @return offer owner.
     */
    PhotoUrls getOwner();

    /**
     * Get the number of coupons.
     * @return number of coupons
     */
    int getCouponCount();

    /**
     * Get the list of Coupons.
     * @return Coupon List.
     */
    Vector getCoupons();

    /**
     * Get the First Coupon.
     * @return First Coupon in the list.
     */
    Place2 getPrimaryCoupon();
}
