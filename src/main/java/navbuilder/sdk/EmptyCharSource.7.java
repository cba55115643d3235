/*
 * Holds a private helper that builds a new, zero-length char array.
 */
package navbuilder.sdk;

public class EmptyCharSource implements com.jalnetec.nb.NbContract {

    /**
     * Each call allocates a new array rather than sharing one instance.
     */
    private static char[] emptyCharArray4() {
        return new char[]{};
    }
}
