/*
 * Carries the fixed message "End of data" and can be caught as any SerializationException.
 */
package navbuilder.sdk;

/**
 * Thrown by the byte readers when the data ends.
 */
public final class EndOfFileException extends SerializationException {
	public EndOfFileException() {
		super("End of data");
	}
}
