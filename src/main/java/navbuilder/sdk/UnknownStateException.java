/*
 * Checked exception with no message, cause or extra state.
 */
package navbuilder.sdk;

public class UnknownStateException extends Exception {
}
