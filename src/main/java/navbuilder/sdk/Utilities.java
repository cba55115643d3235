/*
 * Final class with no members, holding no state or behaviour.
 */
package navbuilder.sdk;

public final class Utilities
{
}
