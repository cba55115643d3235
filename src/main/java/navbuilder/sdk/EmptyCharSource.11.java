/*
 * Implements Listener and holds one private empty-char-array helper.
 */
package navbuilder.sdk;

import com.jalnetec.nb.Listener;

public class EmptyCharSource implements Listener {

    /**
     * Each call allocates a new zero-length array.
     */
    private static char[] emptyCharArray7() {
        return new char[]{};
    }
}
