/*
 * Route data source: per-maneuver queries take a maneuver index, while route-wide values such as
 * the ID, total distance, extents, origin and destination take none.
 */
package navbuilder.sdk;

public interface PositionSource {
   FormattedTextList buildStaticText(int index, boolean includePrevious, boolean includeNext);

   RouteStep getManeuver(int index);

   long getTotalTimeFrom(int index);

   double getTotalDelayFrom(int index);

   long getDelayMinutes(int index);

   boolean isManeuverVisible(int index);

   short getRouteError();

   byte[] getRouteID();

   double getTotalDistance();

   int getManeuverCount();

   LocationPoint[] getRouteExtents();

   String getInstruction(int index, int type);

   Place2 getOrigin();

   Place2 getDestination();
}
