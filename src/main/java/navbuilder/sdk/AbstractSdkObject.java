/*
 * Empty abstract base whose protected constructor lets only subclasses create instances.
 */
package navbuilder.sdk;

public abstract class AbstractSdkObject

{
    protected AbstractSdkObject()
    {
    }
}
