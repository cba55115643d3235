/*
 * NavException2 subclass for nav state errors, built from a message alone.
 */
package navbuilder.sdk;

public final class NavStateException extends NavException2 {
	public NavStateException(String message) {
		super(message);
	}
}
