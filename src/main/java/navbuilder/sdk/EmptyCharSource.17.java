/*
 * A listener class holding one private helper that builds empty char arrays.
 */
package navbuilder.sdk;

public class EmptyCharSource implements com.jalnetec.nb.NavBuilderListener {
    
	/**
	 * Each call allocates a new zero-length array, so no two callers share one.
	 */
	private static char[] emptyCharArray() {
        return new char[]{};
    }

}
