/*
 * Stand-in for the app's own web API, which can't be had: the hosts named by the string resources
 * api, https_api, domain, track_api, updateapi, loggingapi, tourapi and yipitWebsite. It is a small
 * HTTP server on 127.0.0.1 (port 8765; -Dapi.port=N or the first argument sets another) that runs
 * beside the app, not in it. Every answer is computed from the request and from the data files
 * beside this class (-Dapi.data=DIR points elsewhere): businesses.json (search, caller id),
 * sources.csv (the search sources), places.csv (locations), onnet.txt (on-net numbers),
 * api.properties (settings), icons/ and tour/ (files sent base64). Log in and register use a plain
 * account store in memory (a stand-in for the sign-in service). Each request received is kept, so
 * that a test in the same JVM can read it with requests().
 */
package com.welrono.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.zip.GZIPInputStream;

public class ApiServer implements HttpHandler {

    public static final int DEFAULT_PORT = 8765;

    /** One request as received: method, path, raw query, body (gunzipped) and whether it came gzipped. */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;
        public final boolean gzipped;
        private final Map<String, String> params = new HashMap<String, String>();

        Request(String method, String path, String query, String body, boolean gzipped) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.gzipped = gzipped;
            try {
                JSONObject json = new JSONObject(body);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, json.optString(key));
                }
            } catch (JSONException e) {
                decode(body, params);
            }
            decode(query, params);
        }

        /** A parameter of the query or of the body (form or JSON), decoded; "" when absent. */
        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public String toString() {
            return method + " " + path + (query.length() > 0 ? "?" + query : "") + (body.length() > 0 ? " " + body : "");
        }
    }

    private static HttpServer server;
    private static File dir;
    private static final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());
    private static final Map<String, String> accounts = Collections.synchronizedMap(new HashMap<String, String>());
    private static final Map<String, String> overrides = Collections.synchronizedMap(new HashMap<String, String>());

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("api.port", DEFAULT_PORT);
        start(port);
        System.out.println("Web API stand-in on http://127.0.0.1:" + port + " (data: " + dir + ")");
    }

    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        dir = new File(System.getProperty("api.data", "stubs/com/welrono/api"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", new ApiServer());
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The requests received so far, oldest first. */
    public static List<Request> requests() {
        synchronized (received) {
            return new ArrayList<Request>(received);
        }
    }

    /** Forgets the requests, the accounts and the settings set by set(). */
    public static void reset() {
        received.clear();
        accounts.clear();
        overrides.clear();
    }

    /** Sets a setting of api.properties (e.g. "update.version", "logging") until reset(). */
    public static void set(String key, String value) {
        overrides.put(key, value);
    }

    public static void setUpdateVersion(String version) {
        set("update.version", version);
    }

    public static void setLogging(boolean logging) {
        set("logging", Boolean.toString(logging));
    }

    static String setting(String key) throws IOException {
        String value = overrides.get(key);
        if (value == null) {
            value = System.getProperty("api." + key);
        }
        if (value == null) {
            Properties properties = new Properties();
            InputStream in = new FileInputStream(new File(dir, "api.properties"));
            try {
                properties.load(new InputStreamReader(in, "UTF-8"));
            } finally {
                in.close();
            }
            value = properties.getProperty(key, "");
        }
        return value;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] raw = read(exchange.getRequestBody());
        boolean gzipped = raw.length > 1 && raw[0] == (byte) 0x1f && raw[1] == (byte) 0x8b;
        if (gzipped) {
            raw = read(new GZIPInputStream(new ByteArrayInputStream(raw)));
        }
        String body = new String(raw, "UTF-8");
        Request request = new Request(exchange.getRequestMethod(), path, query == null ? "" : query, body, gzipped);
        received.add(request);

        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String name = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        name = name.substring(name.lastIndexOf('/') + 1);
        String type = "application/json; charset=utf-8";
        int code = 200;
        String answer;
        try {
            if (name.equals("search.json")) {
                answer = search(request, base, "");
            } else if (name.equals("searchcate.json")) {
                answer = search(request, base, request.param("category").toLowerCase(Locale.US));
            } else if (name.equals("user.json")) {
                answer = user(request, base, exchange);
            } else if (name.equals("incoming.plain")) {
                type = "text/plain; charset=utf-8";
                answer = incoming(request.param("qry"));
            } else if (name.equals("optus.json")) {
                answer = optus(request, base);
            } else if (name.equals("services.json")) {
                boolean tour = request.param("a").equals("tour");
                answer = files(tour ? "tour" : "icons", request.param("lastUpdated"), !tour);
            } else if (name.equals("statistics.json") || name.equals("notify") || name.equals("track.json")) {
                answer = status(request.param("a").length() > 0 || !name.equals("statistics.json") ? 200 : 400).toString();
            } else if (Arrays.asList("login", "editprofile", "forgot_password", "promo", "deals", "listing", "download",
                    "terms", "faqs", "tour", "help", "about").contains(name)) {
                type = "text/html; charset=utf-8";
                answer = page(name, request);
            } else {
                code = 404;
                answer = status(404).toString();
            }
        } catch (Exception e) {
            code = 500;
            answer = String.valueOf(e);
        }
        if (answer == null) {
            code = 404;
            type = "application/json; charset=utf-8";
            answer = status(404).toString();
        }
        byte[] out = answer.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    // ---- search.json and searchcate.json

    /**
     * Items (listings, deals, products, gas prices) that match the query (and the category, for
     * searchcate.json), grouped by source in the order of sources.csv and sorted by distance from
     * lat/long. Only one source carries its records (the one named by servicenames, else the first
     * that has any), and it comes first; the others are listed empty, for the app to fetch when
     * their chicklet is pressed.
     */
    private String search(Request request, String base, String category) throws IOException, JSONException {
        final double lat = number(request.param("lat"));
        final double lng = number(request.param("long"));
        String qry = request.param("qry").trim().toLowerCase(Locale.US);
        String kind = category.equals("deals") ? "deals" : category.equals("gas") ? "gas"
                : category.equals("shopping") ? "products" : "listing";
        List<String[]> sources = csv("sources.csv");
        Map<String, List<JSONObject[]>> found = new LinkedHashMap<String, List<JSONObject[]>>();
        for (String[] source : sources) {
            found.put(source[0], new ArrayList<JSONObject[]>());
        }
        JSONArray businesses = businesses();
        for (int i = 0; i < businesses.length(); i++) {
            JSONObject business = businesses.getJSONObject(i);
            String text = business.getString("name") + " " + business.getString("category") + " "
                    + join(business.optJSONArray("tags")) + " " + business.getString("city");
            List<JSONObject> items = new ArrayList<JSONObject>();
            if (category.length() == 0 || kind.equals("listing") && (category.equals(business.getString("category"))
                    || join(business.optJSONArray("tags")).contains(category.replace('_', ' ')))) {
                items.add(new JSONObject().put("source", business.getString("source")));
            }
            for (String other : new String[] {"deals", "products", "gas"}) {
                if (category.length() == 0 || kind.equals(other)) {
                    JSONArray list = business.optJSONArray(other);
                    if (list == null && business.has(other)) {
                        list = new JSONArray().put(business.getJSONObject(other));
                    }
                    for (int j = 0; list != null && j < list.length(); j++) {
                        items.add(list.getJSONObject(j));
                    }
                }
            }
            for (JSONObject item : items) {
                if (matches(qry, item.optString("title") + " " + text, category) && found.containsKey(item.getString("source"))) {
                    found.get(item.getString("source")).add(new JSONObject[] {business, item});
                }
            }
        }
        String focus = request.param("servicenames");
        if (!found.containsKey(focus) || found.get(focus).isEmpty()) {
            focus = "";
            for (Map.Entry<String, List<JSONObject[]>> entry : found.entrySet()) {
                if (focus.length() == 0 && !entry.getValue().isEmpty()) {
                    focus = entry.getKey();
                }
            }
        }
        JSONArray results = new JSONArray();
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < sources.size(); i++) {
                String[] source = sources.get(i);
                List<JSONObject[]> items = found.get(source[0]);
                if (items.isEmpty() || (pass == 0) != source[0].equals(focus)) {
                    continue;
                }
                boolean notify = "yes".equals(source[3]);
                JSONObject service = new JSONObject();
                service.put("dataSource", source[0]);
                service.put("service", source[0]);
                service.put("order", String.valueOf(i));
                service.put("displayOrder", String.valueOf(i));
                service.put("listType", source[1]);
                service.put("listNotificationUrl", notify ? base + "/notify?list=" + source[0] : "");
                JSONArray records = new JSONArray();
                if (pass == 0) {
                    Collections.sort(items, new Comparator<JSONObject[]>() {
                        public int compare(JSONObject[] a, JSONObject[] b) {
                            return Double.compare(distance(a[0], lat, lng), distance(b[0], lat, lng));
                        }
                    });
                    for (JSONObject[] item : items) {
                        records.put(record(item[0], item[1], records.length(), distance(item[0], lat, lng), base, notify));
                    }
                }
                JSONObject section = new JSONObject().put("banner", source[2]).put("bannerLogo", source[0]).put("records", records);
                service.put("results", new JSONArray().put(section));
                results.put(service);
            }
        }
        return new JSONObject().put("results", results).toString();
    }

    /** Every word of the query is found in the text; a category search by the category itself matches all. */
    private static boolean matches(String qry, String text, String category) {
        if (category.length() > 0 && (qry.length() == 0 || qry.replace(' ', '_').equals(category))) {
            return true;
        }
        text = text.toLowerCase(Locale.US);
        String[] words = qry.split("[^\\p{L}\\p{N}]+");
        int count = 0;
        for (String word : words) {
            if (word.length() > 0) {
                count++;
                if (!text.contains(word)) {
                    return false;
                }
            }
        }
        return count > 0;
    }

    private static JSONObject record(JSONObject business, JSONObject item, int order, double distance, String base,
            boolean notify) throws JSONException {
        String id = business.getString("id");
        JSONObject address = new JSONObject();
        String place = business.getString("city") + ", " + business.getString("state") + " " + business.getString("zip");
        address.put("addressLine1", business.getString("street"));
        address.put("addressLine2", place);
        address.put("street", business.getString("street"));
        address.put("city", business.getString("city"));
        address.put("state", business.getString("state"));
        address.put("zip", business.getString("zip"));
        address.put("country", business.getString("country"));
        address.put("formattedAddress", business.getString("street") + ", " + place);
        JSONArray numbers = new JSONArray();
        JSONArray given = business.getJSONArray("numbers");
        for (int i = 0; i < given.length(); i++) {
            numbers.put(new JSONObject().put("formatnumber", given.getJSONObject(i).getString("number"))
                    .put("type", given.getJSONObject(i).optString("type")));
        }
        JSONObject record = new JSONObject();
        record.put("title", item.optString("title", business.getString("name")));
        record.put("photoUrl", "");
        record.put("url", base + "/listing?id=" + id);
        record.put("pageUrl", base + "/listing?id=" + id);
        record.put("ranking", order + 1);
        record.put("order", order);
        record.put("rating", business.optDouble("rating", 0));
        record.put("reviewCount", business.optInt("reviews", 0));
        record.put("address", address);
        record.put("distance", String.format(Locale.US, "%.2f", distance));
        record.put("numbers", numbers);
        record.put("price", item.optString("price"));
        record.put("discount", item.optString("discount"));
        record.put("worth", item.optString("worth"));
        record.put("buyurl", item.has("discount") ? base + "/deals?id=" + id : "");
        record.put("smallImage", "");
        record.put("notifyUrl", notify ? base + "/notify?id=" + id : "");
        return record;
    }

    /** Miles between the business and the given point. */
    private static double distance(JSONObject business, double lat, double lng) {
        double lat1 = Math.toRadians(business.optDouble("lat")), lat2 = Math.toRadians(lat);
        double dLat = lat2 - lat1, dLng = Math.toRadians(lng - business.optDouble("lng"));
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 3958.8 * 2 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    // ---- incoming.plain

    /** Name, address and number of the business whose number ends in the same seven digits. */
    private String incoming(String qry) throws IOException, JSONException {
        String digits = qry.replaceAll("\\D", "");
        if (digits.length() >= 7) {
            digits = digits.substring(digits.length() - 7);
            JSONArray businesses = businesses();
            for (int i = 0; i < businesses.length(); i++) {
                JSONObject business = businesses.getJSONObject(i);
                JSONArray numbers = business.getJSONArray("numbers");
                for (int j = 0; j < numbers.length(); j++) {
                    String number = numbers.getJSONObject(j).getString("number");
                    if (number.replaceAll("\\D", "").endsWith(digits)) {
                        return business.getString("name") + "\n" + business.getString("street") + ", "
                                + business.getString("city") + ", " + business.getString("state") + " "
                                + business.getString("zip") + "\n" + number + "\n";
                    }
                }
            }
        }
        return "No information found";
    }

    // ---- user.json

    private String user(Request request, String base, HttpExchange exchange) throws IOException, JSONException {
        String a = request.param("a");
        String email = request.param("emailAddress").trim().toLowerCase(Locale.US);
        String password = request.param("password");
        boolean known = email.length() > 0 && password.equals(accounts.get(email));
        JSONObject answer;
        if (a.equals("launch") || a.equals("login")) {
            answer = status(known ? 200 : 401);
            if (a.equals("launch") && setting("home.content").length() > 0) {
                JSONObject message = new JSONObject();
                message.put("id", Long.parseLong(setting("home.id")));
                message.put("type", setting("home.type"));
                message.put("needAck", Boolean.parseBoolean(setting("home.needAck")));
                message.put("content", setting("home.content").replace("{base}", base));
                answer.put("home_screen_message", message);
            }
        } else if (a.equals("register")) {
            String error = !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? "Please enter a valid email address."
                    : accounts.containsKey(email) ? "This email address is already registered."
                    : password.length() == 0 ? "Please enter a password." : "";
            if (error.length() == 0) {
                accounts.put(email, password);
                known = true;
                answer = status(200);
            } else {
                answer = status(400).put("errors", new JSONObject().put("emailAddress", error));
            }
        } else if (a.equals("agree")) {
            answer = status(request.param("channelId").length() > 0 ? 200 : 400);
        } else if (a.equals("ack")) {
            answer = status(request.param("msgType").length() > 0 ? 200 : 400);
        } else if (a.equals("getLocation")) {
            answer = location(request.param("qry"));
        } else if (a.equals("isgvenabled")) {
            answer = status(known ? 200 : 401);
            if (known) {
                boolean google = email.endsWith("@gmail.com") || email.endsWith("@googlemail.com");
                answer.put("linked_accounts", new JSONObject().put("google_voice", google).put("google", google));
            }
        } else if (a.equals("update")) {
            String version = setting("update.version");
            JSONObject results = new JSONObject().put("updateavailable", newer(version, request.param("clientversion")))
                    .put("notificationurl", base + "/download?version=" + version);
            return new JSONObject().put("results", results).toString();
        } else if (a.equals("logging")) {
            JSONObject results = new JSONObject().put("logging", Boolean.parseBoolean(setting("logging")));
            return new JSONObject().put("results", results).toString();
        } else if (a.equals("sms")) {
            if (!known) {
                answer = status(401);
                answer.getJSONObject("status").put("errors", "Email address or password is incorrect.");
            } else if (request.param("destinationNumber").replaceAll("\\D", "").length() == 0
                    || request.param("msg").trim().length() == 0) {
                answer = status(400).put("errors", new JSONArray().put("A destination number and a message are needed."));
            } else {
                answer = status(200);
            }
        } else {
            answer = status(400);
        }
        if (known) {
            exchange.getResponseHeaders().add("Set-Cookie", "user=" + email + "; Path=/");
        }
        return answer.put("metadata", new JSONObject().put("apiVersion", setting("api.version"))).toString();
    }

    /** The first place whose city, state, zip and country hold every word, or the nearest to "lat,lng". */
    private JSONObject location(String qry) throws IOException, JSONException {
        String[] best = null;
        String[] point = qry.split(",");
        boolean reverse = point.length == 2 && point[0].trim().matches("-?[0-9.]+") && point[1].trim().matches("-?[0-9.]+");
        double bestDistance = 50;
        for (String[] place : csv("places.csv")) {
            if (reverse) {
                JSONObject at = new JSONObject().put("lat", number(place[4])).put("lng", number(place[5]));
                double d = distance(at, number(point[0].trim()), number(point[1].trim()));
                if (d < bestDistance) {
                    best = place;
                    bestDistance = d;
                }
            } else if (best == null && matches(qry.trim().toLowerCase(Locale.US), place[0] + " " + place[1] + " " + place[2] + " " + place[3], "")) {
                best = place;
            }
        }
        if (best == null) {
            JSONObject answer = status(404);
            answer.getJSONObject("status").put("description", "ZERO_RESULTS");
            return answer;
        }
        JSONObject answer = status(200);
        answer.getJSONObject("status").put("description", "OK");
        answer.put("placemark", new JSONObject().put("formattedAddress", best[0] + ", " + best[1] + " " + best[2] + ", " + best[3])
                .put("city", best[0]).put("state", best[1]).put("zip", best[2]).put("country", best[3]));
        answer.put("lat", best[4]);
        answer.put("long", best[5]);
        return answer;
    }

    // ---- optus.json: the scenario flags and the on-net API

    private String optus(Request request, String base) throws IOException, JSONException {
        String a = request.param("a");
        JSONObject answer;
        if (a.equals("getscenario")) {
            answer = status(200).put("enableApsalar", Boolean.parseBoolean(setting("enableApsalar")))
                    .put("enableOmnitureTrack", Boolean.parseBoolean(setting("enableOmnitureTrack")));
        } else if (a.equals("onnetconfig")) {
            answer = status(200).put("url", base + "/optus.json?a=onnet")
                    .put("limit", Integer.parseInt(setting("onnet.limit")))
                    .put("limitTime", Integer.parseInt(setting("onnet.limitTime")));
        } else if (a.equals("onnet")) {
            // Each number asked about: OPTUS when its last nine digits are in onnet.txt, else NON_OPTUS.
            List<String> onNet = new ArrayList<String>();
            for (String line : text("onnet.txt").split("\n")) {
                String digits = line.replaceAll("\\D", "");
                if (digits.length() >= 9) {
                    onNet.add(digits.substring(digits.length() - 9));
                }
            }
            answer = new JSONObject();
            for (String number : request.param("query").split(",")) {
                String digits = number.replaceAll("\\D", "");
                if (digits.length() > 0) {
                    boolean on = digits.length() >= 9 && onNet.contains(digits.substring(digits.length() - 9));
                    answer.put(number.trim(), on ? "OPTUS" : "NON_OPTUS");
                }
            }
        } else {
            answer = status(400);
        }
        return answer.toString();
    }

    // ---- services.json (icons) and tour.json (tour images)

    /** The files of the folder, base64, when the client's lastUpdated is older than the setting's. */
    private String files(String folder, String lastUpdated, boolean icons) throws IOException, JSONException {
        long stamp = (long) number(setting(folder + ".lastUpdated"));
        JSONArray services = new JSONArray();
        if ((long) number(lastUpdated) < stamp) {
            String[] names = new File(dir, folder).list();
            Arrays.sort(names);
            for (String name : names) {
                FileInputStream in = new FileInputStream(new File(new File(dir, folder), name));
                String data = Base64.getEncoder().encodeToString(read(in));
                if (icons) {
                    name = name.replaceFirst("^source_", "").replaceFirst("\\.png$", "");
                }
                services.put(new JSONObject().put("name", name).put("data", data));
            }
        }
        return new JSONObject().put("lastUpdated", String.valueOf(stamp)).put("services", services).toString();
    }

    // ---- the domain's pages

    private String page(String name, Request request) throws IOException, JSONException {
        StringBuilder body = new StringBuilder();
        String title;
        if (name.equals("login")) {
            title = "Sign in";
            body.append("<p>Sign in from the app's log in screen.</p>");
        } else if (name.equals("editprofile")) {
            title = "Your profile";
            body.append("<p>Change your details by registering again from the app.</p>");
        } else if (name.equals("forgot_password")) {
            title = "Forgotten password";
            body.append("<p>Register again with a new password from the app.</p>");
        } else if (name.equals("promo")) {
            title = "Today's offer";
            body.append("<p><a href=\"").append(setting("promo.returnUrl")).append("\">Back to the dialer</a></p>");
        } else if (name.equals("download")) {
            title = "New version";
            body.append("<p>Version ").append(html(request.param("version"))).append(" is available.</p>");
        } else if (!name.equals("deals") && !name.equals("listing")) {
            title = name.substring(0, 1).toUpperCase(Locale.US) + name.substring(1);
            body.append("<p>The ").append(name).append(" page of the dialer.</p>");
        } else {
            title = name.equals("deals") ? "Deals" : "Listing";
            JSONArray businesses = businesses();
            for (int i = 0; i < businesses.length(); i++) {
                JSONObject business = businesses.getJSONObject(i);
                if (request.param("id").length() > 0 && !request.param("id").equals(business.getString("id"))) {
                    continue;
                }
                JSONArray deals = business.optJSONArray("deals");
                if (name.equals("listing")) {
                    body.append("<h2>").append(html(business.getString("name"))).append("</h2><p>")
                            .append(html(business.getString("street") + ", " + business.getString("city"))).append("<br>")
                            .append(html(business.getJSONArray("numbers").getJSONObject(0).getString("number"))).append("</p>");
                }
                for (int j = 0; name.equals("deals") && deals != null && j < deals.length(); j++) {
                    JSONObject deal = deals.getJSONObject(j);
                    body.append("<p>").append(html(deal.getString("title") + " at " + business.getString("name") + ": "
                            + deal.getString("price") + " (worth " + deal.getString("worth") + ")")).append("</p>");
                }
            }
            if (body.length() == 0) {
                return null;
            }
        }
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    // ---- helpers

    private static JSONObject status(int code) {
        try {
            return new JSONObject().put("status", new JSONObject().put("code", code));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** True when version a is higher than b, compared number by number ("1.10" > "1.9"). */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            double p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String join(JSONArray array) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; array != null && i < array.length(); i++) {
            s.append(array.optString(i)).append(' ');
        }
        return s.toString();
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static JSONArray businesses() throws IOException, JSONException {
        return new JSONArray(text("businesses.json"));
    }

    /** The rows of a CSV file of plain fields, without its header. */
    private static List<String[]> csv(String name) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        String[] lines = text(name).split("\n");
        for (int i = 1; i < lines.length; i++) {
            if (lines[i].trim().length() > 0) {
                rows.add(lines[i].trim().split(",", -1));
            }
        }
        return rows;
    }

    private static String text(String name) throws IOException {
        return new String(read(new FileInputStream(new File(dir, name))), "UTF-8");
    }

    private static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void decode(String s, Map<String, String> params) {
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.length() == 0) {
                continue;
            }
            try {
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // a malformed pair is left out
            }
        }
    }
}
