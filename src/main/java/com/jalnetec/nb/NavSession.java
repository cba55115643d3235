/*
 * Keeps a single session that initializes the shared NbContext from a ServiceFactory and
 * AppContext, and holds NetworkCallback listeners. getInstance validates and builds it once;
 * reinitialize reloads flags and context on it; destroy shuts down logging, context and record
 * store and clears the instance.
 */
package com.jalnetec.nb;

import java.util.Vector;

import navbuilder.sdk.AppContext;
import navbuilder.sdk.Config;
import navbuilder.sdk.Logger2;
import navbuilder.sdk.NbContext;
import navbuilder.sdk.NumericUtil;
import navbuilder.sdk.RecordStore;
import navbuilder.sdk.ServiceFactory;
import navbuilder.sdk.SharedDispatcher;
import navbuilder.sdk.TrafficLogger;

public final class NavSession {
	private boolean initialized;
	private Vector listeners = new Vector();
	private long timestamp = 0L;
	private static NavSession instance;
	
	private NavSession(ServiceFactory pal, AppContext config) {
		Config.loadFlags(config);
		NbContext.init(pal, config, this);
		initialized = true;
		SharedDispatcher.getInstance();
	}
	
	/**
	 * Arguments are used only on the first call, or the first after destroy; later calls return
	 * the existing session without validating them.
	 */
	public static NavSession getInstance(ServiceFactory pal, AppContext config) {
		if (instance == null) {
			validateConfig(pal, config, true);
			instance = new NavSession(pal, config);
			NumericUtil.setMathProvider(pal.getTrafficService());
		}
		return instance;
	}
	
	private static void validateConfig(ServiceFactory pal, AppContext config, boolean checkinit) {
		if (pal == null) {
			throw new IllegalArgumentException("PAL cannot be null");
		}
		
		if (!(pal.getLocationService() != null)) {
			throw new IllegalArgumentException("Network Config is not set");
		}
		
		// checkinit is true on first creation and false from reinitialize, and is passed through
		// to the storage check.
		if (!(config.getStorage().isValid(checkinit))) {
			throw new IllegalArgumentException("Network Config is not complete");
		}
	}
	
	/**
	 * Add listener
	 */
	public final void addListener(NetworkCallback listener)
	{
		if(!listeners.contains(listener)){
			listeners.addElement(listener);
		}
	}
	
	public final void reinitialize(ServiceFactory pal, AppContext config) {
		validateConfig(pal, config, false);
		
		Config.loadFlags(config);
		
		NbContext.init(pal, config, this);
		initialized = true;
	}
	
	
	/**
	 * Remove listener
	 */
	public final void removeListener(NetworkCallback listener){
		listeners.removeElement(listener);
	}
	
	public final void destroy(){
		if(Config.smsDebug) {
			TrafficLogger.close();
		} 
		Logger2.close();
		NbContext.getInstance().destroy();
		
		RecordStore.close();
		
		// Clearing the static reference lets the next getInstance build a fresh session; listeners
		// stay on this object.
		instance = null;
		initialized = false;
	}
	
	public final boolean isValid() {
		return initialized;
	}
	
	public final Vector getListeners() {
		return listeners;
	}
}
