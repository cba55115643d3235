/*
 * Writes an EventList3 as XML under a network-info element, turning each GridCell, CellTowerInfo
 * and WifiAccessPoint segment into a cdma, gsm or wifi entry. Both kinds of cell entry go under
 * one shared network-type element and Wi-Fi entries go under another. Each of these parents is
 * created only when its first entry appears, so a list without such segments adds neither. When
 * flag A is set, request markers, an API key and moved points are then appended.
 */
package navbuilder.sdk;

import java.util.Vector;

final class NetworkInfoWriter
{
    static void writeNetworkInfo(XmlElement networkInfo, EventList3 eventList)
    {
        // cdma and gsm entries share one network-type element
        XmlElement cellNetwork = null;
        XmlElement wifiNetwork = null;
        XmlElement networkType = null;
        // Segments of any other type produce no output.
        for (int i = 0, size = eventList.getSize(); i < size; ++i) {
            BaseItem item = eventList.getSegment(i);
            if (item instanceof GridCell) {
                if (cellNetwork == null) {
                    cellNetwork = new XmlElement("network-type", networkInfo);
                }
                GridCell gc = (GridCell)item;
                networkType = new XmlElement("cdma", cellNetwork);
                // Values come from the grid getters as written: nid from getGridY, sid from
                // getGridX, and cellid from getGridSize.
                ResourceLoader.UploadPart.writeLong(networkType, "nid", gc.getGridY());
                ResourceLoader.UploadPart.writeLong(networkType, "sid", gc.getGridX());
                ResourceLoader.UploadPart.writeLong(networkType, "cellid",
                                     Math.abs(gc.getGridSize()));
                // Signal strength is written as an absolute value, so a reading of -85 becomes 85;
                // cell ids are treated the same way.
                ResourceLoader.UploadPart.writeLong(networkType, "signal-strength",
                                     Math.abs(gc.getIndex()));
            } else if (item instanceof CellTowerInfo) {
                if (cellNetwork == null) {
                    cellNetwork = new XmlElement("network-type", networkInfo);
                }
                CellTowerInfo ti = (CellTowerInfo)item;
                networkType = new XmlElement("gsm", cellNetwork);
                ResourceLoader.UploadPart.writeLong(networkType, "mcc", ti.getMcc());
                ResourceLoader.UploadPart.writeLong(networkType, "mnc", ti.getMnc());
                ResourceLoader.UploadPart.writeLong(networkType, "lac", ti.getLac());
                ResourceLoader.UploadPart.writeLong(networkType, "cellid",
                                     Math.abs(ti.getCid()));
                ResourceLoader.UploadPart.writeLong(networkType, "signal-strength",
                                     Math.abs(ti.getIndex()));
            } else if (item instanceof WifiAccessPoint) {
                if (wifiNetwork == null) {
                    wifiNetwork = new XmlElement("network-type", networkInfo);
                }
                WifiAccessPoint ap = (WifiAccessPoint)item;
                networkType = new XmlElement("wifi", wifiNetwork);
                // The BSSID is written through putEncoded as text, unlike the numeric fields
                // written with writeLong.
                XmlUtil2.putEncoded(networkType, "mac-address", ap.getBssid());
                ResourceLoader.UploadPart.writeLong(networkType, "signal-strength",
                                     Math.abs(ap.getSignalLevel()));
            }
        }
        // Nothing below runs unless flag A is set. Flags B and C then each add an empty marker
        // element, and a non-null label adds a proxy-api-key element carrying it as an attribute.
        if (eventList.isFlagA()) {
            if (eventList.isFlagB()) {
                networkInfo.addChild(
                    new XmlElement("want-location-tiles")
                    );
            }
            if (eventList.isFlagC()) {
                networkInfo.addChild(
                    new XmlElement("want-location-setting")
                    );
            }
            if (eventList.getLabel() != null) {
                XmlElement apiKey = new XmlElement("proxy-api-key");
                apiKey.setAttribute("api-key", eventList.getLabel());
                networkInfo.addChild(apiKey);
            }
            // Every note must be a TextCode, or the cast throws ClassCastException. Its text,
            // flags and code become the mac-address, cause and timestamp of one
            // location-moved-point element.
            Vector movedPoints = eventList.getNotes();
            XmlElement movedPoint = null;
            for (int j = 0, size = movedPoints.size(); j < size; ++j) {
                movedPoint = new XmlElement("location-moved-point", networkInfo);
                XmlUtil2.putEncoded(movedPoint, "mac-address",
                                    ((TextCode) movedPoints.elementAt(j))
                                        .getText());
                ResourceLoader.UploadPart.writeLong(movedPoint, "cause",
                                     ((TextCode) movedPoints.elementAt(j))
                                         .getFlags());
                ResourceLoader.UploadPart.writeLong(movedPoint, "timestamp",
                                     ((TextCode) movedPoints.elementAt(j))
                                         .getCode());
            }

        }
    }

}
