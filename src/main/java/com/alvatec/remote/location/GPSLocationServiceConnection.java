/*
 * Adapts a bound remote GPS location service to the SDK's GpsDevice interface as a process-wide
 * singleton. getInstance starts binding through ServiceBinder and keeps the instance only if
 * binding starts. Until onServiceConnected delivers the binder, fix commands go into a
 * LocationCommandQueue; once the service and the ForwardingLocationListener adapter exist, they
 * are replayed. While bound, each command registers the adapter and then calls the service.
 * Queries return 0, false or a cached value when unbound or when a remote call fails, and destroy
 * and onServiceDisconnected clear the singleton so the next getInstance binds again.
 */
package com.alvatec.remote.location;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.provider.Settings;

import navbuilder.sdk.GpsDevice;
import navbuilder.sdk.LocationListener2;
import navbuilder.sdk.ServiceBinder;

public final class GPSLocationServiceConnection implements ServiceConnection, GpsDevice
{
  /**
   * Null until onServiceConnected and again after onServiceDisconnected; every command tests it to
   * choose between a remote call and queuing.
   */
  private IGPSLocationServiceProvider service;
  private LocationListener2 listener;
  /**
   * Wraps the listener held when the connection completed, so a callback set by registerCallback
   * afterwards is not wrapped.
   */
  private ForwardingLocationListener adapter;
  private LocationCommandQueue pendingQueue = null;
  /**
   * Kept between calls, so an unbound or failed query returns the last value read, or -1 if none
   * was ever read.
   */
  private long lastTimeSinceFix = -1L;
  private boolean gpsEnabled = false;
  private Context mContext;
  private static GPSLocationServiceConnection sInstance = null;
  
  private GPSLocationServiceConnection(Context context)
  {
      this.mContext = context.getApplicationContext();
  }

  public static GpsDevice getInstance(Context context)
  {
      // If binding does not start, the singleton stays null and null is returned; a later call
      // tries to bind again.
      if (sInstance == null) {
          GPSLocationServiceConnection tmp = new GPSLocationServiceConnection(context);
          ServiceBinder binder = ServiceBinder.getInstance();
          boolean result = binder.bindService("com.alvatec.remote.location.IGPSLocationServiceProvider", tmp.mContext, tmp);
          if (result)
              sInstance = tmp;
      }
      return sInstance;
  }
 
  // Creates the queue of commands issued before the service is bound, when required.
  private boolean ensurePendingQueue(boolean required)
  {
      // Returns true when a queue already exists or was just made; with required false it only
      // reports whether one exists.
      boolean result = true;
      if (pendingQueue == null)
          if (required == true) {
              pendingQueue = new LocationCommandQueue();
              if (pendingQueue == null)
                  result = false;
          } else {
              result = false;
          }
      return result;
  }

  // Reports whether the "mock_location" secure setting is turned on.
  public final boolean isAvailable() { 
      int value = Settings.Secure.getInt(mContext.getContentResolver(), "mock_location", 0);
      return value == 1;
  }
 
  public final boolean registerCallback(LocationListener2 listener)
  {
      this.listener = listener;
      return true;
  }

  public final void destroy()
  {
      // When bound, the adapter is unregistered and the fix stopped only if an adapter was made;
      // when unbound, commands still queued are dropped.
      if (service != null) {
          try {
              if (adapter != null) {
                  service.unregister(adapter);
                  service.stopLocationFix();
                  adapter = null;
              }
          } catch (RemoteException e) {
              e.printStackTrace();
          }
      } else if (ensurePendingQueue(false) == true)
          pendingQueue.destroy();
      // Unbinding and clearing the singleton run on every path, including after a RemoteException.
      ServiceBinder.getInstance().unbindService(this);
      sInstance = null;
  }
 
  public final int getGpsStatus()
  {
      int result = 0;
      if (service != null)
          try {
              result = service.getGpsStatus();
          } catch (RemoteException e) {
              e.printStackTrace();
          }
      return result;
  }
 
  public final synchronized void getOneFix(long tmp)
  {
      if (service != null)
          try {
              // The adapter is registered before each request so fixes reach the listener; while
              // unbound, the request and its argument are queued instead.
              service.register(adapter);
              service.getOneFix(tmp);
          } catch (RemoteException e) {
              e.printStackTrace();
          }
      else {
          ensurePendingQueue(true);
          pendingQueue.enqueue(new GetOneFixRequest(tmp));
      }
  }

  public final long getTimeSinceLastFix()
  {
      if (service != null)
          try {
              lastTimeSinceFix = service.getTimeSinceLastFix();
          } catch (RemoteException e) {
              e.printStackTrace();
          }
      return lastTimeSinceFix;
  }

  public final boolean isEnabled()
  {
      // Reset on each call, so an unbound service or a failed call reports false rather than an
      // earlier answer.
      gpsEnabled = false;
      if (service != null) {
          try {
              gpsEnabled = service.isEnabled();
          } catch (RemoteException e) {
              e.printStackTrace();
          }
      }
      return gpsEnabled;
  }
 
  public final boolean isGpsWarm()
  {
      if (service != null) {
          try {
              return service.isGpsWarm();
          } catch (RemoteException e) {
              e.printStackTrace();
          }
      }
      return false;
  }

  public final synchronized void onServiceConnected(ComponentName name, IBinder binder)
  {
      IGPSLocationServiceProvider tmp = null;
      if (binder == null) {
          tmp = null;
      } else {
          // In the same process the service object itself is used; otherwise calls go through a
          // Proxy over the binder.
          IInterface tmpin = binder.queryLocalInterface("com.alvatec.remote.location.IGPSLocationServiceProvider");
          if ((tmpin != null) && (tmpin instanceof IGPSLocationServiceProvider))
              tmp = (IGPSLocationServiceProvider)tmpin;
          else
              tmp = new IGPSLocationServiceProvider.Stub.Proxy(binder);
      }
      // Synchronized with the calls that queue commands (made on the SDK's dispatcher thread), so
      // none is queued after the replay below or sent before the adapter is set.
      service = tmp;
      adapter = new ForwardingLocationListener(listener);
      try {
          // Replay the commands queued while the service was not yet bound.
          if ((this.pendingQueue != null) && (this.pendingQueue.size() > 0)) {
              this.service.register(this.adapter);
              while (this.pendingQueue.size() > 0)
              {
                  // Commands are taken until the queue is empty; a RemoteException leaves the loop
                  // and keeps the remaining commands queued.
                  LocationCommand cmd = this.pendingQueue.takeLast();
                  cmd.dispatch(this.service);
              }   
          }
      } catch (RemoteException e) {
          e.printStackTrace();
      }
  }
 
  public final void onServiceDisconnected(ComponentName name)
  {
      // The adapter and queue are left as they are; clearing sInstance makes the next getInstance
      // create and bind a new connection.
      service = null;
      sInstance = null;
  }

  /**
   * Returns false whether the request was sent or queued; the service's own result is not passed
   * on.
   */
  public final synchronized boolean requestLocationFix()
  {
      if (service != null) {
          try {
              service.register(adapter);
              service.requestLocationFix();
          } catch (RemoteException e) {
              e.printStackTrace();
          }
      } else {
          ensurePendingQueue(true);
          pendingQueue.enqueue(new RequestLocationFix());
      }
      return false;
  }

  public final synchronized boolean stopLocationFix()
  {
      if (service != null)
          try {
              service.unregister(adapter);
              // When bound, the adapter is unregistered first and the service's result returned; a
              // queued stop or a failed call returns false.
              return service.stopLocationFix();
          } catch (RemoteException e) {
              e.printStackTrace();
          }
      else {
          ensurePendingQueue(true);
          pendingQueue.enqueue(new StopLocationFix());
      }
      return false;
  }
}
