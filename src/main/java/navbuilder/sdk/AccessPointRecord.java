/*
 * Holds one Wi-Fi scan entry as a WifiScanInfo. The constructor captures the BSSID, SSID, signal
 * level and channel argument. Only the information-element list can change later, through its
 * setter.
 */
package navbuilder.sdk;

import java.util.Vector;

public final class AccessPointRecord implements WifiScanInfo {
	public AccessPointRecord (String bssid, int signalLevel, long timestamp, String SSID, int channel) {
		this.level = signalLevel;
		this.bssid = bssid;
		this.ssid = SSID;
		// getFrequency reports this channel argument.
		this.frequency = channel;
	}

    // Access point MAC address
    @Override
    public final String getBssid()    {
		return bssid;
    }

	/**
	 * Retrieve the list of information elements.
	 * @return list of ParamPair objects
	 */
	@Override
	public final Vector<ParamPair> getScanResults() {
		// Returns the stored Vector itself, or null if setInformationElements was never called.
		return informationElements;
	}

	public final void setInformationElements (Vector<ParamPair> elements) {
		informationElements = elements;
	}

	@Override
	public final String getSSID() {
		return ssid;
	}

	// Wifi channel frequency
	@Override
	public final int getFrequency () {
		return frequency;
	}

	// Received signal strength
	@Override
	public final int getSignalLevel () {
		return level;
	}

	private String bssid;
	private String ssid = "";
	private Vector<ParamPair> informationElements = null;
	private int level = 0;
	private int frequency = -1;
}
