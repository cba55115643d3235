/*
 * Unchecked exception that carries only a message; NavStateException is a subclass.
 */
package navbuilder.sdk;

public class NavException2 extends RuntimeException {
	public NavException2(String message) {
		super(message);
	}
}
