package navbuilder.sdk;

/**
 * This interface compares two values.
 */
public interface ValueComparator {
    /**
     * Compares two values.
     *
     * @param x The first value.
     * @param y The second value.
     */
    int compare(Object x, Object y); 
}
