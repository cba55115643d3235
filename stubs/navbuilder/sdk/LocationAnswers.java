/*
 * Part of the stand-in for the SDK's TPS server (TpsServer), which can't be had: its answers to
 * the target location (location-query, a network fix), computed from the request and from the
 * table beside this class, network-locations.csv (-Dtps.locations=FILE points elsewhere). Its
 * first line names the columns: the network (gsm, cdma or wifi), the id (mcc-mnc-lac-cellid of a
 * GSM cell, sid-nid-cellid of a CDMA cell, the MAC address of a Wi-Fi point), the point and the
 * accuracy in meters.
 * A query gets the average of the Wi-Fi points it names that the table knows, with the largest of
 * their accuracies (source TCS/wifi), or else the point and accuracy of the known cell it names
 * (TCS/gsm, TCS/cdma-bid); networklocation-error (9030, no location) when the table knows none.
 */
package navbuilder.sdk;

import com.alvatec.location.LocationException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class LocationAnswers {

    /** The attributes that make up a cell's id, in the id's order. */
    private static final String[] GSM = {"mcc", "mnc", "lac", "cellid"};
    private static final String[] CDMA = {"sid", "nid", "cellid"};

    /** network,id to lat, lon, accuracy. */
    private static Map<String, double[]> table;

    /** The location-reply to a location-query; the table is read on the first one. */
    static XmlElement answer(Node query) throws IOException {
        synchronized (LocationAnswers.class) {
            if (table == null) {
                table = read(System.getProperty("tps.locations", "stubs/navbuilder/sdk/network-locations.csv"));
            }
        }
        double[] fix = null;
        String source = null;
        double lat = 0;
        double lon = 0;
        double accuracy = 0;
        int points = 0;
        Enumeration networks = query.getChildrenNamed("network-type");
        while (networks.hasMoreElements()) {
            Node network = (Node) networks.nextElement();
            for (int i = 0; i < network.getChildCount(); i++) {
                Node entry = network.getChild(i);
                String kind = entry.getName();
                double[] known = table.get(kind + "," + id(entry));
                if (known != null && kind.equals("wifi")) {
                    lat += known[0];
                    lon += known[1];
                    accuracy = Math.max(accuracy, known[2]);
                    points++;
                } else if (known != null) {
                    fix = known;
                    source = kind.equals("gsm") ? "TCS/gsm" : "TCS/cdma-bid";
                }
            }
        }
        XmlElement reply = new XmlElement("location-reply");
        if (points > 0) {
            fix = new double[] {lat / points, lon / points, accuracy};
            source = "TCS/wifi";
        }
        if (fix == null) {
            ResourceLoader.UploadPart.writeLong(new XmlElement("networklocation-error", reply), "code",
                    LocationException.NBI_ERROR_NO_LOCATION_AVAILABLE);
            return reply;
        }
        XmlElement position = new XmlElement("networklocation-position", reply);
        ConnectionFactory.writeDouble(position, "lat", fix[0]);
        ConnectionFactory.writeDouble(position, "lon", fix[1]);
        ResourceLoader.UploadPart.writeLong(position, "accuracy", Math.round(fix[2]));
        TpsServer.put(position, "sourcetype", source);
        return reply;
    }

    /** The entry's id as the table writes it. */
    private static String id(Node entry) {
        if (entry.getName().equals("wifi")) {
            return TpsServer.text(entry, "mac-address").toLowerCase(Locale.US);
        }
        StringBuilder id = new StringBuilder();
        for (String name : entry.getName().equals("gsm") ? GSM : CDMA) {
            id.append(id.length() > 0 ? "-" : "").append(ResourceLoader.UploadPart.readLong(entry, name));
        }
        return id.toString();
    }

    private static Map<String, double[]> read(String file) throws IOException {
        Map<String, double[]> rows = new HashMap<String, double[]>();
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file),
                StandardCharsets.UTF_8));
        in.readLine();
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String[] columns = line.split(",");
            if (columns.length == 5) {
                rows.put(columns[0] + "," + columns[1].toLowerCase(Locale.US), new double[] {
                    Double.parseDouble(columns[2]), Double.parseDouble(columns[3]), Double.parseDouble(columns[4])});
            }
        }
        in.close();
        return rows;
    }
}
