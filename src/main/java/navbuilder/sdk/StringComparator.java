/*
 * Orders two values lexicographically as strings; non-String arguments throw ClassCastException.
 */
package navbuilder.sdk;

public final class StringComparator implements ValueComparator {
    @Override
    public final int compare(Object first, Object second) {
        String left = (String) first;
        String right = (String) second;
        return left.compareTo(right);
    }
}
