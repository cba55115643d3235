/*
 * Holds route preferences (optimisation type, vehicle type, a bit mask of features to avoid, and a
 * label). It converts them either to a route-style XML element or to a versioned binary record.
 * The public constructor and the setters reject route and vehicle types out of range, and choosing
 * vehicle type 3 also marks NavConfig as configured. write and read use the same field order after
 * a version 1 header.
 */
package navbuilder.sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class RouteOptions
{
  private String label = null;
  private int reserved = 0;
  private int routeType = -1;
  private int vehicleType = -1;
  private int avoidFeatures = -1;
  private int extraFlags = -1;

  /**
   * Used only by getDefault() and read(). The type fields stay at -1, which bypasses validation.
   */
  private RouteOptions()
  {
    // reserved is -1 here but 0 through the other constructors.
    reserved = -1;
  }

  public RouteOptions(final String tempLabel, final int tempRouteType, final int tempVehicleType, final int tempAvoidFeatures)
  {
    this(tempLabel, tempRouteType, tempVehicleType, tempAvoidFeatures, 0);
  }

  private RouteOptions(final String tempLabel, final int tempRouteType, final int tempVehicleType, final int tempAvoidFeatures, final int tempExtraFlags)
  {
    // Accepted route types are 0 to 2 and vehicle types 0 to 3; toXmlNode gives their names.
    if ((tempRouteType < 0) || (tempRouteType > 2))
      throw new IllegalArgumentException("routeType is not valid");

    if ((tempVehicleType <= 0x3) && (tempVehicleType >= 0))
    {
      label = tempLabel;
      routeType = tempRouteType;

      vehicleType = tempVehicleType;

      if (vehicleType == 3)
        NavConfig.getInstance().markConfigured(true);

      avoidFeatures = tempAvoidFeatures;

      extraFlags = 0;

      return;

    }

    throw new IllegalArgumentException("vehicleType is not valid");
  }

  public static RouteOptions getDefault()
  {
    return new RouteOptions();
  }

  /**
   * Adds an avoid child element under tempXmlElement that holds the encoded value.
   */
  private static void addAvoid(final XmlElement tempXmlElement, final String tempValue)
  {
	XmlElement xmlElement = new XmlElement("avoid", tempXmlElement);

    XmlUtil2.putEncoded(xmlElement, "value", tempValue);
  }

  public static RouteOptions read(final DataInputStream paramDataInputStream)
    throws IOException
  {
    int version = paramDataInputStream.readInt();

    // Only version 1 is accepted. The fields follow in write's order and are not validated, so
    // out-of-range types that are read in are kept as they are.
    if (version != 1)
      throw new IOException("Unsupported data format version.  RouteOptions only supports version 1.");

    RouteOptions localRouteOptions = new RouteOptions();
    localRouteOptions.label = ConnectionFactory2.readOptionalString(paramDataInputStream);
    localRouteOptions.reserved = paramDataInputStream.readInt();
    localRouteOptions.routeType = paramDataInputStream.readInt();
    localRouteOptions.vehicleType = paramDataInputStream.readInt();
    localRouteOptions.avoidFeatures = paramDataInputStream.readInt();
    localRouteOptions.extraFlags = paramDataInputStream.readInt();

    return localRouteOptions;

  }

  public final int getVehicleType()
  {
    return vehicleType;
  }

  public final int getExtraFlags()
  {
    return extraFlags;
  }

  public final XmlElement toXmlNode()
  {
    String vType = "";
    String avoidFac = "";

    XmlElement localXmlElement = new XmlElement("route-style");

    // Each set bit of avoidFeatures adds one avoid element: 1 hov, 2 toll, 4 highway, 8 unpaved,
    // 16 ferry. A mask of 6 adds toll and highway, while the default -1 has every bit set and so
    // adds all five.
    if (wantAvoid(1))
      addAvoid(localXmlElement, "hov");

    if (wantAvoid(2))
      addAvoid(localXmlElement, "toll");

    if (wantAvoid(4))
      addAvoid(localXmlElement, "highway");

    if (wantAvoid(8))
      addAvoid(localXmlElement, "unpaved");

    if (wantAvoid(16))
      addAvoid(localXmlElement, "ferry");

    // Route and vehicle types outside the known ranges, such as -1 from getDefault, produce empty
    // optimize and vehicle-type values.
    switch (routeType)
    {
      case 0:
        avoidFac = "fastest";
        break;
      case 1:
    	avoidFac = "shortest";
        break;
      case 2:
    	avoidFac = "easiest";
        break;
      default:
    	avoidFac = "";
    }

    XmlUtil2.putEncoded(localXmlElement, "optimize", avoidFac);

    switch (vehicleType)
    {
      case 0:
    	  vType = "car";
        break;
      case 1:
    	  vType = "truck";
        break;
      case 2:
    	  vType = "bicycle";
        break;
      case 3:
    	  vType = "pedestrian";
        break;
      default:
    	  vType = "";
    }

    XmlUtil2.putEncoded(localXmlElement, "vehicle-type", vType);
    return localXmlElement;
  }

  public final String getLabel()
  {
    return label;
  }

  public final void write(final DataOutputStream paramDataOutputStream)
    throws IOException
  {
    // Version 1 header; read rejects any other value.
    paramDataOutputStream.writeInt(1);
    ConnectionFactory2.writeOptionalString(paramDataOutputStream, label);
    paramDataOutputStream.writeInt(reserved);
    paramDataOutputStream.writeInt(routeType);
    paramDataOutputStream.writeInt(vehicleType);
    paramDataOutputStream.writeInt(avoidFeatures);
    paramDataOutputStream.writeInt(extraFlags);
  }

  public final void setVehicleType(final int tempVehicleType)
  {
    if ((tempVehicleType <= 0x3) && (tempVehicleType >= 0))
    {
      vehicleType = tempVehicleType;

      if (vehicleType == 3)
        NavConfig.getInstance().markConfigured(true);

      return;
    }

    throw new IllegalArgumentException("vehicleType is not valid");
  }

  public final int getAvoidFeatures()
  {
    return avoidFeatures;
  }

  public final int getRouteType()
  {
    return routeType;
  }

  /**
   * Every type other than pedestrian counts as auto, including -1.
   */
  public final boolean isAuto()
  {
    return vehicleType != 3;
  }

  public final boolean isPedestrian()
  {
    return vehicleType == 3;
  }

  /**
   * Not validated, so any bit pattern is stored.
   */
  public final void setAvoidFeatures(final int tempAvoidFeatures)
  {
    avoidFeatures = tempAvoidFeatures;
  }

  public final void setRouteType(final int tempRouteType)
  {
    if ((tempRouteType >= 0) && (tempRouteType <= 2))
    {
      routeType = tempRouteType;
      return;
    }

    throw new IllegalArgumentException("routeType is not valid");
  }

  public final boolean wantAvoid(final int tempInt)
  {
    // True only when every bit of tempInt is set: with avoidFeatures 6, wantAvoid(2) and
    // wantAvoid(6) are true but wantAvoid(3) is false.
    return (avoidFeatures & tempInt) == tempInt;
  }
}
