package com.alvatec.location;

import com.alvatec.common.NBIContext;

import java.util.Vector;

import navbuilder.sdk.LocationEngine;
import navbuilder.sdk.LocationListener2;
import navbuilder.sdk.MemoryLifecycleListener;
import navbuilder.sdk.NavigationSdk;
import navbuilder.sdk.RecordStore2;
import navbuilder.sdk.RequestException;
import navbuilder.sdk.ServiceFactory;
import navbuilder.sdk.ServiceOptions;

/**
 * LocationProvider is a class that provides an interface to getting the
 * device's location
 */
public class LocationProvider implements MemoryLifecycleListener {

    public static final int STATE_UNDEFINED = 0;
    public static final int STATE_INITIALIZE_PENDING = 1;
    public static final int STATE_DESTROY_PENDING = 2;
    public static final int STATE_INITIALIZED = 3;
    public static final int STATE_TRACKING_NETWORK = 4;
    public static final int STATE_TRACKING_GPS = 5;
    public static final int STATE_SUSPENDED = 6;
    public static final int STATE_RESUME = 7;
    public static final int STATE_TEMPORARILY_UNAVAILABLE = 8;
    public static final int STATE_OUT_OF_SERVICE = 9;

    public static final int LOCATION_FIX_FAST = 0;
    public static final int LOCATION_FIX_NORMAL = 1;
    public static final int LOCATION_FIX_ACCURATE = 2;
    private static LocationProvider instance = null;

    /**
     * Listeners in oneFixListeners are removed after an error notification, while
     * continuousListeners stay until they are removed explicitly. Neither Vector checks for
     * duplicates.
     */
    Vector oneFixListeners = new Vector();
    Vector continuousListeners = new Vector();

    Location lastLocation = null;
    int lastErrorCode = LocationException.ERROR_SUCCESS;

    int state = STATE_UNDEFINED;

    private ServiceFactory cache = null;
    private NavigationSdk internal = null;
    private LocationEngine engine = null;
    private LocationListener2 callback = new ProviderLocationListener(this);

    Runnable errorNotifier = new LocationErrorNotifier(this);
    Runnable stateNotifier = new LocationListenerNotifier(this);

    /**
     * Constructs an instance of LocationProvider within a given context and
     * the given configuration
     *
     * @param context application Context object
     * @param config application location configuration object
     */
    protected LocationProvider(NBIContext context, LocationConfig config) {         
        Runnable serviceStateRunnable = new LocationStateNotifier(this);

        ServiceOptions optionsconfig = ServiceOptions.getInstance();

        if (null != config) {
            optionsconfig.setCollectWiFiProbes(config.getCollectWiFiProbes());

            optionsconfig.setLocationFilename(config.getLocationFilename());

            optionsconfig.setEmulationMode(config.isEmulationMode());

            optionsconfig.setRoaming(config.isRoaming());

            optionsconfig.setEmuPlayStart(config.getEmuPlayStart());

            optionsconfig.setWarmUpFix(config.isWarmUpFix());

            // This repeats the call two lines above and has no further effect.
            optionsconfig.setCollectWiFiProbes(config.getCollectWiFiProbes());

            optionsconfig.setUseOwnNetworkLocation(config.getUseOwnNetworkLocation());

            optionsconfig.setAllowMockLocation(config.getAllowMockLocation());
        }

        //set api key
        optionsconfig.setApiKey(context.getAPIKey());

        // A failure leaves engine null, and every request method then silently does nothing.
        try {
            engine = LocationEngine.getInstance(optionsconfig);
            //internal object gives access to the navigation sdk
            internal = (NavigationSdk) context.getInternalObject();
            if (internal != null) {
                internal.addListener(this);
                // get cache
                cache = internal.getPal();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates an instance of LocationProvider for the given application
     * Context with the specified configuration
     * 
     * @param context object that represents the application context within which
     * LocationProvider is created
     * @return an instance of LocationProvider
     * @throws LocationException if some serious error happened
     * @throws IllegalArgumentException if some of the parameters (context for
     * instance) are not valid.
     */
    public static LocationProvider getInstance(NBIContext context, LocationConfig config)
            throws LocationException, IllegalArgumentException {
        if (instance == null) {
            if (context == null) {
                throw new IllegalArgumentException("context can't be null!");
            }
            instance = new LocationProvider(context, config);

        }

        return instance;
    }

    /**
     * Stops the specified preceding location request 
     * 
	 * @param listener The LocationListener that an application previous used to request location 
	 *  
     * @throws LocationException with appropriate error code in case of
     * a null listener.
     * @see com.alvatec.location.LocationProvider#startReceivingFixes (com.alvatec.location.LocationListener)
     */
    public void cancelGetLocation(LocationListener listener) throws LocationException {
        if (null == listener) {
            throw new LocationException(LocationException.NBI_ERROR_INVALID_ARGUMENT);
        }

        // The loop repeats until every copy of the listener is removed, since it may have been
        // added more than once.
        while (oneFixListeners != null
                && oneFixListeners.removeElement(listener));

        boolean tracked = false;
        while (continuousListeners != null
        		&& continuousListeners.removeElement(listener)) {
            tracked = true;
        }
        // Tracking stops with the last continuous listener, through stopReceivingFixes.
        if (tracked && continuousListeners.isEmpty()) {
            stopReceivingFixes(listener);
        }
    }

    /**
     * This method returns level of API supported for the implementation
     * @return <level> API level currently supported at runtime.
     */
    public int getApiLevel() {
        return 1;
    }

    /**
     * Gets a single fix of location
     *
     * @param listener LocationListener that receives the fix
     * @param accuracy accuracy level of the location: 0 - fast, 1 - normal,
     * 2 - accurate
     * @throws LocationException if the given parameters are illegal
     */
    public void getOneFix(LocationListener listener, int accuracy)
            throws LocationException {
        // The accepted range 0..2 matches LOCATION_FIX_FAST through LOCATION_FIX_ACCURATE.
        if (null == listener
                || 0 > accuracy || 2 < accuracy) {
            throw new LocationException(LocationException.NBI_ERROR_INVALID_ARGUMENT);
        }

        if (null != engine) {
            try {
                if (null != oneFixListeners) {
                    // The listener is added before the request, so a callback arriving during
                    // requestOneFix already sees it.
                    oneFixListeners.addElement(listener);
                    engine.requestOneFix(callback, accuracy);
                } else {
                    callback.onLocationError(0x7d0);
                }
            } catch (RequestException re) {
                re.printStackTrace();
            }
        }
    }

    /**
     * Returns the actual state of LocationProvider
     * 
     * @return the actual state of the LocationProvider STATE_UNDEFINED
     */
    public int getState() {
        return (engine != null) ? engine.getState() : STATE_UNDEFINED;
    }

    /**
     * Method that implements MemoryLifecycleListener interface; 
     * no actions for this listener are taken.
     * 
     * @see navbuilder.sdk.MemoryLifecycleListener#onCancelLingerTimer()
     */
    @Override
    public void onCancelLingerTimer() {
    }

    /**
     * Method that implements MemoryLifecycleListener interface;
     * removes items stored in Service Context.
     * 
     * @see navbuilder.sdk.MemoryLifecycleListener#onClearCache()
     */
    @Override
    public void onClearCache() {
        if (cache != null) {
            RecordStore2 serviceCache = cache.getAddressService();
            if (null != serviceCache) {
                serviceCache.clear();
            }
        }
    }

    /**
     * Method that implements MemoryLifecycleListener interface;
     * performs onDestroy() functionality.
     * 
     * @see navbuilder.sdk.MemoryLifecycleListener#onContextDestroy()
     */
    @Override
    public void onContextDestroy() {
        onDestroy();
    }

    /**
     * Aborts all location requests and frees all resources and removes
     * all references associated with location object, required to allow class to 
     * be garbage collected
     */
    public void onDestroy() {
        oneFixListeners.removeAllElements();
        continuousListeners.removeAllElements();

        if (null != engine) {
            try {
                engine.stopTracking(callback);
            } catch (RequestException re) {
            }
            try {
                engine.cancelOneFix(callback);
            } catch (RequestException re) {
            }

            engine.onDestroy();
            engine = null;
        }

        cache = null;
        instance = null;
    }

    /**
     * Method that implements MemoryLifecycleListener interface; 
     * no actions for this listener are taken.
	 * 
     * @see navbuilder.sdk.MemoryLifecycleListener#onLowMemory()
     */
    @Override
    public void onLowMemory() {
    }

    /**
     * Method that implements MemoryLifecycleListener interface; 
     * no actions for this listener are taken.
     * 
     * @see navbuilder.sdk.MemoryLifecycleListener#onStartLingerTimer()
     */
    @Override
    public void onStartLingerTimer() {
    }

    /**
     * Permits to receive continuous location fixes
     * 
     * @param listener LocationListener that receives the fixes
     * @throws LocationException in case of an invalid parameters
     */
    public void startReceivingFixes(LocationListener listener)
            throws LocationException {
        if (null == listener) {
            throw new LocationException(LocationException.NBI_ERROR_INVALID_ARGUMENT);
        }
        if (null != engine) {
            try {
                if (null != continuousListeners) {
                    continuousListeners.addElement(listener);
                    // Tracking starts with the first continuous listener.
                    if (continuousListeners.size() == 1) {
                        engine.startTracking(callback);
                    }
                } else {
                    callback.onLocationError(0x7d0);
                }
            } catch (RequestException re) {
                re.printStackTrace();
                continuousListeners.removeElement(listener);
            }
        }
    }

    /**
     * Stops receiving the location results to a given LocationListener
     * 
     * @param listener the LocationListener that was used in the matching
     * @throws LocationException in case of an invalid parameters
     */
    public void stopReceivingFixes(LocationListener listener)
            throws LocationException {
        if (null == listener) {
            throw new LocationException(LocationException.NBI_ERROR_INVALID_ARGUMENT);
        }
        if (null != engine) {
            try {
                if (null != continuousListeners) {
                    continuousListeners.removeElement(listener);
                }
                // Tracking stops with the last continuous listener.
                if (null == continuousListeners || continuousListeners.isEmpty()) {
                    engine.stopTracking(callback);
                }
            } catch (RequestException re) {
                re.printStackTrace();
            }
        }
    }
}
