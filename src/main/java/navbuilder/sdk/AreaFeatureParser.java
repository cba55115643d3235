/*
 * Builds from a node by reading its name, its label text and its priority, then passes the value
 * bytes of its polyline-pack child to a new LookupTableBuilder.
 */
package navbuilder.sdk;

public final class AreaFeatureParser {
    
    public AreaFeatureParser(Node node) {
        String type = node.getName();
        if (!type.equals("area-building") && !type.equals("area-interior")
        		&& !type.equals("area-water") && !type.equals("area-campus")
        		&& !type.equals("area-parks")) {
            type.equals("area-geopolitical");
        }
        XmlUtil2.getText(node, "label");
        ResourceLoader.UploadPart.readLong(node, "priority");
        new LookupTableBuilder(XmlUtil.findChild(node, "polyline-pack").getAttributeBytes("value"));
    }

}
