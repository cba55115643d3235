/*
 * Declares an UnknownStateException subtype that adds no members.
 */
package navbuilder.sdk;

public final class EmptyResponse extends UnknownStateException {
}
