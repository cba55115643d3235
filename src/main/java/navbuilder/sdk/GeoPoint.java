/*
 * Holds a latitude/longitude pair, read from or written to XML under the names "lat" and "lon".
 */
package navbuilder.sdk;

/** Latitude/longitude. */
public final class GeoPoint {
  /**
   * -999.0 marks a coordinate that was never set, as the no-argument constructor leaves it.
   */
  public double latitude = -999.0;
  public double longitude = -999.0;

  public GeoPoint() {
  }

  public GeoPoint(double lat, double lon) {
    latitude = lat;
    longitude  = lon;
  }

  public GeoPoint(Node n) {
    latitude = ConnectionFactory.readDouble(n, "lat");
    longitude = ConnectionFactory.readDouble(n, "lon");
  }

  // Copy constructor
  public GeoPoint(GeoPoint orig) {
    this.latitude  = orig.latitude;
    this.longitude = orig.longitude;
  }

  /** Builds an XML document node for a lat/lon point. */
  public static XmlElement toElement(LocationPoint p) {
    // Writes under the same names the Node constructor reads.
    XmlElement point = new XmlElement("point");
    ConnectionFactory.writeDouble(point, "lat", p.getLatitude());
    ConnectionFactory.writeDouble(point, "lon", p.getLongitude());
    return point;
  }
}
