/*
 * Resolves a device position from the current cell and Wi-Fi scan, using a local record store
 * first and a server request otherwise. requestLocationFix checks the cache through
 * tryCachedLocation, and on a miss it builds a RequestSender loaded with the cell and access point
 * data. Results come back through onLocationFound or onLocationError, which forward them to the
 * listener set by attach. A StateChangeTracker remembers the last fix, cell and scan, so an
 * unchanged CDMA environment can reuse the previous fix. attach should run first, because it sets
 * the listener, client id and Wi-Fi scanner that the other methods read.
 */
package navbuilder.sdk;

import java.util.Vector;

/**
 * Provides a location fix from cell ID and Wi-Fi lookups.
 * <p>
 * Earlier lookup results are kept in a local cache and are used before a
 * request is sent to the server.
 *
 * @see GpsFix
 */
public final class LocationProvider4 implements LocationListener2, LocationRequestCallback {
    /**
     * A cached access point counts as moved when its distance from the cached cell exceeds the
     * cell accuracy times this factor; for example, an accuracy of 500 gives a limit of 800.
     */
    private static float accuracyFactor = 1.6f;
    private static long maxCacheAgeMs = 604800000L;  // 1 week in milliseconds
    /**
     * Greatest distance from a cluster's seed point at which clusterPoints still adds another
     * access point to that cluster.
     */
    private static double clusterRadius = 50.0d;
    /**
     * Accuracy given to fixes built from the centroid of cached Wi-Fi points.
     */
    private static int defaultAccuracy = 100;
    /**
     * When true, validateCache clears the location store if there is no session or LBS is not
     * allowed.
     */
    private static boolean cacheClearEnabled = false;
    private LocationFixListener listener = null;
    /**
     * Listeners that onLocationFound drains one at a time, removing each after it has been given
     * the fix.
     */
    private Vector pendingListeners = new Vector();
    private boolean locating = false;
    /**
     * Non-null while a server lookup is being prepared or is in flight; cancel and the cached-fix
     * reuse path set it back to null.
     */
    private RequestSender activeRequest;
    /**
     * Set only when requestLocationFix reuses the fix stored in fixCache; getLastLocation reads
     * it.
     */
    private GpsFix lastLocation = null;
    private String clientId = null;

    /**
     * Holds the last fix, the last CDMA cell and the last scan results, so that requestLocationFix
     * can skip the server when nothing has changed.
     */
    private StateChangeTracker fixCache = new StateChangeTracker();
    /**
     * Assigned as a side effect inside the Wi-Fi state checks, then recorded into fixCache.
     */
    private Vector scanResults;
    private ResponseCallback cellTowerSource;
    private WifiScanner wifiScanner;

    /**
     * Builds a cached-origin GpsFix of location type 2 whose name is the reference key;
     * createLocation's debug logging reads that name back.
     */
    private static GpsFix createLocation(double latitude, double longitude, int accuracy, String referenceKey) {
        GpsFix location = new GpsFix();
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        location.setLocationType(2);
        location.setName(referenceKey);
        location.setValid(387);

        /* Begin Nbi event logging */
        if (Config.smsDebug) {
            // The log type defaults to 4 and becomes 5 only for the local Wi-Fi key.
            byte locationType = 4;
            if (location.getName().equalsIgnoreCase("TCS/cell/local")) {
                locationType = 4;
            } else if (location.getName().equalsIgnoreCase("TCS/wifi/local")) {
                locationType = 5;
            }
            NbiEventLog.logNbiLocationReply(location.getLongitude(), location.getLatitude(), (short)0, locationType);
        }
        /* end Nbi event logging */
        return location;
    }
    
    static GpsFix getLastLocation(LocationProvider4 provider) { return provider.lastLocation; }

    /**
     * Writes the arithmetic mean of the points into centroid[0] (latitude) and centroid[1]
     * (longitude); for example, points (10,20) and (12,22) give (11,21). A null argument leaves
     * centroid untouched.
     */
    private static void computeCentroid(Vector waypoints, double[] centroid) {
        if (centroid == null || waypoints == null) {
            return;
        }
        // -999 marks "no centroid" when the vector is empty.
        centroid[0] = -999;
        centroid[1] = -999;
        if (waypoints.size() > 0) {
            AbstractGeoRecord point = null;
            double latTotal = 0;
            double lonTotal = 0;
            for (int i = 0; i < waypoints.size(); i++) {
                point = (AbstractGeoRecord)waypoints.elementAt(i);
                latTotal += point.getLatitude();
                lonTotal += point.getLongitude();
            }
            centroid[0] = latTotal / waypoints.size();
            centroid[1] = lonTotal / waypoints.size();
        }
    }
    
    static void reportErrorCode(LocationProvider4 provider, int errorCode) { 
        // Always reports code 9034 to the listener.
        provider.notifyError(9034); }

    /**
     * Stores the points of each non-null BinaryTileParser reply in the location store. It returns
     * true whenever the reply list is non-empty, even when the store is missing, and false for a
     * null or empty list.
     */
    static boolean storeResults(LocationProvider4 provider, Vector replies) {
        boolean success = false;
        if (replies != null && replies.size() != 0) {
            for (int idx = 0; idx < replies.size(); idx++) {
                BinaryTileParser tiles = (BinaryTileParser)replies.elementAt(idx);
                if (tiles != null) { 
                    Vector waypoints = tiles.getPoints();
                    RecordStore2 cache = LocationProvider4.getLocationCache();
                    if (cache != null) {
                        cache.store(waypoints);
                    }
                }
            }
            success = true;
        } else {
            success = false;
        }
        return success;
    }

    private void notifyError(int errorCode) {
        if (this.listener != null) {
            this.listener.onLocationError(errorCode);
        }
    }

    static void runNoFixCheck(LocationProvider4 provider) { provider.reportNoFixIfEmpty(); }

    /**
     * Tries to build a fix from the local store alone and passes any hit to onLocationFound.
     * Cached Wi-Fi points that agree with the cached cell are clustered and averaged; otherwise
     * the first cached cell record is used. requestType 1 comes from requestLocationFix and 2 from
     * reportNoFixIfEmpty; only type 1 refuses the cell fallback when access points were seen.
     */
    @SuppressWarnings("unchecked")
    private boolean tryCachedLocation(short requestType) {
        boolean success = false;
        RecordStore2 cacheStore = LocationProvider4.getLocationCache();
        if (cacheStore == null) {
            return false;
        }
        BaseItem cell = null;
        Handle session = LocationProvider4.getSession();
        if (session != null) {
            if (session.getNetworkType() == 2) {
                cell = session.getCdmaCell();
            } else if (session.getNetworkType() == 1) {
                cell = session.getGsmCell();
            }
        }

        Vector cellTowerCache = null;
        if (cell != null) {
            Vector query = new Vector();
            if (cell instanceof GridCell) {
                CdmaCellInfo cdmaCell = new CdmaCellInfo();
                cdmaCell.setSystemId(((GridCell)cell).getGridX());
                cdmaCell.setNetworkId(((GridCell)cell).getGridY());
                cdmaCell.setBaseStationId(((GridCell)cell).getGridSize());
                query.addElement(cdmaCell.getKey());
            } else if (cell instanceof CellTowerInfo) {
                GsmCellId gsmCell = new GsmCellId();
                gsmCell.setMcc(((CellTowerInfo)cell).getMcc());
                gsmCell.setMnc(((CellTowerInfo)cell).getMnc());
                gsmCell.setCid(((CellTowerInfo)cell).getCid());
                gsmCell.setLac(((CellTowerInfo)cell).getLac());
                query.addElement(gsmCell.getKey());
            }
            cellTowerCache = cacheStore.retrieve(query);
        }
        Vector accessPointCache = null;
        boolean accessPoints = false;
        // Each BSSID has its colons stripped before the key is made, so "00:1A:2B" becomes
        // "001A2B".
        if (this.wifiScanner != null && this.wifiScanner.getWifiState() == 2 && (this.scanResults = this.wifiScanner.getSatellites()) != null) {
            WifiAccessPoint2 ssid = new WifiAccessPoint2();
            Vector query = new Vector();
            Vector wifiScan = this.wifiScanner.getAccessPoints();
            // Records that the scan saw at least one access point; this later decides whether a
            // type 1 request may fall back to the cached cell.
            if (wifiScan.size() > 0) accessPoints = true;
            for (int i = 0; i < wifiScan.size(); i++) {
                WifiScanInfo scan = (WifiScanInfo)wifiScan.elementAt(i);
                if (scan != null) {
                    String bssid = "";
                    String key = scan.getBssid();
                    for (int colon = 0; colon < key.length(); colon++) {
                        String substring = key.substring(colon, colon + 1);
                        if (!substring.equalsIgnoreCase(":")) {
                            bssid = (new StringBuffer()).append(bssid).append(substring).toString();
                        }
                    }
                    ssid.setMacAddress(bssid);
                    query.addElement(ssid.getKey());
                }
            }
            accessPointCache = cacheStore.retrieve(query);
        }
        // validateCache runs only once a Wi-Fi hit exists, and it may clear the store and return
        // false, which skips the Wi-Fi path.
        if (accessPointCache != null && !accessPointCache.isEmpty() && this.validateCache()) {
            Vector goodDataPoints = new Vector();
            if (cellTowerCache != null && !cellTowerCache.isEmpty()) {
                // need to verify that wifi and cell are within a valid range
                AbstractGeoRecord callStatus = (AbstractGeoRecord)cellTowerCache.elementAt(0);
                // Each cached access point is compared against the first cached cell record;
                // points too far from it are moved into goodDataPoints and dropped from
                // accessPointCache.
                for (int idx = 0; idx < accessPointCache.size(); idx++) {
                    WifiAccessPoint2 query = (WifiAccessPoint2)accessPointCache.elementAt(idx);
                    if (query != null) {
                        double angle[] = new double[1];
                        double distance = GeoMath.distanceAndBearing(query.getLatitude(), query.getLongitude(), callStatus.getLatitude(), callStatus.getLongitude(), angle);
                        if (distance > callStatus.getAccuracy() * accuracyFactor) {
                            if (Config.smsDebug) {
                                // log the movedWifi event
                                NbiEventLog.logNbiMovedWifi(callStatus.getLongitude(), callStatus.getLatitude(), callStatus.getKey(), callStatus.getAccuracy(), query.getLongitude(),
                                        query.getLatitude(), query.getKey(), distance, callStatus.getAccuracy() > 0 ? (distance / callStatus.getAccuracy()) : 0);
                            }
                            // remove these entries and legacy the data
                            goodDataPoints.addElement(query);
                            accessPointCache.removeElementAt(idx);
                            if (accessPointCache.size() == 0) {
                                break;
                            }
                            // Stepping idx back after the removal makes the element that shifted
                            // into this slot get checked as well.
                            idx--;
                        }
                    }
                }
                if (!goodDataPoints.isEmpty()) {
                    Vector keysOfGoodWifi = new Vector();
                    Vector queryAccessPoints = new Vector();
                    for (int idx = 0; idx < goodDataPoints.size(); idx++) {
                        WifiAccessPoint2 query = (WifiAccessPoint2)goodDataPoints.elementAt(idx);
                        if (query != null) {
                            TextCode mac = new TextCode(query.getMacAddress(), 0, (int)(System.currentTimeMillis()/1000));
                            keysOfGoodWifi.addElement(query.getKey());
                            queryAccessPoints.addElement(mac);
                        }
                    }
                    // Only when exactly one point failed the range check is its cached record
                    // deleted and a fresh server lookup sent for its MAC, stamped with the current
                    // time in seconds.
                    if (queryAccessPoints.size() == 1) { // create a request with the data and delete the local stored copy (legacied copy)
                        cacheStore.remove(keysOfGoodWifi);
                        RequestSender asyncRequest = new RequestSender(this.cellTowerSource, this.clientId);
                        asyncRequest.setQueries(queryAccessPoints);
                        asyncRequest.startRequest();
                    }
                }
            }
            // generate a response
            if (accessPointCache.size() > 0) {
                Vector clusterToUse = null;
                // clusterPoints empties accessPointCache as it works, so the vector must not be
                // read after this call.
                Vector results = LocationProvider4.clusterPoints(accessPointCache); // divides the records into clusters by proximity
                if (results != null) {
                    for (int idx = 0; idx < results.size(); idx++) {
                        Vector cluster = (Vector)results.elementAt(idx);
                        // The loop keeps overwriting clusterToUse, so the last non-empty cluster
                        // is the one averaged.
                        if (cluster.size() > 0) clusterToUse = cluster;
                    }
                }
                if (clusterToUse != null) {
                    double[] centroid = new double[2];
                    LocationProvider4.computeCentroid(clusterToUse, centroid); // find the center of the cluster
                    this.onLocationFound(LocationProvider4.createLocation(centroid[0], centroid[1], defaultAccuracy, "TCS/wifi/local"));
                    return true;
                }
            }
        }
        // Falls back to the cached cell when Wi-Fi produced no fix.
        if (cellTowerCache != null && cellTowerCache.size() > 0) {
            // a requested fix does not use the cached cell when access points were seen
            if (requestType == 1 && accessPoints == true) {
                // Returning false here leaves the server to combine the cell with the seen access
                // points.
                success = false;
            } else {
                AbstractGeoRecord location = (AbstractGeoRecord)cellTowerCache.elementAt(0);
                if (location != null) {
                    this.onLocationFound(LocationProvider4.createLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy(), "TCS/cell/local"));
                    success = true;
                } else {
                    success = false;
                }
            }
        } else {
            success = false;
        }
        return success;
    }

    static boolean isCacheUsable(LocationProvider4 provider) { return provider.validateCache(); }

    static RecordStore2 locationCacheOf(LocationProvider4 provider) { return LocationProvider4.getLocationCache(); }

    /**
     * Groups points greedily: it takes the first remaining point as a seed, collects every later
     * point within clusterRadius of that seed, removes them all from the input, and repeats.
     * Membership is not transitive; for example, A with B 30 away and C 80 away from A (but 40
     * from B) gives {A,B} and {C}. It returns null for null or empty input, and it always empties
     * the input vector.
     */
    private static Vector clusterPoints(Vector queryAccessPoints) {
        Vector clusterPoints; 
        if (queryAccessPoints == null || queryAccessPoints.size() == 0) {
            clusterPoints = null;
        } else {
            Vector locations = new Vector();
            while (queryAccessPoints.size() > 0) {
                Vector points = new Vector();
                // A null at the front is dropped; nulls further back are skipped by the inner loop
                // until they reach the front.
                AbstractGeoRecord wap = (AbstractGeoRecord)queryAccessPoints.elementAt(0); // take the record at position 0
                if (wap == null) {
                    // if null remove it and continue
                    queryAccessPoints.removeElementAt(0);
                    continue;
                }
                double AccessPointLat = wap.getLatitude();
                double AccessPointLon = wap.getLongitude();
                points.addElement(wap);
                // see what is in close proximity
                for (int idx = 1; idx < queryAccessPoints.size(); idx++) {
                    AbstractGeoRecord newAccessPoint = (AbstractGeoRecord)queryAccessPoints.elementAt(idx);
                    if (newAccessPoint == null) {
                        continue;
                    } else {
                        double distance = GeoMath.distanceAndBearing(AccessPointLat, AccessPointLon, newAccessPoint.getLatitude(), newAccessPoint.getLongitude(), new double[2]);
                        if (distance < clusterRadius) {
                            points.addElement(newAccessPoint);
                        }
                    }
                }
                // removeElement deletes the first equal entry, so the seed and every collected
                // point leave the input before the next pass.
                for (int idx = 0; idx < points.size(); idx++) {
                    AbstractGeoRecord identifiedAccessPts = (AbstractGeoRecord)points.elementAt(idx);
                    queryAccessPoints.removeElement(identifiedAccessPts);
                }
                locations.addElement(points);
            }
            clusterPoints = locations;
        }
        return clusterPoints;
    }

    /**
     * Returns the map service of the current data session, or null when there is no data session.
     */
    private static Handle getSession() {
        Handle session = null;
        ServiceFactory svcFactory = NbContext.getInstance().getDataSession();
        if (svcFactory != null) {
            session = svcFactory.getMapService();
        }
        return session;
    }

    /**
     * Used after a failed lookup; it retries the store as a type 2 request, which allows the
     * cached cell even when access points were seen, and reports error 9030 only if that also
     * misses.
     */
    private void reportNoFixIfEmpty() {
        boolean hasFix = false;
        if (this.validateCache()) hasFix = this.tryCachedLocation((short)2);
        if (!hasFix) {
            if (listener != null) {
                this.notifyError(9030);
            }
        }
    }

    /**
     * Returns true unless clearing is enabled and there is either no session or LBS is not
     * allowed; in that case it also clears the location store. While cacheClearEnabled is false it
     * always returns true.
     */
    private boolean validateCache() {
        Handle session = LocationProvider4.getSession();
        boolean ok = false;
        if ((session == null || !session.isLbsAllowed()) && LocationProvider4.cacheClearEnabled) {
            RecordStore2 cache = LocationProvider4.getLocationCache();
            if (cache != null) {
                cache.clear();
            }
        } else {
            ok = true;
        }
        return ok;
    }

    /**
     * The location store is the data session's address service, or null when there is no data
     * session.
     */
    private static RecordStore2 getLocationCache() {
        RecordStore2 cache = null;
        ServiceFactory svcFactory = NbContext.getInstance().getDataSession();
        if (svcFactory != null) cache = svcFactory.getAddressService();
        return cache;
    }

    static boolean setCacheClearEnabled(boolean status) {
        LocationProvider4.cacheClearEnabled = status;
        return status;
    }

    public LocationProvider4() {
        new CallbackRunner(this);
        // Server replies are routed back to this object through the ResultCallback tagged
        // "celltower", which is also used for the single-point refresh in tryCachedLocation.
        this.cellTowerSource = new ResultCallback(this, this, "celltower");
    }

    /**
     * Sets the listener and client id that later requests use, creates the Wi-Fi scanner, and
     * queries the store with a cutoff one cache age in the past. Without a data session it reports
     * 9030 and stops before the scanner exists.
     */
    @Override
    public final void attach(LocationFixListener locatedListener, String clientId) {
        this.listener = locatedListener;
        this.clientId = clientId;
        ServiceFactory svcFactory = NbContext.getInstance().getDataSession();
        if (svcFactory == null) {
            this.notifyError(9030);
            return;
        } else {
            this.wifiScanner = svcFactory.createSearchService((ItemsListener) null);
            
            if (this.wifiScanner != null) {
                if (this.wifiScanner.getWifiState() == 2) {
                    this.wifiScanner.isScanning();
                }
            }
        }
        try {
            // query the cache with the oldest accepted record time
            RecordStore2 cache = LocationProvider4.getLocationCache();
            if (cache != null) {
                // The cutoff is a timestamp: now minus maxCacheAgeMs.
                long ageOfRecentRecord = System.currentTimeMillis() - LocationProvider4.maxCacheAgeMs;
                cache.exists(ageOfRecentRecord);
            }
        } catch (Exception e) {
            // Any exception from the store query is reported as 9030 rather than thrown.
            this.notifyError(9030);
        }

    }

    /**
     * The listener hears of the fix first; the fix is then saved in fixCache for later reuse, and
     * finally every queued pending listener is served.
     */
    @Override
    public final void onLocationFound(GpsFix fix) {
        if (fix == null) return;
        if (this.listener != null) {
            this.listener.onFix(fix);
        }
        // record the lastresult
        this.fixCache.setSettings(fix);
        // fix pending location requests
        while (this.pendingListeners.size() > 0) {
            LocationListener2 listener = (LocationListener2)this.pendingListeners
                    .elementAt(0);
            // A null entry stops the draining and stays in the queue.
            if (listener == null)
                break;
            listener.onLocationFound(fix);
            this.pendingListeners.removeElement(listener);
        }
    }

    @Override
    public final void onLocationError(int reason) {
        // A failed server lookup falls back to whatever the local store can give.
        this.reportNoFixIfEmpty();
    }

    @Override
    public final void onLocationUpdate(int satellites) {
    }

    @Override
    public final void providerStateChanged(int newState) {
        if (this.listener != null) {
            this.listener.providerStateChanged(newState);
        }
    }

    /**
     * Returns false when the store is unusable (reporting 9034) or when neither a cell nor an
     * access point can be sent (reporting 9030). Otherwise it returns true after a cache hit,
     * after sending or reusing a request, or when a request is already in progress. With no
     * listener or no cellTowerSource it returns false without reporting.
     */
    @Override
    public final boolean requestLocationFix() {
        boolean success = false;
        if (this.validateCache() == false) {
            this.notifyError(9034);
            return false;
        }

        // look in the local cache for a possible fix
        success = this.tryCachedLocation((short)1);

        // if no local hit is found we need to attempt to find a fix
        if (!success) {
            if (this.listener != null) {
                if (this.cellTowerSource != null) {
                    
                    // While a request is running no second one is built, yet the method still
                    // returns true below.
                    if (!this.isInProgress()) {
                        boolean loadedCell = false;
                        this.activeRequest = new RequestSender(this.cellTowerSource, this.clientId);

                        // then fire off the cellID object
                        if (this.activeRequest != null) {
                            Handle session = LocationProvider4.getSession();
                            if (session != null) {
                                if (session.getNetworkType() == 2) {
                                    // it is pointless to attempt a fix with a cellID if there are
                                    // no valid cellIDs to use
                                    GridCell initialCellId = session.getCdmaCell();
                                    if (initialCellId != null) {
                                        // A CDMA cell whose grid values are all -1 is not added to
                                        // the request.
                                        if (initialCellId.getGridSize() == -1 && initialCellId.getGridY() == -1 && initialCellId.getGridX() == -1) {
                                            // do not add
                                        } else {
                                            GridCell cid = session.getCdmaCell();
                                            if (cid != null) {
                                                this.activeRequest.addQuery(cid); // add it to the queries list
                                                if (Config.smsDebug) {
                                                    boolean loggedAccessPoints = false;
                                                    NbiEventLog.logCdmaCellIdRequest(session.getCdmaCell());
                                                    if (this.wifiScanner != null && this.wifiScanner.getWifiState() == 2 && (this.scanResults = this.wifiScanner.getSatellites()) != null) {
                                                        loggedAccessPoints = true;
                                                        Vector scans = this.wifiScanner.getAccessPoints();
                                                        if (scans != null) {
                                                            int scanCount = scans.size();
                                                            for (int idx = 0; idx < scans.size(); idx++) {
                                                                // In debug mode one log entry is written per access
                                                                // point, and only when the scanner reports a
                                                                // non-zero fix age.
                                                                if (this.wifiScanner.getFixAgeMillis() != 0L) {
                                                                    WifiScanInfo scan = (WifiScanInfo)scans.elementAt(idx);
                                                                    NbiEventLog.logNbiLocationRequest(initialCellId.getGridX(), initialCellId.getGridY(), initialCellId.getGridSize(), initialCellId.getIndex(),
                                                                            (byte)scanCount, scan.getBssid(), scan.getFrequency(),
                                                                            (int)(System.currentTimeMillis() - this.wifiScanner.getFixAgeMillis()));
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // When no access point was logged, a single request
                                                    // entry with zero access points is written instead.
                                                    if (!loggedAccessPoints) {
                                                        NbiEventLog.logNbiLocationRequest(initialCellId.getGridX(), initialCellId.getGridY(), initialCellId.getGridSize(), initialCellId.getIndex(),
                                                                (byte)0, "", 0, (int)(System.currentTimeMillis() - (this.wifiScanner != null ? this.wifiScanner.getFixAgeMillis() : 0L)));
                                                    }
                                                }
                                                loadedCell = true;
                                            }
                                        }
                                    }

                                } else if (session.getNetworkType() == 1) {
                                    // A GSM cell is added without any validity check, which marks
                                    // the cell as loaded.
                                    CellTowerInfo ctInfo = session.getGsmCell();
                                    this.activeRequest.addQuery(ctInfo);

                                    loadedCell = true;
                                    if (Config.smsDebug) {
                                        NbiEventLog.logCellIdRequest(session.getGsmCell());
                                    }
                                }
                            }
                            boolean loadedAccessPoints = false;
                            if (this.wifiScanner != null && this.wifiScanner.getWifiState() == 2 && (this.scanResults = this.wifiScanner.getSatellites()) != null) {
                                Vector stringMacs = this.wifiScanner.getAccessPoints();
                                for (int idx = 0; idx < stringMacs.size(); idx++) {
                                    WifiScanInfo stringMac = (WifiScanInfo)stringMacs.elementAt(idx);
                                    if (stringMac != null) {
                                        // Each access point is sent as its BSSID together with its
                                        // frequency.
                                        this.activeRequest.addParam(stringMac.getBssid(), stringMac.getFrequency());
                                        loadedAccessPoints = true;
                                    }
                                }
                            }
                            // With nothing to look up, the request is dropped and 9030 is
                            // reported.
                            if (!loadedAccessPoints && !loadedCell) {
                                this.activeRequest = null;
                                this.notifyError(9030);
                                return false;
                            }

                            ServiceFactory svcFactory = NbContext.getInstance().getDataSession();
                            Handle mapSession = svcFactory == null ? null : svcFactory.getMapService();
                            // The reuse check runs only when a data session with a map service
                            // exists; otherwise the request goes straight out.
                            if (mapSession != null && this.fixCache != null) {
                                Handle current = LocationProvider4.getSession();
                                if (current != null) {
                                    GridCell cell = current.getCdmaCell();
                                    // If the cell and scan are unchanged, the last fix is reused
                                    // and no request goes to the server. On GSM the cell is not
                                    // tracked, so a request is always sent.
                                    if (current.getNetworkType() != 1 && !this.fixCache.hasChanged(cell, this.scanResults)) {
                                        // no change in cellID or access points, so the last fix can be reused
                                        if (this.fixCache.getSettings() != null) {
                                            // The stored fix is delivered synchronously through
                                            // onLocationFound, and activeRequest is cleared so
                                            // isInProgress reports false.
                                            this.lastLocation = this.fixCache.getSettings();
                                            this.activeRequest = null;
                                            this.onLocationFound(this.lastLocation);
                                        } else {
                                            // No earlier fix is stored, so the server is asked
                                            // even though nothing changed.
                                            this.activeRequest.startRequest();
                                        }
                                    } else {
                                        // The new cell and scan are recorded before sending, so an
                                        // identical next call can reuse the fix this request
                                        // produces.
                                        this.fixCache.setLastState(cell);
                                        this.fixCache.setWaypoints(this.scanResults);
                                        this.activeRequest.startRequest();
                                    }
                                } else {
                                    this.activeRequest.startRequest();
                                }
                            } else {
                                this.activeRequest.startRequest();
                            }
                        }
                    }
                    success = true;
                }
            }
        }
        return success;
    }

    @Override
    public final void cancel() {
        // This only drops the reference to the request, so isInProgress returns false afterwards.
        this.activeRequest = null;
    }

    @Override
    public final boolean isInProgress() {
        // With no request it reports false; otherwise the RequestSender's own state decides.
        return this.activeRequest != null ? this.activeRequest.isRequestInProgress() : false;
    }

}
