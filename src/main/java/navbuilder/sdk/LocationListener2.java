package navbuilder.sdk;

/**
 * Callbacks from the location subsystem; state and error values are plain integer codes.
 */
public interface LocationListener2
{

    /**
     * This callback method is invoked whenever the location changes.
     * @param state    The state of the onLocationUpdate.
     */
    public abstract void onLocationUpdate(int state);

    /**
     * This callback method is invoked whenever the availability of the Location Subsystem changes.
     * @param state    The state of the provider
     */
    public abstract void providerStateChanged(int state);
    
    /**
     * This callback method is invoked when the Location Subsystem reports an error.
     * @param errorCode    The error code associated with the failure
     */
    void onLocationError(int errorCode);
    
    /**
     * This callback is invoked when a fix is found.
     * @param theFix  The location fix.
     */
    void onLocationFound(GpsFix theFix);
}
