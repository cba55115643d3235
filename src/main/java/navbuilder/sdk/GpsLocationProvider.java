package navbuilder.sdk;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public final class GpsLocationProvider
  implements LocationListener
{

  private LocationListener2 listener = null;
  LocationManager locationManager = null;
  private Context mContext = null;

  public GpsLocationProvider(LocationListener2 listener, Context context)
  {
    // With a null argument nothing is set up, and requestLocationFix then returns false.
    if (listener != null && context != null)
    {
      mContext = context;
      this.listener = listener;
      checkProvider();
    }

  }

  /**
   * Checks if the GPS provider is available or not.
   *
   * @return <CODE>boolean</CODE> - returns true is the service available, false otherwise.
   */
  private boolean checkProvider()
  {
    boolean result = false;
    if (mContext == null)
    {
      return result;
    }

    locationManager =
        (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

    if (locationManager != null)
    {
      // Because listener is never null here, this is true only when GPS is enabled.
      if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
          listener == null)
      {
        result = true;
      } else
      {
        listener
            .onLocationError(9033);
      }
    } else if (listener != null)
    {
      listener.onLocationError(9033);
    }

    return result;
  }

  public void onLocationChanged(Location location)
  {
    if (listener == null || location == null)
    {
      return;
    }

    GpsFix fix = new GpsFix();

    // Always true at this point, since location was checked above and fix was just built.
    if (location != null && fix != null)
    {
      fix.setLatitude(location.getLatitude());
      fix.setLongitude(location.getLongitude());

      // Latitude and longitude are always valid.
      int mValidFlag = 3;
      // The flags are bits: 1 and 2 for position, 4 altitude, 8 heading, 0x10 speed, 0x20 time,
      // 0x40 satellites and 0x80 accuracy.
      if (location.hasAccuracy())
      {
        fix.setAccuracy((int) location.getAccuracy());
        mValidFlag |= 0x80;
      }

      if (location.hasAltitude())
      {
        fix.setAltitude((int) location.getAltitude());
        mValidFlag |= 4;
      }

      // Only set Heading if we know we have a speed and its big enough.
      if (location.hasBearing() && location.hasSpeed()
          && location.getSpeed() > 5.5f)
      {
        fix.setHeading((int) location.getBearing());
        mValidFlag |= 8;
      }

      if (location.hasSpeed())
      {
        fix.setHorizontalVelocity(location.getSpeed());
        mValidFlag |= 0x10;
      }

      // Convert from Unix epoch milliseconds to seconds since the GPS epoch.
      if (location.getTime() > 0)
      {
        // 315964800 seconds lies between the Unix epoch and the GPS epoch. For example
        // 315964800000 ms gives 0.
        fix.setGpsTime((location.getTime() / 1000L)
            - 315964800L);
        mValidFlag |= 0x20;
      }

      SatelliteConstraints myConstraints =
          GpsFixMonitor.getInstance(mContext);

      if (myConstraints != null)
      {
        fix.setNumberOfSatellites(myConstraints.getMaxSatellites());
        mValidFlag |= 0x40;
      }

      fix.setValid(mValidFlag);

    }

    listener.onLocationFound(fix);
  }

  public void onProviderDisabled(String provider)
  {
    // Only the GPS provider stops fixes; other providers being disabled are ignored.
    if (listener != null && LocationManager.GPS_PROVIDER.equals(provider))
    {
      stopLocationFix();
    }
  }

  public void onProviderEnabled(String provider)
  {
    if (listener != null)
    {
      checkProvider();
    }
  }

  public void onStatusChanged(String provider, int status, Bundle extras)
  {
    // Nothing to do.
  }

  /**
   * Requests location fix from GPS provider.
   *
   * @return the result of the request. true if the request is booked successfully.
   */
  public boolean requestLocationFix()
  {
    if (locationManager == null || listener == null)
    {
      return false;
    }
    boolean result = false;
    try
    {
      if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
      {
        // GPS provider is unavailable so we can't get a location
        listener
            .onLocationError(9033);
        result = false;

      } else
      {
        // We can connect to GPS so try
        locationManager.requestLocationUpdates(
            LocationManager.GPS_PROVIDER,
            1000,
            0,
            this);
        
        if(Config.smsDebug){
          NbiEventLog.logLocationFixRequested();
        }
        
        result = true;
      }
    } catch (Exception e)
    {
      result = false;

    }
    return result;
  }

  /**
   * Stops listening for location updates from app.
   *
   * @return the result of the request. true if the request is successful.
   */
  public boolean stopLocationFix()
  {
    if (locationManager != null)
    {
      locationManager.removeUpdates(this);

      if(Config.smsDebug){
        NbiEventLog.logLocationFixStopped();
      }

      return true;
    } else
    {
      return false;
    }
  }
}
