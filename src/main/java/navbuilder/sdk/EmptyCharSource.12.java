/*
 * Builds a zero-length char array through a private static helper.
 */
package navbuilder.sdk;

public class EmptyCharSource implements com.jalnetec.nb.NBHandler {

    static private char[] emptyChars() {
        // Each call allocates a new empty array.
        return new char[] {
        };
    }
}
