/*
 * Declares an empty marker interface with no methods.
 */
package navbuilder.sdk;

public interface Marker {
}
