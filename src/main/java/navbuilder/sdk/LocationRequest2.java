/*
 * Base for a single location request. A subclass's execute starts the work, startTimeout arms a
 * one-shot TimeoutTask after timeout milliseconds, and results reach listener through the fix and
 * error methods and through TimeoutTask. reportNoFix, a reportError that fires, and a timeout that
 * has a fix while keepAlive is off all end the request through cancel. cancel stops the timer,
 * cancels a running provider, removes the listener from LocationManager2 and nulls it, so later
 * callbacks do nothing. Settings come from the active LocationProvider2 when it has them and from
 * ServiceOptions otherwise, and are read again on each getter call.
 */
package navbuilder.sdk;

import java.util.Timer;
import java.util.TimerTask;

public abstract class LocationRequest2 {
    protected GpsFix lastFix = null;
    protected boolean keepAlive = false;
    protected boolean fixRequested = false;
    protected boolean timedOut = false;
    protected LocationListener2 listener = null;
    protected boolean cancelled = false;
    protected long timeout = 0;
    protected long lastFixTime = 0;
    protected LocationRequestCallback provider = null;
    private LocationListener2 pendingListener = null;
    private int errorCode = 0;
    private Timer timer = null;

    public LocationRequest2(LocationListener2 listener2) {
        this.listener = listener2;
    }

    /**
     * Returns code unchanged for every input; the two checks return the same value they test.
     */
    protected static int normalizeCode(int code) {
        if (code == 9030) {
            return 9030;
        }
        if (code == 4003) {
            return 4003;
        }
        return code;
    }

    /**
     * Yields null if the context lookup throws, so callers check for null.
     */
    public static ServiceFactory getDataManager() {
        try {
            return NbContext.getInstance().getDataSession();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Falls back to ServiceOptions.getInstance() when no provider is found, the provider has no
     * options, or the lookup throws.
     */
    private static ServiceOptions getSettings() {
        ServiceOptions settings = null;
        try {
            LocationProvider2 provider2 = (LocationProvider2) LocationEngine.getInstance(null);
            if (provider2 != null) {
                settings = provider2.getOptions();
            }
        } catch (Exception e) {
        }
        if (settings == null) {
            return ServiceOptions.getInstance();
        }
        return settings;
    }

    public abstract boolean execute();

    /**
     * Always records the code, but reports and cancels only once a fix was requested and the
     * timeout has fired. The listener then sees 9034 if that was the code and 9030 for anything
     * else, so reportError(4003) surfaces as 9030.
     */
    public final void reportError(int error) {
        this.errorCode = error;
        if (this.fixRequested && this.timedOut) {
            stopTimeout();
            if (this.listener != null) {
                this.listener.onLocationError(this.errorCode == 9034 ? 9034 : 9030);
            }
            cancel();
        }
    }

    public boolean cancel() {
        stopTimeout();
        this.cancelled = true;
        if (this.provider != null && this.provider.isInProgress()) {
            this.provider.cancel();
        }
        this.provider = null;
        LocationManager2 manager = LocationManager2.getInstance((ServiceOptions) null);
        if (manager != null) {
            manager.removeListener(this.listener);
        }
        this.listener = null;
        return true;
    }

    public final void setListener(LocationListener2 pendingListener2) {
        this.pendingListener = pendingListener2;
    }

    public final void notifyFix(GpsFix fix) {
        if (fix != null && this.listener != null) {
            this.listener.onLocationFound(fix);
        }
    }

    public final void deliverFix(GpsFix fix) {
        if (this.listener != null) {
            this.listener.onLocationFound(fix);
        }
    }

    @Override
    protected void finalize() {
        // Because listener is cleared first, the cancel that follows passes null to
        // removeListener.
        this.listener = null;
        cancel();
    }

    /**
     * Maps to the read timeout, while getMinAge below maps to the GPS timeout.
     */
    public final int getMaxAge() {
        return getSettings().getReadTimeout();
    }

    public final int getMinAge() {
        return getSettings().getGpsTimeout();
    }

    public final int getWifiScanInterval() {
        return getSettings().getWifiScanInterval();
    }

    public final int getSampleInterval() {
        return getSettings().getSampleInterval();
    }

    public final int getCellScanInterval() {
        return getSettings().getCellScanInterval();
    }

    public final int getSessionTimeout() {
        return getSettings().getSessionTimeout();
    }

    public final int getRetryDelay() {
        return getSettings().getRetryDelay();
    }

    public final int getLocationTimeout() {
        return getSettings().getLocationTimeout();
    }

    public final int getMaxLocationAge() {
        return getSettings().getMaxLocationAge();
    }

    public final String getAPIKey2() {
        return getSettings().getAPIKey();
    }

    /**
     * Uses the data session's transit service only when the settings turn off own network location
     * and that service is available; in every other case a new LocationProvider4 is returned.
     */
    public final LocationRequestCallback getLocationSource() {
        boolean useTransit;
        LocationRequestCallback callback = null;
        ServiceOptions settings = getSettings();
        if (settings != null) {
            useTransit = !settings.getUseOwnNetworkLocation();
        } else {
            useTransit = false;
        }
        if (useTransit) {
            ServiceFactory dataManager = getDataManager();
            if (dataManager != null) {
                callback = dataManager.getTransitService();
            }
        }
        return callback == null ? new LocationProvider4() : callback;
    }

    /**
     * Unlike reportError, this reports 9030 and cancels without checking fixRequested or timedOut.
     */
    public final void reportNoFix() {
        stopTimeout();
        if (this.listener != null) {
            this.listener.onLocationError(9030);
        }
        cancel();
    }

    public final LocationListener2 getPendingListener() {
        return this.pendingListener;
    }

    /**
     * Cancels any earlier timer first so at most one TimeoutTask is pending; with the default
     * timeout of 0 the task is scheduled to run at once.
     */
    protected final void startTimeout() {
        stopTimeout();
        this.timer = new Timer();
        this.timer.schedule(new TimeoutTask(), this.timeout);
    }

    protected final void stopTimeout() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    public final WifiScanner getProviderInfo() {
        ServiceFactory dataManager = getDataManager();
        if (dataManager != null) {
            return dataManager.createSearchService((ItemsListener) null);
        }
        return null;
    }

    protected final void notifyStateChanged() {
        if (this.listener != null) {
            this.listener.providerStateChanged(-46);
        }
    }

    /** Delivers the last known fix if it is younger than {@code minAge}. */
    protected final boolean useRecentFix(long minAge) {
        LocationManager2 manager = LocationManager2.getInstance((ServiceOptions) null);
        if (manager != null) {
            // lastFix is replaced even when the fix is too old to deliver, so a later TimeoutTask
            // hands over a non-null value instead of reporting an error. For minAge 5000 and a fix
            // 3000 ms old, the fix is delivered and true is returned.
            this.lastFix = manager.getLastFix();
            if (manager.getTimeSinceLastFix() < minAge && this.lastFix != null && this.listener != null) {
                deliverFix(this.lastFix);
                return true;
            }
        }
        return false;
    }

    public final class TimeoutTask extends TimerTask {
        private final LocationRequest2 outer;

        public TimeoutTask() {
            this.outer = LocationRequest2.this;
        }

        @Override
        public final void run() {
            // Cancels the task's own Timer, so this run is the last one on it.
            this.outer.stopTimeout();
            // With no fix, the timeout is recorded and reportError decides whether to end the
            // request; with a fix, it is handed to the listener.
            if (this.outer.lastFix == null) {
                this.outer.timedOut = true;
                this.outer.reportError(9030);
            } else if (this.outer.listener != null) {
                this.outer.listener.onLocationFound(this.outer.lastFix);
            }
            // Without a fix the request keeps waiting for the location source, unless
            // reportError has already ended it.
            if (!this.outer.keepAlive && this.outer.lastFix != null) {
                this.outer.cancel();
            }
        }
    }
}
