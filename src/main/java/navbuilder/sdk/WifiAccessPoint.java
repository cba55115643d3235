package navbuilder.sdk;

import java.util.Vector;

/**
 * Access point scan entry. The rssi constructor argument is stored in frequency and returned as
 * the signal level.
 */
public final class WifiAccessPoint extends BaseItem implements WifiScanInfo {

    /** The time of observation - in milleseconds as returned by System.currentTimeMillis() */
    private long timestamp          = -1;
    /** Service Set Identifier */
    private String ssid             = "";
    /** Basic Service Set Identifier */
    private String bssid;
    private int frequency           = -1;
    /** Scan results; null until set. */
    private Vector clients = null;

    /**
	 * Constructor: constructs a <code>WifiAccessPoint</code>
	 * @param bssid - basic service ssid
	 * @param type - type of WiFi AP
	 */
    public WifiAccessPoint (String bssid, int type)
    {
        super (type);
        this.bssid          = bssid;
    }

    /**
     * Constructor: constructs a <code>WifiAccessPoint</code> with all of its values.
     * @param bssid Basic Service Set Identifier
     * @param type type of WiFi AP
     * @param timestamp The time of observation - in milleseconds as returned by System.currentTimeMillis()
     * @param ssid Service Set Identifier
     * @param rssi value returned by {@link #getSignalLevel()}
     */
    public WifiAccessPoint (String bssid, int type, long timestamp, String ssid, int rssi) {
        super (type);
        this.bssid              = bssid; 
        this.timestamp          = timestamp;
        this.ssid               = ssid;
        // The rssi value is kept in the field named frequency; getSignalLevel reads it back from
        // there.
        this.frequency          = rssi;
    }

    /**
     * Set the timestamp when WiFiScanInfo obtained 
     * The timestamp is in milliseconds (as returned by System.currentTimeMillis()). <br>
     * @param timestamp The time as returned by System.currentTimeMillis() <br>
     */
    public final void setTimestamp(long timestamp) {
    	this.timestamp = timestamp;
    }
    /**
     * get the BSSID (Basic Service Set Identifier)
     * @return String, the bssid represented in String
     */
    @Override
    public final String getBssid() {
    	return bssid;
    }
    /**
     * get the time stamp when WiFiScanInfo obtained 
     * The timestamp is in milliseconds (as returned by System.currentTimeMillis()). <br>
     * @return long The time as returned by System.currentTimeMillis() <br>
     */
    public final long getTimestamp() {
    	return timestamp;
    }

    @Override
    public final int getFrequency() {
    	return this.frequency;
    }

    @Override
    public final int getSignalLevel() {
    	return this.frequency;
    }

    @Override
    public final Vector getScanResults() {
    	// Returns the stored Vector itself, or null if setClients was never called.
    	return this.clients;
    }

	/**
	 * @param clients the scan results to set
	 */
	public final void setClients(Vector clients) {
		this.clients = clients;
	}

	/**
	 * @return the ssid
	 */
    @Override
    public final String getSSID() {
    	return ssid;
    }
}
