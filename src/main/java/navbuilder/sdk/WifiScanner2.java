/*
 * Adapts Android's WifiManager to the WifiScanner interface. The constructor registers this object
 * for scan-results broadcasts; onReceive records the time and pushes parsed access points to the
 * listener. parseScanResults turns each ScanResult into an AccessPointRecord carrying
 * authentication and cipher pairs. If construction fails, wifiManager stays null and isScanning,
 * isConnected, getAccessPoints, getSatellites and getWifiState return false, null or state 4.
 */
package navbuilder.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;
import java.util.Vector;

public final class WifiScanner2 extends BroadcastReceiver implements WifiScanner{

    private WifiManager wifiManager;
    private ItemsListener listener = null;
    private Context mContext = null;
    private long lastScanTime = 0;

    public WifiScanner2(Context context){
        super();
        // Exceptions from the service lookup or receiver registration are swallowed; wifiManager
        // may stay null, which the other methods check.
        try {
            mContext = context;
            wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            IntentFilter theFilter = new IntentFilter();
            theFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            context.registerReceiver(this, theFilter);
        } catch (Exception ex){}
    }

	/**
	 * Requests a new scan only while Wi-Fi is enabled and returns whether startScan accepted it;
	 * results arrive later through onReceive.
	 */
	@Override
	public final boolean isScanning() {
        if (wifiManager != null && wifiManager.isWifiEnabled()){
        return wifiManager.startScan();
        }
        else
            return false;
	};

    @Override
    public final void setListener(ItemsListener scanListener){
        listener = scanListener;
    }

	@Override
	public final long getFixAgeMillis() {
		return lastScanTime;
	}

	@Override
	public final long getScanIntervalMillis() {
		return lastScanTime;
	}
    
	@Override
	public final Vector<WifiScanInfo> getSatellites() {
        return wifiManager != null ? parseScanResults(wifiManager.getScanResults()) : null;
	}
    
	@Override
	public final Vector<WifiScanInfo> getAccessPoints() {
        return wifiManager != null ? parseScanResults(wifiManager.getScanResults()) : null;
	}

    @Override
    public final boolean isConnected(){
        return wifiManager != null ? wifiManager.isWifiEnabled() : false;
    }    
    
    /**
     * Null or empty input yields an empty vector, not null.
     */
    private Vector<WifiScanInfo> parseScanResults(List<ScanResult> results){
        Vector<WifiScanInfo> accessPoints = new Vector<WifiScanInfo>();
        if (results != null && !results.isEmpty()) {
			for (ScanResult rs : results) {
				// Ad-hoc networks marked [IBSS] are skipped.
				if (!rs.capabilities.contains("[IBSS]")) {
					// ScanResult.level is a negative dBm value, so a reading of -67 is stored as
					// 67.
					AccessPointRecord record = new AccessPointRecord(rs.BSSID,
																	 Math.abs(rs.level),
																	 0L, //nie ma parametru noise
																	 rs.SSID,
																	 rs.frequency);
				
					Vector<ParamPair> capabilities = new Vector<ParamPair>();
					String c = rs.capabilities;
					// Only an empty capability string counts as OPEN; a string like "[ESS]" is
					// non-empty and gives no pairs.
					if (c.length() == 0 ) {
						addCapability(capabilities, "authentication", "OPEN");
						record.setInformationElements(capabilities);
					} else {
						// Each test is independent, so one network can carry several pairs:
						// "[WPA2-PSK-CCMP][ESS]" yields authentication WPA2_PSK and cipher CCMP.
						// "WPA2-PSK" does not contain "WPA-PSK", so the two are not confused.
						if (c.contains("WEP")) {
							addCapability(capabilities, "authentication", "WEP");
						}
						if (c.contains("WPA-EAP")) {
							addCapability(capabilities, "authentication", "WPA_ENTERPRISE");
						}
						if (c.contains("WPA2-EAP")) {
							addCapability(capabilities, "authentication", "WPA2_ENTERPRISE");
						}
						if (c.contains("WPA-PSK")) {
							addCapability(capabilities, "authentication", "WPA_PSK");
						}
						if (c.contains("WPA2-PSK")) {
							addCapability(capabilities, "authentication", "WPA2_PSK");
						}
						if (c.contains("CCMP"))	{
							addCapability(capabilities, "cipher", "CCMP");
						}
						if (c.contains("TKIP"))	{
							addCapability(capabilities, "cipher", "TKIP");
						}
					}
					record.setInformationElements(capabilities);
				
					accessPoints.add(record);
				}
			}
        }        
        return accessPoints;
    }

    /**
     * A null vector is ignored.
     */
    private static void addCapability(Vector<ParamPair> capabilities, String name, String value) {
        if (null != capabilities) {
            capabilities.addElement(new ParamPair(name, value));
        }
    }

	@Override
	public final int getWifiState() {
        // These codes are not WifiManager's own constants (enabled maps to 2, enabling to 3), so
        // callers must use this mapping; 4 covers unknown states and a missing manager.
        int	resultState = 4;
        if (wifiManager != null){            
            switch(wifiManager.getWifiState()){
                case WifiManager.WIFI_STATE_DISABLED :
                    resultState = 0;
                    break;
                case WifiManager.WIFI_STATE_DISABLING : 
                    resultState = 1;
                    break;
                case WifiManager.WIFI_STATE_ENABLING:
                    resultState = 3;
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    resultState = 2;
                    break;
                default :
                    resultState = 4;
            }
        }
        return resultState;
    }    
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        // The time is recorded for every broadcast, even when no listener is set.
        lastScanTime = System.currentTimeMillis();
        if (listener != null && wifiManager != null){
            Vector<WifiScanInfo> result = getAccessPoints();
            listener.onItemsReceived(result);
        }
    }    
    
    /**
     * Undoes the registration made in the constructor, but only when a context was stored.
     */
    @Override
    protected final void finalize(){
        if (mContext != null)
            mContext.unregisterReceiver((BroadcastReceiver)this);
    }
    
}
