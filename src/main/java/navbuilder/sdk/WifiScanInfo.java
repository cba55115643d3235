/*
 * Read access to a Wi-Fi scan: results, SSID, BSSID, frequency and signal level.
 */
package navbuilder.sdk;

import java.util.Vector;

public interface WifiScanInfo {

   Vector getScanResults();

   String getSSID();

   int getFrequency();

   String getBssid();

   int getSignalLevel();
}
