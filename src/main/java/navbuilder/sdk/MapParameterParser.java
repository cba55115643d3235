/*
 * Given a non-null root, builds a GeoPoint from point and a RoadList from vector-map, then reads
 * scale and rotation.
 */
package navbuilder.sdk;

/**
 * Translates a parameter map description into a structure.
 *
 */
 public final class MapParameterParser {
	public MapParameterParser (Node root)
	{
		if (root != null)
		{
			new GeoPoint (XmlUtil.findChild(root, "point"));
			new RoadList (XmlUtil.findChild(root, "vector-map"));
			Logger.getFloat(root, "scale");
			Logger.getFloat(root, "rotation");
		}
	}
}
