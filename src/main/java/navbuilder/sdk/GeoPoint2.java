/*
 * Holds a latitude/longitude pair and writes it as a point element. Its lat and lon attributes
 * carry each double's raw IEEE 754 bit pattern, so the values round-trip exactly.
 */
package navbuilder.sdk;

public final class GeoPoint2
{
	public double latitude;

	public double longitude;

	public GeoPoint2(double lat, double lon)
	{
		latitude = lat;
		longitude = lon;
	}

	public final XmlElement toXml()
	{
		XmlElement ret = new XmlElement("point");
		MatrixData.putLongAttribute(ret, "lat", java.lang.Double.doubleToLongBits(latitude));
		MatrixData.putLongAttribute(ret, "lon", java.lang.Double.doubleToLongBits(longitude));
		return ret;
	}
}
