/*
 * Implements NavBuilderHandler and holds a private helper that builds an empty char array.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NavBuilderHandler;

public class EmptyCharSource implements NavBuilderHandler {

    /**
     * Each call allocates a new zero-length array.
     */
    private static char[] emptyChars() {
        return new char[]{};
    }
}
