/*
 * Final class with no fields or methods, so its instances carry no state.
 */
package navbuilder.sdk;

public final class EmptyHolder {
}
