/*
 * Class implementing the callback interface, with a private helper that returns an empty char
 * array.
 */
package navbuilder.sdk;

public class EmptyCharSource implements com.jalnetec.nb.NbCallback {

    /**
     * Allocates a new zero-length array on each call.
     */
    private static char[] emptyCharArray() {
        return new char[0];
    }
}
