/*
 * Static logging entry points that each end in a call to the inherited TrafficLogger.sendEvent
 * with a fixed event code and size. Most methods resolve the TrafficLogger class once through
 * classForName, keep it in cachedCnClass, and send inside a synchronized block on it, catching any
 * Exception and passing its message to TrafficLogger.logError. A few methods only route to others:
 * logEventList picks a request logger for each segment, and logLocationFix and
 * logCellIdReplyDefault feed the private logCellIdReply. Argument reads inside a try come after
 * sendEvent, so a failing read there is reported through logError after the event call has already
 * been made.
 */
package navbuilder.sdk;

import java.util.Vector;

/**
 * Static event-logging helpers; each public method takes the class object of TrafficLogger as a
 * lock and forwards a short event code and a fixed size to TrafficLogger.sendEvent, so calls from
 * several threads are serialized.
 */
public final class NbiEventLog extends TrafficLogger {

  protected NbiEventLog() {
  }

  public static void logLocationFixRequested() {
  }

  public static void logLocationFixStopped() {
  }

  /**
   * Maps the tile request's type, compared ignoring case, to a byte code: "Traffic" matches
   * "traffic" and yields 1, and any unlisted type yields 100. getType() is called again for each
   * comparison, and a null type throws NullPointerException, which the callers here catch and log.
   */
  private static byte mapTypeCode(TileRequest paramTileRequest) {
    return paramTileRequest.getType().equalsIgnoreCase("base_map") ? (byte) 0
        : paramTileRequest.getType().equalsIgnoreCase("route") ? (byte) 2
            : paramTileRequest.getType().equalsIgnoreCase("traffic") ? (byte) 1
                : paramTileRequest.getType().equalsIgnoreCase("satellite") ? (byte) 4
                    : paramTileRequest.getType().equalsIgnoreCase("hybrid") ? (byte) 5
                        : paramTileRequest.getType().equalsIgnoreCase(
                            "custom_base_map") ? (byte) 6 : paramTileRequest.getType()
                            .equalsIgnoreCase("custom_overlay_map") ? (byte) 7 : (byte) 100;
  }

  public static void logRouteQuery(byte paramByte1, double paramDouble1, double paramDouble2,
      double paramDouble3, double paramDouble4, RouteOptions paramRouteOptions) {
    Class localClass = null;
    // Resolves the lock object on first use and keeps it in cachedCnClass for every later call;
    // classForName runs before the try, so a NoClassDefFoundError from it reaches the caller
    // rather than logError.
    if (cachedCnClass == null) {
      localClass = classForName("navbuilder.sdk.TrafficLogger");
      cachedCnClass = localClass;
    } else {
      localClass = cachedCnClass;
    }
    // Every method locks the same Class object, so events from different methods are never
    // interleaved inside TrafficLogger.sendEvent.
    synchronized (localClass) {
      try {
        TrafficLogger.sendEvent((short) 92, 39);
      } catch (Exception localException) {
        // Only Exception is caught, so an Error from sendEvent propagates; a null message is
        // concatenated as text, giving "logRouteQuery : null".
        TrafficLogger.logError("logRouteQuery : " + localException.getMessage());
      }
    }
  }

  public static void logDTSReplyEvent(byte paramByte, String paramString) {
    Class localClass = null;
    if (cachedCnClass == null) {
      localClass = classForName("navbuilder.sdk.TrafficLogger");
      cachedCnClass = localClass;
    } else {
      localClass = cachedCnClass;
    }
    synchronized (localClass) {
      try {
        TrafficLogger.sendEvent((short) 81, 201);
      } catch (Exception localException) {
        TrafficLogger.logError("logDTSReplyEvent > " + localException.getMessage());
      }
    }
  }

  public static void logNbiApiCall(byte paramByte, String paramString1, String paramString2) {
    Object localObject = null;
    if (cachedCnClass == null) {
      localObject = classForName("navbuilder.sdk.TrafficLogger");
      cachedCnClass = (Class) localObject;
    } else {
      localObject = cachedCnClass;
    }
    // The lock variable is typed Object here but holds the same cached Class as in the other
    // methods, so these events still serialize with theirs.
    synchronized (localObject) {
      try {
        TrafficLogger.sendEvent((short) 120, 131);
      } catch (Exception localException) {
        TrafficLogger.logError("logNbiApiCall : " + localException.getMessage());
      }
    }
  }

  public static void logNavStartUpRegion(double paramDouble1, double paramDouble2,
      double paramDouble3, double paramDouble4) {
    Class localClass = null;
    if (cachedCnClass == null) {
      localClass = classForName("navbuilder.sdk.TrafficLogger");
      cachedCnClass = localClass;
    } else {
      localClass = cachedCnClass;
    }
    synchronized (localClass) {
      try {
        TrafficLogger.sendEvent((short) 106, 32);
      } catch (Exception localException) {
        TrafficLogger.logError("logNavStartUpRegion : " + localException.getMessage());
      }
    }
  }

  public static void logRouteReply(double paramDouble1, double paramDouble2, double paramDouble3,
      double paramDouble4, String paramString, byte paramByte) {
    Object localObject = null;
    if (cachedCnClass == null) {
      localObject = classForName("navbuilder.sdk.TrafficLogger");
      cachedCnClass = (Class) localObject;
    } else {
      localObject = cachedCnClass;
    }
    synchronized (localObject) {
      try {
        TrafficLogger.sendEvent((short) 93, 97);
      } catch (Exception localException) {
        TrafficLogger.logError("logRouteReply : " + localException.getMessage());
      }
    }
  }

  public static void logPOISearchAlongRoute(double paramDouble1, double paramDouble2,
      double paramDouble3, double paramDouble4, String paramString1, String paramString2,
      int paramInt, Vector paramVector) {
    Object localObject = null;
    if (cachedCnClass == null) {
      localObject = classForName("navbuilder.sdk.TrafficLogger");
      cachedCnClass = (Class) localObject;
    } else {
      localObject = cachedCnClass;
    }
    synchronized (localObject) {
      try {
        TrafficLogger.sendEvent((short) 105, 452);
        // Reads at most the first 32 elements: for a 5-element vector i still runs 0 to 31, but
        // elementAt is called only for 0 to 4, so a short vector never goes out of range; a null
        // vector throws NullPointerException after the send, and it is logged.
        for (int i = 0; i < 32; i++) {
          if (i < paramVector.size()) {
            paramVector.elementAt(i);
          }
        }
      } catch (Exception localException) {
        TrafficLogger.logError("logPOISearchAlongRoute > " + localException.getMessage());
      }
    }
  }

  /**
   * Private target of logLocationFix and logCellIdReplyDefault; both paths therefore end in event
   * 114 with size 24 under the shared lock.
   */
  private static void logCellIdReply(double paramDouble1, double paramDouble2, int paramInt1,
      int paramInt2) {
    Object localObject = null;
    if (cachedCnClass == null) {
      localObject = classForName("navbuilder.sdk.TrafficLogger");
      cachedCnClass = (Class) localObject;
    } else {
      localObject = cachedCnClass;
    }
    synchronized (localObject) {
      try {
        TrafficLogger.sendEvent((short) 114, 24);
      } catch (Exception localException) {
        TrafficLogger.logError("logCellIDReply > " + localException.getMessage());
      }
    }
  }

  public static void logNbiMovedWifi(double paramDouble1, double paramDouble2, String paramString1,
      double paramDouble3, double paramDouble4, double paramDouble5, String paramString2,
      double paramDouble6, double paramDouble7) {
    Object localObject = null;
    if (cachedCnClass == null) {
      localObject = classForName("navbuilder.sdk.TrafficLogger");
      cachedCnClass = (Class) localObject;
    } else {
      localObject = cachedCnClass;
    }
    synchronized (localObject) {
      try {
        TrafficLogger.sendEvent((short) 181, 96);
      } catch (Exception localException) {
        TrafficLogger.logError("logNbiMovedWifi : " + localException.getMessage());
      }
    }
  }

  public static void logNbiLocationReply(double paramDouble1, double paramDouble2, short paramShort,
      byte paramByte) {
    Object localObject = null;
    if (cachedCnClass == null) {
      localObject = classForName("navbuilder.sdk.TrafficLogger");
      cachedCnClass = (Class) localObject;
    } else {
      localObject = cachedCnClass;
    }
    synchronized (localObject) {
      try {
        TrafficLogger.sendEvent((short) 123, 19);
      } catch (Exception localException) {
        TrafficLogger.logError("logNbiLocationReply : " + localException.getMessage());
      }
    }
  }

  public static void logNavSessionRecalc(int paramInt, byte paramByte) {
    Object localObject = null;
    if (cachedCnClass == null) {
      localObject = classForName("navbuilder.sdk.TrafficLogger");
      cachedCnClass = (Class) localObject;
    } else {
      localObject = cachedCnClass;
    }
    synchronized (localObject) {
      try {
        TrafficLogger.sendEvent((short) 97, 5);
      } catch (Exception localException) {
        TrafficLogger.logError("logNavSessionRecalc : " + localException.getMessage());
      }
    }
  }

  public static void logReceiveTile(int paramInt1, int paramInt2, int paramInt3) {
    Object localObject = null;
    if (cachedCnClass == null) {
      localObject = classForName("navbuilder.sdk.TrafficLogger");
      cachedCnClass = (Class) localObject;
    } else {
      localObject = cachedCnClass;
    }
    synchronized (localObject) {
      try {
        TrafficLogger.sendEvent((short) 48, 16);
      } catch (Exception localException) {
        TrafficLogger.logError("logRecieveTile : " + localException.getMessage());
      }
    }
  }

  public static void logNbiLocationRequest(int paramInt1, int paramInt2, int paramInt3,
      int paramInt4, byte paramByte, String paramString, int paramInt5, int paramInt6) {
    Object localObject = null;
    if (cachedCnClass == null) {
      localObject = classForName("navbuilder.sdk.TrafficLogger");
      cachedCnClass = (Class) localObject;
    } else {
      localObject = cachedCnClass;
    }
    synchronized (localObject) {
      try {
        TrafficLogger.sendEvent((short) 122, 31);
      } catch (Exception localException) {
        TrafficLogger.logError("logNbiLocationRequest : " + localException.getMessage());
      }
    }
  }

  public static void logTrafficEventIncident(int paramInt, TrafficIncident2 paramTrafficIncident) {
    Object localObject = null;
    if (cachedCnClass == null) {
      localObject = classForName("navbuilder.sdk.TrafficLogger");
      cachedCnClass = (Class) localObject;
    } else {
      localObject = cachedCnClass;
    }
    synchronized (localObject) {
      try {
        // Shares code 140 and size 524 with logTrafficEventCongestion.
        TrafficLogger.sendEvent((short) 140, 524);
      } catch (Exception localException) {
        TrafficLogger.logError("logTrafficEvent-Incident > " + localException.getMessage());
      }
    }
  }

  public static void logTrafficEventCongestion(int paramInt,
      TrafficCongestion paramTrafficCongestion, String paramString) {
    Object localObject = null;
    if (cachedCnClass == null) {
      localObject = classForName("navbuilder.sdk.TrafficLogger");
      cachedCnClass = (Class) localObject;
    } else {
      localObject = cachedCnClass;
    }
    synchronized (localObject) {
      try {
        TrafficLogger.sendEvent((short) 140, 524);
        // A null congestion fails here, after the send, and the NullPointerException goes to
        // logError.
        paramTrafficCongestion.getSeverityCode();
      } catch (Exception localException) {
        TrafficLogger.logError("logTrafficEvent-Congestion > " + localException.getMessage());
      }
    }
  }

  public static void logEnhancedContentInfo(String paramString1, byte paramByte1,
      String paramString2, String paramString3, int paramInt1, double paramDouble1, int paramInt2,
      double paramDouble2, byte paramByte2, byte paramByte3, double paramDouble3,
      double paramDouble4, double paramDouble5, double paramDouble6, double paramDouble7,
      double paramDouble8) {
    Object localObject = null;
    if (cachedCnClass == null) {
      localObject = classForName("navbuilder.sdk.TrafficLogger");
      cachedCnClass = (Class) localObject;
    } else {
      localObject = cachedCnClass;
    }
    synchronized (localObject) {
      try {
        TrafficLogger.sendEvent((short) 153, 115);
      } catch (Exception localException) {
        TrafficLogger.logError("logEnhancedContentInfo : " + localException.getMessage());
      }
    }
  }

  public static void logRealisticSignInfo(String paramString1, String paramString2,
      String paramString3, String paramString4, int paramInt) {
    Object localObject = null;
    if (cachedCnClass == null) {
      localObject = classForName("navbuilder.sdk.TrafficLogger");
      cachedCnClass = (Class) localObject;
    } else {
      localObject = cachedCnClass;
    }
    synchronized (localObject) {
      try {
        TrafficLogger.sendEvent((short) 151, 64);
      } catch (Exception localException) {
        TrafficLogger.logError("logRealisticSignInfo : " + localException.getMessage());
      }
    }
  }

  public static void logPlace(String paramString, Place2 paramPlace) {
    Object localObject = null;
    if (cachedCnClass == null) {
      localObject = classForName("navbuilder.sdk.TrafficLogger");
      cachedCnClass = (Class) localObject;
    } else {
      localObject = cachedCnClass;
    }
    synchronized (localObject) {
      // A null place sends no event, though the lock is still taken and released.
      if (paramPlace != null) {
        try {
          TrafficLogger.sendEvent((short) 28, 893);
          // Reads at most four phone numbers and four categories; with two phone numbers only
          // indexes 0 and 1 are fetched. A null phone number entry throws on toString, and the
          // remaining reads are skipped.
          for (int i = 0; i < 4; i++) {
            if (i < paramPlace.getPhoneNumberCount()) {
              paramPlace.getPhoneNumber(i).toString();
            }
          }
          paramPlace.getPhoneNumberCount();
          for (int i = 0; i < 4; i++) {
            if (i < paramPlace.getCategoriesCount()) {
              paramPlace.getCategory(i);
              paramPlace.getCategory(i);
            }
          }
          paramPlace.getCategoriesCount();
        } catch (Exception localException) {
          TrafficLogger.logError("logPlace : " + localException.getMessage());
        }
      }
    }
  }

  public static void logGsmCellIdRequest(WifiAccessPoint paramWifiAccessPoint) {
    Object localObject = null;
    if (cachedCnClass == null) {
      localObject = classForName("navbuilder.sdk.TrafficLogger");
      cachedCnClass = (Class) localObject;
    } else {
      localObject = cachedCnClass;
    }
    synchronized (localObject) {
      try {
        TrafficLogger.sendEvent((short) 113, 37);
      } catch (Exception localException) {
        TrafficLogger.logError("logGSMCellIDRequest > " + localException.getMessage());
      }
    }
  }

  public static void logLocationFix(FilterXml paramFilterXml) {
    // Forwards the fix's latitude, longitude and accuracy to logCellIdReply with 0 as the last
    // value, so a fix is logged as event 114; a null filter or location throws before any lock is
    // taken.
    logCellIdReply(paramFilterXml.getLocation().getLatitude(), paramFilterXml.getLocation()
        .getLongitude(), paramFilterXml.getAccuracy(), 0);
  }

  public static void logReceiveRasterTile(TileRequest paramTileRequest, int paramInt,
      byte paramByte) {
    Object localObject = null;
    if (cachedCnClass == null) {
      localObject = classForName("navbuilder.sdk.TrafficLogger");
      cachedCnClass = (Class) localObject;
    } else {
      localObject = cachedCnClass;
    }
    synchronized (localObject) {
      try {
        TrafficLogger.sendEvent((short) 85, 26);
        // mapTypeCode runs before the resolution is parsed, so a null type is the failure that
        // gets reported when both are bad.
        mapTypeCode(paramTileRequest);
        // A resolution that is not a decimal integer, such as "256px", makes parseInt throw
        // NumberFormatException after the event was sent; it is reported through logError.
        Integer.parseInt(paramTileRequest.getResolution());
      } catch (Exception localException) {
        TrafficLogger.logError("logReceiveRasterTile > " + localException.getMessage());
      }
    }
  }

  public static void logRequestRasterTile(TileRequest paramTileRequest, String paramString) {
    Object localObject = null;
    if (cachedCnClass == null) {
      localObject = classForName("navbuilder.sdk.TrafficLogger");
      cachedCnClass = (Class) localObject;
    } else {
      localObject = cachedCnClass;
    }
    synchronized (localObject) {
      try {
        TrafficLogger.sendEvent((short) 84, 221);
        mapTypeCode(paramTileRequest);
        // Same checks as logReceiveRasterTile, but after event 84 with size 221.
        Integer.parseInt(paramTileRequest.getResolution());
      } catch (Exception localException) {
        TrafficLogger.logError("logRequestRasterTile > " + localException.getMessage());
      }
    }
  }

  public static void logGpsFixInternal(Analytics paramAnalytics) {
    Object localObject = null;
    if (cachedCnClass == null) {
      localObject = classForName("navbuilder.sdk.TrafficLogger");
      cachedCnClass = (Class) localObject;
    } else {
      localObject = cachedCnClass;
    }
    synchronized (localObject) {
      try {
        TrafficLogger.sendEvent((short) 79, 20);
      } catch (Exception localException1) {
        TrafficLogger.logError("logGpsFixInternal : " + localException1.getMessage());
      }
    }
    // A second, separate lock block sends code 143 with size 17; because the lock is released in
    // between, another thread's event can fall between the two, and a failure in the first send
    // does not stop the second.
    localObject = null;
    if (cachedCnClass == null) {
      localObject = classForName("navbuilder.sdk.TrafficLogger");
      cachedCnClass = (Class) localObject;
    } else {
      localObject = cachedCnClass;
    }
    synchronized (localObject) {
      try {
        TrafficLogger.sendEvent((short) 143, 17);
      } catch (Exception localException2) {
        TrafficLogger.logError("logGpsFixInternal : " + localException2.getMessage());
      }
    }
  }

  public static void logCellIdRequest(CellTowerInfo paramCellTowerInfo) {
    Object localObject = null;
    if (cachedCnClass == null) {
      localObject = classForName("navbuilder.sdk.TrafficLogger");
      cachedCnClass = (Class) localObject;
    } else {
      localObject = cachedCnClass;
    }
    synchronized (localObject) {
      try {
        // Sends the same code 112 and size 21 as logCdmaCellIdRequest, so both request kinds share
        // one event code.
        TrafficLogger.sendEvent((short) 112, 21);
      } catch (Exception localException) {
        TrafficLogger.logError("logGSMCellIDRequest > " + localException.getMessage());
      }
    }
  }

  public static void logTrafficIncident(TrafficIncident2 paramTrafficIncident) {
    Object localObject = null;
    if (cachedCnClass == null) {
      localObject = classForName("navbuilder.sdk.TrafficLogger");
      cachedCnClass = (Class) localObject;
    } else {
      localObject = cachedCnClass;
    }
    synchronized (localObject) {
      try {
        TrafficLogger.sendEvent((short) 51, 1369);
        // Same four-item limits as logPlace; a null incident fails at the first
        // getPhoneNumberCount, after sendEvent, and is logged.
        for (int i = 0; i < 4; i++) {
          if (i < paramTrafficIncident.getPhoneNumberCount()) {
            paramTrafficIncident.getPhoneNumber(i).toString();
          }
        }
        paramTrafficIncident.getPhoneNumberCount();
        for (int i = 0; i < 4; i++) {
          if (i < paramTrafficIncident.getCategoriesCount()) {
            paramTrafficIncident.getCategory(i);
            paramTrafficIncident.getCategory(i);
          }
        }
        paramTrafficIncident.getCategoriesCount();
      } catch (Exception localException) {
        TrafficLogger.logError("logTrafficIncident > " + localException.getMessage());
      }
    }
  }

  public static void logCdmaCellIdRequest(GridCell paramGridCell) {
    Object localObject = null;
    if (cachedCnClass == null) {
      localObject = classForName("navbuilder.sdk.TrafficLogger");
      cachedCnClass = (Class) localObject;
    } else {
      localObject = cachedCnClass;
    }
    synchronized (localObject) {
      try {
        TrafficLogger.sendEvent((short) 112, 21);
      } catch (Exception localException) {
        TrafficLogger.logError("logCDMACellIDRequest > " + localException.getMessage());
      }
    }
  }

  public static void logGeocodeRequest(Location2 paramLocation2, IndexRange paramIndexRange,
      GeoLocation paramPosition) {
    // All reads of the location and range happen before the lock and outside any try, so a null
    // location or range throws straight to the caller and no event is sent.
    paramLocation2.getAddress();
    paramLocation2.getCrossStreet();
    paramLocation2.getStreet();
    paramLocation2.getCity();
    paramLocation2.getCounty();
    paramLocation2.getState();
    paramLocation2.getPostalCode();
    paramLocation2.getFreeform();

    // Each bound is narrowed to a byte by keeping its low eight bits: a total of 300 becomes 44
    // and 200 becomes -56.
    byte b1 = (byte) paramIndexRange.getStart();
    byte b2 = (byte) paramIndexRange.getEnd();
    byte b3 = (byte) paramIndexRange.getTotal();

    if (paramPosition != null) {
      // Every case label falls into the same default body, so positions are handled alike whatever
      // getAccuracy2 returns; only accuracy 4 takes the extra branch.
      switch (paramPosition.getAccuracy2()) {
        case 0:
        case 1:
        case 2:
        case 3:
        default:
          // The int cast truncates toward zero: a latitude of 1.0 gives 186413, and -1.0 gives
          // -186413.
          int i = (int) (paramPosition.getLatitude() / 5.36441803E-6D);
          int j = (int) (paramPosition.getLongitude() / 5.36441803E-6D);
          // With accuracy 4 the position must be a UrlStreamConnection; any other class throws
          // ClassCastException out of the method before the event is sent.
          if (paramPosition.getAccuracy2() == 4) {
            UrlStreamConnection localUrlStreamConnection = (UrlStreamConnection) paramPosition;
            byte b = (byte) RequestListenerAdapter.findScaleIndex(localUrlStreamConnection
                .getAccuracy());
            int k = (int) localUrlStreamConnection.getTime();
          }
      }
    }
    String str = paramLocation2.getAirport();
    // Type 3 reads the area name only when the airport string is null or empty; type 9 reads
    // nothing more here, and other types read the cross street.
    if (paramLocation2.getType() == 3) {
      if ((str == null) || (str.length() == 0)) {
        paramLocation2.getAreaName();
      }
    } else if (paramLocation2.getType() != 9) {
      String localObject1 = paramLocation2.getCrossStreet();
      if ((localObject1 != null) && (!localObject1.equals(""))) {
      }
    }
    Object localObject1 = null;
    if (cachedCnClass == null) {
      localObject1 = classForName("navbuilder.sdk.TrafficLogger");
      cachedCnClass = (Class) localObject1;
    } else {
      localObject1 = cachedCnClass;
    }
    synchronized (localObject1) {
      try {
        TrafficLogger.sendEvent((short) 163, 238);
      } catch (Exception localException) {
        TrafficLogger.logError("loglogGeoCodeRequest : " + localException.getMessage());
      }
    }
  }

  public static void logEventList(EventList3 paramEventList) {
    int i = paramEventList.getSize();
    // Each segment gets its own lock block, so events from other threads can land between
    // segments; segments of other types are skipped, and an empty list logs nothing.
    for (int j = 0; j < i; j++) {
      BaseItem localObject = paramEventList.getSegment(j);
      // GridCell is tested first, so a segment matching more than one of these types goes to
      // logCdmaCellIdRequest.
      if ((localObject instanceof GridCell)) {
        logCdmaCellIdRequest((GridCell) localObject);
      } else if ((localObject instanceof CellTowerInfo)) {
        logCellIdRequest((CellTowerInfo) localObject);
      } else if ((localObject instanceof WifiAccessPoint)) {
        logGsmCellIdRequest((WifiAccessPoint) localObject);
      }
    }
  }

  public static void logWifiProbesEvent(Location3 paramGpsFix, byte paramByte, String paramString1,
      String paramString2, int paramInt1, int paramInt2) {
    Object localObject = null;
    if (cachedCnClass == null) {
      localObject = classForName("navbuilder.sdk.TrafficLogger");
      cachedCnClass = (Class) localObject;
    } else {
      localObject = cachedCnClass;
    }
    synchronized (localObject) {
      try {
        TrafficLogger.sendEvent((short) 156, 89);
        // The combined error is the root of the summed squares of the two uncertainties.
        int i = RequestListenerAdapter.findScaleIndex(paramGpsFix.getUncertaintyAxis());
        int j = RequestListenerAdapter.findScaleIndex(paramGpsFix.getUncertaintyAxis());
        // With an uncertainty axis of 3 the result is sqrt(9 + 9) ≈ 4.24; a null fix fails before
        // this, at the first findScaleIndex call after the send, and is logged.
        double d = Math.sqrt(paramGpsFix.getUncertaintyAxis() * paramGpsFix.getUncertaintyAxis()
            + paramGpsFix.getUncertaintyAxis() * paramGpsFix.getUncertaintyAxis());
      } catch (Exception localException) {
        TrafficLogger.logError("logNbiWiFiProbesEvent : " + localException.getMessage());
      }
    }
  }

  public static void logDiscardedTile(int paramInt1, int paramInt2, int paramInt3) {
    Object localObject = null;
    if (cachedCnClass == null) {
      localObject = classForName("navbuilder.sdk.TrafficLogger");
      cachedCnClass = (Class) localObject;
    } else {
      localObject = cachedCnClass;
    }
    synchronized (localObject) {
      try {
        TrafficLogger.sendEvent((short) 66, 12);
      } catch (Exception localException) {
        TrafficLogger.logError("logDiscardedTile : " + localException.getMessage());
      }
    }
  }

  public static void logDtsRequestEvent() {
    Object localObject = null;
    if (cachedCnClass == null) {
      localObject = classForName("navbuilder.sdk.TrafficLogger");
      cachedCnClass = (Class) localObject;
    } else {
      localObject = cachedCnClass;
    }
    synchronized (localObject) {
      try {
        // The only event in this class sent with size 0.
        TrafficLogger.sendEvent((short) 80, 0);
      } catch (Exception localException) {
        TrafficLogger.logError("logDTSRequestEvent > " + localException.getMessage());
      }
    }
  }

  public static void logCellIdReplyDefault(int paramInt) {
    // Logs event 114 through logCellIdReply with zero coordinates and accuracy, carrying only the
    // given value as the last argument.
    logCellIdReply(0.0D, 0.0D, 0, paramInt);
  }

  private static Class classForName(String paramString) {
    try {
      // A ClassNotFoundException is rethrown as NoClassDefFoundError with the same message; being
      // an Error, it is not caught by the catch (Exception) blocks in this class.
      return Class.forName(paramString);
    } catch (ClassNotFoundException localClassNotFoundException) {
      throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
    }
  }

  // Lazily resolved class object of TrafficLogger, used as the shared logging lock.
  private static Class cachedCnClass;
}
