/*
 * Callback class whose only helper returns an empty char array.
 */
package navbuilder.sdk;

public class EmptyCharSource implements com.jalnetec.nb.Callback {
	
	/**
	 * Each call allocates a new zero-length array.
	 */
	private static char[] emptyChars() {
		return new char[] {};
	}

}
