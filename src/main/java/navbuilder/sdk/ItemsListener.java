package navbuilder.sdk;

import java.util.Vector;

/**
 * <p>
 * Receives found items.
 */
public interface ItemsListener {
    /**
     * Method is called when items are received.
     *
     * @param items the items found.
     */
    void onItemsReceived(Vector items);
}
