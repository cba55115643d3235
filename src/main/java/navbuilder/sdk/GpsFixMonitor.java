package navbuilder.sdk;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Wrapper class for GPS managed by Android LocationManager
 *
 */
public final class GpsFixMonitor implements LocationListener, SatelliteConstraints {

    /**
     * One instance per process. It is cleared by destroy so a later getInstance builds a fresh
     * one.
     */
    private static GpsFixMonitor instance = null;

    /**
     *   Android location services
     */
    LocationManager locationManager = null;

    /**
     * 	Android GPS status
     */
    GpsStatus gpsStatus = null;
    
    /**
     * Application context for accessing Android services
     */
    private Context mContext = null;
    
    /**
     * Timestamp of last available GPS reading (based on system time)
     */
    private AtomicLong lastFixMillis = new AtomicLong(0);
    
    /**
     * Integer value of current GPS status
     */
    private AtomicInteger gpsStatusCode = new AtomicInteger(0);
        
    /**
     * Reflects whether the GPS provider or service is enabled/disabled
     * by the user.
     */
    private AtomicBoolean gpsEnabled = new AtomicBoolean(false);
    
    /**
     * Reflects the maximum number of GPS satellites used or visible at any
     * time during the use of the application. 
     */
    AtomicInteger maxSatellites = new AtomicInteger(0);
    
    /**
     * Reference to the GPS Status listener
     */
    private GpsStatus.Listener statusListener = new GpsStatusListener(this);

    /**
     * Private constructor
     */
    private GpsFixMonitor(Context ctx) {
        mContext = ctx;
        lastFixMillis.set(0);
        gpsStatusCode.set(0);
        gpsEnabled.set(false); 
        maxSatellites.set(0);
        // Registers the status listener only when the GPS provider is enabled at this moment.
        refreshProviderState();
    }
    
    /**
     * Obtain the single instance.
     */
    public static GpsFixMonitor getInstance(Context ctx) {
        if (instance == null) {
            // With a null context and no existing instance, this returns null.
            if (ctx != null) {            
                instance = new GpsFixMonitor(ctx);
                // The constructor has already refreshed the provider state, so this second call
                // registers the status listener again.
                instance.refreshProviderState();
            }
        }
        return instance;
    }
    
    /**
     * Refresh the state of the underlying Android GPS provider
     */
    private void refreshProviderState() {
        if (mContext != null) {
            locationManager = (LocationManager) mContext.
                getSystemService(Context.LOCATION_SERVICE);        
            if (locationManager != null) {
                // Nothing here ever sets gpsEnabled to true.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) 
                    gpsEnabled.set(false);
                else
                    locationManager.addGpsStatusListener(statusListener);                
            } else {
                gpsEnabled.set(false);
            }            
        }       
    }
    
    /**
     * Stop GPS polling
     */
    private boolean stopLocationFix() 
    {
        boolean rc = false;
        if (null != locationManager) {
            locationManager.removeUpdates(this);
            rc = true;
            if (Config.smsDebug)
                NbiEventLog.logLocationFixStopped();
        }
        return rc;
    }  
    
    /**
     * Called when a fix has been obtained; records the time it arrived.
     */
    public void onFixReceived(GpsFix fix) {
        // Save the fix timestamp so that it can be checked to see if fix is stale.
        lastFixMillis.set(System.currentTimeMillis());
    }
    
    /**
     * Destroy the GPS including the underlying Android GPS provider
     */
    public void destroy() {
        stopLocationFix();
        if (locationManager != null) {
            locationManager.removeGpsStatusListener(statusListener);
        }
        locationManager = null;
        instance = null;
    }
    
    /**
     * The current GPS status code.
     */
    public int getGpsStatus() {
        return gpsStatusCode.get();
    }
    
    /**
     *  Returns the highest number of satellites reported as used or visible 
     *  at any time during the use of the application. 
     *  @return an integer value
     */
    @Override
    public int getMaxSatellites() {
        return maxSatellites.get();
    }

    /**
     * Returns the time since the last available fix in milliseconds.
     * 
     * @return the time in milliseconds
     */
    public long getTimeSinceLastFix() {
        // Before any fix has arrived, lastFixMillis is 0, so this returns the current epoch time.
        return System.currentTimeMillis() - lastFixMillis.get();
    }

    /**
     * Returns the state of the GPS provider obtained directly from
     * the LocationManager.
     * 
     * @return  true if it is enabled
     */
    public boolean isEnabled() {
        boolean rc = false;
        if (mContext == null)
        	return rc;
        LocationManager m = (LocationManager)
        	mContext.getSystemService(Context.LOCATION_SERVICE);
        if (m != null) {
        	rc = m.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        return rc;
    }
    
    /**
     * Returns whether a GPS status is known and its time to first fix
     * is below 8 seconds.
     * @return true if the GPS is warm. Otherwise, false.
     */
    public boolean isGpsWarm() {
    	// The status is warm when the time to first fix is under 8000 ms; with no status known yet
    	// it is false.
    	return (gpsStatus != null && gpsStatus.getTimeToFirstFix() < 8000);
    }
    
    @Override
    public void onLocationChanged(Location location) {
    	// Location updates stop after the first location arrives, which makes every request a
    	// single-shot fix.
    	stopLocationFix();  	
    }
    
    @Override
    public void onProviderDisabled(String provider) {        
        if (LocationManager.GPS_PROVIDER.equals(provider)) {        	
            stopLocationFix();                
            gpsEnabled.set(false);
        }
    }    
    
    @Override
    public void onProviderEnabled(String provider) {
        // Refreshes only while gpsEnabled is false, so the listener is not registered again while
        // enabled.
        if (LocationManager.GPS_PROVIDER.equals(provider) && gpsEnabled.get() == false) {        
            refreshProviderState();
        }
    }    
      
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        if (LocationManager.GPS_PROVIDER.equals(provider)) {

            switch (status) {
            case LocationProvider.OUT_OF_SERVICE:
                // Out of service maps to code 9 and temporarily unavailable to 8. Both clear the
                // satellite maximum and stop updates.
                gpsStatusCode.set(9);
                maxSatellites.set(0);
                stopLocationFix();
                break;
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                gpsStatusCode.set(8);
                maxSatellites.set(0);
                stopLocationFix();
                break;
            default:
                break;
            }
        }
    }
}
