/*
 * Sorts TimedEntry objects by recency: accept stamps the current time into lastSortTime and
 * heap-sorts the vector with this comparator, which measures each entry's age from that stamp.
 */
package navbuilder.sdk;

import java.util.Vector;

final class RecencyComparator implements ValueComparator, ListCallback
{
    private long lastSortTime;

    RecencyComparator()
    {
    }

    // Entries in the same ten-minute window are ordered by access count, others by last access time
    @Override
    public final int compare(Object object, Object object1)
    {
        int i = -1;
        TimedEntry timedentry = (TimedEntry)object;
        TimedEntry timedentry1 = (TimedEntry)object1;
        // Ages are split into buckets by integer division by 600000 ms: with lastSortTime
        // 1,000,000, entries accessed at 900,000 and 500,000 have ages 100,000 and 500,000, both
        // in bucket 0, so access counts decide.
        if((lastSortTime - timedentry.lastAccessAt) / 600000L == (lastSortTime - timedentry1.lastAccessAt) / 600000L)
        {
            // Returns 1 when the first entry has more accesses, or as many and an equal or later
            // access time; otherwise -1. It never returns 0.
            if(timedentry.accessCount >= timedentry1.accessCount && (timedentry.accessCount > timedentry1.accessCount || timedentry.lastAccessAt >= timedentry1.lastAccessAt))
                i = 1;
        } else
        if(timedentry.lastAccessAt >= timedentry1.lastAccessAt)
            i = 1;
        return i;
    }

    @Override
    public final void accept(Vector vector)
    {
        lastSortTime = System.currentTimeMillis();
        GeoMath.heapSort(vector, this);
    }
}
