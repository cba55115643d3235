/*
 * Orders TimedEntry objects by lastAccessAt, smallest first, and sorts a Vector that way with
 * GeoMath.heapSort.
 */
package navbuilder.sdk;

import java.util.Vector;

public final class OrderedSorter implements ValueComparator, ListCallback {
    @Override
    public final int compare(Object a, Object b) {
        // Never returns 0: equal times give 1, so tied entries have no fixed relative order.
        return ((TimedEntry) a).lastAccessAt < ((TimedEntry) b).lastAccessAt ? -1 : 1;
    }

    @Override
    public final void accept(Vector list) {
        GeoMath.heapSort(list, this);
    }
}
