/*
 * Parses one enhanced-content segment from an XML node and places it on a route. The constructor
 * reads ids, type, start and end maneuver indexes and offsets, the packed content paths and any
 * projection parameters, then calls computeRange with the route to derive where the segment
 * starts, its length and its end coordinate. A transverse Mercator projection is prepared when the
 * parameters name one, and in SMS debug mode the parsed values are logged as numeric codes.
 */
package navbuilder.sdk;

import java.util.Enumeration;
import java.util.Vector;

public final class ManeuverSegment
{

	public ManeuverSegment(Node spline, PositionSource route)
	{
		projectionParams = null;
		id = XmlUtil2.getText(spline, "id");
		version = XmlUtil2.getText(spline, "version");
		dataSetId = XmlUtil2.getText(spline, "dataset-id");
		type = XmlUtil2.getText(spline, "type");
		// The type maps to modelType 1 for city-model, 0 for junction-model and -1 otherwise,
		// compared without case.
		if ("city-model".equalsIgnoreCase(type))
			modelType = 1;
		else
		if ("junction-model".equalsIgnoreCase(type))
			modelType = 0;
		else
			modelType = -1;
		// Indexes and offsets must be read before computeRange, which depends on them.
		startManeuverIndex = (int)ResourceLoader.UploadPart.readLong(spline, "start-maneuver-index");
		startManeuverOffset = ConnectionFactory.readDouble(spline, "start-maneuver-offset");
		endManeuverIndex = (int)ResourceLoader.UploadPart.readLong(spline, "end-maneuver-index");
		endManeuverOffset = ConnectionFactory.readDouble(spline, "end-maneuver-offset");
		// The projection text is read once and given to every projection-parameters child, and the
		// last such child wins.
		String s = XmlUtil2.getTextOrEmpty(spline, "projection");
		GeoFixData p = null;
		Vector v = new Vector();
		for (Enumeration edges = spline.getChildren(); edges.hasMoreElements();)
		{
			Node child = (Node)edges.nextElement();
			// Packed bytes are kept in document order, one array per content-path child.
			if (child.getName().equalsIgnoreCase("content-path"))
				v.addElement(child.getAttributeBytes("route-spline-packed"));
			else
			if (child.getName().equalsIgnoreCase("projection-parameters"))
				p = new ProjectionParams(s, child);
		}

		int size = v.size();
		contentPaths = new byte[size][];
		for (int i = 0; i < size; i++)
			contentPaths[i] = (byte[])v.elementAt(i);

		v.removeAllElements();
		computeRange(route);
		// The projection block runs only when a projection-parameters child was found.
		if (p != null && !p.equals(projectionParams))
		{
			// A mercator label needs no setup call; transverse-mercator passes accuracy, speed,
			// altitude, latitude and longitude to create, universal-transverse-mercator passes
			// latitude and longitude to project, and any other label is just stored.
			if (!"mercator".equalsIgnoreCase(p.getLabel()))
				if ("transverse-mercator".equalsIgnoreCase(p.getLabel()))
					TransverseMercatorProjection.create(p.getAccuracy(), p.getSpeed(), p.getAltitude(), p.getLatitude(), p.getLongitude());
				else
				if ("universal-transverse-mercator".equalsIgnoreCase(p.getLabel()))
					TransverseMercatorProjection.project(p.getLatitude(), p.getLongitude());
			projectionParams = p;
		}
	// Debug codes: projection 1, 2 or 3 for mercator, transverse-mercator or
	// universal-transverse-mercator, datum 1 for WGS84 or 2 for D_North_American_1983, 0
	// otherwise; without parameters latitude and longitude are logged as -999.
	if (Config.smsDebug) {
		byte projectionModel = 0x00;
		byte datum = 0x00;
		if (p != null) {
			String projectionModelNbi = p.getLabel();
			if  
			("mercator".equalsIgnoreCase(projectionModelNbi))
			{ projectionModel = 0x01;}
		else
			if (
				"transverse-mercator".equalsIgnoreCase(
					projectionModelNbi))
			{ projectionModel = 0x02;}
		else
			if (
				"universal-transverse-mercator".equalsIgnoreCase(
					projectionModelNbi))
			{ projectionModel = 0x03;}
			
		String datumNbi = p.getSource();
		if  
			("WGS84".equalsIgnoreCase(datumNbi))
			{ datum = 0x01;}
		else
			if (
				"D_North_American_1983".equalsIgnoreCase(
					datumNbi))
			{ datum = 0x02;}
		}

        NbiEventLog.logEnhancedContentInfo(
            id,
            modelType == 1?(byte)3:(byte)1,
            version,
            dataSetId,
            startManeuverIndex,
            startManeuverOffset,
            endManeuverIndex,
            endManeuverOffset,
            projectionModel,
            datum,
            p != null? p.getSpeed() : 0,
            p != null? p.getAltitude() : 0,
            p != null? p.getLatitude() : -999,
            p != null? p.getLongitude() : -999,
            p != null? p.getAccuracy() : 0,
            p != null? p.getHeading() : 0);        
		}
	}

	/**
	 * Sets rangeStart to the start maneuver's distance from route start plus the start offset,
	 * then sums length: the start maneuver contributes its distance minus the start offset, middle
	 * maneuvers their full distance, and the end maneuver its offset. Example: start index 2 with
	 * offset 30 and distance 100, maneuver 3 of 200, end index 4 with offset 50 give 70 + 200 + 50
	 * = 320. When start and end share an index the length is end offset minus start offset.
	 */
	private void computeRange(PositionSource pr)
	{
		int start = startManeuverIndex;
		rangeStart = pr.getManeuver(start).getDistanceFromStart() + startManeuverOffset;
		for (int i = startManeuverIndex; i <= endManeuverIndex; i++)
			if (i != startManeuverIndex && i != endManeuverIndex)
			{
				RouteStep instr = pr.getManeuver(i);
				length += instr.getDistance();
			} else
			{
				if (i == startManeuverIndex && i == endManeuverIndex)
				{
					length += endManeuverOffset - startManeuverOffset;
				} else
				if (i == startManeuverIndex)
				{
					RouteStep psInstruction = pr.getManeuver(startManeuverIndex);
					// Assigned rather than added, since the start index is visited first.
					length = (int)(psInstruction.getDistance() - startManeuverOffset);
				} else
				{
					length += (int)endManeuverOffset;
				}
				// The end coordinate lies on the end maneuver's polyline where the running
				// distance first reaches the end offset.
				if (i == endManeuverIndex)
				{
					double lat[] = {
						0.0D
					};
					double lon[] = {
						0.0D
					};
					double distFromStart[] = {
						0.0D
					};
					double incomingBearing[] = {
						0.0D
					};
					RouteStep ps = pr.getManeuver(i);
					RouteGeometry geometry = ps.getPolyline();
					int pointCount = geometry.size();
					double traveledDistsnce = 0.0D;
					int pointIndex = 0;
					do
					{
						if (pointIndex >= pointCount)
							break;
						geometry.getPoint(pointIndex, lat, lon, distFromStart, incomingBearing);
						// Each point's distance is added to the running total, so this tests
						// whether the end offset falls inside the current step.
						if (distFromStart[0] + traveledDistsnce >= endManeuverOffset)
						{
							double spline_lat[] = {
								0.0D
							};
							double spline_lon[] = {
								0.0D
							};
							double next_lat;
							double next_lon;
							// At the last polyline point the maneuver's own point serves as the
							// next vertex.
							if (pointIndex == pointCount - 1)
								next_lat = ps.getPoint().latitude;
							else
								next_lat = geometry.getLat(pointIndex + 1);
							if (pointIndex == pointCount - 1)
								next_lon = ps.getPoint().longitude;
							else
								next_lon = geometry.getLon(pointIndex + 1);
							double spline_x = lat[0];
							double spline_y = lon[0];
							double dist = distFromStart[0];
							// interpolate the end point inside the segment that reaches the end offset
							double percent = (endManeuverOffset - traveledDistsnce) * 1.0D / dist;
							spline_lat[0] = (next_lat - spline_x) * percent + spline_x;
							spline_lon[0] = (next_lon - spline_y) * percent + spline_y;
							endPoint = new GeoPoint(spline_lat[0], spline_lon[0]);
							break;
						}
						traveledDistsnce += distFromStart[0];
						pointIndex++;
					} while (true);
					// When no step reaches the offset, the maneuver point is used instead.
					if (endPoint == null)
					{
						DebugLog2.logWarning("EC End Maneuver offset is longer than End Maneuver length");
						endPoint = new GeoPoint(ps.getPoint());
					}
				}
			}

	}

	public final String getDataSetId()
	{
		return dataSetId;
	}

	@Override
	public final String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append((new StringBuffer()).append("id=").append(id).toString());
		sb.append((new StringBuffer()).append(" type=").append(type).toString());
		sb.append((new StringBuffer()).append(" dataSetID=").append(dataSetId).toString());
		sb.append((new StringBuffer()).append(" Start:").append(startManeuverIndex).append(",").append(startManeuverOffset).toString());
		sb.append((new StringBuffer()).append(" End:").append(endManeuverIndex).append(",").append(endManeuverOffset).toString());
		int rStart = (int)rangeStart;
		// The range end is the truncated rangeStart plus the integer length.
		int rEnd = (int)rangeStart + length;
		sb.append((new StringBuffer()).append(" Range: (").append(rStart).append(",").append(rEnd).append(")").toString());
		sb.append((new StringBuffer()).append(" Length:").append(length).toString());
		// Reads endPoint, which computeRange sets when its loop reaches the end index.
		sb.append((new StringBuffer()).append(" End Point:").append(endPoint.latitude).append("; ").append(endPoint.longitude).toString());
		if (projectionParams != null)
			sb.append(" Projection Parameters: ").append(projectionParams);
		return sb.toString();
	}

	private String id;
	/**
	 * Route distance where the segment begins.
	 */
	private double rangeStart;
	/**
	 * Segment length, truncated to an int as it accumulates.
	 */
	private int length;
	private String version;
	private String dataSetId;
	private String type;
	private byte modelType;
	private int startManeuverIndex;
	private double startManeuverOffset;
	private int endManeuverIndex;
	private double endManeuverOffset;
	private GeoPoint endPoint;
	private byte contentPaths[][];
	private GeoFixData projectionParams;
}
