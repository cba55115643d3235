/*
 * Requests a location fix from two sources in one call: a one-shot GPS fix through
 * LocationManager2, and a fix from the location source bound in bindProvider. execute returns true
 * at once when useRecentFix succeeds for the maximum location age. It returns false if no provider
 * binds, and otherwise true when at least one source accepted the request. If both refuse, the
 * listener gets error 9030. GpsListener and ConditionalFixListener are built around this request
 * to take GPS and provider results, and cancel detaches the GPS listener before the base cancel
 * runs.
 */
package navbuilder.sdk;

import java.util.Timer;

public final class LocationRequest extends LocationRequest2
{
    private boolean started;
    private Timer locationTimer;
    private LocationListener2 listener2;
    private LocationFixListener providerListener;

    public LocationRequest(LocationListener2 listener) {
        super(listener);
        
        started = false;
        locationTimer = null;
        listener2 = new GpsListener(this);
        providerListener = new ConditionalFixListener(this);
        timeout = getLocationTimeout();
    }

    @Override
    public final boolean execute()
    {
        boolean success = false;
        if (useRecentFix(this.getMaxLocationAge())) {
            return true;
        }
        
        if (!bindProvider())
        {
            return success;
        }

        boolean jiyieldFlag = true;
        startTimeout();
        LocationManager2 manager2 = LocationManager2.getInstance((ServiceOptions) null);

        if (manager2 != null && manager2.isEnabled()) {
            if (manager2 != null) {
                jiyieldFlag = manager2.requestOneFix(listener2, getLocationTimeout());
            } else {
                timedOut = true;
                jiyieldFlag = false;
            }
        } else {
            // With GPS disabled or no manager, the request is marked timed out, and success then
            // rests on the bound provider alone.
            timedOut = true;
            jiyieldFlag = false;
        }

        boolean jihlevFlag = true;
        WifiScanner myProvider = this.getProviderInfo();
        if (myProvider != null) {
            if (myProvider.getWifiState() == 2) {
                myProvider.isScanning();
            }

            // The request goes to the provider field set in bindProvider, not to myProvider.
            jihlevFlag = provider.requestLocationFix();
        } else {
            jihlevFlag = false;
        }

        if (jiyieldFlag || jihlevFlag) {
            success = true;
        } else {
            if (this.listener != null) {
                this.listener.onLocationError( 9030 );
            }
        }

        return success;
    }

    private boolean bindProvider() {
        boolean providerBound = false;
        
        // Any exception while binding is swallowed, so a binding failure simply makes execute
        // return false.
        try {
            LocationManager2 manager = null;
            manager = LocationManager2.getInstance((ServiceOptions) null);
            
            provider = getLocationSource();
            if(provider != null && manager != null) { 
                provider.attach(providerListener, getAPIKey2());
                providerBound = true;
            }

        } catch (Exception ex) {
        }
        
        return providerBound;
    }
    
    @Override
    public final boolean cancel() {
        LocationManager2 lm2 = LocationManager2.getInstance((ServiceOptions) null);

        if (lm2 != null) {
            lm2.removeListener(listener2);
        }
        return super.cancel();
    }

}
