/*
 * Parses a route reply from an XML node tree and answers route queries over the parsed maneuvers.
 * loadFromXml walks the reply's children once. It builds maneuvers with running distances, keeps
 * or replaces the origin and destination, maps a route error to a code, fills the session's tile
 * cache, and stores attached files in a table shared by every instance. Sums, delays and summaries
 * are then computed by walking the maneuver vector, where a maneuver with an NC command counts as
 * hidden. computeTotals must run after loading; until then getTotalDistance returns zero.
 */
package navbuilder.sdk;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class RouteResponse implements PositionSource {
    /**
     * Static, so file entries from every parsed reply collect in one table keyed by file name. A
     * later file with the same name replaces the earlier data.
     */
    private static Hashtable files = new Hashtable();
    private byte[] routeId;
    private double totalDistance;
    private double totalTime;
    private int numFerries;
    private LocationPoint[] routeExtents;
    private double extentNorth;
    private double extentSouth;
    private double extentWest;
    private double extentEast;
    private Place2 origin;
    private Place2 destination;
    private Vector maneuvers;
    private Vector extendedContentIds;
    private short routeError;
    private NavSession host;
    private ResourceTable routeEngine;

    public RouteResponse(NavSession host, ResourceTable routeEngine) {
        this.maneuvers = new Vector();
        this.extendedContentIds = new Vector();
        // Starts as the generic code 3000 until loadFromXml sets the final value.
        this.routeError = 3000;
        this.host = host;
        this.routeEngine = routeEngine;
    }

    /**
     * Each extended-content-region child becomes a ManeuverSegment. Its data-set ID is recorded in
     * extendedContentIds only once, so repeats across regions are skipped. The segments themselves
     * are only logged, not kept.
     */
    private void parseExtendedContent(Node extbucketlet) {
        Vector items = new Vector();

        for(Enumeration itemsEnum = extbucketlet.getChildren(); itemsEnum.hasMoreElements(); ) {
            Node child = (Node)itemsEnum.nextElement();
            if (child.getName().equalsIgnoreCase("extended-content-region")) {
                ManeuverSegment item = new ManeuverSegment(child, this);
                items.addElement(item);
                if (!containsString(this.extendedContentIds, item.getDataSetId())) {
                    this.extendedContentIds.addElement(item.getDataSetId());
                }
                DebugLog2.logError(item.toString());
            }
        }

        if (items.size() > 0) {
            DebugLog2.logError("Received extended content regions");
        }

    }

    /**
     * Linear search with equals. The vector must hold only Strings, and a null element makes the
     * call throw.
     */
    private static boolean containsString(Vector v, String s) {
        int size = v.size();

        for(int i = 0; i < size; ++i) {
            if (((String)v.elementAt(i)).equals(s)) {
                return true;
            }
        }

        return false;
    }

    private static boolean hasText(String s) {
        return s != null && !s.equals("");
    }

    /**
     * Enumerates the names of all files stored so far by any instance.
     */
    public static Enumeration getFileNames() {
        return files.keys();
    }

    public final void setExtentWest(double extentWest) {
        this.extentWest = extentWest;
    }

    public final void setExtentNorth(double extentNorth) {
        this.extentNorth = extentNorth;
    }

    public final void setExtentSouth(double extentSouth) {
        this.extentSouth = extentSouth;
    }

    @Override
    public final FormattedTextList buildStaticText(int width, boolean wordWrap, boolean allowAbbrevs) {
        // Returns null when there is no route engine. Otherwise the static-text section is
        // resolved through the session's route manager.
        return this.routeEngine != null ? this.routeEngine.getTextResource().resolveSection(width, true, allowAbbrevs, "static-text", this.host.getRouteManager()) : null;
    }

    /**
     * Origin and destination start as the request's primary and secondary places; reply elements
     * may replace them.
     */
    public final void loadFromXml(Node root, NavSession session, LocationRequest3 locReq) {
        Enumeration itemsEnum = root.getChildren();
        this.origin = locReq.getPrimary();
        this.destination = locReq.getSecondary();
        int errCode = 3000;
        double distance = 0.0;
        int maneuverNumber = 0;

        while(itemsEnum.hasMoreElements()) {
            Node child = (Node)itemsEnum.nextElement();
            String type = child.getName();
            if (type.equalsIgnoreCase("nav-maneuver")) {
                // Each maneuver receives its index and the summed distance of all maneuvers before
                // it. For lengths 120 and 300, the second maneuver starts at 120 and the third at
                // 420.
                Maneuver item = new Maneuver(child, distance, maneuverNumber);
                distance += item.getDistance();
                this.maneuvers.addElement(item);
                ++maneuverNumber;
                continue;
            }

            if (type.equalsIgnoreCase("file")) {
                String name = XmlUtil2.getText(child, "name");
                byte[] data = child.getAttributeBytes("data");
                // A repeated name overwrites the shared entry.
                files.put(name, data);
                continue;
            }

            if (type.equalsIgnoreCase("origin-location")) {
                Place2 orig = locReq.getPrimary();
                if (orig != null) {
                    boolean containsValidFields = false;
                    Location2 loc = orig.getLocation();
                    // A latitude or longitude equal to -999.0 skips the text checks, so the
                    // reply's origin replaces the requested one.
                    if (loc.getLatitude() != -999.0 && loc.getLongitude() != -999.0) {
                        containsValidFields = loc.getAreaName() != null && loc.getAreaName().length() > 0 || loc.getStreet() != null && loc.getStreet().length() > 0 || loc.getCity() != null && loc.getCity().length() > 0 || loc.getCounty() != null && loc.getCounty().length() > 0 || loc.getState() != null && loc.getState().length() > 0 || loc.getPostalCode() != null && loc.getPostalCode().length() > 0 || loc.getCountry() != null && loc.getCountry().length() > 0 || loc.getAirport() != null && loc.getAirport().length() > 0 || loc.getAddress() != null && loc.getAddress().length() > 0;
                    }

                    if (containsValidFields) {
                        loc = orig.getLocation();
                        boolean hasValidData = false;
                        // Types 1, 3 and 2 each need different fields. Any other type never counts
                        // as valid, so the reply's origin is used.
                        if (loc.getType() == 1) {
                            // A null field is treated the same as an empty one.
                            hasValidData = hasText(loc.getAddress()) && hasText(loc.getStreet()) || hasText(loc.getPostalCode()) || hasText(loc.getCity()) && hasText(loc.getCountry()) && hasText(loc.getState());
                        } else if (loc.getType() == 3) {
                            hasValidData = !loc.getAirport().equals("");
                        } else if (loc.getType() == 2) {
                            hasValidData = !loc.getCrossStreet().equals("");
                        }

                        // The requested origin is already usable, keep it
                        if (hasValidData) {
                            continue;
                        }
                    }
                }

                // Reached whenever the requested origin is absent or fails the checks above; the
                // location decoded from the reply replaces it.
                LocationCodec codec = new LocationCodec(child);
                this.origin = new Place2(codec.name, codec.toLocation());
                continue;
            }

            if (type.equalsIgnoreCase("destination-location")) {
                LocationCodec codec = new LocationCodec(child);
                DebugLog2.logError("Updating destination with the one from nav reply");
                Place2 destination = locReq.getSecondary();
                // The new place starts as a copy of the requested destination and then takes the
                // reply's location, so the request's own Place2 object is not the one updated.
                Place2 newDestination = new Place2();
                newDestination.copyFrom(destination);
                newDestination.updateLocation(codec.toLocation());
                DebugLog2.logError(new StringBuffer().append("Updated destination: ").append(newDestination).toString());
                this.destination = newDestination;
                continue;
            }

            if (type.equalsIgnoreCase("route-error")) {
                // Known error types map to their own codes, and an unknown type resets the code to
                // 3000. A later route-error element overrides an earlier one.
                String errType = XmlUtil2.getText(child, "type");
                if ("bad-origin".equals(errType)) {
                    errCode = 3003;
                    continue;
                }

                if ("bad-destination".equals(errType)) {
                    errCode = 3002;
                    continue;
                }

                if ("no-route".equals(errType)) {
                    errCode = 3004;
                    continue;
                }

                if ("no-detour".equals(errType)) {
                    errCode = 3010;
                    continue;
                }

                if ("empty-route".equals(errType)) {
                    errCode = 3005;
                    continue;
                }

                if ("ped-route-too-long".equals(errType)) {
                    errCode = 3011;
                    continue;
                }

                errCode = 3000;
                continue;
            }

            if (type.equalsIgnoreCase("route-map")) {
                // The route-map node is looked up again from the root, and each parsed tile is
                // added to the session's tile cache.
                ResultParser parser = new ResultParser(XmlUtil.findChild(root, "route-map"), 0, 200);
                int tileCount = parser.tiles.size();
                TileCache3 cache = session.getTileCache();

                for(int i = 0; i < tileCount; ++i) {
                    cache.addTile((MapPoint3D)parser.tiles.elementAt(i));
                }
                continue;
            }

            if (type.equalsIgnoreCase("ferry-on-route")) {
                byte[] ferries = child.getAttributeBytes("num-ferries");
                // Only a one-byte value is used. Any other length leaves the ferry count as it
                // was, which is zero by default.
                if (ferries.length == 1) {
                    this.numFerries = ferries[0];
                }
                continue;
            }

            if (type.equalsIgnoreCase("route-extents")) {
                Node box = XmlUtil.findChild(child, "box");
                // The first two children of the box become the two corner points. The separate
                // extent fields written by the setters are not changed here.
                Node firstCorner = box.getChild(0);
                Node secondCorner = box.getChild(1);
                this.routeExtents = new LocationPoint[]{new GpsPoint(ConnectionFactory.readDouble(firstCorner, "lat"), ConnectionFactory.readDouble(firstCorner, "lon")), new GpsPoint(ConnectionFactory.readDouble(secondCorner, "lat"), ConnectionFactory.readDouble(secondCorner, "lon"))};
                continue;
            }

            if (type.equalsIgnoreCase("extended-content")) {
                this.parseExtendedContent(child);
            }
        }

        // A reply with no error element and no maneuvers gets 3005, the same code as empty-route.
        // Any reported error is kept even when maneuvers were parsed.
        this.routeError = (short)(errCode != 3000 || this.maneuvers.size() != 0 ? errCode : 3005);
        this.routeId = ByteLoader.loadBytes(root, "route-id");
    }

    /**
     * Copies the four extents. Then, index by index, merges traffic regions from the other route's
     * maneuvers into this route's, for at most the first two indexes both routes have. With 5 and
     * 1 maneuvers, only index 0 is merged.
     */
    public final void copyFrom(RouteResponse route) {
        this.extentWest = route.extentWest;
        this.extentEast = route.extentEast;
        this.extentNorth = route.extentNorth;
        this.extentSouth = route.extentSouth;
        int startManeuver = route.getManeuverCount();
        int stopManeuver = this.getManeuverCount();

        for(int i = 0; i < startManeuver && i < stopManeuver && i < 2; ++i) {
            Maneuver m = (Maneuver)route.getManeuver(i);
            ((Maneuver)this.getManeuver(i)).mergeTrafficRegions(m);
        }

    }

    @Override
    public final RouteStep getManeuver(int number) {
        // An out-of-range number returns null instead of throwing.
        return number >= 0 && number < this.maneuvers.size() ? (RouteStep)this.maneuvers.elementAt(number) : null;
    }

    @Override
    public final long getDelayMinutes(int number) {
        // A negative start counts from the first maneuver.
        if (number < 0) {
            number = 0;
        }

        int stopManeuver = this.getManeuverCount();

        double delay;
        RouteStep m;
        for(delay = 0.0; number < stopManeuver; ++number) {
            m = this.getManeuver(number);
            delay += m.getTotalDelay();
        }

        // Adding 30 before integer division by 60 rounds the summed seconds to the nearest minute:
        // 89 becomes 1 and 90 becomes 2.
        long delayInSeconds = (long)(delay + 30.0);
        long delayInMinutes = delayInSeconds / 60L;
        return delayInMinutes;
    }

    /**
     * The same sum as getDelayMinutes, but left unrounded in its own units.
     */
    @Override
    public final double getTotalDelayFrom(int number) {
        int stopManeuver = this.getManeuverCount();
        double delay = 0.0;

        for(int i = number < 0 ? 0 : number; i < stopManeuver; ++i) {
            RouteStep m = this.getManeuver(i);
            delay += m.getTotalDelay();
        }

        return delay;
    }

    /**
     * Sums each maneuver's actual trip time from the start index and truncates the total toward
     * zero.
     */
    @Override
    public final long getTotalTimeFrom(int number) {
        int stopManeuver = this.getManeuverCount();
        double totalTime = 0.0;

        for(int i = number < 0 ? 0 : number; i < stopManeuver; ++i) {
            RouteStep m = this.getManeuver(i);
            totalTime += m.getActualTripTime();
        }

        return (long)totalTime;
    }

    @Override
    public final boolean isManeuverVisible(int maneuverNumber) {
        // -3 always counts as visible. An index with no maneuver is not visible.
        if (maneuverNumber == -3) {
            return true;
        } else {
            RouteStep m = this.getManeuver(maneuverNumber);
            if (m == null) {
                return false;
            } else {
                return !RouteTotals.isNcCommand(m.getCommand());
            }
        }
    }

    /**
     * Summarizes one leg, from startManeuverNum up to and including the next visible maneuver, and
     * can also summarize the leg after it. For -3 and -1 it returns an empty summary whose
     * maneuver numbers are -1.
     */
    public final SearchSettings getManeuverSummary(int startManeuverNum, boolean buildNext) {
        RouteStep lastManeuver = null;
        RouteStep nextManeuver = null;
        if (startManeuverNum == -3 || startManeuverNum == -1) {
            return new SearchSettings(0.0, 0, 0.0, false, (RouteStep)null, (RouteStep)null, -1, 0.0, 0, 0.0, false, (RouteStep)null, -1);
        } else {
            double distance = 0.0;
            int drivingTime = 0;
            double fixedTime = 0.0;
            double fixedPercentage = 0.0;
            int destinationTime = 0;
            double estimatedTime = 0.0;
            boolean reliableTime = false;
            int lastAdded = -1;
            int nextManeuverNumber = -1;
            RouteStep mn = this.getManeuver(startManeuverNum);
            int stopManeuverNum = this.getManeuverCount();
            int lastManeuverNum = startManeuverNum;

            // Accumulate over hidden maneuvers up to and including the first visible one
            while(true) {
                if (lastManeuverNum >= stopManeuverNum) {
                    // Running past the end makes the last hidden maneuver added the end of the
                    // leg, or -1 if none was added.
                    lastManeuverNum = lastAdded;
                    break;
                }

                lastManeuver = this.getManeuver(lastManeuverNum);
                // The start maneuver's own distance, time and delay are left out. With 2 and 3
                // hidden and 4 visible, a start of 2 sums maneuvers 3 and 4 and ends at 4. A
                // visible start gives zero totals and ends at the start itself.
                if (lastManeuverNum != startManeuverNum) {
                    distance += lastManeuver.getDistance();
                    // Driving time is distance divided by speed, truncated for each maneuver; a
                    // zero speed adds nothing.
                    drivingTime += (int)(lastManeuver.getSpeed() != 0.0 ? lastManeuver.getDistance() / lastManeuver.getSpeed() : 0.0);
                    fixedTime += lastManeuver.getTotalDelay();
                }

                if (!RouteTotals.isNcCommand(lastManeuver.getCommand())) {
                    break;
                }

                lastAdded = lastManeuverNum++;
            }

            boolean destReliableTime = false;
            // The reliable flag is true only when every maneuver is on the road, from the start
            // through the last number plus any hidden maneuvers directly after it.
            for(int i = startManeuverNum; i < stopManeuverNum; ++i) {
                RouteStep m = this.getManeuver(i);
                if (i <= lastManeuverNum || RouteTotals.isNcCommand(m.getCommand())) {
                    if (i == startManeuverNum) {
                        destReliableTime = m.isOnRoad();
                    } else {
                        destReliableTime = destReliableTime && m.isOnRoad();
                    }
                    continue;
                }
                break;
            }

            if (buildNext) {
                // Recurses exactly one level, with buildNext false, to summarize the leg right
                // after this one and copy its fields into the next slots.
                SearchSettings rSet = this.getManeuverSummary(lastManeuverNum + 1, false);
                fixedPercentage = rSet.getThreshold();
                destinationTime = rSet.getCount();
                estimatedTime = rSet.getScale();
                reliableTime = rSet.isEnabled();
                nextManeuver = rSet.getSecond();
                nextManeuverNumber = rSet.getLimit();
            }

            return new SearchSettings(distance, drivingTime, fixedTime, destReliableTime, mn, lastManeuver, lastManeuverNum, fixedPercentage, destinationTime, estimatedTime, reliableTime, nextManeuver, nextManeuverNumber);
        }
    }

    @Override
    public final short getRouteError() {
        return this.routeError;
    }

    @Override
    public final byte[] getRouteID() {
        return this.routeId;
    }

    @Override
    public final double getTotalDistance() {
        return this.totalDistance;
    }

    @Override
    public final int getManeuverCount() {
        return this.maneuvers == null ? 0 : this.maneuvers.size();
    }

    @Override
    public final LocationPoint[] getRouteExtents() {
        return this.routeExtents;
    }

    @Override
    public final String getInstruction(int maneuverNumber, int len) {
        String text = null;
        if (this.routeEngine != null) {
            // Override 3 is set only around this lookup and reset right after it.
            this.host.getRouteManager().setOverride(3);
            text = this.routeEngine.getImageResource().findImageId(maneuverNumber, false, this.host.getRouteManager());
            this.host.getRouteManager().reset();
        }
        return text;
    }

    @Override
    public final Place2 getDestination() {
        return this.destination;
    }

    @Override
    public final Place2 getOrigin() {
        return this.origin;
    }

    /**
     * Recomputes total distance and total time from zero by summing every maneuver. Call it again
     * after the maneuvers change.
     */
    public final void computeTotals() {
        int count = this.getManeuverCount();
        this.totalDistance = 0.0;
        this.totalTime = 0.0;

        for(int i = 0; i < count; ++i) {
            RouteStep m = this.getManeuver(i);
            this.totalTime += m.getActualTripTime();
            this.totalDistance += m.getDistance();
        }

    }

    public final int getFerryCount() {
        return this.numFerries;
    }

    /**
     * True only when the last maneuver reports dead-reckoning guidance. An empty route gives
     * false.
     */
    public final boolean endsAtDestination() {
        if (this.maneuvers != null) {
            int count = this.maneuvers.size();
            int last = count - 1;
            if (last >= 0) {
                RouteStep m = (RouteStep)this.maneuvers.elementAt(last);
                return m.isDeadReckoningGuidance();
            }
        }

        return false;
    }

    /**
     * Each run of hidden maneuvers is merged into the visible maneuver that follows it. Hidden
     * maneuvers after the last visible one are not merged, and the vector still keeps every
     * maneuver. For H, H, V, H, the V receives the first two.
     */
    public final void mergeHiddenManeuvers() {
        Vector hiddenManeuvers = new Vector();
        int size = this.maneuvers.size();

        for(int i = 0; i < size; ++i) {
            Maneuver m = (Maneuver)this.maneuvers.elementAt(i);
            if (this.isManeuverVisible(i)) {
                if (hiddenManeuvers.size() > 0) {
                    m.mergeManeuvers(hiddenManeuvers);
                    hiddenManeuvers.removeAllElements();
                }
            } else {
                hiddenManeuvers.addElement(m);
            }
        }

    }
}
