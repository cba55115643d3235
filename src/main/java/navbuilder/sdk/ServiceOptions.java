/*
 * Holds timeout, interval and location-source settings in one shared instance kept in a static
 * field and created on first request by getInstance or getInstanceFrom. Numeric settings left at 0
 * count as unset: each timeout and interval getter substitutes a fixed default in milliseconds
 * when the stored value is not positive. getInstanceFrom copies a template and stores those
 * defaults into the new fields.
 */
package navbuilder.sdk;

public final class ServiceOptions {
    /**
     * All numeric fields start at 0, meaning use the default; a negative value is treated the same
     * way.
     */
    private int connectTimeout = 0;
    private int readTimeout = 0;
    private int writeTimeout = 0;
    private int gpsTimeout = 0;
    private int wifiScanInterval = 0;
    private int sampleInterval = 0;
    private int cellScanInterval = 0;
    private int sessionTimeout = 0;
    private int retryDelay = 0;
    private int locationTimeout = 0;
    private int maxLocationAge = 0;
    /* true if in emulation mode; false otherwise */
    private boolean emulationMode = false;
    private String locationFilename = "";
    /* whether roaming is allowed */
    private boolean roaming = false;
    private int emuPlayStart = 0;
    private boolean warmUpFix = true;

    /* whether WiFi probes should be collected */
    private boolean collectWiFiProbes = false;

    private boolean useOwnNetworkLocation = true;

    private GpsDevice store = null;
    private static ServiceOptions instance = null;
    /* API key */
    private String apiKey;
    private boolean allowMockLocation = false;

    /**
     * Leaves every numeric field at 0, so each getter returns its default.
     */
    protected ServiceOptions() {
        initDefaults();
    }

    /**
     * Copies every field from options, or keeps the initial values when options is null.
     * connectTimeout and writeTimeout take 10000 and 6000 when not positive, and the other
     * timeouts go through their getters, so for example a readTimeout of 0 is stored as 30000.
     */
    private ServiceOptions(ServiceOptions options) {
        initDefaults();

        if (options != null) {
            this.apiKey = options.apiKey;
            this.connectTimeout = (options.connectTimeout > 0) ? options.connectTimeout : 10000;
            this.readTimeout = options.getReadTimeout();
            this.writeTimeout = (options.writeTimeout > 0) ? options.writeTimeout : 6000;
            this.gpsTimeout = options.getGpsTimeout();
            this.wifiScanInterval = options.getWifiScanInterval();
            this.sampleInterval = options.getSampleInterval();
            this.cellScanInterval = options.getCellScanInterval();
            this.sessionTimeout = options.getSessionTimeout();
            this.retryDelay = options.getRetryDelay();
            this.locationTimeout = options.getLocationTimeout();
            this.maxLocationAge = options.getMaxLocationAge();
            this.emulationMode = options.emulationMode;
            this.locationFilename = options.locationFilename;
            this.roaming = options.roaming;
            this.emuPlayStart = options.emuPlayStart;
            this.warmUpFix = options.warmUpFix;
            this.collectWiFiProbes = options.collectWiFiProbes;
            this.store = options.store;
            this.useOwnNetworkLocation = options.useOwnNetworkLocation;
            this.allowMockLocation = options.allowMockLocation;
        }
    }

    /**
     * Only the first call that finds no instance uses options; after that the existing instance is
     * returned and options is ignored, including when getInstance created it first.
     */
    public static ServiceOptions getInstanceFrom(ServiceOptions options) {
        if (instance == null)
            instance = new ServiceOptions(options);

        return instance;
    }

    /**
     * Shares the same static field as getInstanceFrom, so whichever runs first fixes the
     * instance's values.
     */
    public static ServiceOptions getInstance() {
        if (instance == null)
            instance = new ServiceOptions();
        return instance;
    }

    private void initDefaults() {
        roaming = false;
        emuPlayStart = 0;

        locationFilename = "";
        roaming = false;

        store = null;
    }

    public final void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    /**
     * Returns the stored value if it is positive, else 30000; for example 0 or -5 gives 30000, and
     * 45000 stays 45000. The other interval and timeout getters follow the same rule with their
     * own defaults.
     */
    public final int getReadTimeout() {
        return (readTimeout > 0) ? readTimeout : 30000;
    }

    public final int getGpsTimeout() {
        return (gpsTimeout > 0) ? gpsTimeout : 15000;
    }

    public final int getWifiScanInterval() {
        return (wifiScanInterval > 0) ? wifiScanInterval : 2000;
    }

    public final int getSampleInterval() {
        return (sampleInterval > 0) ? sampleInterval : 1000;
    }

    public final int getCellScanInterval() {
        return (cellScanInterval > 0) ? cellScanInterval : 8000;
    }

    public final int getSessionTimeout() {
        return (sessionTimeout > 0) ? sessionTimeout : 120000;
    }

    public final int getLocationTimeout() {
        return (locationTimeout > 0) ? locationTimeout : 15000;
    }

    public final int getRetryDelay() {
        return (retryDelay > 0) ? retryDelay : 15000;
    }

    /**
     * Can be null: initDefaults clears it and only the copy constructor sets it.
     */
    public final GpsDevice getStore() {
        return store;
    }

    public final int getMaxLocationAge() {
        return (maxLocationAge > 0) ? maxLocationAge : 180000;
    }

    /**
     * Null until setApiKey is called or a template's key is copied in.
     */
    public final String getAPIKey() {
        return apiKey;
    }

    public final boolean getAllowMockLocation() {
        return allowMockLocation;
    }

    public final boolean getCollectWiFiProbes() {
        return collectWiFiProbes;
    }

    public final boolean getUseOwnNetworkLocation() {
        return useOwnNetworkLocation;
    }

    public final boolean isWarmUpFix() {
        return this.warmUpFix;
    }

    public final void setAllowMockLocation(boolean allowMockLocation) {
        this.allowMockLocation = allowMockLocation;
    }

    public final void setCollectWiFiProbes(boolean collect) {
        this.collectWiFiProbes = collect;
    }

    public final void setEmuPlayStart(int start) {
        this.emuPlayStart = start;
    }

    public final void setEmulationMode(boolean emulationMode) {
        this.emulationMode = emulationMode;
    }

    public final void setLocationFilename(String filename) {
        locationFilename = filename;
    }

    public final void setRoaming(boolean roaming) {
        this.roaming = roaming;
    }

    public final void setUseOwnNetworkLocation(boolean useOwnNetworkLocation) {
        this.useOwnNetworkLocation = useOwnNetworkLocation;
    }

    public final void setWarmUpFix(boolean warmUpFix) {
        this.warmUpFix = warmUpFix;
    }
}
