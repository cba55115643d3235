/*
 * Checked exception constructed from an integer code.
 */
package navbuilder.sdk;

public final class RequestException extends Exception {
    public RequestException(int code) {
    }
}
