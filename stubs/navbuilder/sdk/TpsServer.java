/*
 * Stand-in for the SDK's TPS server, which can't be had: the server that the SDK's request path
 * (TcpNetwork, Connection) talks to over one TCP connection in mux packets carrying TPS documents.
 * It runs beside the app, not in it, and listens on 127.0.0.1 at the port of the SDK's settings
 * (navbuilder/sdk/nbisdk.properties; the first argument or -Dtps.port=N sets another). It reads
 * and writes with the SDK's own classes (MuxWriter, TpsUnpacker, MessageEncoder) and the same
 * template library as the client (nbisdk.tpl), and computes its answers from the request and
 * from the gazetteer beside this class (gazetteer.csv: number, street, city, state, postal code,
 * country, latitude, longitude; -Dtps.data=FILE points elsewhere):
 * iden! gets an iden-receipt (with a client-guid when asked for one); geocode the entries that
 * match the address fields given (or every word of a freeform address), in the requested slice;
 * reverse-geocode the entry nearest to the point;
 * proxpoi of scheme event, event-venue, movie or movie-theater: what EventAnswers computes from its
 * data files beside this class (events, venues, movies, theaters, showtimes);
 * proxpoi of scheme nbi-search, atlasbook-standard or weather: what PoiAnswers computes from
 * places.csv, fuel.csv and weather.csv;
 * coupon: the coupons, stores, category list and images of CouponAnswers, from its files beside this;
 * nav: a route between the query's two points, computed by RouteAnswers (it has no road network);
 * maptile-source: the map's tile sources of MapTileAnswers, on the tile server stand-in (TileServer),
 * which start() starts too;
 * location: the network fix of LocationAnswers, from the cells and Wi-Fi points of
 * network-locations.csv beside this; analytics-events: the result and analytics-config of
 * AnalyticsAnswers, which keeps the events it got;
 * any other request an error with a code.
 * iden! with a credential listed in -Dtps.refused=KEY,... (empty by default) gets an iden-receipt
 * with the error 4040 (NE_IDEN_AUTHORIZATION_ERROR), the notice the SDK's context error listener
 * hears, and the connection is closed.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;

public class TpsServer implements Runnable {

    /** A gazetteer entry: number, street, city, state, postal code, country, then the point. */
    static final class Place {
        final String[] fields;
        final double lat;
        final double lon;

        Place(String[] columns) {
            fields = Arrays.copyOf(columns, 6);
            lat = Double.parseDouble(columns[6]);
            lon = Double.parseDouble(columns[7]);
        }
    }

    /** The address attributes that name the gazetteer's fields, in the same order. */
    private static final String[] FIELDS = {"sa", "str", "city", "state", "postal", "country"};

    private static TpsServer server;

    private final ServerSocket listener;
    /** The thread that accepts; the listening socket is gone only once it has left accept(). */
    private Thread acceptor;
    private final Project library;
    final List<Place> places = new ArrayList<Place>();
    private final List<Socket> clients = Collections.synchronizedList(new ArrayList<Socket>());

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("tps.port", settingsPort());
        start(port);
        System.out.println("SDK TPS server stand-in on 127.0.0.1:" + port);
    }

    /** The port of the SDK's settings; 8128 when unset, as HostConfig does. */
    public static int settingsPort() throws IOException {
        Properties settings = new Properties();
        InputStream in = TpsServer.class.getResourceAsStream("nbisdk.properties");
        settings.load(in);
        in.close();
        int port = Integer.parseInt(settings.getProperty("port", "0"));
        return port > 0 ? port : 8128;
    }

    /** Starts the server at the port of the SDK's settings. */
    public static void start() throws IOException {
        start(settingsPort());
    }

    public static synchronized void start(int port) throws IOException {
        if (server == null) {
            server = new TpsServer(port);
            server.acceptor = new Thread(server, "TPS server stand-in");
            server.acceptor.start();
            TileServer.start();
        }
    }

    /** Stops listening and closes the connections it has; returns once nothing is listening. */
    public static synchronized void stop() {
        if (server != null) {
            try {
                server.listener.close();
            } catch (IOException e) {
            }
            synchronized (server.clients) {
                for (Socket client : server.clients) {
                    try {
                        client.close();
                    } catch (IOException e) {
                    }
                }
            }
            try {
                // a connect made before the acceptor leaves accept() would still be taken
                server.acceptor.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            server = null;
            TileServer.stop();
        }
    }

    private TpsServer(int port) throws IOException {
        InputStream in = TpsServer.class.getResourceAsStream("nbisdk.tpl");
        library = TemplateLibrary.read(in);
        for (String[] columns : rows(System.getProperty("tps.data", "stubs/navbuilder/sdk/gazetteer.csv"))) {
            places.add(new Place(columns));
        }
        listener = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    public void run() {
        while (!listener.isClosed()) {
            try {
                final Socket client = listener.accept();
                synchronized (clients) {
                    clients.add(client);
                    if (listener.isClosed()) {
                        // accepted while stop() closed the connections
                        client.close();
                    }
                }
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        serve(client);
                    }
                }, "TPS server stand-in connection");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Reads mux packets (header byte, name, big-endian size, data) and answers each. */
    private void serve(Socket client) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            MuxWriter out = new MuxWriter(client.getOutputStream());
            for (int header = in.read(); header >= 0; header = in.read()) {
                byte[] name = new byte[(header & 0x3F) + 1];
                in.readFully(name);
                byte[] size = new byte[(header >>> 6) + 1];
                in.readFully(size);
                byte[] data = new byte[(int) TileSourceManager.unpackBigEndian(size)];
                in.readFully(data);
                String target = new String(name, StandardCharsets.US_ASCII);
                Node iden = target.equals("iden!") ? TpsUnpacker.unpack(library,
                        new DataStream(Arrays.copyOfRange(data, 20, data.length))) : null;
                boolean refused = iden != null && refused(iden);
                byte[] answer = iden != null ? receipt(iden, refused) : answer(target, data);
                synchronized (out) {
                    out.writeNamedMuxPacket(target, answer);
                }
                client.getOutputStream().flush();
                if (refused) {
                    break;
                }
            }
        } catch (Exception e) {
            // the client went away, or the server was stopped
        } finally {
            clients.remove(client);
            try {
                client.close();
            } catch (IOException e) {
            }
        }
    }

    /** The iden's credential is one the setting tps.refused lists. */
    private static boolean refused(Node iden) {
        return Arrays.asList(System.getProperty("tps.refused", "").split(",")).contains(text(iden, "credential"));
    }

    /** The iden follows the 20-byte library header; the receipt is a notice (id 0). */
    private byte[] receipt(Node iden, boolean refused) {
        XmlElement receipt = new XmlElement("iden-receipt");
        if (refused) {
            receipt.addChild(error(NBException.NE_IDEN_AUTHORIZATION_ERROR, "credential refused"));
        } else if (XmlUtil.hasChild(iden, "want-client-guid-assigned")) {
            receipt.setAttributeBytes("client-guid", UUID.randomUUID().toString().getBytes(StandardCharsets.US_ASCII));
        }
        return packet((byte) 0, receipt);
    }

    /** A request: flags, id, then query { <target>-query { ... } }. */
    private byte[] answer(String target, byte[] data) {
        byte id = data[1];
        XmlElement reply = new XmlElement("reply");
        try {
            Node query = TpsUnpacker.unpack(library, new DataStream(Arrays.copyOfRange(data, 2, data.length))).getChild(0);
            if (target.equals("geocode") && query.getName().equals("geocode-query")) {
                reply.addChild(geocode(query));
            } else if (target.equals("reverse-geocode") && query.getName().equals("reverse-geocode-query")) {
                reply.addChild(reverseGeocode(query));
            } else if (target.equals("coupon") && query.getName().equals("coupon-query")) {
                reply.addChild(CouponAnswers.answer(query));
            } else if (target.equals("proxpoi") && EventAnswers.SCHEMES.contains(text(query, "scheme"))) {
                reply.addChild(EventAnswers.answer(query));
            } else if (target.equals("proxpoi") && PoiAnswers.answers(query)) {
                reply.addChild(PoiAnswers.answer(query));
            } else if (target.equals("nav") && query.getName().equals("nav-query")) {
                reply.addChild(RouteAnswers.answer(this, query));
            } else if (target.equals("maptile-source") && query.getName().equals("maptile-source-query")) {
                reply.addChild(MapTileAnswers.answer());
            } else if (target.equals("location") && query.getName().equals("location-query")) {
                reply.addChild(LocationAnswers.answer(query));
            } else if (target.equals("analytics-events") && query.getName().equals("analytics-events-query")) {
                reply.addChild(AnalyticsAnswers.answer(query));
            } else {
                return packet(id, error(NBException.NE_TPS_UNSUPPORTED_ERROR, "unsupported request: " + target));
            }
        } catch (Exception e) {
            return packet(id, error(NBException.NE_TPS_DOCUMENT_ERROR, "unreadable query: " + e));
        }
        return packet(id, reply);
    }

    private XmlElement geocode(Node query) {
        Node address = XmlUtil.findChild(query, "address");
        String freeform = text(address, "freeform").toLowerCase(Locale.US);
        List<Place> matches = new ArrayList<Place>();
        for (Place place : places) {
            if (address.hasAttribute("freeform") ? matchesWords(place, freeform, text(address, "country"))
                    : matchesFields(place, address)) {
                matches.add(place);
            }
        }
        Node slice = XmlUtil.findChild(query, "sliceres");
        int start = Math.max(0, Math.min(LocationResult.readInt(slice, "start"), matches.size()));
        int end = Math.max(start, Math.min(LocationResult.readInt(slice, "end"), matches.size()));
        XmlElement result = new XmlElement("geocode-reply");
        XmlElement sliceres = new XmlElement("sliceres", result);
        ResourceLoader.UploadPart.writeLong(sliceres, "start", start);
        ResourceLoader.UploadPart.writeLong(sliceres, "end", end);
        ResourceLoader.UploadPart.writeLong(sliceres, "total", matches.size());
        for (Place place : matches.subList(start, end)) {
            new XmlElement("locmatch", result).addChild(location(place));
        }
        return result;
    }

    /** Each field given (not empty) equals the entry's, ignoring case; at least one is given. */
    private static boolean matchesFields(Place place, Node address) {
        boolean given = false;
        for (int i = 0; i < FIELDS.length; i++) {
            String value = text(address, FIELDS[i]).trim();
            if (value.length() > 0) {
                given = true;
                if (!value.equalsIgnoreCase(place.fields[i])) {
                    return false;
                }
            }
        }
        return given;
    }

    /** Every word of the freeform text is a word of the entry's address, and the country matches. */
    private static boolean matchesWords(Place place, String freeform, String country) {
        if (country.length() > 0 && !country.equalsIgnoreCase(place.fields[5])) {
            return false;
        }
        List<String> words = Arrays.asList(String.join(" ", place.fields).toLowerCase(Locale.US).split("[\\s,]+"));
        boolean given = false;
        for (String word : freeform.split("[\\s,]+")) {
            if (word.length() > 0) {
                given = true;
                if (!words.contains(word)) {
                    return false;
                }
            }
        }
        return given;
    }

    private XmlElement reverseGeocode(Node query) {
        Node point = XmlUtil.findChild(XmlUtil.findChild(query, "position"), "point");
        XmlElement result = new XmlElement("reverse-geocode-reply");
        result.addChild(location(nearest(ConnectionFactory.readDouble(point, "lat"),
                ConnectionFactory.readDouble(point, "lon"))));
        return result;
    }

    /** The gazetteer entry nearest to the point. */
    Place nearest(double lat, double lon) {
        Place nearest = null;
        double best = Double.MAX_VALUE;
        for (Place place : places) {
            // Squared distance on a plane whose east-west scale shrinks with the latitude.
            double dy = place.lat - lat;
            double dx = (place.lon - lon) * Math.cos(Math.toRadians(lat));
            if (dx * dx + dy * dy < best) {
                best = dx * dx + dy * dy;
                nearest = place;
            }
        }
        return nearest;
    }

    /** location { address, point }, as LocationCodec reads it. */
    static XmlElement location(Place place) {
        XmlElement location = new XmlElement("location");
        location.setAttributeBytes("name", new byte[0]);
        XmlElement address = new XmlElement("address", location);
        put(address, "type", "street");
        for (int i = 0; i < FIELDS.length; i++) {
            put(address, FIELDS[i], place.fields[i]);
        }
        put(address, "xstr", "");
        put(address, "airport", "");
        put(address, "county", "");
        XmlElement point = new XmlElement("point", location);
        ConnectionFactory.writeDouble(point, "lat", place.lat);
        ConnectionFactory.writeDouble(point, "lon", place.lon);
        return location;
    }

    static XmlElement error(int code, String description) {
        XmlElement error = new XmlElement("error");
        put(error, "code", String.valueOf(code));
        put(error, "description", description);
        return error;
    }

    /** flags (none), the request id, then the TPS document. */
    byte[] packet(byte id, XmlElement document) {
        MessageEncoder encoder = new MessageEncoder(library);
        encoder.encode(document);
        byte[] data = new byte[encoder.encodedSize() + 2];
        data[1] = id;
        encoder.writeTo(data, 2);
        encoder.close();
        return data;
    }

    /** The lines of a data file, split at commas; comments and blank lines left out. */
    static List<String[]> rows(String file) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.length() > 0 && !line.startsWith("#")) {
                rows.add(line.split(",", -1));
            }
        }
        in.close();
        return rows;
    }

    /** Metres along the earth's surface between two points. */
    static double metres(double lat, double lon, double toLat, double toLon) {
        double dLat = Math.toRadians(toLat - lat);
        double dLon = Math.toRadians(toLon - lon);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(toLat)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    static String text(Node node, String name) {
        return node.hasAttribute(name) ? new String(node.getAttributeBytes(name), StandardCharsets.UTF_8) : "";
    }

    static void put(XmlElement element, String name, String value) {
        element.setAttributeBytes(name, value.getBytes(StandardCharsets.UTF_8));
    }
}
