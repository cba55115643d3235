/*
 * IntBox subclass whose only constructor passes 0 to the superclass.
 */
package navbuilder.sdk;

public final class EmptyBase extends IntBox {
	protected EmptyBase() {
		super(0);
	}
}
