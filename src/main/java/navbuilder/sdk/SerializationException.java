/*
 * Checked exception that carries only a description message.
 */
package navbuilder.sdk;

public class SerializationException extends Exception {
	public SerializationException(String desc) {
		super(desc);
	}
}
