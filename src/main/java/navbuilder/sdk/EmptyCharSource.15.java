/*
 * Holds a private helper that returns an empty char array.
 */
package navbuilder.sdk;

public class EmptyCharSource implements com.jalnetec.nb.c {

    /**
     * Allocates a new zero-length array on every call rather than reusing one.
     */
    private static char[] emptyCharArray10() {
        return new char[0];
    }
}
