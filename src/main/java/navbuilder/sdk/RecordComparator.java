/*
 * Orders EventRecord objects by timestamp, ignoring the constructor argument.
 */
package navbuilder.sdk;

final class RecordComparator implements ValueComparator {
    RecordComparator(AnalyticsManager analyticsmanager) {
    }

    @Override
    public final int compare(Object obj, Object obj1) {
        // Equal timestamps give -1, so the result is never 0.
        int i = ((EventRecord) obj).getTimestamp() > ((EventRecord) obj1).getTimestamp() ? 1 : -1;
        return i;
    }
}
