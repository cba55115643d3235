/*
 * Boolean objects for true and false, created once so callers can share them.
 */
package navbuilder.sdk;

public interface BooleanConstants {
	public static final Boolean TRUE = new Boolean(true);
	public static final Boolean FALSE = new Boolean(false); /* false constant */
}
