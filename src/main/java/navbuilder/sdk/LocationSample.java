/*
 * Holds a location sample's speed, status and enabled flag along with the request and task tied to
 * it.
 */
package navbuilder.sdk;

/**
 * A calculated location sample.
 */
final class LocationSample extends IntBox
{
    float speed;

    boolean enabled;

    int status;
    
    ServerRequest request;

    AsyncTask2 task;
    
    /**
     * Creates a location sample.
     */
    LocationSample(boolean enabled)
    {
        super(2);
        this.enabled = enabled;
    }
    
    @Override
    protected final Object clone()
    {
        // The copy is always created disabled, since enabled is not copied, and it refers to the
        // same request and task objects.
        LocationSample clone = new LocationSample(false);
        clone.status = status;
        clone.speed = speed;
        clone.task = task;
        clone.request = request;
        return clone;
    }
    
    public final void reset()
    {
        task = null;
        request = null;
    }
}
