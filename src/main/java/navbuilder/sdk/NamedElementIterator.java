/*
 * Through LookaheadEnumeration, yields each direct child of root whose name equals the given name.
 * next skips children that don't match and keeps calling nextElement on the child enumeration
 * until a match turns up.
 */
package navbuilder.sdk;

import java.util.Enumeration;

/**
 * Iterates through the elements of a node beneath the given root that have the
 * given name.
 */
final class NamedElementIterator extends LookaheadEnumeration {
	private final Node root;

	private final String name;

	private Enumeration enumeration;

	NamedElementIterator(Node root, String name) {
		this.root = root;
		this.name = name;
		this.enumeration = this.root.getChildren();
	}

	@Override
	protected final Object next() {
		Node result;
		do {
			result = (Node) enumeration.nextElement();
		} while (!this.name.equals(result.getName()));

		return result;
	}
}
