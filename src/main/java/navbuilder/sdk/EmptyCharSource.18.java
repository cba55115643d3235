package navbuilder.sdk;

import com.jalnetec.nb.NBCallback;

public class EmptyCharSource implements NBCallback {
	/**
	 * Allocates a new zero-length char array on every call; nothing is cached.
	 */
	private static char[] emptyCharArray13() {
		return new char[0];
	}
}
