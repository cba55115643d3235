/*
 * Listener class with a helper that builds empty char arrays.
 */
package navbuilder.sdk;

public class EmptyCharSource implements com.jalnetec.nb.NBListener {
    /**
     * Each call allocates a new zero-length array.
     */
    private static char[] emptyChars4() {
        return new char[] {};
    }

}
