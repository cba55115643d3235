/*
 * Keeps one process-wide binding to the network location service and lets callers request fixes
 * through it. getInstance binds via ServiceBinder, and onServiceConnected later stores the
 * provider, initialises it with the adapter and provider name, and replays a fix requested while
 * unbound. Results come back through LocationListenerAdapter into onFix, onLocationError or
 * providerStateChanged, which hand them to every attached listener once and then forget them. A
 * disconnect clears the provider and the singleton so the next getInstance binds again.
 */
package com.alvatec.remote.location;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Iterator;
import java.util.Vector;

import navbuilder.sdk.GpsFix;
import navbuilder.sdk.LocationFixListener;
import navbuilder.sdk.LocationRequestCallback;
import navbuilder.sdk.ServiceBinder;

public final class LocationServiceManager
implements ServiceConnection, LocationFixListener, LocationRequestCallback {
	private INetworkLocationServiceProvider provider;
	private LocationListenerAdapter serviceListener;
	private Context mContext;
	private String providerName = null;
	private boolean fixRequested = false;
	private boolean connected = false;
	private Vector<LocationFixListener> listeners;
	/**
	 * Set only after a successful bind and reset on disconnect; while null, getInstance tries to
	 * bind anew.
	 */
	private static LocationServiceManager instance = null;

	private LocationServiceManager(Context context) {
		this.mContext = context.getApplicationContext();
		this.listeners = new Vector<LocationFixListener>();
		this.serviceListener = new LocationListenerAdapter(this);
	}

	/**
	 * Returns null when the bind fails, so callers must check the result; a failed bind leaves
	 * instance null and a later call retries.
	 */
	public static LocationRequestCallback getInstance(Context context) {
		if (LocationServiceManager.instance == null) {
			LocationServiceManager manager = new LocationServiceManager(context);
			ServiceBinder binder = ServiceBinder.getInstance();
			if (binder.bindService("com.alvatec.remote.location.INetworkLocationServiceProvider",
					manager.mContext, manager)) {
				LocationServiceManager.instance = manager;
			}
		}
		return LocationServiceManager.instance;
	}

	@Override
	public final void attach(LocationFixListener listener, String providerType) {
		// providerType is read only in onServiceConnected, so a value attached after the
		// connection does not reach the current provider.
		this.providerName = providerType;
		this.listeners.add(listener);
	}
	
	@Override
	public final void onFix(GpsFix gps) {
	    // Listeners are one-shot: each gets one fix, error or state change and the list is
	    // cleared before delivery.
	    final Iterator<LocationFixListener> i;
	    synchronized (this.listeners) {
	      // The list is copied and cleared under its lock, then listeners are called outside it,
	      // so a listener that re-attaches during delivery is kept for the next event and not
	      // called again for this one.
	      i = new Vector<LocationFixListener>(this.listeners).iterator();
	      this.listeners.clear();
	    }
	    
	    LocationFixListener next;
	    while (i.hasNext()) {
	      next = i.next();
	      next.onFix(gps);
	    }
	}

	public final void cancel() {
		// Clearing the flag first stops a pending request from being replayed if the service
		// connects later.
		this.fixRequested = false;
		if (this.provider != null) {
			try {
			    this.provider.cancel(this.serviceListener);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public final boolean isInProgress() {
		boolean ret = false;
		// Reports false until the service is connected.
		if (this.provider != null && this.connected) {
			try {
				ret = this.provider.isInProgress();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public final void onLocationError(int errorCode) {
        final Iterator<LocationFixListener> i;
        synchronized (this.listeners) {
          i = new Vector<LocationFixListener>(this.listeners).iterator();
          this.listeners.clear();
        }
        
        while (i.hasNext()) {
          final LocationFixListener next = i.next();
          next.onLocationError(errorCode);
        }
	}

	@Override
	public final synchronized void onServiceConnected(ComponentName name, IBinder binder) {
	    INetworkLocationServiceProvider networklocationserviceprovider;
	    if(binder == null)
	        networklocationserviceprovider = null;
	    else {
	        // A local interface means the service runs in this process and is called directly;
	        // otherwise calls go through a binder proxy.
	        IInterface iin = binder.queryLocalInterface("com.alvatec.remote.location.INetworkLocationServiceProvider");
	        if(iin != null && iin instanceof INetworkLocationServiceProvider)
	            networklocationserviceprovider = (INetworkLocationServiceProvider)iin;
	        else
	            networklocationserviceprovider = new com.alvatec.remote.location.INetworkLocationServiceProvider.Stub.Proxy(binder);
	    }
	    provider = networklocationserviceprovider;
	    try {
		    this.provider.init(this.serviceListener, this.providerName);
		    // connected is set only after init succeeds, so until then isInProgress reports false
		    // and requestLocationFix defers.
		    this.connected = true;
		    // A fix requested before connection is replayed here.
		    if (this.fixRequested) {
		    	this.provider.requestLocationFix();
		    }
	    } catch (RemoteException e) {
	    	e.printStackTrace();
	    }
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
	    this.provider = null;
	    LocationServiceManager.instance = null;
	}
	
	@Override
	public final void providerStateChanged(int state) {
        final Iterator<LocationFixListener> i;
        synchronized (this.listeners) {
          i = new Vector<LocationFixListener>(this.listeners).iterator();
          this.listeners.clear();
        }
        
        while (i.hasNext()) {
          final LocationFixListener next = i.next();
          next.providerStateChanged(state);
        }
	}

	public final synchronized boolean requestLocationFix() {
		// Returns true when the request is deferred until connection, and also when the remote
		// call throws, since ret keeps its initial value.
		boolean ret = true;
		if (this.provider != null && this.connected) {
			try {
				ret = this.provider.requestLocationFix();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			this.fixRequested = true;
		}
		return ret;
	}
}
