/*
 * Process-wide hub that fans location events from a GPS device out to registered listeners.
 * getInstance builds the single instance from service options, taking the device from the options
 * or else from the NbContext data session, and registers itself as that device's callback.
 * Listeners added with addListener get every event until removed, while requestOneFix listeners
 * are each dropped after their first event of any kind. Continuous fixes start when the first
 * persistent listener is added and stop once no listeners are left. Registration and the query
 * methods call ensureProvider first, so a device that appears later is picked up then.
 */
package navbuilder.sdk;

import java.util.Vector;

public final class LocationManager2 implements LocationListener2
{
    /**
     * Lazily created singleton; destroy clears it so the next getInstance builds a new one.
     */
    private static LocationManager2 instance = null;

    /**
     * Persistent listeners, notified of each event in registration order; compared by identity, so
     * one object is stored at most once.
     */
    private Vector listeners = new Vector();
    /**
     * One-shot listeners, each taken from the front of the queue as it is notified.
     */
    private Vector pendingListeners = new Vector();
    private GpsDevice locationProvider = null;
    /**
     * Stays null until a fix passes the mock-location check in onLocationFound.
     */
    private GpsFix lastFix = null;
    /**
     * Read only by the mock-location check; null when the options were null or construction threw.
     */
    private ServiceOptions config = null;

    /**
     * With null options nothing is set up, so config stays null and the provider is found later
     * through ensureProvider. Any exception, including the one NbContext.getInstance throws before
     * init, is swallowed here.
     */
    private LocationManager2(ServiceOptions options)
    {
        if (options != null) {
            try {
                config = ServiceOptions.getInstanceFrom(options);
                locationProvider = options.getStore();
                if (locationProvider == null) {
                    locationProvider = defaultProvider();
                }

                if (locationProvider != null)
                    locationProvider.registerCallback(this);
            }
            catch (Exception e) {
                if (Config.DEBUG)
                    e.printStackTrace();
            }
        }
    }

    /**
     * The options matter only on the call that creates the instance; later calls ignore the
     * argument and return the existing one.
     */
    public static LocationManager2 getInstance(ServiceOptions options)
    {
        if (instance == null)
            instance = new LocationManager2(options);
        return instance;
    }

    /**
     * Resolves the default provider when none is set, then registers an AsyncListenerProxy
     * wrapping this manager as its callback.
     */
    private void ensureProvider()
    {
        if (locationProvider == null)
            locationProvider = defaultProvider();
        if (locationProvider != null) {
            locationProvider.registerCallback(new AsyncListenerProxy(this));
        }
    }

    /**
     * Uses the image service of the NbContext data session as the GPS device, or null when there
     * is no data session; throws when NbContext has not been initialized.
     */
    private static GpsDevice defaultProvider()
    {
        NbContext ctx = NbContext.getInstance();
        ServiceFactory df = ctx.getDataSession();
        GpsDevice store = null;
        if (df != null)
            store = df.getImageService();
        return store;
    }

    /**
     * Returns true only when the provider accepted the request without throwing; exceptions are
     * swallowed and printed only when Config.DEBUG is set.
     */
    private boolean requestLocationFix()
    {
        boolean rc = false;
        ensureProvider();
        if (locationProvider != null) {
            try {
                locationProvider.requestLocationFix();
                rc = true;
            }
            catch (Exception e) {
                if (Config.DEBUG)
                    e.printStackTrace();
            }
        }
        return rc;
    }

    /**
     * Returns true even when there is no provider to stop.
     */
    private boolean stopLocationFix()
    {
        if (locationProvider != null) {
            locationProvider.stopLocationFix();
        }
        return true;
    }

    @Override
    public final void onLocationFound(GpsFix location)
    {
        // Set inside the lock but acted on after it, so the provider is stopped without holding
        // this monitor.
        boolean stopFixUpdates = false;
        synchronized (this) {
            // The fix is accepted when there are no options, no default provider, mock locations
            // are allowed, or the default provider reports itself unavailable. It is dropped, with
            // no listener told, only when options exist, mock locations are disallowed and the
            // default provider is available. The check calls defaultProvider() rather than using
            // locationProvider.
            if ((config == null
                 || defaultProvider() == null
                 || config.getAllowMockLocation()
                 || !defaultProvider().isAvailable())) {
                /* it's good */
            }
            else {
                /* mock locations are not allowed; drop the fix */
                return;
            }
            // Stores a GpsFix built from the location, while listeners receive the original
            // object.
            lastFix = new GpsFix(location);
            // With no persistent listeners the fix only serves one-shot requests, so updates are
            // stopped after delivery.
            if (listeners.size() == 0)
                stopFixUpdates = true;
            for (int i = 0; i < listeners.size(); i++) {
                LocationListener2 lst = (LocationListener2) listeners.elementAt(i);
                if (lst != null)
                    lst.onLocationFound(location);
            }
            // Each one-shot listener is removed before it is called, so it gets this fix once and
            // no later event.
            while (pendingListeners.size() > 0) { // one-time fix listeners
                LocationListener2 lst = (LocationListener2) pendingListeners.elementAt(0);
                if (lst != null) {
                    pendingListeners.removeElementAt(0);
                    lst.onLocationFound(location);
                }
            }
        }
        if (stopFixUpdates == true)
            stopLocationFix();

        // Mirrors the fix into a LocationFix for the traffic log when smsDebug is on; a null
        // location logs null.
        if (Config.smsDebug) {
            LocationFix logItem = new LocationFix();
            if(location == null)
                logItem = null;
            else {
                logItem.setHeading(location.getHeading());
                logItem.setSpeed(location.getHorizontalVelocity());
                logItem.setTime(location.getGpsTime());
                logItem.setLatitude(location.getLatitude());
                logItem.setLongitude(location.getLongitude());
                // The altitude is truncated toward zero, e.g. 12.9 becomes 12.
                logItem.setAltitude((int)location.getAltitude());
                logItem.setUncertaintyMag(location.getAccuracy());
            }
            TrafficLogger.logMessage(logItem);
        }
    }

    /**
     * Returns false for a null listener or when no provider could be found; otherwise queues the
     * listener and returns true. A single fix is requested from the device only when neither list
     * holds a listener, and the timeout is passed on unchanged.
     */
    public final boolean requestOneFix(LocationListener2 listener, long timeout)
    {
        boolean res = false;
        boolean exists = false;

        ensureProvider();
        if ((listener == null) || (locationProvider == null) || (pendingListeners == null))
            return (res);

        synchronized (this) {
            if ((listeners.size() == 0) && (pendingListeners.size() == 0)) {
                locationProvider.getOneFix(timeout);
            }

            // Identity check keeps the same listener from being queued twice; a repeated call
            // still returns true.
            for (int i = 0; i < pendingListeners.size(); i++) {
                LocationListener2 listener2 = (LocationListener2) pendingListeners.elementAt(i);
                if (listener2 == listener) {
                    exists = true;
                    break;
                }
            }

            if (exists == false) {
                pendingListeners.addElement(listener);
            }

            res = true;
        }

        return (res);
    }

    /**
     * Returns false for a null listener, a missing provider or a disabled provider; otherwise
     * registers the listener once and returns true.
     */
    public final boolean addListener(LocationListener2 listener)
    {
        boolean res = false;
        boolean exists = false;

        ensureProvider();
        if ((listener == null) || (locationProvider == null) || (listeners == null))
            return (res);

        if (!locationProvider.isEnabled())
            return (res);

        synchronized (this) {
            // The first persistent listener restarts continuous updates by stopping and then
            // requesting them. The result of requestLocationFix is ignored, so registration
            // succeeds even when starting fixes failed.
            if (listeners.size() == 0)
            {
                stopLocationFix();
                requestLocationFix();
            }

            for (int i = 0; i < listeners.size(); i++) {
                LocationListener2 listener2 = (LocationListener2) listeners.elementAt(i);
                if (listener2 == listener) {
                    exists = true;
                    break;
                }
            }

            if (exists == false) {
                listeners.addElement(listener);
            }

            res = true;
        }

        return (res);
    }

    /**
     * Removes the first identical entry from each list; an unknown or null listener changes
     * nothing, except that updates are stopped whenever both lists end up empty.
     */
    public final void removeListener(LocationListener2 listener)
    {
        synchronized (this) {
            for (int i = 0; i < listeners.size(); i++) {
                LocationListener2 listener2 = (LocationListener2) listeners.elementAt(i);
                if (listener2 == listener) {
                    listeners.removeElementAt(i);
                    break;
                }
            }

            for (int i = 0; i < pendingListeners.size(); i++) {
                LocationListener2 listener2 = (LocationListener2) pendingListeners.elementAt(i);
                if (listener2 == listener) {
                    pendingListeners.removeElementAt(i);
                    break;
                }
            }

            // if it was the last one
            if ((listeners.size() == 0) && (pendingListeners.size() == 0))
                stopLocationFix();
        }

        return;
    }

    /**
     * Stops updates, empties both lists, destroys the provider and clears the singleton, so a
     * later getInstance starts over; listeners get no final callback.
     */
    public final void destroy()
    {
        stopLocationFix();
        synchronized (this) {
            if (pendingListeners != null) {
                pendingListeners.removeAllElements();
            }

            if (listeners != null) {
                listeners.removeAllElements();
            }

            if(locationProvider != null)
            {
                locationProvider.destroy();
                locationProvider = null;
            }
            config = null;
            instance = null;
        }
    }

    /**
     * Status changes reach persistent listeners and drain the one-shot queue, as fixes do.
     */
    @Override
    public final void onLocationUpdate(int status)
    {
        synchronized (this) {
            for (int i = 0; i < listeners.size(); i++) {
                LocationListener2 lst = (LocationListener2) listeners.elementAt(i);
                if (lst != null)
                    lst.onLocationUpdate(status);
            }

            while (pendingListeners.size() > 0) {
                LocationListener2 lst = (LocationListener2) pendingListeners.elementAt(0);
                if (lst != null) {
                    pendingListeners.removeElementAt(0);
                    lst.onLocationUpdate(status);
                }
            }
        }
    }

    /**
     * Returns the last accepted fix or null; ensureProvider here only attaches a provider and asks
     * for no fix.
     */
    public final GpsFix getLastFix()
    {
        ensureProvider();
        return lastFix;
    }

    public final int getGpsStatus()
    {
        ensureProvider();
        // Without a provider the status is 0; the time since the last fix falls back to 0 and the
        // flags below to false the same way.
        return locationProvider != null ? locationProvider.getGpsStatus() : 0;
    }

    public final long getTimeSinceLastFix()
    {
        ensureProvider();
        return locationProvider != null ? locationProvider.getTimeSinceLastFix() : 0;
    }

    public final boolean isEnabled()
    {
        ensureProvider();
        return locationProvider != null ? locationProvider.isEnabled() : false;
    }

    public final boolean isGpsWarm()
    {
        ensureProvider();
        return locationProvider != null ? locationProvider.isGpsWarm() : false;
    }

    /**
     * Errors reach every persistent listener and end every waiting one-shot request.
     */
    @Override
    public final void onLocationError(int errorCode)
    {
        synchronized (this) {
            for (int i = 0; i < listeners.size(); i++) {
                LocationListener2 listener = (LocationListener2) listeners.elementAt(i);
                if (listener != null) {
                    listener.onLocationError(errorCode);
                }
            }

            while (pendingListeners.size() > 0) {
                LocationListener2 listener = (LocationListener2) pendingListeners.elementAt(0);
                if (listener != null) {
                    pendingListeners.removeElementAt(0);
                    listener.onLocationError(errorCode);
                }
            }
        }
    }

    /**
     * Unlike the other callbacks, each one-shot listener here is called before it is removed from
     * the queue.
     */
    @Override
    public final void providerStateChanged(int newState)
    {
        synchronized (this) {
            for (int i = 0; i < listeners.size(); i++) {
                LocationListener2 listener = (LocationListener2) listeners.elementAt(i);
                if (listener != null) {
                    listener.providerStateChanged(newState);
                }
            }

            while (pendingListeners.size() > 0) {
                LocationListener2 listener = (LocationListener2) pendingListeners.elementAt(0);
                if (listener != null) {
                    listener.providerStateChanged(newState);
                    pendingListeners.removeElementAt(0);
                }
            }
        }
    }

}
