/*
 * Serves two roles: static helpers that turn search-response XML into result objects, and a
 * mutable map-tile record. The parsers walk each "proxmatch" child, read its distance and place,
 * and build a type-specific result (fuel, event, traffic, weather or plain place). They attach POI
 * content and the search filter where the type takes them, and tag results with a GridPoint of
 * request event index and match position. The tile record holds tile coordinates, per-layer
 * DataPacket entries keyed by layer name, and a lazily built key that the setters of its inputs
 * clear.
 */
package navbuilder.sdk;

import com.alvatec.map.data.Rectangle;

import java.util.Enumeration;
import java.util.Hashtable;

public class Poi {

    /**
     * X comes from the request's event index and Y is the zero-based order of the match in the
     * response, so the first match for request event 2 gets (2, 0).
     */
    public static GridPoint createPosition(ProxPoiRequest request, int position) {
        GridPoint point = new GridPoint();
        point.setX(request.getEventIndex());
        point.setY(position);
        return point;
    }

    /**
     * Reads every proxmatch as a fuel station whatever its place holds, then scans the
     * fuel-price-summary products. A product flagged average goes to setNextPage and one flagged
     * low to setPrevPage; a product with both flags reaches both, and one with neither is dropped.
     * Positions count from 0 within this call.
     */
    public static SearchResultList parseSearchResults(Node root, ProxPoiRequest request) {
        SearchResultList results = new SearchResultList();
        Enumeration matches = root.getChildrenNamed("proxmatch");
        int position = 0;

        while (matches.hasMoreElements()) {
            Node match = (Node) matches.nextElement();
            RouteSearchResult result = parseGasStation(match);
            result.setSearchInfo(createPosition(request, position++));
            results.addItem(result);
        }

        if (XmlUtil.hasChild(root, "fuel-price-summary")) {
            Node summary = XmlUtil.findChild(root, "fuel-price-summary");
            Enumeration products = summary.getChildrenNamed("fuel-product");

            while (products.hasMoreElements()) {
                FuelInfo fuelInfo = AnimationController.parsePrice((Node) products.nextElement());
                if (fuelInfo.isAverage()) {
                    results.setNextPage(fuelInfo);
                }

                if (fuelInfo.isLow()) {
                    results.setPrevPage(fuelInfo);
                }
            }
        }

        return results;
    }

    /**
     * Sets the result's path to a NameValueList built from the match's search-filter child; with
     * no such child the result keeps the path it already had.
     */
    private static void applySearchFilter(Node match, RouteSearchResult result) {
        Node filter = XmlUtil.findChild(match, "search-filter");
        if (filter != null) {
            result.setPath(new NameValueList(filter));
        }
    }

    /**
     * Inverse of parseProvider: writes a child element called name under parent, with the entry's
     * name as provider-id and its payload as the state bytes; a null entry writes nothing.
     */
    public static void writeProvider(XmlElement parent, ResourceEntry entry, String name) {
        if (entry != null) {
            XmlElement element = new XmlElement(name, parent);
            element.setAttribute("provider-id", entry.getName());
            element.setAttributeBytes("state", entry.getPayload());
        }

    }

    /**
     * Joins the four values with '$', so (3, 5, 12, 256) gives "3$5$12$256"; the separator keeps
     * inputs such as (1, 23, …) and (12, 3, …) from producing the same key.
     */
    public static String buildKey(int tileX, int tileY, int tileZ, int size) {
        return new StringBuffer().append(tileX).append("$").append(tileY).append("$").append(tileZ).append("$").append(size).toString();
    }

    /**
     * Picks the parse path by whether fuel-price-summary is present. With it, parseSearchResults
     * reads every match as a fuel station. Without it, each match is typed by its own place:
     * fuel-product children make it a fuel station, and otherwise it becomes a plain
     * RouteSearchResult.
     */
    public static SearchResultList parseResults(Node root, ProxPoiRequest request) {
        SearchResultList results;
        if (XmlUtil.hasChild(root, "fuel-price-summary")) {
            results = parseSearchResults(root, request);
        } else {
            results = new SearchResultList();
            parseProvider(root, "search-event-cookie");
            Enumeration matches = root.getChildrenNamed("proxmatch");
            int position = 0;

            while (matches.hasMoreElements()) {
                Node match = (Node) matches.nextElement();
                Node place = XmlUtil.findChild(match, "place");
                RouteSearchResult result;
                if (XmlUtil.hasChild(place, "fuel-product")) {
                    result = parseGasStation(match);
                } else {
                    double distance = parseDistance(match);
                    Place2 placeInfo = ResPakLoader.parsePlace(place);
                    // The generic result gets the place, distance, POI content and search filter,
                    // the same pieces parseGasStation builds inside its own wrapper type.
                    result = new RouteSearchResult(placeInfo, distance);
                    result.setMatch(parsePoiContent(match));
                    applySearchFilter(match, result);
                    XmlUtil.hasChild(match, "unmappable");
                    if (match.hasAttribute("accuracy")) {
                        ResourceLoader.UploadPart.readLong(match, "accuracy");
                    }
                }

                result.setSearchInfo(createPosition(request, position++));
                results.addItem(result);
            }
        }

        return results;
    }

    /**
     * Returns null when the named child is missing; callers pass that on unchanged, so
     * setBusinessInfo and setDetails can receive null.
     */
    public static ResourceEntry parseProvider(Node parent, String name) {
        Node provider = XmlUtil.findChild(parent, name);
        return provider != null ? new NamedBlob(XmlUtil2.getText(provider, "provider-id"), provider.getAttributeBytes("state")) : null;
    }

    /**
     * Copies the common place fields into a FuelInfoList, then adds one FuelInfo per fuel-product
     * child in document order. The null check on the enumeration lets a place without products
     * yield an empty list instead of failing.
     */
    public static SearchRequest4 parseGasStation(Node match) {
        double distance = parseDistance(match);
        Node place = XmlUtil.findChild(match, "place");
        FuelInfoList fuelPlace = new FuelInfoList();
        fuelPlace.copyFrom(ResPakLoader.parsePlace(place));
        Enumeration products = place.getChildrenNamed("fuel-product");
        if (products != null) {
            while (products.hasMoreElements()) {
                fuelPlace.addItem(AnimationController.parsePrice((Node) products.nextElement()));
            }
        }

        SearchRequest4 result = new SearchRequest4(fuelPlace, distance);
        result.setMatch(parsePoiContent(match));
        applySearchFilter(match, result);
        return result;
    }

    /**
     * Same shape as parseGasStation, but the event children are parsed into an EventList that is
     * wrapped in a NodeTile.
     */
    public static NodeTile parseEventPlace(Node match) {
        double distance = parseDistance(match);
        Node place = XmlUtil.findChild(match, "place");
        EventList events = new EventList();
        events.copyFrom(ResPakLoader.parsePlace(place));
        Enumeration eventNodes = place.getChildrenNamed("event");
        if (eventNodes != null) {
            while (eventNodes.hasMoreElements()) {
                events.addItem(ResultParser.parseEventSchedule((Node) eventNodes.nextElement()));
            }
        }

        NodeTile result = new NodeTile(events, distance);
        result.setMatch(parsePoiContent(match));
        applySearchFilter(match, result);
        return result;
    }

    /**
     * Reads the place as a traffic incident; unlike the fuel and event builders it attaches no POI
     * content, only the distance and search filter.
     */
    public static FixedDistanceRequest parseLocation(Node match) {
        double distance = parseDistance(match);
        Node place = XmlUtil.findChild(match, "place");
        TrafficIncident2 location = ResPakLoader.parseTrafficIncident(place);
        FixedDistanceRequest result = new FixedDistanceRequest(location, distance);
        applySearchFilter(match, result);
        return result;
    }

    /**
     * Builds a WeatherForecastResult from the shared place fields, optional current conditions and
     * zero or more forecasts; like parseLocation it sets no POI content.
     */
    public static LocationMarker2 parseWeather(Node match) {
        double distance = parseDistance(match);
        Node place = XmlUtil.findChild(match, "place");
        WeatherForecastResult weather = new WeatherForecastResult();
        weather.copyFrom(ResPakLoader.parsePlace(place));
        // Each condition attribute is read only when present, so a missing one leaves that
        // LocationFix3 field as construction set it. Decimal readings go through getFloat, codes
        // and counts through readLong, and text through getText.
        if (XmlUtil.hasChild(place, "weather-conditions")) {
            Node conditions = XmlUtil.findChild(place, "weather-conditions");
            LocationFix3 current = new LocationFix3();
            if (conditions.hasAttribute("temperature")) {
                current.latitudeDelta = Logger.getFloat(conditions, "temperature");
            }

            if (conditions.hasAttribute("dew-point")) {
                current.longitudeDelta = Logger.getFloat(conditions, "dew-point");
            }

            if (conditions.hasAttribute("rel-humidity")) {
                current.fixTime = ResourceLoader.UploadPart.readLong(conditions, "rel-humidity");
            }

            if (conditions.hasAttribute("wind-speed")) {
                current.speed = Logger.getFloat(conditions, "wind-speed");
            }

            if (conditions.hasAttribute("wind-direction")) {
                current.timestamp = ResourceLoader.UploadPart.readLong(conditions, "wind-direction");
            }

            if (conditions.hasAttribute("wind-gust")) {
                current.altitudeDelta = Logger.getFloat(conditions, "wind-gust");
            }

            if (conditions.hasAttribute("pressure")) {
                current.headingDelta = Logger.getFloat(conditions, "pressure");
            }

            if (conditions.hasAttribute("condition")) {
                current.provider = XmlUtil2.getText(conditions, "condition");
            }

            if (conditions.hasAttribute("condition-code")) {
                current.sequence = ResourceLoader.UploadPart.readLong(conditions, "condition-code");
            }

            if (conditions.hasAttribute("sky")) {
                current.source = XmlUtil2.getText(conditions, "sky");
            }

            if (conditions.hasAttribute("ceiling")) {
                current.unsetSpeed = Logger.getFloat(conditions, "ceiling");
            }

            if (conditions.hasAttribute("visibility")) {
                current.elapsedTime = ResourceLoader.UploadPart.readLong(conditions, "visibility");
            }

            if (conditions.hasAttribute("heat-index")) {
                current.accuracy = Logger.getFloat(conditions, "heat-index");
            }

            if (conditions.hasAttribute("wind-chill")) {
                current.horizontalError = Logger.getFloat(conditions, "wind-chill");
            }

            if (conditions.hasAttribute("snow-depth")) {
                current.verticalError = Logger.getFloat(conditions, "snow-depth");
            }

            if (conditions.hasAttribute("max-temp-6hr")) {
                current.course = Logger.getFloat(conditions, "max-temp-6hr");
            }

            if (conditions.hasAttribute("max-temp-24hr")) {
                current.altitude = Logger.getFloat(conditions, "max-temp-24hr");
            }

            if (conditions.hasAttribute("min-temp-6hr")) {
                current.latitude = Logger.getFloat(conditions, "min-temp-6hr");
            }

            if (conditions.hasAttribute("min-temp-24hr")) {
                current.longitude = Logger.getFloat(conditions, "min-temp-24hr");
            }

            if (conditions.hasAttribute("precipitation-3hr")) {
                current.unsetAltitude = Logger.getFloat(conditions, "precipitation-3hr");
            }

            if (conditions.hasAttribute("precipitation-6hr")) {
                current.unsetBearing = Logger.getFloat(conditions, "precipitation-6hr");
            }

            if (conditions.hasAttribute("precipitation-24hr")) {
                current.unsetAccuracy = Logger.getFloat(conditions, "precipitation-24hr");
            }

            if (conditions.hasAttribute("update-time")) {
                current.sessionId = ResourceLoader.UploadPart.readLong(conditions, "update-time");
            }

            if (conditions.hasAttribute("utc-offset")) {
                // utc-offset goes through Integer.parseInt, so a non-integer value such as "5.5"
                // throws NumberFormatException and aborts the whole parse.
                current.satelliteCount = Integer.parseInt(XmlUtil2.getText(conditions, "utc-offset"));
            }

            weather.setSource(current);
        }

        // Each weather-forecast child becomes one EventInfo, added in document order; as with the
        // current conditions, only attributes that are present are read.
        Enumeration forecasts = place.getChildrenNamed("weather-forecast");
        if (forecasts != null) {
            while (forecasts.hasMoreElements()) {
                Node forecastNode = (Node) forecasts.nextElement();
                EventInfo forecast = new EventInfo();
                if (forecastNode.hasAttribute("date")) {
                    forecast.startTime = ResourceLoader.UploadPart.readLong(forecastNode, "date");
                }

                if (forecastNode.hasAttribute("high-temperature")) {
                    forecast.speed = Logger.getFloat(forecastNode, "high-temperature");
                }

                if (forecastNode.hasAttribute("low-temperature")) {
                    forecast.heading = Logger.getFloat(forecastNode, "low-temperature");
                }

                if (forecastNode.hasAttribute("relative-humidity")) {
                    forecast.sampleTime = ResourceLoader.UploadPart.readLong(forecastNode, "relative-humidity");
                }

                if (forecastNode.hasAttribute("wind-speed")) {
                    forecast.accuracy = Logger.getFloat(forecastNode, "wind-speed");
                }

                if (forecastNode.hasAttribute("wind-direction")) {
                    forecast.endTime = ResourceLoader.UploadPart.readLong(forecastNode, "wind-direction");
                }

                if (forecastNode.hasAttribute("precipitation-probability")) {
                    forecast.eventId = ResourceLoader.UploadPart.readLong(forecastNode, "precipitation-probability");
                }

                if (forecastNode.hasAttribute("condition")) {
                    forecast.sourceName = XmlUtil2.getText(forecastNode, "condition");
                }

                if (forecastNode.hasAttribute("condition-code")) {
                    forecast.createdTime = ResourceLoader.UploadPart.readLong(forecastNode, "condition-code");
                }

                if (forecastNode.hasAttribute("uv-index")) {
                    forecast.updatedTime = ResourceLoader.UploadPart.readLong(forecastNode, "uv-index");
                }

                if (forecastNode.hasAttribute("uv-description")) {
                    forecast.typeName = XmlUtil2.getText(forecastNode, "uv-description");
                }

                if (forecastNode.hasAttribute("sunrise")) {
                    forecast.contentId = XmlUtil2.getText(forecastNode, "sunrise");
                }

                if (forecastNode.hasAttribute("sunset")) {
                    forecast.category = XmlUtil2.getText(forecastNode, "sunset");
                }

                if (forecastNode.hasAttribute("moonrise")) {
                    forecast.title = XmlUtil2.getText(forecastNode, "moonrise");
                }

                if (forecastNode.hasAttribute("moonset")) {
                    forecast.description = XmlUtil2.getText(forecastNode, "moonset");
                }

                if (forecastNode.hasAttribute("moon-phase")) {
                    forecast.startOffset = ResourceLoader.UploadPart.readLong(forecastNode, "moon-phase");
                }

                if (forecastNode.hasAttribute("update-time")) {
                    forecast.endOffset = ResourceLoader.UploadPart.readLong(forecastNode, "update-time");
                }

                weather.addForecast(forecast);
            }
        }

        LocationMarker2 result = new LocationMarker2(weather, distance);
        applySearchFilter(match, result);
        return result;
    }

    /**
     * Every builder takes the distance from the match node, not from its place child.
     */
    private static double parseDistance(Node match) {
        return Logger.getFloat(match, "distance");
    }

    /**
     * Returns null when the match has no poi-content. Otherwise the two flags depend only on
     * whether marker children exist on the match itself: premium-placement is passed to setOpen
     * and enhanced-poi to setEnhancedPOI.
     */
    public static PointOfInterest parsePoiContent(Node match) {
        boolean premium = XmlUtil.hasChild(match, "premium-placement");
        boolean enhanced = XmlUtil.hasChild(match, "enhanced-poi");
        Node content = XmlUtil.findChild(match, "poi-content");
        PointOfInterest poi = null;
        if (content != null) {
            poi = new PointOfInterest();
            poi.setEnhancedPOI(enhanced);
            poi.setOpen(premium);
            poi.setID(XmlUtil2.getText(content, "id"));
            poi.setAttributes(ResultParser.parseFormattedText(XmlUtil.findChild(content, "formatted-text")));

            // Each pair child adds one key/value entry, in document order.
            Enumeration pairs = content.getChildrenNamed("pair");
            while (pairs.hasMoreElements()) {
                Node pair = (Node) pairs.nextElement();
                poi.addDataPair(new KeyValuePair(XmlUtil2.getText(pair, "key"), XmlUtil2.getText(pair, "value")));
            }

            // The rating block marks the POI rated and narrows the average to float and the count
            // to int; a count above Integer.MAX_VALUE would wrap.
            Node rating = XmlUtil.findChild(content, "overall-rating");
            if (rating != null) {
                poi.markRated(true);
                poi.setAverageRating((float) ConnectionFactory.readDouble(rating, "average-rating"));
                poi.setRatingsCount((int) ResourceLoader.UploadPart.readLong(rating, "rating-count"));
            }

            Node tagline = XmlUtil.findChild(content, "tagline");
            if (tagline != null) {
                poi.setTagline(XmlUtil2.getTextOrEmpty(tagline, "text"));
            }

            Node icon = XmlUtil.findChild(content, "icon");
            if (icon != null) {
                XmlUtil2.getBytes(icon, "image");
            }

            poi.setBusinessInfo(parseProvider(content, "golden-cookie"));
            poi.setDetails(parseProvider(content, "place-event-cookie"));
            XmlUtil.findChild(content, "has-extended-details");
        }

        return poi;
    }

    /**
     * Set through markLoaded, copied by copyFrom and cleared by reset.
     */
    private boolean loaded;
    /**
     * Per-layer data keyed by TileLayer name, so two layers with the same name share one slot; it
     * is null until reset or copyFrom runs.
     */
    private Hashtable<String, DataPacket> entries;
    /**
     * Limits set by callers and reset to -1; they are not part of the key.
     */
    private int limitY;
    private int limitX;
    /**
     * The tile coordinates and size position the tile square tested by intersects; -1 after reset
     * means unset.
     */
    private int tileX;
    private int tileY;
    private int tileZ;
    private int size;
    private int index;
    /**
     * Cache for getKey; null means the key must be rebuilt.
     */
    private String key;
    private int priority;
    /**
     * Set through markDirty, cleared by put and reset, and copied by copyFrom.
     */
    private boolean dirty;
    private boolean matched;
    /**
     * Needed by hasUnloadedVisible; only the MapEngine constructor sets it.
     */
    private MapEngine map;

    /**
     * reset runs before map is stored, giving a fresh entries table and -1 coordinates.
     */
    public Poi(MapEngine map) {
        this.key = null;
        this.dirty = false;
        this.reset();
        this.map = map;
    }

    /**
     * Leaves entries and map null and the numeric fields at zero, so reset or copyFrom must run
     * before put, get, remove or isDirty.
     */
    public Poi() {
    }

    public final void markLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public final void setLimitX(int limitX) {
        this.limitX = limitX;
    }

    public final void setLimitY(int limitY) {
        this.limitY = limitY;
    }

    /**
     * Storing a packet clears the dirty flag, but isDirty still reports true while any entry is
     * held.
     */
    public final void put(TileLayer layer, DataPacket packet) {
        this.entries.put(layer.getName(), packet);
        this.dirty = false;
    }

    /**
     * Hashtable.clone is shallow, so the DataPacket values are shared with other. Tile coordinates
     * are not copied; the loaded mark goes with the pixels.
     */
    public final void copyFrom(Poi other) {
        this.entries = (Hashtable) other.entries.clone();
        this.dirty = other.dirty;
        this.loaded = other.loaded;
    }

    public final int getSize() {
        return this.size;
    }

    public final void remove(TileLayer layer) {
        this.entries.remove(layer.getName());
    }

    /**
     * Tests the tile square at (tileX*size, tileY*size) with side size: for tileX 3, tileY 2 and
     * size 256 the box starts at (768, 512) and is 256 wide and high. The result is true when
     * either the rectangle's intersects test or its contains test passes.
     */
    public final boolean intersects(Rectangle rectangle) {
        return rectangle.intersects(this.tileX * this.size, this.tileY * this.size, this.size, this.size) || rectangle.contains(this.tileX * this.size, this.tileY * this.size, this.size, this.size);
    }

    public final DataPacket get(TileLayer layer) {
        return this.entries.get(layer.getName());
    }

    /**
     * A missing entry counts as pending, except on a traffic layer whose tiles are disabled, which
     * is never pending; a layer that already has an entry is never pending.
     */
    public final boolean isPending(TileLayer layer) {
        boolean missing = this.entries.get(layer.getName()) == null;
        return layer.isTrafficLayer() && missing && !layer.isTileEnabled() ? false : missing;
    }

    /**
     * Returns the record to its unused state: every coordinate, limit and the index become -1,
     * entries become a new empty table and the key cache is dropped. Priority, matched and map are
     * kept.
     */
    public final void reset() {
        this.loaded = false;
        this.tileZ = -1;
        this.tileY = -1;
        this.tileX = -1;
        this.limitY = -1;
        this.limitX = -1;
        this.size = -1;
        this.index = -1;
        this.dirty = false;
        this.entries = new Hashtable<>();
        this.key = null;
    }

    public final int getTileX() {
        return this.tileX;
    }

    public final int getTileY() {
        return this.tileY;
    }

    public final int getTileZ() {
        return this.tileZ;
    }

    public final int getLimitX() {
        return this.limitX;
    }

    public final int getLimitY() {
        return this.limitY;
    }

    /**
     * Built lazily from the tile coordinates and size, then cached until setTx, setTy, setTz,
     * setSize or reset clears it; right after reset it gives "-1$-1$-1$-1".
     */
    public final String getKey() {
        if (this.key == null) {
            this.key = buildKey(this.tileX, this.tileY, this.tileZ, this.size);
        }

        return this.key;
    }

    /**
     * Drops every layer entry by starting a new table; the dirty, loaded and key fields are left
     * as they are.
     */
    public final void clearEntries() {
        this.entries = new Hashtable<>();
    }

    /**
     * Walks the map's sorted layers and returns true at the first TileLayer that passes every
     * test. Its kind must match poiLayers: true selects only POITileLayer, false only other tile
     * layers. It must be visible, either non-exclusive or the map's current exclusive layer, and
     * have no entry here. It uses map, so only instances built with a MapEngine can call it.
     */
    public final boolean hasUnloadedVisible(boolean poiLayers) {
        for (DrawContext layer : this.map.getLayerList().getSortedEntries()) {
            if (layer instanceof TileLayer && (poiLayers || !(layer instanceof POITileLayer))
                    && (!poiLayers || layer instanceof POITileLayer)
                    && (!layer.isExclusive() || this.map.getExclusiveLayer() == layer) && layer.isVisible()
                    && this.entries.get(layer.getName()) == null) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when the flag is set or any layer entry is stored, so only an empty table with the flag
     * cleared reads as clean.
     */
    public final boolean isDirty() {
        return this.dirty || this.entries.size() > 0;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final boolean isLoaded() {
        return this.loaded;
    }

    /**
     * Changing size clears the cached key because size is part of it; the three tile setters below
     * do the same for their coordinates.
     */
    public final void setSize(int size) {
        this.size = size;
        this.key = null;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final void setTx(int tileX) {
        this.tileX = tileX;
        this.key = null;
    }

    public final void setTy(int tileY) {
        this.tileY = tileY;
        this.key = null;
    }

    public final void setTz(int tileZ) {
        this.tileZ = tileZ;
        this.key = null;
    }

    /**
     * Sets the flag only; isDirty may still be true through stored entries.
     */
    public final void markDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Set by the tile renderer on a tile whose content already stands where the new layout wants
     * it, and cleared once the layout is drawn.
     */
    public final void setMatched(boolean matched) {
        this.matched = matched;
    }

    public final boolean isMatched() {
        return this.matched;
    }

    public final void clearMatched() {
        this.matched = false;
    }
}
