/*
 * Indexed list of coupon lists, one per store. getStoreCoupons uses Vector.elementAt, so an index
 * outside zero to count minus one throws ArrayIndexOutOfBoundsException.
 */
package navbuilder.sdk;

import java.util.Vector;

public final class StoreCouponList extends ByteResult implements StoreCouponCollection {
    Vector coupons = new Vector();

    @Override
    public final CouponList getStoreCoupons(int storeNumber) {
        return (CouponList)this.coupons.elementAt(storeNumber);
    }

    @Override
    public final int getStoreCouponCount() {
        return this.coupons.size();
    }
}
