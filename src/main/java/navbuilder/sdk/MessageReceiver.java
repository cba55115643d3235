/*
 * Abstract request base whose subclasses take a DefaultRequest2 through handle.
 */
package navbuilder.sdk;

public abstract class MessageReceiver extends RequestBase
{

    protected MessageReceiver()
    {
    }

    public abstract void handle(DefaultRequest2 DefaultRequest2)
        throws IllegalStateException;
}
