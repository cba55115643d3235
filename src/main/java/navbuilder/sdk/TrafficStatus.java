/*
 * Builds a traffic status from a status node. It keeps a text value and, when the session has a
 * route response, merges all traffic-flow tables into one and applies the result to every
 * maneuver. It then creates a PlaceMatcher for each traffic-incidents child and asks the session's
 * listener to finish segments and compute distances. Nothing runs for a null node, and the
 * route-dependent steps run only when the data source is non-null.
 */
package navbuilder.sdk;

import java.util.Enumeration;
import java.util.Vector;

public final class TrafficStatus {
    private String value;

    public TrafficStatus(Node statusnode, NavSession session, String str) {
        if (statusnode != null) {
            // When the node has no value attribute, str is used.
            if (!TextUtil.isEmptyText(this.value) ||
                    !statusnode.hasAttribute("value")) {
                this.value = str;
            } else {
                this.value = XmlUtil2.getText(statusnode, "value");
            }

            RouteResponse rr = (RouteResponse) session.getDataSource();
            if (rr != null) {
                Enumeration trafficflows = statusnode.getChildrenNamed("traffic-flow");
                Vector traffic = new Vector();
                if (trafficflows != null) {
                    // The maneuver count is read before the flows are merged.
                    int maxIdx = rr.getManeuverCount();

                    TrafficFlowTable tft;
                    while (trafficflows.hasMoreElements()) {
                        Node maneuver = (Node) trafficflows.nextElement();
                        tft = new TrafficFlowTable(maneuver);
                        traffic.addElement(tft);
                    }

                    // After sorting, the last table becomes the merge target and each earlier one
                    // is merged into it from the end backward. For example, sorted A, B, C gives
                    // C.mergeFrom(B), then C.mergeFrom(A).
                    GeoMath.heapSort(traffic, new ComparatorAdapter(this));
                    int size = traffic.size();
                    TrafficFlowTable merged;
                    if (size > 0) {
                        merged = (TrafficFlowTable) traffic.elementAt(size - 1);
                    } else {
                        merged = null;
                    }

                    // fold all flows into the last one after sorting
                    for (int i = size - 2; i >= 0; --i) {
                        TrafficFlowTable tft1 = (TrafficFlowTable) traffic.elementAt(i);
                        merged.mergeFrom(tft1);
                    }

                    // The same merged table is given to every maneuver, from 0 to count-1.
                    for (int i = 0; i < maxIdx; ++i) {
                        Maneuver routeManeuver = (Maneuver) rr.getManeuver(i);
                        routeManeuver.updateTrafficFlow(merged);
                    }
                }

                Enumeration incidents = statusnode.getChildrenNamed("traffic-incidents");
                // Called before incidents are processed, whether or not any exist.
                session.getListener().finishSegments();
                if (incidents != null) {
                    while (incidents.hasMoreElements()) {
                        Node incidentNode = (Node) incidents.nextElement();
                        // Each incident node is passed with the session to a new PlaceMatcher; the
                        // object itself is not kept.
                        new PlaceMatcher(incidentNode, session);
                    }
                }

                Enumeration notReady = statusnode.getChildrenNamed("reply-not-ready");
                if (notReady != null) {
                    notReady.hasMoreElements();
                }

                // Runs last, after the flows and incidents have been applied.
                session.getListener().computeDistances();
            }
        }
    }

    public final String getValue() {
        return this.value;
    }
}
