package navbuilder.sdk;

import java.util.Vector;

/**
 * Read-only view of scan state and results, plus one hook for an items listener.
 */
public interface WifiScanner 
{
    boolean isScanning();
    Vector getAccessPoints();
    Vector getSatellites();
    long getFixAgeMillis();
    void setListener(ItemsListener listener);
    boolean isConnected();
    long getScanIntervalMillis();    
    int getWifiState();
}
