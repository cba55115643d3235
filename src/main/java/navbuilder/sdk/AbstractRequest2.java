package navbuilder.sdk;

/**
 * Base for requests that run against a map position.
 */
public abstract class AbstractRequest2 implements com.jalnetec.nb.NBRequest
{ 
    /**
     * Constructor for an object that implements the b interface.
     */
    protected AbstractRequest2()
    {
    	// Do nothing.
    }
    
    /**
     * Executes the request.
     * 
     * @param position position to execute the request for
     */
    public abstract void execute(MapPosition position)
    throws IllegalStateException;
    
    /**
     * Cancels this request.
     */
    @Override
    public abstract void cancelRequest();
    
    /**
     * @return Returns whether request is in progress.
     */
    @Override
    public abstract boolean isRequestInProgress();
}
