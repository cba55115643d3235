/*
 * Records analytics events (cell samples, speed, route, state, sensor, device and Wi-Fi scans tied
 * to GPS fixes) in an in-memory EventRecorder and writes each one to a persistent record store,
 * where record 1 holds size and age stats and record 2 holds the Analytics configuration. The
 * constructor loads and sorts the stored events. persist writes new events and evicts older stored
 * ones when maxStoreSize would be exceeded. notifyUpdate checks for an upload at most every 20
 * seconds and turns flagged locations into Wi-Fi scan events. An upload sets uploading, which
 * blocks new uploads and location recording until onAuthComplete or a request callback clears it.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

import java.util.Vector;

/**
 * Analytics manager. Records the events of the analytics feature in a record
 * store and uploads them.
 */
public final class AnalyticsManager implements com.jalnetec.nb.NBStateListener, com.jalnetec.nb.NetworkCallback, ItemsListener, AuthCallback,
        Callback, ResultFilter {
	
	/**
	 * Lazy holder: the manager is built on first call to getInstance, and again for each later SDK
	 * context (the manager detaches from its context's dispatcher and stores when that context
	 * ends, onStateChanged). Synchronized, so concurrent callers share one manager.
	 */
	static final class InstanceHolder {
		/**
		 * Cached manager, compared by identity against the current NbContext on every call.
		 */
		private static AnalyticsManager instance;
		/**
		 * The NbContext that the cached instance was built for.
		 */
		private static NbContext context;

		private InstanceHolder() {
		}

		static synchronized AnalyticsManager getInstance() {
			if (instance == null || context != NbContext.getInstance()) {
				context = NbContext.getInstance();
				instance = new AnalyticsManager();
			}
			return instance;
		}
	}
	
    /**
     * Set inside upload's lock and cleared by onAuthComplete and the request callbacks; volatile
     * because checkUpload and the callbacks touch it without holding the lock.
     */
    private volatile boolean uploading;

    /**
     * In-memory events, kept oldest first: loadRecords heap-sorts them, and both deleteExpired and
     * updateOldestTime treat element 0 as the oldest.
     */
    private EventRecorder recordStore;

    /**
     * Id of the last speed event, attached to later state events by recordEvent.
     */
    private int lastRouteRecordId;

    /**
     * Id of the last route event, attached to later speed and state events.
     */
    private int lastEventId;

    /**
     * Its counts act both as on/off switches (0 disables a feature) and as thresholds in seconds,
     * bytes or distance, depending on the caller.
     */
    private Analytics config;

    /**
     * Sum of the byte lengths of all stored event records; kept in bytes 0 to 3 of stats record 1.
     */
    private int totalRecordSize;

    /**
     * Wall-clock milliseconds of the oldest event, converted from its GPS seconds, or 0 when there
     * are no events; kept in bytes 4 to 11 of record 1.
     */
    private long oldestRecordTime;

    /**
     * GPS-seconds timestamp of the first persisted event whose kind is enabled in
     * AnalyticsEvents.eventEnabled; 0 when none, and reset by upload.
     */
    private long pendingCategoryTime;

    /**
     * Milliseconds of the last recorded location; accept may push it into the future to delay the
     * next attempt.
     */
    private long lastRecordTime;

    /**
     * Set once a configuration has arrived; after that, upload is skipped while no events are
     * stored.
     */
    private boolean configChanged = false;

    private RecordStore recordStorage;

    /**
     * Marks stats that have changed but are not yet written; saveStats writes only when it is set.
     */
    private boolean dirty = false;

    /** Time of the last accepted location update. */
    private long lastLocationTime = 0;

    /**
     * Latest valid fix from setLocation, used as the location for the next Wi-Fi scan event.
     */
    private Location3 currentLocation;

    /**
     * Time at which scan results were last requested or handed over; accept only records results
     * that arrive within 6 seconds of it and then resets it to 0.
     */
    private long lastRouteCheckTime = 0;

    /**
     * Last location actually recorded, used for the minimum-distance check.
     */
    private Location3 lastLocation;

    private Logger log = DebugLog.newTrace(16777216L);

    /**
     * Byte limit from setting 22 for all stored events together; 0 means no limit.
     */
    private long maxStoreSize = 0;

    private Vector pendingEvents;

    /**
     * Scanner from the data session; it supplies access points and the scan interval, and its
     * listener is cleared in onStateChanged.
     */
    private WifiScanner gpsTracker = null;

    /**
     * Set by setLocation for a recordable fix and cleared by the next notifyUpdate.
     */
    private boolean needsGpsCheck = false;
    
    /**
     * Any failure while opening or reading the store wipes it and recreates it with empty stats
     * and a default configuration, so config is not null afterwards as long as resetStorage
     * succeeds.
     */
    AnalyticsManager() {
        recordStore = new EventRecorder();
        try {
            recordStorage = RecordStore.open("com_nim_analytics", true);
            loadStats();
            byte[] bytes = recordStorage.getRecord(2);
            config = Analytics.fromBytes(bytes);
            // loadRecords resets totalRecordSize and adds up the stored records again, replacing
            // the value loadStats read.
            loadRecords();
        } catch (Exception e) {
            DebugLog.logString(e.getMessage(), 16777216L, (byte) 2);
            resetStorage();
        }
        SharedDispatcher.getInstance().addListener(this);
        gpsTracker = NbContext.getInstance().getDataSession().createSearchService(this);
        SharedDispatcher.getInstance().addObserver(this);
        NbContext.getInstance().addListener(this);
        NbContext.getInstance().getNbListener().addListener(this);
        // Registration happens after the store is loaded, so callbacks only arrive once config and
        // the events exist.
        maxStoreSize = NbContext.getInstance().readIntSetting(22);

        pendingEvents = new Vector();
    }

    /**
     * The in-memory list is the gate: the store record is deleted only if the event was in the
     * list, and its id comes from the flags. Returns the bytes freed, which is 0 when the event
     * was absent, its store record is missing, or the lookup fails. Stats are marked dirty but not
     * saved here; callers save them.
     */
    private int deleteRecord(EventRecord record, byte reason) {
        int toReturn = 0;
        if (recordStore.removeEvent(record)) {
            if (Config.smsDebug) {
                TrafficLogger.logEvent(record.getId(), (int) record.getTimestamp(), (int) record.getSessionId(), record
                        .getKind(), reason);
            }
            try {
                int storeID = record.getFlags(); // After parsing store id is
                // written to flags.
                byte[] recBytes = recordStorage.getRecord(storeID);
                if (recBytes != null) {
                    toReturn = recBytes.length;
                    totalRecordSize = totalRecordSize - recBytes.length;
                    dirty = true;
                    recordStorage.deleteRecord(storeID);
                } else {
                    DebugLog.logString(" Record id " + storeID + " is expected but missing from Analytics store",
                                       2251799813685248L,
                                       (byte) 1);
                }
            } catch (WrappedRuntimeException e) {
                DebugLog.logThrowable(e, 2251799813685248L, (byte) 1);
                if (Config.smsDebug) {
                    TrafficLogger.log("Del.Fail." + record.getId());
                }
            }
        }
        return toReturn;
    }

    /**
     * @param ignoreversion
     *        - selects the reason logged for each deleted record
     * @param events
     *        - events to remove; all cached events when null.
     */
    private synchronized void deleteRecords(boolean ignoreversion, Vector events) {
        if (events == null) {
            events = recordStore.getEvents();
        }
        try {
            int vectorLength = events.size();
            if (Config.smsDebug) {
                TrafficLogger.log("Deleting " + vectorLength);
            }
            // Walks backwards so that removals from the cached Vector (when events is null) do not
            // shift indices that have not been visited yet.
            int toDelete = vectorLength - 1;
            for (; toDelete >= 0; --toDelete) {
                deleteRecord((EventRecord) events.elementAt(toDelete), ignoreversion ? (byte) 10
                        : (byte) 12);
            }
            if (Config.smsDebug) {
                TrafficLogger.log("Rem.Size " + recordStore.getEvents().size());
            }
            updateOldestTime();
            saveStats();
        } catch (WrappedRuntimeException e) {
            DebugLog.logThrowable(e, 2251799813685248L, (byte) 1);
        }
    }

    /**
     * The do-while(false) block lets each failed check break out with result false. Every check
     * must pass: setting 25 on, no transit request in progress, a non-zero incident count, enough
     * time since the last record, speed and uncertainty within limits, and enough distance from
     * the last recorded point.
     */
    private boolean isLocationRecordable(Location3 loc, Location3 last, long lastRecord) {
        boolean result = false;
        long currentTime = System.currentTimeMillis();
        do {
            if (!NbContext.getInstance().isEnabled(25)) {
                break;
            }
            if (NbContext.getInstance().getDataSession().getTransitService().isInProgress()) {
                break;
            }
            if (config.getIncidentCount() == 0) {
                break; // not allowed to record location
            }
            // Do not record too often.
            boolean judgeTime = lastRecord == 0 ? true : ((currentTime - lastRecord) / 1000) >= config
                    .getErrorCount();
            // Example: lastRecord 10000 ms ago and getErrorCount 5 gives 10 >= 5, so the check
            // passes; a lastRecord of 0 always passes.
            if (!judgeTime) {
                break; // didn't pass base consistency check (i.e. time)
            }
            // Skip ridiculous values if any
            if (loc.getSpeed() > config.getPendingCount()) {
                break; // too fast
            }
            // Axis and altitude uncertainty are combined as a hypotenuse, so values 3 and 4 give
            // 5, which is compared with getDropCount.
            if (Math.sqrt(loc.getUncertaintyAxis() * loc.getUncertaintyAxis() + loc.getUncertaintyAltitude() * loc.getUncertaintyAltitude()) > config
                    .getDropCount()) {
                break; // velocity too high
            }
            // Skip points too close to the last recorded one
            if (last != null) {
                double distance = GeoMath.distanceAndBearing(last.getLatitude(), last.getLongitude(), loc.getLatitude(),
                        loc.getLongitude(), null);
                if (distance < config.getTrafficCount()) {
                    break;
                }
            }
            result = true;
        } while (false);

        return result;
    }

    /**
     * config.getFlags() is the maximum age in minutes, and 0 turns expiry off. The scan starts at
     * the newest event. The first event found that is older than flags*60 seconds, and every event
     * before it, is deleted. Element 0 is deleted toDelete+1 times because each deletion shifts
     * the list. Example: with five events and index 2 the first expired one from the end, element
     * 0 is deleted three times. Relies on the list being sorted oldest first.
     */
    private void deleteExpired() {
        synchronized (this) {
            if ((config != null) && (config.getFlags() == 0)) {
                return;
            }
            long now = EventRecorder.getGpsSeconds();
            Vector cachedRecords = recordStore.getEvents();
            int vLength = cachedRecords.size();
            int toDelete = vLength - 1;
            for (; toDelete >= 0; --toDelete) {
                EventRecord rec = (EventRecord) cachedRecords.elementAt(toDelete);
                if ((now - rec.getTimestamp()) <= (config.getFlags() * 60)) {
                    continue;
                }
                for (int i = 0; i <= toDelete; ++i) {
                    deleteRecord((EventRecord) cachedRecords.elementAt(0), (byte) 4);
                }
                break;
            }
            updateOldestTime();
            saveStats();
        }
    }

    /**
     * Starts uploading the recorded events.
     */
    private void upload() {
        // The check-and-set happens under the lock so that only one upload can start. The request
        // is then built and sent outside the lock.
        synchronized (this) {
            if (uploading) {
                return;
            }
            if (configChanged && (recordStore.getEvents().size() == 0)) {
                return;
            }
            uploading = true;
        }
        com.jalnetec.nb.NavSession listener = NbContext.getInstance().getNbListener();
        ResultListener req = new AuthRequest(this, listener);
        if (Config.smsDebug) {
            TrafficLogger.log("Analytics (uploading)");
        }
        // Expired events are removed before the recorder is handed to the request, so they are not
        // sent.
        deleteExpired();
        recordStore.setListener(config);
        // Starts the request with the recorder's events; results return through onAuthComplete or
        // the onRequest callbacks, which clear uploading.
        req.onResult(recordStore);
        pendingCategoryTime = 0;
    }

    @Override
    public final void onStateChanged(short reason) {
        if (gpsTracker != null) {
            gpsTracker.setListener(null);
        }
        SharedDispatcher.getInstance().removeObserver(this);
    }

    /**
     * With checkAge false the upload always starts, unless an upload is running or the client is
     * roaming while featureTwenty is on. Setting 20 forces roaming to count as true.
     */
    private void checkUpload(boolean checkAge) {
        if (uploading) {
            return;
        }
        if (Config.DEBUG) {
            log.info("ENTER checkUpload");
        }
        boolean upload = false;
        boolean isRoaming = NbContext.getInstance().getSettings().isEnabled(20) ? true
                : NbContext.getInstance().getStorage().getStatus(
                        (byte) 1).isRoaming();
        if ((Config.featureTwenty) && (isRoaming)) {
            if (Config.DEBUG) {
                log.info("Client is in roaming, skip upload, time=" + System.currentTimeMillis());
            }
            return;
        }
        if (checkAge) {
            long currentTime = System.currentTimeMillis();
            // Age trigger. Example: getVersion 3600 and an oldest record 3590 s old gives 3590 >=
            // 3580, so the upload starts. It is off when the version or the oldest time is 0.
            upload = (config.getVersion() == 0) || (oldestRecordTime == 0) ? false : (((currentTime - oldestRecordTime) / 1000) >= (config
                    .getVersion() - 20));
            if (!upload) {
                // Size trigger: total bytes reach getMode, or exceed the store limit when one is
                // set.
                upload = (config.getMode() == 0) ? false : (totalRecordSize >= config.getMode() || (maxStoreSize > 0 && totalRecordSize > maxStoreSize));
            }
            if (!upload) {
                boolean supression = NbContext.getInstance().getRetryCount() > 5;
                // Category trigger, used only when the retry count is above 5: getSearchCount
                // seconds have passed since pendingCategoryTime.
                upload = (supression) && (pendingCategoryTime != 0) && (config.getSearchCount() != 0)
                        && ((currentTime / 1000) - pendingCategoryTime) >= config.getSearchCount();
            }
            if ((upload) && (lastUploadFailureTime != 0)) {
                // After a failed upload, any trigger waits until getVersion-20 seconds have passed
                // since that failure.
                upload = ((currentTime - lastUploadFailureTime) / 1000) >= (config.getVersion() - 20);
            }
        } else {
            upload = true;
        }
        if (upload) {
            upload();
        }
        if (Config.DEBUG) {
            log.info("upload=" + upload + ", oldestRecordTime=" + oldestRecordTime + ", totalRecordSize="
                    + totalRecordSize);
            log.info("LEAVE checkUpload");
        }
    }

    /**
     * Store the values in the cache only if cell id analytics is enabled
     */
    private synchronized void recordLocation(Location3 loc, WifiAccessPoint[] responseData) {
        if ((loc == null) || (responseData == null) || (responseData.length == 0)) {
            return;
        }
        try {
            if (uploading) {
                return;
            }
            if (!isLocationRecordable(loc, lastLocation, lastRecordTime)) {
                return;
            }
            int age = (int) (lastLocationTime - gpsTracker.getScanIntervalMillis());
            if (age < 0) {
                age = (32 - age) ^ 2; // Remap a negative age
            }
            // Update the timestamp of the beacons
            for (int index = 0; index < responseData.length; ++index) {
                if (responseData[index] != null) {
                    responseData[index].setTimestamp(age);
                }
            }
            lastRecordTime = System.currentTimeMillis();
            lastLocation = loc;
            EventRecord rec = recordStore.addScanEvent(loc, responseData);
            persist(rec);
        } catch (Exception e) {
            log.warn(e);
        }
    }

    /**
     * If the new bytes would push the total past maxStoreSize, stored events are evicted oldest
     * first until the total fits. Example: limit 1000, total 950 and a 100-byte record give 1050;
     * deleting an 80-byte event gives 970 and stops. If the total still does not fit, nothing is
     * written. Otherwise the record is written, and the stats, the oldest time and
     * pendingCategoryTime are updated and saved.
     */
    private void persist(EventRecord rec) {
        if (Config.DEBUG) {
            log.info("ENTER persist");
        }
        boolean proceed = true;
        byte[] rBytes = rec.toBytes();
        int recSize = rBytes.length + totalRecordSize;
        // Free up enough space if necessary
        if (maxStoreSize > 0 && recSize > maxStoreSize) {
            Vector cached = recordStore.getEvents();
            int index = 0;
            while (index < cached.size()) {
                EventRecord old = (EventRecord) cached.elementAt(index);
                int numBytes = 0;
                // Only events with a store id (non-zero flags) can be deleted. The index advances
                // only past skipped ones, because a deletion shrinks the Vector.
                if (old.getFlags() != 0) {
                    numBytes = deleteRecord(old, (byte) 5);
                } else {
                    ++index;
                }
                recSize -= numBytes;
                if (recSize <= maxStoreSize) {
                    break;
                }
            }
            if (recSize > maxStoreSize) {
                proceed = false;
            }
        }
        if (proceed) {
            // An event that already has a store id is overwritten in place after its old length is
            // subtracted. If that fails it is added as a new record, and the returned id becomes
            // its store id.
            if (rec.getFlags() != 0) {
                try {
                    byte[] oldRecord = recordStorage.getRecord(rec.getFlags());
                    totalRecordSize -= oldRecord.length;
                    recordStorage.write(rec.getFlags(), rBytes, 0, rBytes.length);
                } catch (WrappedRuntimeException e) {
                    rec.setFlags(recordStorage.read(rBytes, 0, rBytes.length));
                }
            } else {
                rec.setFlags(recordStorage.read(rBytes, 0, rBytes.length));
            }
            if (Config.smsDebug) {
                TrafficLogger.logEvent(rec.getId(), (int) rec.getTimestamp(), (int) rec.getSessionId(), rec.getKind(),
                        (byte) 8);
            }
            totalRecordSize += rBytes.length;
            if (oldestRecordTime == 0) {
                oldestRecordTime = GpsTime.fromGpsSeconds(rec.getTimestamp());
            }
            if ((pendingCategoryTime == 0) && (AnalyticsEvents.eventEnabled[rec.getKind()])) {
                pendingCategoryTime = rec.getTimestamp();
            }
            dirty = true;
            if (Config.DEBUG) {
                log.info("totalRecordSize=" + totalRecordSize + ", oldestRecordTime=" + oldestRecordTime + ", length="
                        + rBytes.length);
            }
            saveStats();
            if (Config.DEBUG) {
                log.info("LEAVE persist");
            }
        }
    }

    /**
     * True only for a strictly positive speed.
     */
    private static boolean hasSpeed(Location3 l) {
        return l.getSpeed() > 0.0;
    }

    /**
     * Rebuilds the in-memory list from the store. Records 1 and 2, null records and 1-byte records
     * are skipped. Bytes are counted even when parsing yields null. Each parsed event keeps its
     * store id in its flags. The highest event id seeds EventRecorder's counter so that new ids
     * continue after it.
     */
    private void loadRecords() {
        if (recordStorage == null) {
            return;
        }
        SizedSource recEnum = recordStorage.enumerateRecords(null);
        if (recEnum == null) {
            return;
        }
        totalRecordSize = 0;
        int highestId = 1;
        while (recEnum.isEmpty()) {
            int storeID = recEnum.getSize();
            // Records 1 and 2 hold the stats and the configuration
            if (storeID == 1
                    || storeID == 2) {
                continue;
            }
            byte[] recData = recordStorage.getRecord(storeID);
            if ((recData == null) || (recData.length == 1)) {
                continue;
            }
            totalRecordSize += recData.length;
            EventRecord newRec = EventRecord.parse(recData);
            if (newRec != null) {
                newRec.setFlags(storeID);
                recordStore.addEvent(newRec);
                if (newRec.getId() > highestId) {
                    highestId = newRec.getId();
                }
            }
        }
        EventRecorder.setCounter(highestId);
        // Sort the events
        GeoMath.heapSort(recordStore.getEvents(), new RecordComparator(this));
    }

    /**
     * Reads the 12-byte layout written by saveStats, from the highest byte down, OR-ing in each
     * byte and shifting, so the fields must start at 0. Example: bytes 0 to 3 of 0x10, 0x02, 0, 0
     * give totalRecordSize 0x0210 = 528.
     */
    private void loadStats() {
        if (recordStorage != null) {
            byte[] uploadBytes = recordStorage.getRecord(1);
            int base = 3;
            int startIndex = base;
            while (startIndex >= 0) {
                totalRecordSize = totalRecordSize | (uploadBytes[startIndex] & 255);
                if (startIndex != 0) {
                    totalRecordSize = totalRecordSize << 8;
                }
                --startIndex;
            }
            base = 11;
            // long digits
            startIndex = base;
            while (startIndex >= 4) {
                oldestRecordTime = oldestRecordTime | (uploadBytes[startIndex] & 255);
                if (startIndex != 4) {
                    oldestRecordTime = oldestRecordTime << 8;
                }
                --startIndex;
            }
        }
    }

    /**
     * Writes totalRecordSize into bytes 0 to 3 and oldestRecordTime into bytes 4 to 11, low byte
     * first, over record 1. dirty is cleared before the write.
     */
    private void saveStats() {
        if ((recordStorage == null) || (!dirty)) {
            return;
        }
        dirty = false;
        int sVal = totalRecordSize;
        byte[] serialized = new byte[12];
        int base = 0;
        int i = base;
        while (i <= 3) {
            serialized[i] = ((byte) sVal);
            if (i != 3) {
                sVal = sVal >> 8;
            }
            ++i;
        }
        long sVal1 = oldestRecordTime;
        base = 4;
        // long digits
        i = base;
        while (i <= 11) {
            serialized[i] = ((byte) (int) (sVal1 & 255L));
            if (i != 11) {
                sVal1 = sVal1 >> 8;
            }
            ++i;
        }
        recordStorage.write(1, serialized, 0, serialized.length);
    }

    /**
     * Takes element 0 as the oldest event and converts its GPS seconds to milliseconds, or uses 0
     * when the list is empty. Marks the stats dirty only if the value changed.
     */
    private void updateOldestTime() {
        Vector records = recordStore.getEvents();
        long oldest = oldestRecordTime;
        if (records.size() > 0) {
            oldestRecordTime = (GpsTime.fromGpsSeconds(((EventRecord) records.elementAt(0)).getTimestamp()));
        } else {
            oldestRecordTime = 0L;
        }
        if (oldestRecordTime != oldest) {
            dirty = true;
        }
    }

    /**
     * Milliseconds of the last upload error or timeout, cleared by onAuthComplete; checkUpload
     * uses it to hold back retries.
     */
    private long lastUploadFailureTime;

    /**
     * Time of the last age-based upload check, used to throttle notifyUpdate to one check per 20
     * seconds.
     */
    private long lastCheckTime;

    /**
     * Deletes the store, ignoring a failure from that delete, and reopens it. It then adds 12 zero
     * bytes of stats and a default configuration, in this order, to match record 1 holding stats
     * and record 2 holding the config as read elsewhere in this class.
     */
    private void resetStorage() {
        try {
            try {
                RecordStore.delete("com_nim_analytics");
            } catch (WrappedRuntimeException e) {
            }
            recordStorage = RecordStore.open("com_nim_analytics", true);
            try {
                recordStorage.read(new byte[12], 0, 12);
                totalRecordSize = 0;
                oldestRecordTime = 0;
                pendingCategoryTime = 0;
                config = new Analytics();
                byte[] confData = config.toBytes();
                recordStorage.read(confData, 0, confData.length);
            } catch (Exception e) {
                log.warn(e);
            }
        } catch (Exception e) {
            DebugLog.logThrowable(e, 16777216L, (byte) 2);
        }
    }

    /**
     * Records only when setting 14 is on and getPrimaryCount is non-zero. Location, icon and note
     * are added only when the retry count is above 5. Returns the event id, or 0 when nothing is
     * recorded or an exception is logged.
     */
    public final synchronized int recordCellSample(SearchRequest2 params) {
        int id = 0;
        try {
            if (NbContext.getInstance().getSettings().isEnabled(14)
                    && (config.getPrimaryCount() != 0)) {
                EventRecord rec = recordStore.addNamedEvent(params.getParams(), params.getScheme());
                if (NbContext.getInstance().getRetryCount() > 5) {
                    rec.setLocation(new GeoPoint2(params.getPosition().getLatitude(), params.getPosition()
                            .getLongitude()));
                    rec.setIcon(params.getBounds());
                    rec.setNote(params.getFormat());
                }
                persist(rec);
                id = rec.getId();
            }
        } catch (Exception e) {
            log.warn(e);
        }
        return id;
    }

    /**
     * Links the speed event to the last route event and remembers its own id for later state
     * events.
     */
    public final synchronized void recordSpeed(int speed, float accuracy) {
        try {
            if (NbContext.getInstance().getSettings().isEnabled(14)
                    && (config.getSecondaryCount() != 0)) {
                EventRecord rec = recordStore.addSpeedEvent(0L, lastEventId, speed, accuracy);
                lastRouteRecordId = rec.getId();
                persist(rec);
            }
        } catch (Exception e) {
            log.warn(e);
        }
    }
    
    @Override
    public final void onEvent(com.jalnetec.nb.Payload event) {
    }

    @Override
    public final void onError(Throwable err) {
    }

    /**
     * For "new-route", "app-exit" and "stop", the pending events become a list of KeyValuePair
     * objects with null key and value, one per pending event, and the pending list is emptied.
     * Other names, or an empty pending list, pass null.
     */
    public final synchronized void recordEvent(String name, int timestamp, float val) {
        try {
            if (NbContext.getInstance().getSettings().isEnabled(14)
                    && (config.getSecondaryCount() != 0)) {
                Vector prev = null;
                if (("new-route".equals(name)) || ("app-exit".equals(name)) || ("stop".equals(name))) {
                    if (pendingEvents != null && pendingEvents.size() > 0) {
                        prev = new Vector();
                        for (int i = 0; i < pendingEvents.size(); i++) {
                            pendingEvents.elementAt(i);
                            prev.addElement(new KeyValuePair(null, null));
                        }
                    }
                    pendingEvents.removeAllElements();
                }
                EventRecord rec = recordStore.addStateEvent(0L, lastEventId, lastRouteRecordId, name, timestamp, val,
                        prev);
                persist(rec);
            }
        } catch (Exception e) {
            log.warn(e);
        }
    }

    /**
     * Remembers the route event's id so that later speed and state events can link to it.
     */
    public final synchronized void recordRoute(PoiRecord param1, PoiRecord param2, String param3) {
        try {
            if (NbContext.getInstance().getSettings().isEnabled(14)
                    && (config.getSecondaryCount() != 0)) {
                EventRecord rec = recordStore.addRouteEvent(param1, param2, 0L, param3);
                lastEventId = rec.getId();
                persist(rec);
            }
        } catch (Exception e) {
            log.warn(e);
        }
    }

    /**
     * Gated by setting 36 and a non-zero getEventCount.
     */
    public final void recordSensorSample(NavInvocationEvent e) {
        try {
            if (NbContext.getInstance().getSettings().isEnabled(36)
                    && (config.getEventCount() != 0)) {
                EventRecord rec = recordStore.addPositionEvent(e);
                persist(rec);
            }
        } catch (Exception ex) {
            log.warn(ex);
        }
    }

    /**
     * Gated by setting 37 and a non-zero getGpsCount.
     */
    public final void recordDeviceSample(CouponActionEvent p) {
        try {
            if (NbContext.getInstance().getSettings().isEnabled(37)
                    && (config.getGpsCount() != 0)) {
                EventRecord rec = recordStore.addTrafficEvent(p);
                persist(rec);
            }
        } catch (Exception e) {
            log.warn(e);
        }
    }

    /**
     * Rejects (0,0) and any coordinate outside ±90/±180. When the fix cannot be repacked as a
     * LocationFix, the original object is kept. If the scanner is connected and the fix is
     * recordable, it sets needsGpsCheck for the next notifyUpdate.
     */
    public final void setLocation(Location3 l) {
        if (l != null) {
            boolean valid = false;
            if (l != null) {
                double lat = l.getLatitude();
                double lon = l.getLongitude();
                boolean null0 = (lat == 0.0f) && (lon == 0.0f);
                boolean out_of_range = (lat > 90.0) || (lat < -90.0) || (lon > 180.0) || (lon < -180.0);
                valid = !null0 && !out_of_range;
            }
            if (!valid) {
                return;
            }
            try {
                currentLocation = new LocationFix(RequestListenerAdapter.packGpsFix(l));
            } catch (NBException e) {
                currentLocation = l;
            }
            lastLocationTime = System.currentTimeMillis();
            if ((gpsTracker != null) && gpsTracker.isConnected()) {
                if (isLocationRecordable(currentLocation, lastLocation, lastRecordTime)) {
                    needsGpsCheck = true;
                }
            }
        }
    }

    /**
     * Code 1 carries Wi-Fi beacons. They are recorded only if a current location exists and the
     * scan was requested under 6 seconds ago. After that, lastRecordTime is set to now, and an
     * empty result moves it getErrorCount seconds further ahead: with 5, the next attempt waits 10
     * seconds. Code 2 starts an upload. Returns true for codes 1 and 2 only.
     */
    @Override
    public final boolean accept(CodedResult result) {
        boolean valid = false;
        if (result != null) {
            switch (result.getCode()) {
                case 1:
                    if (currentLocation != null && (System.currentTimeMillis() - lastRouteCheckTime) < 6000) {
                        lastRouteCheckTime = 0;
                        WifiAccessPoint[] beacons = (WifiAccessPoint[]) result.getPayload();
                        recordLocation(currentLocation, beacons);
                        lastRecordTime = System.currentTimeMillis();
                        if (beacons == null || (beacons != null && beacons.length == 0)) {
                            lastRecordTime += (long) (config.getErrorCount() * 1000);
                        }
                    }
                    valid = true;
                    break;
                case 2:
                    upload();
                    valid = true;
                    break;
            }
        }
        return valid;
    }

    @Override
    public final void onAuthComplete(Analytics newConfig) {
        lastUploadFailureTime = 0;
        if (Config.DEBUG) {
            log.info("ENTER onAnalyticsInformation");
        }
        if (!config.equals(newConfig)) {
            try {
                byte[] bytes = newConfig.toBytes();
                recordStorage.write(2, bytes, 0, bytes.length);
            } catch (WrappedRuntimeException e) {
                if (Config.smsDebug) {
                    TrafficLogger.log("Configsave failed");
                }
            }
        }
        config = newConfig;
        configChanged = true;
        if (Config.smsDebug) {
            NbiEventLog.logGpsFixInternal(config);
        }
        deleteRecords(false, newConfig.getEntries());
        newConfig.setEntries(null);
        uploading = false;
        if (Config.DEBUG) {
            log.info("LEAVE onAnalyticsInformation");
            log.info(newConfig.toString());
        }
    }

    @Override
    public final void onStatus(String eventName) {
        if (!eventName.equals("analytics-events")) {
            checkUpload(false);
        }
    }

    @Override
    public final void onItemsReceived(Vector devices) {
        if (devices != null && devices.size() > 0) {
            WifiAccessPoint[] beacons = new WifiAccessPoint[devices.size()];
            int i = 0;
            for (int index = 0; index < devices.size(); index++) {
                WifiScanInfo device = (WifiScanInfo) devices.elementAt(index);
                WifiAccessPoint newBeacon = new WifiAccessPoint(device.getBssid(),
                                                                Math.abs(device.getFrequency()),
                                                                0L,
                                                                device.getSSID(),
                                                                device.getSignalLevel());
                Vector accesspoints = new Vector();
                Vector other = device.getScanResults();
                if (other != null) {
                    int k = 0;
                    for (; k < other.size(); ++k) {
                        ParamPair par = (ParamPair) other.elementAt(k);
                        if (par != null) {
                            KeyValuePair pair = new KeyValuePair(par.getKey(), par.getValue());
                            accesspoints.addElement(pair);
                        }
                    }
                    newBeacon.setClients(accesspoints);
                }
                beacons[i++] = newBeacon;
            }
            SharedDispatcher.getInstance().setParameter(1, beacons);
        }
    }

    @Override
    public final void notifyUpdate() {
        if (System.currentTimeMillis() - lastCheckTime > 20000) {
            checkUpload(true);
            lastCheckTime = System.currentTimeMillis();
        }
        // Collect Wi-Fi scan results for a recordable location
        if (needsGpsCheck) {
            needsGpsCheck = false;
            if (gpsTracker != null && currentLocation != null) {
                long gpslocation = gpsTracker.getScanIntervalMillis();
                // The offset is the absolute gap between lastLocationTime and the scanner's scan
                // interval. With speed, offset seconds times speed must be under 100: 4000 ms at
                // speed 20 gives 80, which passes. Without speed, the offset must be under 15000
                // ms.
                double offset = Math.abs(lastLocationTime - gpslocation);
                double distanceMoved = offset / 1000 * currentLocation.getSpeed();
                boolean moving = hasSpeed(currentLocation) ? distanceMoved < 100.0 : offset < 15000.0;
                if (moving) {
                    Vector devices = gpsTracker.getAccessPoints();
                    if (devices != null && !devices.isEmpty()) {
                        // Stamping the time before handing over the results opens accept's
                        // 6-second window for them.
                        lastRouteCheckTime = System.currentTimeMillis();
                        onItemsReceived(devices);
                    }
                } else {
                    lastRouteCheckTime = System.currentTimeMillis();
                    gpsTracker.isScanning();
                }
            }
        }
    }

    @Override
    public final void onComplete() {
        // nothing
    }

    @Override
    public final void onRequestCancelled(com.jalnetec.nb.NBRequest request) {
        uploading = false;
    }

    @Override
    public final void onRequestComplete(com.jalnetec.nb.NBRequest request) {
        uploading = false;
    }

    @Override
    public final void onRequestError(NBException exception, com.jalnetec.nb.NBRequest request) {
        uploading = false;
        lastUploadFailureTime = System.currentTimeMillis();
        if (Config.smsDebug) {
            TrafficLogger.log("Analytics (uploading failed)");
        }
    }

    @Override
    public final void onRequestProgress(int recievingOrSending, com.jalnetec.nb.NBRequest request) {
    }

    @Override
    public final void onRequestStart(com.jalnetec.nb.NBRequest request) {
        // nothing
    }

    @Override
    public final void onRequestTimedOut(com.jalnetec.nb.NBRequest request) {
        uploading = false;
        lastUploadFailureTime = System.currentTimeMillis();
        if (Config.smsDebug) {
            TrafficLogger.log("Analytics (uploading failed)");
        }
    }
}
