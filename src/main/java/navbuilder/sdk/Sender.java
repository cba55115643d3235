/*
 * Transport contract: send bytes under a string and get an int, or cancel.
 */
package navbuilder.sdk;

public interface Sender
{

    public abstract int send(String s, byte abyte0[])
        throws SerializationException;

    public abstract void cancel();
}
