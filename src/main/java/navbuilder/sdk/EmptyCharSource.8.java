/*
 * Implements NbCallback, adding only a private helper that returns a new zero-length char array.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NbCallback;

public class EmptyCharSource implements NbCallback {

    private static char[] emptyCharArray() {
        return new char[]{};
    }
}
