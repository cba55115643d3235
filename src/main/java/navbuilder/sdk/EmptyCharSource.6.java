/*
 * Implements Callback; its private helper returns a new zero-length char array on every call.
 */
package navbuilder.sdk;

import com.jalnetec.nb.Callback;

public class EmptyCharSource implements Callback {
    private static char[] emptyChars3() {
        return new char[] {};
    }
}
