/*
 * Coordinates location requests from listeners. One-shot fix requests queue in pendingFixes and
 * tracking requests in trackingFixes, and each request is started by posting a FixTask to the
 * SharedDispatcher. Fixes, errors and state changes arrive through the LocationListener2 callbacks
 * and are passed on to the listeners of the queued requests; one-shot requests are removed after
 * their fix or error, while tracking requests stay. Cancelling, stopping and shutting down are
 * also posted as tasks, which reach the queues and the timer through the static accessors. Once
 * onDestroy or onStartLingerTimer clears active, the callbacks and startTracking do nothing.
 */
package navbuilder.sdk;

import java.util.Vector;

public final class LocationProvider2 extends LocationEngine implements LocationListener2, Callback {
    /**
     * Copy of the caller's options, or the shared default instance when none are given.
     */
    private ServiceOptions options = null;
    private Vector pendingFixes = null, trackingFixes = null;
    private Handle networkInfo = null;
    /**
     * Provider state code: 1 during construction, 3 once initialized, 2 after the linger timer
     * starts, otherwise whatever providerStateChanged last stored.
     */
    private int providerState = 0;
    /**
     * Created once by startTimer with timerListener; the tasks can replace or clear it through
     * setTimer.
     */
    private Lock timer = null;
    private Runnable warmUpTask = new ProcessRunner(this);
    private LocationListener2 timerListener = new TimerResetListener(this);
    /**
     * Time in milliseconds of the last notifyUpdate that passed the 10 second gate; its initial 0
     * lets the first call pass.
     */
    private long lastUpdateTime = 0;    
    /**
     * Cleared by onDestroy or onStartLingerTimer and never set back to true in this class.
     */
    private boolean active = true;

    public LocationProvider2(ServiceOptions options) {
        super();
        providerState = 1;
        if (options != null) {
            this.options = ServiceOptions.getInstanceFrom(options);            
        } else {
            this.options = ServiceOptions.getInstance();
        }
        // initialize receives the caller's original options, which may be null, not the copy
        // stored in this.options, and its boolean result is not checked here.
        initialize(options);
        AnalyticsEvents.sendReset();
        providerState = 3;
        // The provider registers itself as a dispatcher listener; onDestroy removes it again, but
        // only while active is still true.
        SharedDispatcher.getInstance().addListener(this);

        // With warm-up enabled, the warm-up task is posted at once; providerStateChanged with
        // state -46 posts the same task again later.
        if (this.options != null && this.options.isWarmUpFix()) SharedDispatcher.getInstance().post(warmUpTask);		
    }

    /**
     * Queues are created only when they are null, so a repeated call keeps existing requests. Any
     * exception turns the result to false but leaves queues that were already created in place.
     */
    private synchronized boolean initialize(ServiceOptions options) {
        boolean result = true;
        try {
            if (pendingFixes == null) {
                pendingFixes = new Vector();
            }

            if (trackingFixes == null) {
                trackingFixes = new Vector();
            }

            LocationManager2 locManager = LocationManager2.getInstance(options);
            NbContext nbContext = NbContext.getInstance();
            // networkInfo keeps the data session's map service handle, which the tasks read
            // through getService.
            networkInfo = nbContext.getDataSession().getMapService();
        } catch (Exception ex) {
            result = false;
        }

        return result;
    }

    /*
     * Queue the shutdown task on the dispatcher.
     */

    private synchronized void scheduleShutdown() {
        // The flush task receives this provider and runs later on the dispatcher, not on the
        // caller's thread.
        QueueFlushTask task = new QueueFlushTask(this);
        SharedDispatcher.getInstance().post(task);
    }

    /*
     * Request a single position fix. The fix is delivered asynchronously
     * to the listener.
     */

    @Override
    public final synchronized void requestOneFix(LocationListener2 listener,
                                              int fixType) throws RequestException {
        if(Config.smsDebug) NbiEventLog.logNbiApiCall((byte)0, "LocationProvider.getOneFix()" , "");
        // pendingFixes is null only if initialize failed before creating it or a task set it to
        // null; the request is then answered with error code 2000 through onLocationError instead
        // of being queued.
        if (pendingFixes == null) {
            onLocationError(2000);
        } else if (fixType == -1) {
            (new NetworkLocationProvider(listener)).execute();
        } else if (fixType == -2) {
            (new LocationProvider3(listener)).execute();
        } else {
            // Types -1 and -2 were handed above to their own provider objects, which run at once
            // and never enter pendingFixes; every other type is queued here.
            LocationRequest2 fix = null;

            // Type 0 gives a GPS request, 2 a LocationRequest, and any other value, including 1, a
            // LocationFixRequest.
            switch (fixType) {
                case 0:
                    fix = new GpsLocationRequest(this);
                    fix.setListener(listener);
                    break;

                case 2:
                    fix = new LocationRequest(this);
                    fix.setListener(listener);
                    break;

                default:
                    fix = new LocationFixRequest(this);
                    fix.setListener(listener);
                    break;
            }

            // The request is queued before its FixTask is posted, so a fix arriving any time after
            // this call finds it in pendingFixes.
            this.pendingFixes.addElement(fix);
            SharedDispatcher.getInstance().post(new FixTask(fix));
            if(Config.smsDebug) {
                TrafficLogger.setEnabled(true);
                NbiEventLog.logNbiApiCall((byte)1, "LocationProvider.getOneFix()","");
            }
        }
    }

    /*
     * A fix was received. Pending one-shot requests are notified and removed
     * from the queue; tracking requests are notified.
     */	
    @Override
    public final void onLocationFound(GpsFix gpsFix) {    
        if(active) {
            if(Config.smsDebug) NbiEventLog.logNbiApiCall((byte)2, "LocationProvider.locationUpdated()" , "");
            // Listeners receive a copy made with the GpsFix copy constructor, built once and
            // shared by every listener of this fix.
            final GpsFix fix = new GpsFix(gpsFix);

            if (this.pendingFixes != null) {
                // One-shot requests are served from the front: each notified request is removed
                // and cancelled, so it gets exactly one fix. Requests queued by a listener during
                // this loop wait for the next fix.
                int queued = this.pendingFixes.size();
                while (queued-- > 0 && this.pendingFixes.size() > 0) {
                    LocationRequest2 fixTask = (LocationRequest2) this.pendingFixes.firstElement();

                    if (fixTask != null) {
                        LocationListener2 fixListener = fixTask.getPendingListener();

                        if (fixListener != null) {
                            fixListener.onLocationFound(fix);
                            this.pendingFixes.removeElement(fixTask);
                            fixTask.cancel();
                        } else {
                            // A request without a listener stays queued; stop here.
                            break;
                        }
                    }
                }
            }

            // Tracking requests are notified but kept, so each one receives every fix until it is
            // stopped or cancelled.
            if (this.trackingFixes != null) {
                for (int index = 0; index < trackingFixes.size(); index++) {
                    LocationRequest2 fixTask = (LocationRequest2) trackingFixes.elementAt(index);

                    if (fixTask != null) {
                        LocationListener2 fixListener = fixTask.getPendingListener();

                        // A tracking entry without a listener is skipped, whereas in the one-shot
                        // queue such an entry ends the loop.
                        if (fixListener != null) {
                            fixListener.onLocationFound(fix);
                        }
                    }
                }
            }
            
            if(Config.smsDebug) NbiEventLog.logNbiApiCall((byte)3, "LocationProvider.locationUpdated" , "");
            // Pass the fix to analytics when WiFi probe collection is enabled
            if (this.options != null && options.getCollectWiFiProbes() && (gpsFix.getValid() & 4) > 0) {
                final LocationFix analyticsFix = new LocationFix();
                int fixValid = 0;
                if (gpsFix != null && analyticsFix != null) {
                    int validFields = gpsFix.getValid();
                    if ((validFields & 4) > 0) {
                        analyticsFix.setLatitude(gpsFix.getLatitude());
                        if ((validFields & 4) > 0) {
                            analyticsFix.setLongitude(gpsFix.getLongitude());
                            if ((validFields & 4) > 0) {
                                analyticsFix.setAltitude((int) gpsFix.getAltitude());
                            }
                            // Bit 8 copies the heading, 0x10 the speed, 0x20 the time and 0x80 the
                            // accuracy. For example, a mask of 0x14 copies position, altitude and
                            // speed, and setValid then receives 0.
                            if ((validFields & 8) > 0) {
                                analyticsFix.setHeading(gpsFix.getHeading());
                            }
                            if ((validFields & 0x10) > 0) {
                                analyticsFix.setSpeed(gpsFix.getHorizontalVelocity());
                            }
                            if ((validFields & 0x20) > 0) {
                                analyticsFix.setTime((int) gpsFix.getGpsTime());
                            }
                            if ((validFields & 0x80) > 0) {
                                double hdop = 0.0;
                                analyticsFix.resetUncertaintyAngle(hdop);
                                analyticsFix.setUncertaintyMag(gpsFix.getAccuracy());
                                analyticsFix.resetUncertaintyAxis(hdop);
                                analyticsFix.resetUncertaintyAltitude(hdop);
                                // Bit 0x80 is the only bit that changes the analytics valid value;
                                // with it the value is 128, otherwise 0.
                                fixValid = 128;
                                
                            }
                            analyticsFix.setValid(fixValid);
                        }
                    }
                }

                AnalyticsEvents.sendFix(analyticsFix);
            }
        }
    }

    /*	 
     * Posts a StopFixTask for the listener.
     */
	
    @Override
    public final synchronized void stopTracking(LocationListener2 listener) throws RequestException {        
        // Stopping happens later on the dispatcher thread; until that task runs, the request stays
        // in trackingFixes and keeps receiving fixes.
        StopFixTask task = new StopFixTask(this, listener);
        SharedDispatcher.getInstance().post(task);
    }

    /*
     * Not used by this provider.
     */
	
    @Override
    public final void onLocationUpdate(int updateType) {}

    /*
     * Start a tracking session for the listener.
     */

    @Override
    public final synchronized void startTracking(LocationListener2 listener) throws RequestException {
        if(active) {
            if(Config.smsDebug) NbiEventLog.logNbiApiCall((byte)0, "Locationprovider.beginTracking()", "");
            // A null listener is rejected with code 2000 only while the provider is active; once
            // it is inactive, the whole call returns without effect.
            if (listener == null) {
                throw new RequestException(2000);
            }
    
            LocationRequest2 fixTask = new TrackingLocationRequest(this);
            fixTask.setListener(listener);

            // A new TrackingLocationRequest is built on each call, so whether a second call for
            // the same listener is filtered out depends on that class's equals.
            if (this.trackingFixes != null && !this.trackingFixes.contains(fixTask)) {
                this.trackingFixes.addElement(fixTask); 
                SharedDispatcher.getInstance().post(new FixTask(fixTask));       
            }
            if(Config.smsDebug) NbiEventLog.logNbiApiCall((byte)1, "LocationProvider.beginTracking()","");
        }
    }

    /*
     * Posts a CancelLocationTask for the listener.
     */
	
    @Override
    public final synchronized void cancelOneFix(LocationListener2 listener) throws RequestException {        
        // Like stopTracking, cancelling is deferred to a task on the dispatcher.
        CancelLocationTask task = new CancelLocationTask(this, listener);
        SharedDispatcher.getInstance().post(task);
    }

    /*
     * Returns the GPS status if it is set. Otherwise returns the provider
     * state, or, while tracking requests exist, 5 or 4 depending on the
     * first one.
     */

    @Override
    public final synchronized int getState() {
        if(Config.smsDebug) NbiEventLog.logNbiApiCall((byte)0, "LocationProvider.getState()" , "");
        LocationManager2 manager = LocationManager2.getInstance(null);
        int result;

        if (manager != null) {
            // Any non-zero GPS status takes precedence over the provider's own state.
            result = manager.getGpsStatus();
            if (result != 0) {
                return result;
            }
        }

        // Example: with GPS status 0 and providerState 3, an active first tracking request gives
        // 5, an inactive one gives 4, and no tracking requests give 3.
        result = this.providerState;

        if (this.providerState == 3 && this.trackingFixes.size() > 0) {
            // The cast holds because startTracking is the only place that adds to trackingFixes, and it
            // adds only TrackingLocationRequest instances; the first one decides 5 (active) or 4.
            TrackingLocationRequest fixScheduler = (TrackingLocationRequest) this.trackingFixes.elementAt(0);
            result = fixScheduler.isActive() ? 5 : 4;
        }
        if(Config.smsDebug) NbiEventLog.logNbiApiCall((byte)1, "LocationProvider.getState()","");
        return result;
    }

    /*
     * At most once every 10 seconds, reset analytics and pass the map
     * service's data to the sample tracker.
     */
	
    @Override
    public final void notifyUpdate() {
        long currentTime = System.currentTimeMillis();

        // Calls closer than 10000 ms to the last accepted one do nothing. For example, a call 4000
        // ms after an accepted call is skipped, and one 10000 ms after it runs.
        if ((currentTime - lastUpdateTime) >= 10000) {
            AnalyticsEvents.sendReset();

            SampleTracker tracker = SampleTracker.getInstance();

            if (tracker != null) {
                final ServiceFactory dataSession = NbContext.getInstance().getDataSession();

                if (dataSession != null) {
                    final Handle networkAgent = dataSession.getMapService();

                    if (networkAgent != null) {
                        // Network type 1 sends the GSM cell and type 2 the CDMA cell to the
                        // tracker; other types send nothing but still reset analytics and the
                        // timestamp.
                        switch (networkAgent.getNetworkType()) {
                            case 1:
                                tracker.trackSample(networkAgent.getGsmCell());
                                break;

                            case 2:
                                tracker.trackSample(networkAgent.getCdmaCell());
                                break;

                            default:
                                break;
                        }
                    }
                }
            }

            // The timestamp is updated even when the tracker, session or handle is null, and it is
            // taken after the work, so the interval counts from its end.
            lastUpdateTime = System.currentTimeMillis();
        }   
    }

    public final ServiceOptions getOptions() {
        return options;
    }
	
    /*
     * Mark the provider inactive, stop listening to the dispatcher and
     * schedule the shutdown.
     */
		
    @Override
    public final synchronized void onDestroy() {
        // super.onDestroy runs on every call, but the dispatcher cleanup runs only on the first
        // call made while active. After onStartLingerTimer has cleared active, removeListener and
        // ShutdownTask are skipped.
        super.onDestroy();
        if(active) {
            active = false;
    
            SharedDispatcher.getInstance().removeListener(this);
            // The flush task is posted before the shutdown task, so on a dispatcher that runs
            // tasks in posting order the queues are flushed first.
            scheduleShutdown();
    
            ShutdownTask task = new ShutdownTask(this);
            SharedDispatcher.getInstance().post(task);
        }
    }

    //------------------------------------------------------------------------
    //-- LocationListener2 callbacks
    //------------------------------------------------------------------------

    /*
     * Forward the error to the listeners of pending and tracking requests.
     * Pending requests are removed from the queue.
     */
	
    @Override
    public final void onLocationError(int errorCode) {
        if(active) {    
            if(Config.smsDebug) NbiEventLog.logNbiApiCall((byte)2, "LocationProvider.onLocationError()" , "");
            // Every pending request is removed, with or without a listener, so the queue ends
            // empty; unlike in onLocationFound, the requests are not cancelled.
            while (this.pendingFixes.size() > 0) {
                LocationRequest2 fixTask = (LocationRequest2) this.pendingFixes.firstElement();
                if (fixTask != null) {
                    LocationListener2 fixListener = fixTask.getPendingListener();
        
                    if (fixListener != null) {
                        fixListener.onLocationError(errorCode);
                    }
        
                    pendingFixes.removeElement(fixTask);
                }
            }
        
            // Tracking requests receive the error but stay queued.
            for (int index = 0; index < trackingFixes.size(); index++) {
                LocationRequest2 fixTask = (LocationRequest2) trackingFixes.elementAt(index);
                if (fixTask != null) {
                    LocationListener2 fixListener = fixTask.getPendingListener();
        
                    if (fixListener != null) {
                        fixListener.onLocationError(errorCode);
                    }        
                }
            }
            if(Config.smsDebug) NbiEventLog.logNbiApiCall((byte)3, "LocationProvider.onLocationError()" , "");
        }
    }

    /*
     * Store the new state and forward it to the listeners of pending and
     * tracking requests. State -46 posts the warm-up task instead.
     */

    @Override
    public final void providerStateChanged(int currentState) {
        if(active) {    
            // The state is stored before the -46 check, so getState also reports -46 while the GPS
            // status is 0.
            this.providerState = currentState;
        
            if(Config.smsDebug) NbiEventLog.logNbiApiCall((byte)2, "LocationProvider.providerStateChanged()", "");
            // State -46 reaches no listener; it only posts the warm-up task again.
            if (currentState == -46) {
                SharedDispatcher.getInstance().post(warmUpTask);
            } else {
                // Pending requests are notified without being removed.
                for (int index = 0; index < pendingFixes.size(); index++) {
                    LocationRequest2 fixTask = (LocationRequest2) pendingFixes.elementAt(index);
                    if (fixTask != null) {
                        LocationListener2 fixListener = fixTask.getPendingListener();
            
                        if (fixListener != null) {
                            fixListener.providerStateChanged(currentState);
                        } else {
                            // Stop at a request without a listener
                            break;
                        }
                    }
                }
        
                for (int index = 0; index < trackingFixes.size(); index++) {
                    LocationRequest2 fixTask = (LocationRequest2) trackingFixes.elementAt(index);
                    if (fixTask != null) {
                        LocationListener2 fixListener = fixTask.getPendingListener();
            
                        if (fixListener != null) {
                            fixListener.providerStateChanged(currentState);
                        }
                    }
                }        
                if(Config.smsDebug) NbiEventLog.logNbiApiCall((byte)3, "LocationProvider.endTracking()", "");
            }
        }
    }

    public final synchronized void onStartLingerTimer() {
        try {
            // Deactivates the provider and schedules a flush, but does not remove the dispatcher
            // listener or post ShutdownTask.
            active = false;
            scheduleShutdown();
            // providerState 2 is not 3, so getState returns 2 without looking at the tracking
            // requests, unless the GPS status is non-zero.
            providerState = 2;
        } catch (Exception e) {
            if(Config.DEBUG) e.printStackTrace();
        }
    }

    //-----------------------------------------------------------------------------
    //-- callback support
    //-----------------------------------------------------------------------------

    public final synchronized void startTimer() {
        // Only the first call creates and starts the lock; later calls do nothing until a task
        // clears it through setTimer.
        if (timer == null) {
            timer = new Lock(timerListener);
            timer.execute();
        }
    }

    /**
     * Cancels and removes every tracking request made for the listener, and with oneFixes its
     * pending requests too.
     */
    public final synchronized void handleRequest(LocationListener2 listener, boolean oneFixes) throws RequestException {
        // The array holds trackingFixes and, when oneFixes is set, pendingFixes; the loop
        // condition skips a null slot.
        Vector[] queues = {trackingFixes, oneFixes ? pendingFixes : null};
        for (int q = 0; q < queues.length; q++) {
            // index moves on only when nothing was removed, because removeElementAt shifts the
            // next element into the same index. Example: with [A(l), B(l), C(m)] and listener l, A
            // is removed at 0, B moves to 0 and is removed, and C is kept.
            for (int index = 0; queues[q] != null && index < queues[q].size(); ) {
                LocationRequest2 fixTask = (LocationRequest2) queues[q].elementAt(index);
                if (fixTask != null && fixTask.getPendingListener() == listener) {
                    queues[q].removeElementAt(index);
                    fixTask.cancel();
                } else {
                    index++;
                }
            }
        }
    }

    // Accessors for the tasks that share this provider's state
    static Lock getTimer(LocationProvider2 provider) {
        return provider.timer;
    }

    static void setTimer(LocationProvider2 provider, Lock timer) {
        provider.timer = timer;
    }

    static Vector getQueue(LocationProvider2 provider) {
        return provider.trackingFixes;
    }

    static void setQueue(LocationProvider2 provider, Vector queue) {
        provider.trackingFixes = queue;
    }

    static Vector getPendingQueue(LocationProvider2 provider) {
        return provider.pendingFixes;
    }

    static void setPendingQueue(LocationProvider2 provider, Vector queue) {
        provider.pendingFixes = queue;
    }

    static Handle getService(LocationProvider2 provider) {
        return provider.networkInfo;
    }

    static void setHandle(LocationProvider2 provider, Handle handle) {
        provider.networkInfo = handle;
    }


    /**
     * Runs the request's execute on the dispatcher thread and ignores a null request.
     */
    private final class FixTask implements Runnable {
        private LocationRequest2 fix = null;

        public FixTask(LocationRequest2 fix) {
            this.fix = fix;
        }

        @Override
        public final void run() {
            if (fix != null) {
                fix.execute();
            }
        }
    }

    /**
     * Base for tasks that hold a listener; its run does nothing, so subclasses supply the work.
     */
    class ProviderTask implements Runnable {
        protected LocationListener2 listener = null;

        public ProviderTask(LocationListener2 listener) {
            this.listener = listener;
        }

        @Override
        public void run() {}
    }
}
