/*
 * Holds a map projection's parameters, read from an XML node, and exposes them through the
 * GeoFixData getters. Equality compares all eight fields, and toString prints them on one line.
 */
package navbuilder.sdk;

/** Parameters of a map projection. */
public final class ProjectionParams implements GeoFixData {
  private String projectionName;
  private double originLatitude;
  private double originLongitude;
  private double scaleFactor;
  private double falseEasting;
  private double falseNorthing;
  private double zOffset;
  private String datum;

  /**
   * Each numeric field is read under its matching key with ConnectionFactory.readDouble; datum is
   * read with XmlUtil2.getTextOrEmpty.
   */
  public ProjectionParams(String name, Node n) {
    projectionName  = TextUtil.nonNull(name);
    originLatitude  = ConnectionFactory.readDouble(n, "origin-latitude");
    originLongitude = ConnectionFactory.readDouble(n, "origin-longitude");
    scaleFactor     = ConnectionFactory.readDouble(n, "scale-factor");
    falseEasting    = ConnectionFactory.readDouble(n, "false-easting");
    falseNorthing   = ConnectionFactory.readDouble(n, "false-northing");
    zOffset         = ConnectionFactory.readDouble(n, "z-offset");
    datum           = XmlUtil2.getTextOrEmpty(n, "datum");
  }

  @Override
  public final boolean equals(Object o) {
    if (o instanceof ProjectionParams) {
      ProjectionParams that = (ProjectionParams)o;
      // Doubles compare with ==, so a NaN field makes two otherwise equal instances unequal, while
      // 0.0 and -0.0 match.
      return this.projectionName.equals(that.projectionName)
          && this.originLatitude == that.originLatitude
          && this.originLongitude == that.originLongitude
          && this.scaleFactor == that.scaleFactor
          && this.falseEasting == that.falseEasting
          && this.falseNorthing == that.falseNorthing
          && this.zOffset == that.zOffset
          && this.datum.equals(that.datum);
    }
    return false;
  }

  /**
   * The interface getters reuse projection values: accuracy is the scale factor, altitude the
   * false northing, speed the false easting, heading the z offset and source the datum.
   */
  @Override
  public final String getLabel()           { return projectionName; }
  @Override
  public final double getLatitude()        { return originLatitude; }
  @Override
  public final double getLongitude()       { return originLongitude; }
  @Override
  public final double getAccuracy()        { return scaleFactor; }
  @Override
  public final double getAltitude()        { return falseNorthing; }
  @Override
  public final double getSpeed()           { return falseEasting; }
  @Override
  public final double getHeading()         { return zOffset; }
  @Override
  public final String getSource()          { return datum; }

  @Override
  public final String toString() {
    StringBuffer sb = new StringBuffer();
    // Example: name UTM, origins 0, scale 1.0 gives "UTM originLat=0.0 originLon=0.0
    // scaleFactor=1.0 ..." and ends with " datum=" followed by the datum.
    sb.append(projectionName)
      .append(" originLat=").append(originLatitude)
      .append(" originLon=").append(originLongitude)
      .append(" scaleFactor=").append(scaleFactor)
      .append(" falseEasting=").append(falseEasting)
      .append(" falseNorthing=").append(falseNorthing)
      .append(" zOffset=").append(zOffset)
      .append(" datum=").append(datum);
    return sb.toString();
  }
}
