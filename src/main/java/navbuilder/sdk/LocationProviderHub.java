/*
 * A single shared location source that links a GPS provider and a fix monitor to one registered
 * listener. Fixes arriving through onLocationFound are tagged, passed to the monitor and then
 * forwarded to the listener. Status queries are answered by the monitor. Fix requests and stops
 * are posted to a LooperThread started in the constructor, so they run off the caller's thread.
 * destroy releases everything and clears the shared instance, so the next getInstance builds a new
 * hub.
 */
package navbuilder.sdk;

import android.content.Context;
import android.provider.Settings;

public class LocationProviderHub
  implements GpsDevice, LocationListener2
{
  /**
   * Created by the first getInstance call; the Context passed to later calls is ignored until
   * destroy clears it.
   */
  private static LocationProviderHub instance = null;
  private long lastFixTime = -1L;
  private boolean enabled = false;
  GpsLocationProvider gpsListener = null;
  private GpsFixMonitor gpsProvider = null;
  private LocationListener2 listener = null;
  private Context mContext = null;
  private LooperThread executor = null;
  /**
   * The same runnable is posted by every getOneFix call.
   */
  private Runnable fixRunnable = new LocationFixRunnable(this);

  private LocationProviderHub(final Context tempContext)
  {
    mContext = tempContext;

    if (executor == null)
      executor = new LooperThread();

    if (executor != null)
      executor.start();

    initProviders();
  }

  private void initProviders()
  {
    if (gpsProvider == null)
      gpsProvider = GpsFixMonitor.getInstance(mContext);

    if (gpsListener == null)
      gpsListener = new GpsLocationProvider(this, mContext);
  }

  public static LocationProviderHub getInstance(final Context tempContext)
  {
    if (instance == null)
      instance = new LocationProviderHub(tempContext);

    return instance;
  }

  @Override
  public final boolean isAvailable()
  {
    // Reads the mock_location secure setting, with 0 as the default when it is unset; returns true
    // only when the value is 1.
    return Settings.Secure.getInt(mContext.getContentResolver(), "mock_location", 0) == 1;
  }

  @Override
  public final void onLocationFound(final GpsFix fix)
  {
    // Null fixes are dropped, and the monitor is updated before the listener is notified.
    if (fix != null)
    {
      fix.setLocationType(1);

      if (gpsProvider != null)
        gpsProvider.onFixReceived(fix);

      if (listener != null)
        listener.onLocationFound(fix);
    }
  }

  @Override
  public final boolean registerCallback(final LocationListener2 tempListener)
  {
    // Returns false only for null. Any previous listener is replaced, and providers cleared by
    // destroy are created again.
    if (tempListener == null)
      return false;

    synchronized (LocationProviderHub.class)
    {
      listener = tempListener;
      initProviders();

      return true;
    }
  }

  @Override
  public final void destroy()
  {
    listener = null;

    // Once the executor is gone, getOneFix, requestLocationFix and stopLocationFix post nothing,
    // and the last two return false.
    if (executor != null)
      executor = null;

    if (gpsProvider != null)
    {
      gpsProvider.destroy();
      gpsProvider = null;
    }

    if (gpsListener != null)
    {
      gpsListener.stopLocationFix();
      final GpsLocationProvider tempProvider = gpsListener;

      if (tempProvider.locationManager != null)
      {
        tempProvider.locationManager.removeUpdates(tempProvider);

        if (Config.smsDebug)
          NbiEventLog.logLocationFixStopped();

        tempProvider.locationManager = null;
      }

      gpsListener = null;
    }

    // Clearing the shared instance lets getInstance create a fresh hub with a new thread.
    instance = null;
  }

  @Override
  public final void onLocationUpdate(final int tempInt)
  {
    if (listener != null)
      listener.onLocationUpdate(tempInt);
  }

  @Override
  public final int getGpsStatus()
  {
    int status = 0;
    if (gpsProvider != null)
      status = gpsProvider.getGpsStatus();

    return status;
  }

  @Override
  public final void getOneFix(long paramLong)
  {
    if (executor != null)
      executor.post(fixRunnable);
  }

  @Override
  public final long getTimeSinceLastFix()
  {
    // Without a monitor, the last value read is returned, or -1 if none was ever read.
    if (gpsProvider != null)
      lastFixTime = gpsProvider.getTimeSinceLastFix();

    return lastFixTime;
  }

  @Override
  public final boolean isEnabled()
  {
    // Reports false whenever there is no monitor, for example after destroy.
    enabled = false;

    if (gpsProvider != null)
      enabled = gpsProvider.isEnabled();

    return enabled;
  }

  @Override
  public final boolean isGpsWarm()
  {
    boolean isGpsWarm = false;
    if (gpsProvider != null)
      isGpsWarm = gpsProvider.isGpsWarm();

    return isGpsWarm;
  }

  @Override
  public final void onLocationError(final int errorCode)
  {
    if (listener != null)
      listener.onLocationError(errorCode);

  }

  @Override
  public final void providerStateChanged(int paramInt)
  {
    if (listener != null)
      listener.providerStateChanged(paramInt);
  }

  @Override
  public final boolean requestLocationFix()
  {
    final LocationProviderHub localLocationProviderHub = this;
    Runnable localRunnable = new Runnable()
    {
      public final void run()
      {
        // gpsListener is checked when the task runs, because destroy may have cleared it after the
        // task was posted.
        if (localLocationProviderHub.gpsListener != null)
        	localLocationProviderHub.gpsListener.requestLocationFix();
      }
    };

    boolean result = false;

    if (executor != null)
    {
      executor.post(localRunnable);
      // True means the request was queued, not that a fix was obtained.
      result = true;
    }

    return result;
  }

  @Override
  public final boolean stopLocationFix()
  {
    final LocationProviderHub localLocationProviderHub = this;
    Runnable localRunnable = new Runnable()
    {
      public final void run()
      {
        if (localLocationProviderHub.gpsListener != null)
        	localLocationProviderHub.gpsListener.stopLocationFix();
      }
    };

    boolean result = false;

    if (executor != null)
    {
      executor.post(localRunnable);
      result = true;
    }

    return result;
  }
}
