/*
 * Part of the stand-in for the SDK's TPS server (TpsServer), which can't be had: its answers to
 * the POI, fuel and weather searches, target proxpoi with the schemes nbi-search, atlasbook-standard
 * and weather. They are computed from the proxpoi-query and from the files beside this class:
 * places.csv (places with name, category, phone, address, point, hours and description), fuel.csv
 * (each station's price per fuel type) and weather.csv (current conditions and a few days of
 * forecast per place).
 * nbi-search: the places whose name holds the name filter and whose category code is one of those
 * given (any when none), by distance from the position, in the requested slice (iter-command
 * start, next or prev with the state of the last reply); iter-result carries the slice in its
 * state and exhausted on the last slice.
 * atlasbook-standard: the same for the stations that sell the fuel-type asked for, each with its
 * price, and the average and low price of all the matches in fuel-price-summary.
 * weather: the weather of the entry nearest to the position, forecast-days days at most.
 */
package navbuilder.sdk;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

final class PoiAnswers {
    private static final String DATA = "stubs/navbuilder/sdk/";
    private static final List<String> SCHEMES = Arrays.asList("nbi-search", "atlasbook-standard", "weather");

    /** A slice's size when the query asks for none. */
    private static final int SLICE = 10;

    private PoiAnswers() {
    }

    /** A proxpoi-query of one of the schemes answered here. */
    static boolean answers(Node query) {
        return query.getName().equals("proxpoi-query") && SCHEMES.contains(TpsServer.text(query, "scheme"));
    }

    static XmlElement answer(Node query) throws IOException {
        Node point = XmlUtil.findChild(XmlUtil.findChild(query, "position"), "point");
        double lat = ConnectionFactory.readDouble(point, "lat");
        double lon = ConnectionFactory.readDouble(point, "lon");
        List<String> names = new ArrayList<String>();
        List<String> values = new ArrayList<String>();
        for (Enumeration e = XmlUtil.findChild(query, "search-filter").getChildrenNamed("pair"); e.hasMoreElements();) {
            Node pair = (Node) e.nextElement();
            names.add(TpsServer.text(pair, "key"));
            values.add(TpsServer.text(pair, "value"));
        }
        XmlElement reply = new XmlElement("proxpoi-reply");
        if (TpsServer.text(query, "scheme").equals("weather")) {
            weather(reply, lat, lon, Integer.parseInt(value(names, values, "forecast-days", "7")));
            return reply;
        }
        boolean fuel = TpsServer.text(query, "scheme").equals("atlasbook-standard");
        String name = value(names, values, "name", "").toLowerCase(Locale.US);
        String fuelType = value(names, values, "fuel-type", "");
        List<String[]> prices = fuel ? rows("fuel.csv") : new ArrayList<String[]>();
        List<String[]> places = rows("places.csv");
        List<Match> matches = new ArrayList<Match>();
        for (String[] place : places) {
            Match match = new Match(places.indexOf(place) + 1, place, distance(place, 6, lat, lon));
            for (String[] price : prices) {
                if (price[0].equals(place[8]) && price[1].equalsIgnoreCase(fuelType)) {
                    match.price = price;
                }
            }
            if (place[8].toLowerCase(Locale.US).contains(name) && (fuel ? match.price != null
                    : !names.contains("category") || hasCategory(names, values, place[9]))) {
                matches.add(match);
            }
        }
        matches.sort(Comparator.comparingDouble((Match match) -> match.distance));

        Node iter = XmlUtil.findChild(query, "iter-command");
        int number = LocationResult.readInt(iter, "number");
        number = number > 0 ? number : SLICE;
        String[] last = new String(iter.getAttributeBytes("state"), StandardCharsets.US_ASCII).split(",");
        String command = TpsServer.text(iter, "command");
        int start = command.equals("next") ? Integer.parseInt(last[1])
                : command.equals("prev") ? Math.max(0, Integer.parseInt(last[0]) - number) : 0;
        start = Math.min(start, matches.size());
        int end = Math.min(start + number, matches.size());
        for (Match match : matches.subList(start, end)) {
            XmlElement proxmatch = new XmlElement("proxmatch", reply);
            Logger.putFloat(proxmatch, "distance", (float) match.distance);
            XmlElement place = place(match.place, proxmatch);
            if (fuel) {
                product(place, match.price, Double.parseDouble(match.price[4]), null);
            }
            XmlElement content = new XmlElement("poi-content", proxmatch);
            TpsServer.put(content, "id", String.valueOf(match.id));
            pair(content, "hours-of-operation", match.place[13]);
            pair(content, "description", match.place[14]);
        }
        if (fuel && matches.size() > 0) {
            Match low = matches.get(0);
            double sum = 0;
            for (Match match : matches) {
                sum += Double.parseDouble(match.price[4]);
                low = Double.parseDouble(match.price[4]) < Double.parseDouble(low.price[4]) ? match : low;
            }
            XmlElement summary = new XmlElement("fuel-price-summary", reply);
            product(summary, low.price, Math.round(sum * 1000 / matches.size()) / 1000.0, "average");
            product(summary, low.price, Double.parseDouble(low.price[4]), "low");
        }
        XmlElement result = new XmlElement("iter-result", reply);
        result.setAttributeBytes("state", (start + "," + end).getBytes(StandardCharsets.US_ASCII));
        if (end >= matches.size()) {
            new XmlElement("exhausted", result);
        }
        return reply;
    }

    /** A places.csv row (its id is its line among the rows, from 1), its price and its distance. */
    private static final class Match {
        final int id;
        final String[] place;
        final double distance;
        String[] price;

        Match(int id, String[] place, double distance) {
            this.id = id;
            this.place = place;
            this.distance = distance;
        }
    }

    private static void weather(XmlElement reply, double lat, double lon, int days) throws IOException {
        List<String[]> rows = rows("weather.csv");
        int nearest = -1;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i)[0].equals("place") && (nearest < 0
                    || distance(rows.get(i), 7, lat, lon) < distance(rows.get(nearest), 7, lat, lon))) {
                nearest = i;
            }
        }
        String[] entry = rows.get(nearest);
        XmlElement proxmatch = new XmlElement("proxmatch", reply);
        Logger.putFloat(proxmatch, "distance", (float) distance(entry, 7, lat, lon));
        XmlElement place = new XmlElement("place", proxmatch);
        TpsServer.put(place, "name", entry[3]);
        place.addChild(TpsServer.location(new TpsServer.Place(Arrays.copyOfRange(entry, 1, 9))));
        XmlElement now = new XmlElement("weather-conditions", place);
        Logger.putFloat(now, "temperature", Float.parseFloat(entry[9]));
        Logger.putFloat(now, "dew-point", Float.parseFloat(entry[10]));
        ResourceLoader.UploadPart.writeLong(now, "rel-humidity", Long.parseLong(entry[11]));
        Logger.putFloat(now, "wind-speed", Float.parseFloat(entry[12]));
        ResourceLoader.UploadPart.writeLong(now, "wind-direction", Long.parseLong(entry[13]));
        ResourceLoader.UploadPart.writeLong(now, "condition-code", Long.parseLong(entry[14]));
        TpsServer.put(now, "condition", entry[15]);
        TpsServer.put(now, "sky", entry[16]);
        // The days from today (UTC), dated in GPS seconds.
        long today = System.currentTimeMillis() / 86400000L * 86400000L;
        for (int day = 0; day < days && nearest + 1 + day < rows.size() && rows.get(nearest + 1 + day)[0].equals("day"); day++) {
            String[] row = rows.get(nearest + 1 + day);
            XmlElement forecast = new XmlElement("weather-forecast", place);
            ResourceLoader.UploadPart.writeLong(forecast, "date", GpsTime.toGpsSeconds(today + day * 86400000L));
            Logger.putFloat(forecast, "high-temperature", Float.parseFloat(row[1]));
            Logger.putFloat(forecast, "low-temperature", Float.parseFloat(row[2]));
            ResourceLoader.UploadPart.writeLong(forecast, "precipitation-probability", Long.parseLong(row[3]));
            ResourceLoader.UploadPart.writeLong(forecast, "condition-code", Long.parseLong(row[4]));
            TpsServer.put(forecast, "condition", row[5]);
        }
    }

    /** place { location, category, phone } of a places.csv row. */
    private static XmlElement place(String[] row, XmlElement parent) {
        XmlElement place = new XmlElement("place", parent);
        TpsServer.put(place, "name", row[8]);
        place.addChild(TpsServer.location(new TpsServer.Place(row)));
        XmlElement category = new XmlElement("category", place);
        TpsServer.put(category, "code", row[9]);
        TpsServer.put(category, "name", row[10]);
        XmlElement phone = new XmlElement("phone", place);
        TpsServer.put(phone, "kind", "primary");
        TpsServer.put(phone, "country", "1");
        TpsServer.put(phone, "area", row[11]);
        TpsServer.put(phone, "number", row[12]);
        return place;
    }

    /** fuel-product { price, fuel-type [, average | low] } of a fuel.csv row, at the price given. */
    private static void product(XmlElement parent, String[] row, double value, String flag) {
        XmlElement product = new XmlElement("fuel-product", parent);
        TpsServer.put(product, "units", "g");
        XmlElement price = new XmlElement("price", product);
        ConnectionFactory.writeDouble(price, "value", value);
        TpsServer.put(price, "currency", "USD");
        XmlElement type = new XmlElement("fuel-type", product);
        TpsServer.put(type, "code", row[1]);
        TpsServer.put(type, "type-name", row[2]);
        TpsServer.put(type, "product-name", row[3]);
        if (flag != null) {
            new XmlElement(flag, product);
        }
    }

    private static void pair(XmlElement parent, String key, String value) {
        XmlElement pair = new XmlElement("pair", parent);
        TpsServer.put(pair, "key", key);
        TpsServer.put(pair, "value", value);
    }

    private static boolean hasCategory(List<String> names, List<String> values, String code) {
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).equals("category") && values.get(i).equalsIgnoreCase(code)) {
                return true;
            }
        }
        return false;
    }

    private static String value(List<String> names, List<String> values, String name, String otherwise) {
        int i = names.indexOf(name);
        return i >= 0 ? values.get(i) : otherwise;
    }

    /** Metres along the earth's surface from the point to the latitude and longitude at columns at, at + 1 of a row. */
    private static double distance(String[] row, int at, double lat, double lon) {
        return TpsServer.metres(lat, lon, Double.parseDouble(row[at]), Double.parseDouble(row[at + 1]));
    }

    private static List<String[]> rows(String file) throws IOException {
        return TpsServer.rows(DATA + file);
    }
}
