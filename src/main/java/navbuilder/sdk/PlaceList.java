/*
 * Keeps LocationMarker items in insertion order, plus a copy sorted by LatitudeComparator from
 * north to south. Each add, set and remove sets the dirty flag, and getSortedItem rebuilds the
 * sorted copy only when that flag is set.
 */
package navbuilder.sdk;

import java.util.Vector;

public final class PlaceList {
    /**
     * Shared by all instances, so the serials handed out by addItem are unique across every list,
     * not just within one list.
     */
    private static int nextSerial = 0;
    private boolean dirty;
    private Vector<LocationMarker> items;
    private Vector<LocationMarker> sortedItems;

    public PlaceList() {
        this.dirty = false;
        this.items = new Vector<LocationMarker>();
        this.sortedItems = new Vector<LocationMarker>();
    }

    public final void setItem(int i, LocationMarker point) {
        this.items.set(i, point);
        this.dirty = true;
    }

    public final void addItem(LocationMarker point) {
        // Only a marker whose index is -1 gets a serial; a marker that already has an index keeps
        // it.
        if (point.index == -1) point.index = nextSerial++;
        this.items.add(point);
        this.dirty = true;

    }

    public final void removeItem(LocationMarker point) {
        this.items.remove(point);
        this.dirty = true;

    }

    public final LocationMarker getItem(int i) {
        return this.items.elementAt(i);
    }

    /**
     * The flag is cleared before resorting. For example, after two addItem calls the first read
     * resorts, and later reads reuse the sorted copy until the next change.
     */
    public final LocationMarker getSortedItem(int i) {
        if (this.dirty) {
            this.dirty = false;
            this.resort();
        }
        return this.sortedItems.elementAt(i);
    }

    /**
     * Copies the current items in their insertion order, then heap-sorts the copy in place; the
     * items vector itself is never reordered.
     */
    public final void resort() {
        sortedItems.removeAllElements();
        for (int i = 0; i < this.items.size(); ++i) {
            this.sortedItems.add(this.items.elementAt(i));
        }
        HeapSorter.sort(sortedItems, new LatitudeComparator(this));
    }


    /**
     * Both vectors are emptied together, so the sorted copy matches the items without needing the
     * dirty flag.
     */
    public final void removeAll() {
        this.items.removeAllElements();
        this.sortedItems.removeAllElements();
    }

    public final void removeAt(int i) {
        this.items.remove(i);
        this.dirty = true;

    }

    public final int size() {
        return this.items.size();
    }
}
