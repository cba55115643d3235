package navbuilder.sdk;

/**
 * Read access to a computed route: per-index maneuver, time, distance, delay and toll data, plus
 * totals and endpoints.
 */
public interface PositionSource {
   FormattedTextList getStep(int index, boolean includePrevious, boolean includeNext);

   RouteStep getManeuver(int index);

   long getTime(int index);

   double getDistance(int index);

   long getDelay(int index);

   boolean isTolled(int index);

   short getRouteError();

   byte[] getRouteID();

   double getTotalDistance();

   int getSegmentCount();

   LocationPoint[] getSegments();

   String getText(int index, int type);

   Place2 getStart();

   Place2 getEnd();
}
