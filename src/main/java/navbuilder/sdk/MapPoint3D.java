/*
 * Builds a 3D map point from a node. The tx, ty and tz values become int coordinates, and children
 * whose names start with "road-" or "area-" are wrapped and collected, while other children are
 * ignored. The roads are then heap-sorted with a RoadPriorityComparator.
 */
package navbuilder.sdk;

import java.util.Enumeration;
import java.util.Vector;

public final class MapPoint3D
{
	public int flags;

	public long time;

	public int coordX;

	public int coordY;

	public int coordZ;

	private Vector roads;

	private Vector areas;

	public MapPoint3D(Node m)
	{
		// Each long is cast to int, which keeps only its low 32 bits.
		coordX = (int) ResourceLoader.UploadPart.readLong(m, "tx");
		coordY = (int) ResourceLoader.UploadPart.readLong(m, "ty");
		coordZ = (int) ResourceLoader.UploadPart.readLong(m, "tz");
		Enumeration e = m.getChildren();
		roads = new Vector();
		areas = new Vector();
		while (e.hasMoreElements())
		{
			Node c = (Node) e.nextElement();
			if (c.getName().startsWith("road-")) roads.addElement(new RoadPriorityComparator(c));
			else if (c.getName().startsWith("area-")) areas.addElement(new AreaFeatureParser(c));
		}
		GeoMath.heapSort(roads, new RoadPriorityComparator());
		flags = 0;
	}

	@Override
	public final String toString()
	{
		// Prints the coordinates as "x,y,z", for example "10,20,0".
		return new StringBuffer().append(coordX).append(",").append(coordY).append(",").append(coordZ).toString();
	}
}
