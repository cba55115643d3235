package navbuilder.sdk;

/**
 * Represents a callback
 */
public interface Callback
{

    /**
     * Invoked to signal that something changed.
     */
    public void notifyUpdate();
    
}
