package navbuilder.sdk;

import com.jalnetec.nb.NavBuilderListener;

public class EmptyCharSource implements NavBuilderListener {
	// Returns an empty character array.
	private static char[] emptyChars() {
		return (new char[0]);
	}
}
