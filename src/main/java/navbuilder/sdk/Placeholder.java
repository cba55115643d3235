/*
 * Defines an empty public class that has no fields, constructors or methods.
 */
package navbuilder.sdk;

public class Placeholder
{
}
