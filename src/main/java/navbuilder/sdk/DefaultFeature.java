/*
 * An exception type with no members; all behaviour comes from UnknownStateException.
 */
package navbuilder.sdk;

public final class DefaultFeature extends UnknownStateException
{
}
