package com.alvatec.location;

/**
 * This class allows to set the configuration parameters for the Location class
 *
 */
public class LocationConfig {
	private static LocationConfig instance = null;
	
	private boolean emulationMode = false;
	private boolean allowMockLocation = false;
    /**
     * Defaults here apply to the singleton: warm-up fix and own network location are on, and every
     * other flag is off.
     */
    private String locationFilename = "";
	private boolean roaming = false;
	private int emuPlayStart = 0;
	private boolean warmUpFix = true;
	private boolean collectWiFiProbes = false;
	private boolean useOwnNetworkLocation = true;
	
	/**
	 * Constructor for the class LocationConfig
	 */
	protected LocationConfig() {
		roaming = false;
		emuPlayStart = 0;                           
		locationFilename = "";
		roaming = false;		
	}
	
	/**
	 * Creates an instance of LocationConfig object for a given context
	 * @return the Singleton instance of the class LocationConfig
	 */
	public static LocationConfig createLocationConfig() {
		if (null == instance) {
			instance = new LocationConfig();
		}
		
		return instance;
	}
	

    /**
     * Returns value that indicates 'allow mock location'
     *
     * @return the 'allow mock location' property
     */
    public boolean getAllowMockLocation() {
        return allowMockLocation;
    }
	
	
	/**
	 * Returns value that indicates 'collect WiFi probes'
	 * 
	 * @return the 'collect WiFi probes' property
	 */
	public boolean getCollectWiFiProbes() {
		return collectWiFiProbes;
	}
	
	
	/**
	 * Returns value that indicates emulation play start
	 * 
	 * @return the emulation play start property
	 */
	public int getEmuPlayStart() {
		return emuPlayStart;
	}
	
	
	/**
	 * Returns the absolute path to the file containing emulated location
	 * 
	 * @return the location filename property
	 */
	public String getLocationFilename() {
		return locationFilename;
	}
	
	
	/**
	 * Returns value that indicates if an own network location should be used
	 * 
	 * @return the 'use own network location' property
	 */
	public boolean getUseOwnNetworkLocation() {
		return useOwnNetworkLocation;
	}

	
	/**
	 * Returns value that indicates emulation mode
	 * 
	 * @return a boolean value; true if emulation mode is on, false otherwise
	 */
	public boolean isEmulationMode() {
		return emulationMode;
	}
	
	
	/**
	 * Returns value that indicates if roaming is on
	 * 
	 * @return true if roaming is on
	 */
	public boolean isRoaming() {
		return roaming;
	}
	
	/**
	 * Returns value that indicates a warm up fix
	 * 
	 * @return the warm up fix property
	 */
	public boolean isWarmUpFix() {
		return warmUpFix;
	}
	
	/**
	 * Enables or disables 'allow mock location'
	 *
	 * @param allowMockLocation
	 */
	public void setAllowMockLocation(boolean allowMockLocation) {
	    this.allowMockLocation = allowMockLocation;
	}

	/**
	 * Enables or disables collection of WiFi probes
	 * 
	 * @param collectWiFiProbes if true the WiFi probes' collection is ON
	 */
	public void setCollectWiFiProbes(boolean collectWiFiProbes) {
		this.collectWiFiProbes = collectWiFiProbes;
	}
	
	
	/**
	 * Sets the start of emulation play when running in emulation mode
	 *
	 * @param start_sec number of seconds from the beginning that emulation
	 * starts with
	 */
	public void setEmuPlayStart(int start_sec) {
		emuPlayStart = start_sec;
	}
	
	
	/**
	 * Sets the emulation mode; if on, emulation is based on a specified file
	 *
	 * @param emuMode if true emulation mode is on
	 */
	public void setEmulationMode(boolean emuMode) {
		emulationMode = emuMode;
	}
	
	
	/**
	 * Sets the absolute path to the file containing emulated location; If mode
	 * of using emulated location is off, the property has no effect.
	 *
	 * @param filename absolute path to the file containing emulated location
	 */
	public void setLocationFilename(String filename) {
		locationFilename = filename;
	}
	
	
	/**
	 * Enables or disables roaming
	 * 
	 * @param roamingMode if true the roaming mode is on
	 */
	public void setRoaming(boolean roamingMode) {
		roaming = roamingMode;
	}
	
	
	/**
	 * Determines if an own network location technology allowed to be used.
	 * The default value: true
	 * 
	 * @param allowed if true own network location is allowed
	 */
	public void setUseOwnNetworkLocation(boolean allowed) {
		useOwnNetworkLocation = allowed;
	}
	
	
	/**
	 * Enables or disables warm up fix
	 * 
	 * @param warmUpFix if true warm up fix will be made
	 */
	public void setWarmUpFix(boolean warmUpFix) {
		this.warmUpFix = warmUpFix;
	}
}
