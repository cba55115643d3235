/*
 * Wraps a Vector of TileRequest objects: add appends in call order, and getItems returns that live
 * Vector, so changes made through it show up here.
 */
package navbuilder.sdk;

import java.util.Vector;

public final class EventList2 {
    private final Vector items = new Vector();
    private final boolean unused;

    public EventList2() {
        this(false);
    }

    private EventList2(boolean unused) {
        this.unused = false;
    }

    /**
     * Appends to the end, so getItems lists requests in the order they were added.
     */
    public final void add(TileRequest request) {
        items.addElement(request);
    }

    public final Vector getItems() {
        return items;
    }

    public final boolean isUnused() {
        return unused;
    }
}
