/*
 * Sorts EventRecord objects by the count the recorder's listener gives each one, highest first;
 * equal counts put the larger id first.
 */
package navbuilder.sdk;

final class ScoreComparator implements ValueComparator {
    private final EventRecorder scoreSource;

    ScoreComparator(AnalyticsEventsRequest request,
                           EventRecorder analytics) {
        scoreSource = analytics;
    }

    @Override
    public final int compare(Object a, Object b) {
        int scoreA = scoreSource.getListener().getCountFor((EventRecord) a);
        int scoreB = scoreSource.getListener().getCountFor((EventRecord) b);

        // Reversed on purpose: a lower count returns 1, so for counts 3 and 5 the record with 5
        // sorts first.
        if (scoreA < scoreB) {
            return 1;
        } else if (scoreA > scoreB) {
            return -1;
        } else {
            // Ties are broken by id, descending: ids 7 and 9 give 1, so id 9 comes first; it never
            // returns 0.
            return ((EventRecord) a).getId() < ((EventRecord) b).getId() ? 1 : -1;
        }
    }
}
