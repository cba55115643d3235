/*
 * Implements the interface and holds a private helper that makes empty char arrays.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBInterface;

public class EmptyCharSource implements NBInterface {

    private static char[] emptyCharArray() {
        // Each call allocates a new zero-length array rather than sharing one.
        return new char[] {};
    }
}
