/*
 * Part of the stand-in for the SDK's TPS server (TpsServer), which can't be had: its answers to
 * the target coupon (coupon-query), computed from the request and from the files beside this class
 * (-Dtps.coupons=DIR points elsewhere). stores.csv holds the stores (retailer id and name, their
 * coupon categories, the place's address and point), coupons.csv each store's coupons (dates as
 * yyyy-mm-dd, values, texts, deal and image URLs), coupon-categories.csv the coupon categories
 * (broad category, category, sub-category), and coupon-images/ a placeholder PNG per coupon image
 * URL, named as the URL's last part (make-coupon-images.py writes them). A file's first line names
 * its columns, by the reply's attribute names.
 * coupon-request gets the coupons of the stores within 50 km of the position whose columns (the
 * coupon's, then its store's) match every search filter pair whose key names one, sorted by the
 * store's distance and grouped by store, in slices of the iter-command's number (the iter-result
 * state is "start end" of the slice; exhausted on the last); store-request the stores likewise;
 * category-list-request every broad category, the categories under the broad category named and
 * the sub-categories under it and the category named (all when a name is empty);
 * load-image-request the bytes of the image a coupon's URL names, and load-image-error for any
 * other URL; any other request a coupon-error.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class CouponAnswers {

    /** How far from the position a store is near, in km. */
    private static final double RADIUS = 50;

    /** The columns of a store's address and point, in the order TpsServer.Place takes them. */
    private static final String[] PLACE = {"sa", "str", "city", "state", "postal", "country", "lat", "lon"};

    private static final String[] LEVELS = {"coupon-broad-category", "coupon-category", "coupon-sub-category"};

    private static final String[] TEXTS = {"id", "title", "description", "conditions", "currency", "coupon-code",
            "deal-url"};

    private static CouponAnswers data;

    private final File dir;
    private final List<Map<String, String>> stores;
    private final List<Map<String, String>> coupons;
    private final List<Map<String, String>> categories;

    private CouponAnswers(File dir) throws IOException {
        this.dir = dir;
        stores = read(new File(dir, "stores.csv"));
        coupons = read(new File(dir, "coupons.csv"));
        categories = read(new File(dir, "coupon-categories.csv"));
    }

    /** The coupon-reply to a coupon-query; its data files are read on the first one. */
    static XmlElement answer(Node query) throws IOException {
        synchronized (CouponAnswers.class) {
            if (data == null) {
                data = new CouponAnswers(new File(System.getProperty("tps.coupons", "stubs/navbuilder/sdk")));
            }
        }
        Node request = query.getChild(0);
        String kind = request.getName();
        XmlElement reply = new XmlElement("coupon-reply");
        if (kind.equals("coupon-request")) {
            reply.addChild(data.coupons(request));
        } else if (kind.equals("store-request")) {
            reply.addChild(data.stores(request));
        } else if (kind.equals("category-list-request")) {
            reply.addChild(data.categories(request));
        } else if (kind.equals("load-image-request")) {
            reply.addChild(data.image(request));
        } else {
            ResourceLoader.UploadPart.writeLong(new XmlElement("coupon-error", reply), "code",
                    NBException.NE_TPS_UNSUPPORTED_ERROR);
        }
        return reply;
    }

    /** The rows of a file whose first line names the columns. */
    private static List<Map<String, String>> read(File file) throws IOException {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
        String[] columns = in.readLine().split(",");
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.length() > 0) {
                String[] values = line.split(",", -1);
                Map<String, String> row = new LinkedHashMap<String, String>();
                for (int i = 0; i < columns.length; i++) {
                    row.put(columns[i], values[i]);
                }
                rows.add(row);
            }
        }
        in.close();
        return rows;
    }

    private static TpsServer.Place place(Map<String, String> store) {
        String[] columns = new String[PLACE.length];
        for (int i = 0; i < PLACE.length; i++) {
            columns[i] = store.get(PLACE[i]);
        }
        return new TpsServer.Place(columns);
    }

    /** Each pair whose key names a column of the row (or else of its store) has that value, ignoring case. */
    private static boolean matches(List<String[]> pairs, Map<String, String> row, Map<String, String> store) {
        for (String[] pair : pairs) {
            String value = row.containsKey(pair[0]) ? row.get(pair[0]) : store.get(pair[0]);
            if (value != null && !value.equalsIgnoreCase(pair[1])) {
                return false;
            }
        }
        return true;
    }

    /** The distance in km on a plane whose east-west scale shrinks with the latitude. */
    private static double distance(Map<String, String> store, double lat, double lon) {
        TpsServer.Place place = place(store);
        double dy = (place.lat - lat) * 111.2;
        double dx = (place.lon - lon) * 111.2 * Math.cos(Math.toRadians(lat));
        return Math.sqrt(dx * dx + dy * dy);
    }

    /** The stores within the radius of the position that match the filter, nearest first. */
    private List<Map<String, String>> near(Node request, List<String[]> pairs) {
        Node point = XmlUtil.findChild(XmlUtil.findChild(request, "position"), "point");
        final double lat = ConnectionFactory.readDouble(point, "lat");
        final double lon = ConnectionFactory.readDouble(point, "lon");
        List<Map<String, String>> near = new ArrayList<Map<String, String>>();
        for (Map<String, String> store : stores) {
            if (distance(store, lat, lon) <= RADIUS && matches(pairs, store, store)) {
                near.add(store);
            }
        }
        Collections.sort(near, new Comparator<Map<String, String>>() {
            public int compare(Map<String, String> a, Map<String, String> b) {
                return Double.compare(distance(a, lat, lon), distance(b, lat, lon));
            }
        });
        return near;
    }

    /** The search filter's pairs, key and value. */
    private static List<String[]> pairs(Node request) {
        List<String[]> pairs = new ArrayList<String[]>();
        Enumeration each = XmlUtil.findChild(request, "search-filter").getChildrenNamed("pair");
        while (each.hasMoreElements()) {
            Node pair = (Node) each.nextElement();
            pairs.add(new String[] {TpsServer.text(pair, "key"), TpsServer.text(pair, "value")});
        }
        return pairs;
    }

    /**
     * The start and end of the slice the iter-command asks for: from 0 to start, after the end of
     * the slice its state names for next, before that slice's start for prev.
     */
    private static int[] slice(Node request, int total) {
        Node command = XmlUtil.findChild(request, "iter-command");
        int number = (int) ResourceLoader.UploadPart.readLong(command, "number");
        String[] state = TpsServer.text(command, "state").split(" ");
        int start = 0;
        if (TpsServer.text(command, "command").equals("next")) {
            start = Integer.parseInt(state[1]);
        } else if (TpsServer.text(command, "command").equals("prev")) {
            start = Math.max(0, Integer.parseInt(state[0]) - number);
        }
        start = Math.min(start, total);
        return new int[] {start, Math.min(start + number, total)};
    }

    private static void iterResult(XmlElement response, int[] slice, int total) {
        XmlElement result = new XmlElement("iter-result", response);
        TpsServer.put(result, "state", slice[0] + " " + slice[1]);
        if (slice[1] >= total) {
            new XmlElement("exhausted", result);
        }
    }

    private XmlElement coupons(Node request) {
        List<String[]> pairs = pairs(request);
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        List<Map<String, String>> of = new ArrayList<Map<String, String>>();
        for (Map<String, String> store : near(request, new ArrayList<String[]>())) {
            for (Map<String, String> coupon : coupons) {
                if (coupon.get("retailer-id").equals(store.get("retailer-id")) && matches(pairs, coupon, store)) {
                    found.add(coupon);
                    of.add(store);
                }
            }
        }
        int[] slice = slice(request, found.size());
        XmlElement response = new XmlElement("coupon-response");
        XmlElement storeCoupons = null;
        for (int i = slice[0]; i < slice[1]; i++) {
            if (i == slice[0] || of.get(i) != of.get(i - 1)) {
                storeCoupons = new XmlElement("store-coupon-data", response);
                storeCoupons.addChild(storeData(of.get(i)));
            }
            storeCoupons.addChild(couponData(found.get(i)));
        }
        iterResult(response, slice, found.size());
        return response;
    }

    private XmlElement stores(Node request) {
        List<Map<String, String>> found = near(request, pairs(request));
        int[] slice = slice(request, found.size());
        XmlElement response = new XmlElement("store-response");
        for (Map<String, String> store : found.subList(slice[0], slice[1])) {
            response.addChild(storeData(store));
        }
        iterResult(response, slice, found.size());
        return response;
    }

    /** store-data, as RetailerStore reads it: name, id, coupon count, categories and place. */
    private XmlElement storeData(Map<String, String> store) {
        XmlElement data = new XmlElement("store-data");
        TpsServer.put(data, "retailer-id", store.get("retailer-id"));
        TpsServer.put(data, "retailer-name", store.get("retailer-name"));
        int count = 0;
        for (Map<String, String> coupon : coupons) {
            count += coupon.get("retailer-id").equals(store.get("retailer-id")) ? 1 : 0;
        }
        ResourceLoader.UploadPart.writeLong(data, "coupon-count", count);
        for (String level : LEVELS) {
            TpsServer.put(new XmlElement(level, data), level + "-text", store.get(level));
        }
        XmlElement place = new XmlElement("place", data);
        TpsServer.put(place, "name", store.get("retailer-name"));
        place.addChild(TpsServer.location(place(store)));
        return data;
    }

    /** coupon-data, as Coupon2 reads it; the dates in GPS seconds. */
    private static XmlElement couponData(Map<String, String> coupon) {
        XmlElement data = new XmlElement("coupon-data");
        for (String text : TEXTS) {
            TpsServer.put(data, text, coupon.get(text));
        }
        for (String date : new String[] {"start-date", "expiration-date"}) {
            ResourceLoader.UploadPart.writeLong(data, date, GpsTime.toGpsSeconds(
                    LocalDate.parse(coupon.get(date)).atStartOfDay(ZoneOffset.UTC).toEpochSecond() * 1000));
        }
        ResourceLoader.UploadPart.writeLong(data, "discount-type", Long.parseLong(coupon.get("discount-type")));
        for (String value : new String[] {"buy-value", "discount-value", "list-value"}) {
            ConnectionFactory.writeDouble(data, value, Double.parseDouble(coupon.get(value)));
        }
        TpsServer.put(new XmlElement("coupon-availability", data), "availability-text", coupon.get("coupon-availability"));
        TpsServer.put(new XmlElement("coupon-acquisition", data), "acquisition-text", coupon.get("coupon-acquisition"));
        XmlElement images = new XmlElement("image-urls", data);
        TpsServer.put(images, "image-url", coupon.get("image-url"));
        for (String thumb : new String[] {"small-thumb-url", "medium-thumb-url", "large-thumb-url"}) {
            TpsServer.put(images, thumb, "");
        }
        return data;
    }

    private XmlElement categories(Node request) {
        String broad = TpsServer.text(request, "broad-category-name");
        String category = TpsServer.text(request, "category-name");
        List<Set<String>> lists = new ArrayList<Set<String>>();
        for (int i = 0; i < LEVELS.length; i++) {
            lists.add(new LinkedHashSet<String>());
        }
        for (Map<String, String> row : categories) {
            lists.get(0).add(row.get(LEVELS[0]));
            if (broad.length() == 0 || broad.equalsIgnoreCase(row.get(LEVELS[0]))) {
                lists.get(1).add(row.get(LEVELS[1]));
                if (category.length() == 0 || category.equalsIgnoreCase(row.get(LEVELS[1]))) {
                    lists.get(2).add(row.get(LEVELS[2]));
                }
            }
        }
        XmlElement response = new XmlElement("category-list-response");
        for (int i = 0; i < LEVELS.length; i++) {
            for (String name : lists.get(i)) {
                TpsServer.put(new XmlElement(LEVELS[i], response), LEVELS[i] + "-text", name);
            }
        }
        return response;
    }

    private XmlElement image(Node request) throws IOException {
        String url = TpsServer.text(request, "image-url");
        for (Map<String, String> coupon : coupons) {
            if (coupon.get("image-url").equals(url)) {
                XmlElement response = new XmlElement("load-image-response");
                TpsServer.put(response, "image-url", url);
                response.setAttributeBytes("image-bytes", Files.readAllBytes(
                        new File(new File(dir, "coupon-images"), url.substring(url.lastIndexOf('/') + 1)).toPath()));
                return response;
            }
        }
        XmlElement error = new XmlElement("load-image-error");
        ResourceLoader.UploadPart.writeLong(error, "code", NBException.NE_TPS_INVALID_IMAGE);
        return error;
    }
}
