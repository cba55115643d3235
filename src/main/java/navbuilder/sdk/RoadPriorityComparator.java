/*
 * Each instance is both a parsed road element and a comparator: the Node constructor collects its
 * polyline children and its priority, and compare orders two instances by that priority.
 */
package navbuilder.sdk;

import java.util.Enumeration;
import java.util.Vector;

public final class RoadPriorityComparator implements ValueComparator {
    private Vector polylines;
    private int priority;

    public RoadPriorityComparator() {
    }

    public RoadPriorityComparator(Node xml) {
        String type = xml.getName();
        if (type.equals("road-limited-access") || type.equals("road-arterial") || type.equals("road-local") || type.equals("road-terminal") || type.equals("road-rotary") || type.equals("road-ramp") || type.equals("road-bridge") || type.equals("road-tunnel") || type.equals("road-skyway") || type.equals("road-ferry") || type.equals("road-unpaved")) {
        }
        XmlUtil2.getText(xml, "label");
        Enumeration children = xml.getChildren();
        this.polylines = new Vector();
        // Child names match case-insensitively: polyline-pack children become LookupTableBuilder
        // and poly-line children become RouteGeometry, in document order, and other children are
        // skipped.
        while (children.hasMoreElements()) {
            Node n = (Node) children.nextElement();
            if (n.getName().equalsIgnoreCase("polyline-pack")) {
                this.polylines.addElement(new LookupTableBuilder(n.getAttributeBytes("value")));
            } else if (n.getName().equalsIgnoreCase("poly-line")) {
                this.polylines.addElement(new RouteGeometry(n.getAttributeBytes("value")));
            }
        }
        // The long attribute is narrowed to int, keeping only its low 32 bits.
        this.priority = (int) ResourceLoader.UploadPart.readLong(xml, "priority");
        ResourceLoader.UploadPart.readLong(xml, "lanes");
    }

    @Override
    public final int compare(Object o1, Object o2) {
        // Orders by ascending priority: 2 against 5 gives -1 and equal values give 0. Arguments of
        // any other type cause a ClassCastException.
        RoadPriorityComparator r1 = (RoadPriorityComparator) o1;
        RoadPriorityComparator r2 = (RoadPriorityComparator) o2;
        return r1.priority < r2.priority ? -1 : r1.priority == r2.priority ? 0 : 1;
    }
}
