/*
 * Part of the stand-in for the SDK's TPS server (TpsServer), which can't be had: its answers to
 * the target nav (nav-query), a plain stand-in for a routing server. It has no road network: a
 * route from the origin's point to the destination's runs north or south along the origin's
 * longitude to the destination's latitude, turns (TR.R or TR.L), and runs east or west along that
 * latitude to the destination (DT.); a leg of no length is left out. Each nav-maneuver has the
 * length of the leg that leads to it (metres on a plane whose east-west scale shrinks with the
 * latitude, 111.2 km a degree), a city speed of 50 km/h, the leg's heading, its command, its end
 * point and the leg as a polyline; the roads are the streets of the gazetteer entries nearest to
 * the origin (the first leg) and to the destination (the second). The reply also has the route's
 * extents (the box of the two points) and, when asked, the origin and destination locations (the
 * nearest gazetteer entries). A point that is not on the earth gets route-error bad-origin or
 * bad-destination, two equal points empty-route.
 */
package navbuilder.sdk;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.UUID;

final class RouteAnswers {

    /** Metres a degree of latitude. */
    private static final double METRES = 111200;

    /** The speed on every leg, in m/s (50 km/h). */
    private static final float SPEED = 50 / 3.6f;

    /** Degrees as the polyline's fixed-point ints have them (RouteGeometry). */
    private static final double FIXED = 186413.51;

    private RouteAnswers() {
    }

    /** The nav-reply to a nav-query. */
    static XmlElement answer(TpsServer server, Node query) {
        XmlElement reply = new XmlElement("nav-reply");
        reply.setAttributeBytes("route-id", UUID.randomUUID().toString().getBytes(StandardCharsets.US_ASCII));
        double[] from = point(query, "origin");
        double[] to = point(query, "destination");
        if (from == null || to == null || from[0] == to[0] && from[1] == to[1]) {
            TpsServer.put(new XmlElement("route-error", reply), "type",
                    from == null ? "bad-origin" : to == null ? "bad-destination" : "empty-route");
            return reply;
        }
        TpsServer.Place origin = server.nearest(from[0], from[1]);
        TpsServer.Place destination = server.nearest(to[0], to[1]);
        double[] corner = {to[0], from[1]};
        float north = to[0] > from[0] ? 0 : 180;
        float east = to[1] > from[1] ? 90 : 270;
        if (from[0] != to[0]) {
            String turn = from[1] == to[1] ? "DT." : (east - north + 360) % 360 == 90 ? "TR.R" : "TR.L";
            maneuver(reply, from, corner, north, turn, origin.fields[1], destination.fields[1]);
        }
        if (from[1] != to[1]) {
            maneuver(reply, corner, to, east, "DT.", (from[0] == to[0] ? origin : destination).fields[1],
                    destination.fields[1]);
        }
        XmlElement box = new XmlElement("box", new XmlElement("route-extents", reply));
        point(box, Math.min(from[0], to[0]), Math.min(from[1], to[1]));
        point(box, Math.max(from[0], to[0]), Math.max(from[1], to[1]));
        if (XmlUtil.hasChild(query, "want-origin-location")) {
            reply.addChild(renamed("origin-location", TpsServer.location(origin)));
        }
        if (XmlUtil.hasChild(query, "want-destination-location")) {
            reply.addChild(renamed("destination-location", TpsServer.location(destination)));
        }
        return reply;
    }

    /** The point of the query's origin or destination, null when it is not on the earth. */
    private static double[] point(Node query, String name) {
        Node point = XmlUtil.findChild(XmlUtil.findChild(query, name), "point");
        double lat = ConnectionFactory.readDouble(point, "lat");
        double lon = ConnectionFactory.readDouble(point, "lon");
        return Math.abs(lat) <= 90 && Math.abs(lon) <= 180 ? new double[] {lat, lon} : null;
    }

    private static void point(XmlElement parent, double lat, double lon) {
        XmlElement point = new XmlElement("point", parent);
        ConnectionFactory.writeDouble(point, "lat", lat);
        ConnectionFactory.writeDouble(point, "lon", lon);
    }

    /** The maneuver at the end of the leg from a to b, on the road current, onto the road next. */
    private static void maneuver(XmlElement reply, double[] a, double[] b, float heading, String command,
                                 String current, String next) {
        float distance = (float) (METRES * Math.hypot(b[0] - a[0], (b[1] - a[1]) * Math.cos(Math.toRadians(a[0]))));
        XmlElement maneuver = new XmlElement("nav-maneuver", reply);
        Logger.putFloat(maneuver, "distance", distance);
        Logger.putFloat(maneuver, "speed", SPEED);
        Logger.putFloat(maneuver, "current-heading", heading);
        Logger.putFloat(maneuver, "max-instruction-distance", distance);
        TpsServer.put(maneuver, "command", command);
        maneuver.setAttributeBytes("polyline", polyline(a, b));
        point(maneuver, b[0], b[1]);
        TpsServer.put(new XmlElement("turn-roadinfo", maneuver), "primary", next);
        TpsServer.put(new XmlElement("current-roadinfo", maneuver), "primary", current);
    }

    /** The first point's fixed-point lat and lon, the step to the second, and the width (4 bytes). */
    private static byte[] polyline(double[] a, double[] b) {
        int lat = (int) Math.round(a[0] * FIXED);
        int lon = (int) Math.round(a[1] * FIXED);
        return ByteBuffer.allocate(17).putInt(lat).putInt(lon).putInt((int) Math.round(b[0] * FIXED) - lat)
                .putInt((int) Math.round(b[1] * FIXED) - lon).put((byte) 0x40).array();
    }

    /** The element under another name, with its attributes and (copied) children. */
    private static XmlElement renamed(String name, Node node) {
        XmlElement copy = new XmlElement(name);
        for (Enumeration names = node.getAttributeNames(); names.hasMoreElements(); ) {
            String attribute = (String) names.nextElement();
            copy.setAttributeBytes(attribute, node.getAttributeBytes(attribute));
        }
        for (Enumeration children = node.getChildren(); children.hasMoreElements(); ) {
            Node child = (Node) children.nextElement();
            copy.addChild(renamed(child.getName(), child));
        }
        return copy;
    }
}
