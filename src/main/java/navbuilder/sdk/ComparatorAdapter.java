/*
 * Orders two TrafficFlowTable values by their own compareTo. Any other argument type fails the
 * cast.
 */
package navbuilder.sdk;

final class ComparatorAdapter implements ValueComparator {
    ComparatorAdapter(TrafficStatus owner) {
    }

    @Override
    public final int compare(Object first, Object second) {
        return ((TrafficFlowTable)first).compareTo((TrafficFlowTable)second);
    }
}
