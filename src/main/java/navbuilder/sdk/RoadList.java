/*
 * Builds a vector of the node's "road-" children, each wrapped in a RoadPriorityComparator, then
 * heap-sorts it with another RoadPriorityComparator.
 */
package navbuilder.sdk;

import java.util.Enumeration;
import java.util.Vector;

public final class RoadList {

    private Vector roads;

    public RoadList(Node node) {
        Enumeration children = node.getChildren();
        this.roads = new Vector();
        while (children.hasMoreElements()) {
            Node current = (Node) children.nextElement();
            // Children with any other name are skipped; the prefix match is case-sensitive.
            if (current.getName().startsWith("road-")) {
                this.roads.addElement(new RoadPriorityComparator(current));
            }
        }
        GeoMath.heapSort(this.roads, new RoadPriorityComparator());
    }
}
