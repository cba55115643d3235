/*
 * Places traffic incidents from a "place" list onto the maneuvers of the route held by a
 * NavSession. The constructor takes the route response from the session's data source and runs the
 * matching at once. The maneuvers gain their alerts as a side effect of construction, and the
 * object keeps no result of its own. Along each maneuver polyline, distances are summed point by
 * point until a segment lies within the session's tolerance of the incident.
 */
package navbuilder.sdk;

import java.util.Enumeration;

public final class PlaceMatcher {

    private RouteResponse routeResponse;

    private NavSession session;

    public PlaceMatcher(Node root, NavSession tracker) {
        this.session = tracker;
        // The session's data source must be a RouteResponse; anything else fails this cast.
        this.routeResponse = (RouteResponse) tracker.getDataSource();
        matchPlaces(root);
    }

    // Attaches each incident to the first maneuver whose polyline passes near it.
    private void matchPlaces(Node root) {
        if (root != null) {
            boolean realTime = false;
            // An age attribute of exactly 0 makes every incident in this list get setClosed(true);
            // a missing attribute or any other age gives false.
            if (root.hasAttribute("age")) {
                realTime = ResourceLoader.UploadPart.readLong(root, "age") == 0;
            }
            Enumeration loopEnum = root.getChildrenNamed("place");
            if (loopEnum != null) {
                while (loopEnum.hasMoreElements()) {
                    TrafficIncident2 incident = ResPakLoader.parseTrafficIncident((Node) loopEnum.nextElement());
                    incident.setClosed(realTime);
                    if (Config.smsDebug) {
                        NbiEventLog.logTrafficIncident(incident);
                    }
                    int count = this.routeResponse.getManeuverCount();
                    // Maneuvers are tried in route order and the loop stops at the first match, so
                    // an incident near two maneuvers goes to the earlier one and an incident near
                    // none is attached nowhere.
                    for (int i = 0; i < count; i++) {
                        RouteStep manv = this.routeResponse.getManeuver(i);
                        if (manv != null) {
                            double[] outDist = new double[1];
                            double[] lat = new double[1];
                            double[] lon = new double[1];
                            double match = -1.0d;
                            double lat2 = incident.getLocation().getLatitude();
                            double lon2 = incident.getLocation().getLongitude();
                            double distance = 0.0d;
                            // The bounds test with the tolerance screens out maneuvers before the
                            // per-segment scan runs.
                            if (manv.getPolyline().boundsContain(lat2, lon2, this.session.getSettings().getTolerance())) {
                                int c = manv.getPolyline().size();
                                RouteGeometry geometry = manv.getPolyline();
                                int z = 0;
                                while (true) {
                                    if (z >= c) {
                                        break;
                                    } else if (geometry.segmentNear(z, lat2, lon2, this.session.getSettings().getTolerance())) {
                                        manv.getPolyline().getPoint(z, lat, lon, outDist, null);
                                        // match is the distance from the near segment's point to
                                        // the incident plus the distance summed over earlier
                                        // points; e.g. if getPoint reported 100 and 50 for points
                                        // 0 and 1, and point 2's segment is near with the incident
                                        // 20 away, match is 170.
                                        match = GeoMath.distanceAndBearing(lat[0], lon[0], lat2, lon2, null) + distance;
                                        break;
                                    } else {
                                        manv.getPolyline().getPoint(z, null, null, outDist, null);
                                        distance += outDist[0];
                                        z++;
                                    }
                                }
                            }
                            // -1 marks that no segment of this maneuver matched.
                            if (match != -1.0d) {
                                double manvDist = manv.getDistanceFromStart();
                                // setDelay gets the distance from the route start (maneuver start
                                // plus match), setLength the distance within the maneuver, and
                                // setPriority the maneuver index; with the example above and a
                                // maneuver starting at 1000, these are 1170, 170 and i.
                                incident.setDelay(manvDist + match);
                                incident.setLength(match);
                                incident.setPriority(i);
                                ((Maneuver) manv).addAlert(incident);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
}
