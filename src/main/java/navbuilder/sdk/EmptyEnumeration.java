/*
 * Always reports no elements; nextElement throws NoSuchElementException, as the Enumeration
 * contract requires past the last element.
 */
package navbuilder.sdk;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * An Enumeration with no elements.
 */
final class EmptyEnumeration implements Enumeration {
	@Override
	public final boolean hasMoreElements() {
		return false;
	}

	@Override
	public final Object nextElement() {
		throw new NoSuchElementException();
	}
}
