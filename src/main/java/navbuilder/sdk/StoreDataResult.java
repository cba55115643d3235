/*
 * Holds a reply's stores in a Vector and answers StoreList queries by position.
 */
package navbuilder.sdk;

import java.util.Vector;

/**
 * The stores of one store search reply.
 */
public final class StoreDataResult extends ByteResult implements StoreList {
    /**
     * Package-visible, so classes in this package can add to it. It starts empty, giving a count
     * of 0.
     */
    Vector items = new Vector();

    @Override
    public final Offer getStore(int index) {
        // Throws ArrayIndexOutOfBoundsException outside 0 to getStoreCount()-1, and the cast fails
        // if a non-Offer was added.
        return (Offer)this.items.elementAt(index);
    }

    @Override
    public final int getStoreCount() {
        return this.items.size();
    }
}
