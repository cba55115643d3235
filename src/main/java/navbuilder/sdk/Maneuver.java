/*
 * Turns a route maneuver XML node into distance, speed, heading, road names, a polyline, cross
 * streets and traffic regions sorted by end offset. updateTrafficFlow fills those regions from a
 * TrafficFlowTable and derives trip times and delay for this maneuver and each maneuver reached
 * through nextManeuver. mergeManeuvers builds a combined maneuver from earlier maneuvers plus this
 * one and links it as nextManeuver, which is the chain updateTrafficFlow then walks. The trip-time
 * getters fall back to distance divided by speed when no traffic time is stored or the command is
 * "DT.U".
 */
package navbuilder.sdk;

import java.util.Enumeration;
import java.util.Vector;

public final class Maneuver implements RouteStep {
   /**
    * Single-element out-parameters for polyline.getPoint in toString. They are static, so every
    * instance writes to the same two arrays.
    */
   private static final double[] tmpLatitude = new double[1];
   private static final double[] tmpLongitude = new double[1];
   private double actualTripTime;
   /**
    * Created on the first addAlert and kept sorted by ascending alert length.
    */
   private Vector alerts;
   private int index;
   private double currentHeading;
   private String command;
   private LocalizedName currentRoad;
   private LocalizedName turnRoad;
   private boolean stackAdvise;
   private PortraitInfo realisticSign;
   /**
    * Successor set by mergeManeuvers. updateTrafficFlow follows this link until it reaches null.
    */
   private Maneuver nextManeuver;
   private MapParameterParser turnMap;
   /**
    * Stores pairs as consecutive elements: a cross street's name String, then its progress as a
    * Float.
    */
   private Vector crossStreets;
   private double distance;
   private double speed;
   private GeoPoint point;
   private RouteGeometry polyline;
   private LocalizedName intersectionRoad;
   private double totalDelay;
   /**
    * Kept sorted by region end offset through addTrafficRegion. mergeTrafficRegions pairs entries
    * by position and relies on this order.
    */
   private Vector trafficRegions;
   /**
    * Stays 0 unless the delay is at least 60 and free-flow time is positive. It is then capped at
    * 100.
    */
   private double delayPercent;
   private double freeFlowTripTime;
   private double distanceFromStart;
   private double maxInstructionDistance;
   private int sequence = 0;
   /**
    * Stays true unless a current-roadinfo or turn-roadinfo child carries country info.
    */
   private boolean onRoad = true;
   private String countryCode;

   /**
    * Fallback trip time as distance divided by speed, for example 1200 / 20 = 60. It returns 0
    * when speed is 0, so the division never happens.
    */
   private double getTime() {
      return this.speed != 0.0D ? this.distance / this.speed : 0.0D;
   }

   /**
    * Used only by mergeManeuvers, which copies every field in by hand.
    */
   private Maneuver() {
   }

   public Maneuver(Node element, double distanceFromStart, int index) {
      this.index = index;
      this.distanceFromStart = distanceFromStart;
      // A missing polyline attribute gives an empty RouteGeometry, so polyline is never null after
      // this constructor.
      this.polyline = element.hasAttribute("polyline") ? new RouteGeometry(element.getAttributeBytes("polyline")) : new RouteGeometry();
      this.distance = Logger.getFloat(element, "distance");
      this.speed = Logger.getFloat(element, "speed");
      this.currentHeading = Logger.getFloat(element, "current-heading");
      this.maxInstructionDistance = Logger.getFloat(element, "max-instruction-distance");
      this.command = XmlUtil2.getText(element, "command");
      this.trafficRegions = new Vector();
      this.crossStreets = new Vector();
      Enumeration children = element.getChildren();

      while(children.hasMoreElements()) {
         Node child = (Node)children.nextElement();
         String name = child.getName();
         if (name.equalsIgnoreCase("point")) {
            this.point = new GeoPoint(child);
         } else if (name.equalsIgnoreCase("current-roadinfo")) {
            this.currentRoad = new LocalizedName(child);
            if (this.currentRoad.getCountryInfo() != null) {
               this.onRoad = this.currentRoad.isCountryUnknown();
               this.countryCode = this.currentRoad.getCountryCode();
            }
         } else if (name.equalsIgnoreCase("turn-roadinfo")) {
            this.turnRoad = new LocalizedName(child);
            if (this.turnRoad.getCountryInfo() != null) {
               this.onRoad = this.turnRoad.isCountryUnknown();
               this.countryCode = this.turnRoad.getCountryCode();
            }
         } else if (name.equalsIgnoreCase("intersection-roadinfo")) {
            this.intersectionRoad = new LocalizedName(child);
         } else if (name.equalsIgnoreCase("stack-advise")) {
            this.stackAdvise = true;
         } else if (name.equalsIgnoreCase("turn-map")) {
            this.turnMap = new MapParameterParser(child);
         } else if (name.equalsIgnoreCase("cross-street")) {
            // Adds two elements per cross-street child, so the vector size is always even.
            this.crossStreets.addElement(XmlUtil2.getText(child, "name"));
            this.crossStreets.addElement(new Float(Logger.getFloat(child, "progress")));
         } else if (name.equalsIgnoreCase("traffic-region")) {
            // addTrafficRegion inserts each region in end-offset order, whatever order the XML
            // lists them in.
            this.addTrafficRegion(new TrafficCongestion(child, this.distanceFromStart, index));
         } else if (name.equalsIgnoreCase("realistic-sign")) {
            this.realisticSign = new PortraitInfo(child);
         }
      }

      // Without a turn-roadinfo child, getTurnRoad still returns an object built from null rather
      // than null itself.
      if (this.turnRoad == null) {
         this.turnRoad = new LocalizedName(null);
      }

      if (this.realisticSign != null && Config.smsDebug) {
         NbiEventLog.logRealisticSignInfo(this.realisticSign.getKey(), this.realisticSign.getPortraitType(), this.realisticSign.getDatasetId(), this.realisticSign.getVersion(), index);
      }

   }

   // Keeps the regions ordered by their end offset.
   private void addTrafficRegion(TrafficCongestion region) {
      int count = this.trafficRegions.size();

      // Inserts before the first region whose end is strictly greater, so equal ends keep arrival
      // order. For example, with ends 10 and 30, a region ending at 20 goes to index 1.
      for(int i = 0; i < count; ++i) {
         TrafficCongestion existing = (TrafficCongestion)this.trafficRegions.elementAt(i);
         if (region.getEnd() < existing.getEnd()) {
            this.trafficRegions.insertElementAt(region, i);
            return;
         }
      }

      this.trafficRegions.addElement(region);
      if (Config.smsDebug) {
         TrafficLogger.logTrafficRegion(this.index, region.getStart(), region.getLength(), region.getLocation());
      }

   }

   private boolean isDtUpdate() {
      return "DT.U".equals(this.command);
   }

   /**
    * Compares regions at the same position, up to the shorter list's length. Where equals holds,
    * blocked and closed are copied from the other maneuver's region.
    */
   final void mergeTrafficRegions(Maneuver other) {
      int otherCount = other.trafficRegions.size();
      int count = this.trafficRegions.size();

      for(int i = 0; i < otherCount && i < count; ++i) {
         TrafficCongestion otherRegion = (TrafficCongestion)other.trafficRegions.elementAt(i);
         TrafficCongestion region = (TrafficCongestion)this.trafficRegions.elementAt(i);
         if (region.equals(otherRegion)) {
            region.setBlocked(otherRegion.isBlocked());
            region.setClosed(otherRegion.isClosed());
         }
      }

   }

   // Recomputes trip times and delay for this maneuver and every merged successor.
   public final void updateTrafficFlow(TrafficFlowTable flowTable) {
      // Starts at this maneuver and steps along nextManeuver. A null flowTable skips the loop
      // entirely, and the return below ends it after the last maneuver.
      for(Maneuver maneuver = this; flowTable != null; maneuver = maneuver.nextManeuver) {
         int count = maneuver.trafficRegions.size();
         // Resets every figure so that repeated calls recompute from scratch instead of adding to
         // old totals.
         maneuver.actualTripTime = 0.0D;
         maneuver.freeFlowTripTime = 0.0D;
         maneuver.totalDelay = 0.0D;
         maneuver.delayPercent = 0.0D;
         if (Config.DEBUG) {
            DebugLog.logString("Updating traffic Flow for " + maneuver.index, 512L, (byte)8);
         }

         for(int i = 0; i < count; ++i) {
            TrafficCongestion region = (TrafficCongestion)maneuver.trafficRegions.elementAt(i);
            // Regions whose location has no entry in the table keep the speeds and status they
            // already had.
            TrafficSegment segment = flowTable.getItem(region.getLocation());
            if (segment != null) {
               region.setStatusText(segment.getColor());
               // The region's speed holds the free-flow speed and its base speed holds the current
               // speed, and the time sums below use them that way.
               region.setSpeed(segment.getFreeFlowSpeed());
               region.setBaseSpeed(segment.getSpeed());
               region.clampSpeed();
               region.setSeverity(segment.getGeneration());
               region.setType(segment.getType());
               region.setTimestamp(segment.getTimestamp());
               if (Config.DEBUG) {
                  DebugLog.logString(segment.toString(), 512L, (byte)8);
               }
            }

            // Regions with either speed at 0 add nothing to either time, which avoids dividing by
            // zero.
            if (region.getBaseSpeed() != 0.0D && region.getSpeed() != 0.0D) {
               maneuver.actualTripTime += region.getLength() / region.getBaseSpeed();
               maneuver.freeFlowTripTime += region.getLength() / region.getSpeed();
            }

            if (Config.smsDebug) {
               NbiEventLog.logTrafficEventCongestion(0, region, maneuver.currentRoad.getPrimaryName());
            }
         }

         // Delay exists only when actual time exceeds free-flow time. For example, actual 300 and
         // free-flow 200 give a delay of 100 and 50 percent. Actual 500 and free-flow 200 give 150
         // percent, which is capped to 100.
         if (maneuver.actualTripTime > maneuver.freeFlowTripTime) {
            maneuver.totalDelay = maneuver.actualTripTime - maneuver.freeFlowTripTime;
            if (maneuver.freeFlowTripTime > 0.0D && maneuver.totalDelay >= 60.0D) {
               maneuver.delayPercent = maneuver.totalDelay * 100.0D / maneuver.freeFlowTripTime;
               if (maneuver.delayPercent > 100.0D) {
                  maneuver.delayPercent = 100.0D;
               }
            }
         }

         if (maneuver.nextManeuver == null) {
            return;
         }
      }

   }

   public final void addAlert(TrafficIncident2 alert) {
      if (this.alerts == null) {
         this.alerts = new Vector();
      }

      int count = this.alerts.size();
      boolean inserted = false;

      for(int i = 0; i < count; ++i) {
         TrafficIncident2 existing = (TrafficIncident2)this.alerts.elementAt(i);
         // Keeps alerts sorted by ascending length, inserting before the first strictly longer
         // alert. Equal lengths keep arrival order.
         if (alert.getLength() < existing.getLength()) {
            this.alerts.insertElementAt(alert, i);
            inserted = true;
            break;
         }
      }

      if (!inserted) {
         this.alerts.addElement(alert);
      }

      if (Config.smsDebug) {
         NbiEventLog.logTrafficEventIncident(0, alert);
      }

   }

   /**
    * Throws from Vector.elementAt when position is out of range.
    */
   public final TrafficCongestion getTrafficRegion(int position) {
      return (TrafficCongestion)this.trafficRegions.elementAt(position);
   }

   @Override
   public final boolean isOnRoad() {
      return this.onRoad;
   }

   @Override
   public final boolean isDeadReckoningGuidance() {
      // True for any command starting "DT." except exactly "DT.U".
      return !this.isDtUpdate() && this.command.startsWith("DT.");
   }

   @Override
   public final double getDistanceFromStart() {
      return this.distanceFromStart;
   }

   @Override
   public final double getDistance() {
      return this.distance;
   }

   @Override
   public final double getSpeed() {
      return this.speed;
   }

   public final double getCurrentHeading() {
      return this.currentHeading;
   }

   @Override
   public final String getCommand() {
      return this.command;
   }

   @Override
   public final LocalizedName getCurrentRoad() {
      return this.currentRoad;
   }

   @Override
   public final LocalizedName getTurnRoad() {
      return this.turnRoad;
   }

   @Override
   public final boolean hasStackAdvise() {
      return this.stackAdvise;
   }

   @Override
   public final RouteGeometry getPolyline() {
      return this.polyline;
   }

   @Override
   public final GeoPoint getPoint() {
      return this.point;
   }

   @Override
   public final double getActualTripTime() {
      boolean dtUpdate = this.isDtUpdate();
      // Returns the stored traffic time only when it is nonzero and the command is not "DT.U".
      // Otherwise it returns distance divided by speed, for example 0 stored with distance 500 and
      // speed 25 gives 20.
      return !(this.actualTripTime == 0.0D) & !dtUpdate ? this.actualTripTime : this.getTime();
   }

   @Override
   public final double getFreeFlowTripTime() {
      boolean dtUpdate = this.isDtUpdate();
      return !(this.freeFlowTripTime == 0.0D) & !dtUpdate ? this.freeFlowTripTime : this.getTime();
   }

   @Override
   public final double getTotalDelay() {
      return this.totalDelay;
   }

   public final void clearAlerts() {
      if (this.alerts != null) {
         this.alerts.removeAllElements();
      }

   }

   public final int getTrafficRegionCount() {
      // Returns 0 instead of throwing when no region vector exists.
      return this.trafficRegions != null ? this.trafficRegions.size() : 0;
   }

   // Builds a combined maneuver from the given ones followed by this one and links it as the successor.
   public final void mergeManeuvers(Vector maneuvers) {
      // The field-by-field copy starts the merged maneuver with this maneuver's values, including
      // raw trip times, distance, speed and delay. The loop then adds the earlier maneuvers'
      // values on top.
      Maneuver merged = new Maneuver();
      merged.point = this.point;
      merged.currentRoad = this.currentRoad;
      merged.turnRoad = this.turnRoad;
      merged.intersectionRoad = this.intersectionRoad;
      merged.stackAdvise = this.stackAdvise;
      merged.polyline = this.polyline;
      merged.distance = this.distance;
      merged.currentHeading = this.currentHeading;
      merged.speed = this.speed;
      merged.maxInstructionDistance = this.maxInstructionDistance;
      merged.command = this.command;
      merged.turnMap = this.turnMap;
      merged.trafficRegions = this.trafficRegions;
      merged.crossStreets = this.crossStreets;
      merged.actualTripTime = this.actualTripTime;
      merged.freeFlowTripTime = this.freeFlowTripTime;
      merged.totalDelay = this.totalDelay;
      merged.alerts = this.alerts;
      merged.distanceFromStart = this.distanceFromStart;
      merged.index = this.index;
      merged.delayPercent = this.delayPercent;
      merged.sequence = this.sequence;
      merged.onRoad = this.onRoad;
      merged.countryCode = this.countryCode;
      merged.realisticSign = this.realisticSign;
      merged.nextManeuver = this.nextManeuver;
      // Fresh vectors replace the copied references so that appending below never changes this
      // maneuver's own lists. The elements themselves are still shared.
      merged.trafficRegions = new Vector();
      merged.alerts = new Vector();
      merged.crossStreets = new Vector();
      merged.polyline = null;
      int count = maneuvers.size();

      for(int i = 0; i < count; ++i) {
         Maneuver other = (Maneuver)maneuvers.elementAt(i);
         // Uses the getters, so each earlier maneuver contributes its distance-over-speed fallback
         // when it has no stored time.
         merged.actualTripTime += other.getActualTripTime();
         merged.freeFlowTripTime += other.getFreeFlowTripTime();
         merged.distance += other.distance;
         // Speeds are summed too, so three maneuvers at 10, 20 and 30 give a merged speed of 60.
         merged.speed += other.speed;
         merged.totalDelay += other.totalDelay;
         // Polylines are joined in list order, starting from the first earlier maneuver's
         // polyline.
         if (merged.polyline == null) {
            merged.polyline = other.polyline;
         } else {
            merged.polyline = merged.polyline.append2(other.polyline);
         }

         Vector items = other.trafficRegions;
         if (items != null && items.size() > 0) {
            int itemCount = items.size();

            for(int j = 0; j < itemCount; ++j) {
               merged.trafficRegions.addElement((TrafficCongestion)items.elementAt(j));
            }
         }

         items = other.alerts;
         if (items != null && items.size() > 0) {
            int itemCount = items.size();

            for(int j = 0; j < itemCount; ++j) {
               merged.alerts.addElement((TrafficIncident2)items.elementAt(j));
            }
         }

         items = other.crossStreets;
         if (items != null && items.size() > 0) {
            int itemCount = items.size();

            for(int j = 0; j < itemCount; ++j) {
               merged.crossStreets.addElement(items.elementAt(j));
            }
         }

         // The merged maneuver takes its current road and distance from start from the first
         // maneuver in the list, not from this one.
         if (i == 0) {
            merged.currentRoad = other.currentRoad;
            merged.distanceFromStart = other.distanceFromStart;
         }
      }

      // With an empty list, the merged polyline is just this maneuver's polyline. Otherwise this
      // polyline is appended last.
      if (merged.polyline == null) {
         merged.polyline = this.polyline;
      } else {
         merged.polyline = merged.polyline.append2(this.polyline);
      }

      // This maneuver's regions, alerts and cross streets come after those of the earlier
      // maneuvers. Regions are added without re-sorting.
      Vector items = this.trafficRegions;
      if (items != null && items.size() > 0) {
         count = items.size();

         for(int i = 0; i < count; ++i) {
            merged.trafficRegions.addElement((TrafficCongestion)items.elementAt(i));
         }
      }

      items = this.alerts;
      if (items != null && items.size() > 0) {
         count = items.size();

         for(int i = 0; i < count; ++i) {
            merged.alerts.addElement((TrafficIncident2)items.elementAt(i));
         }
      }

      items = this.crossStreets;
      if (items != null && items.size() > 0) {
         count = items.size();

         for(int i = 0; i < count; ++i) {
            merged.crossStreets.addElement(items.elementAt(i));
         }
      }

      this.nextManeuver = merged;
   }

   @Override
   public final String toString() {
      StringBuffer buffer = new StringBuffer();
      // Fields are separated by carriage returns only.
      buffer.append("Maneuver-").append(this.index).append(" ").append(this.command).append("\r").append("Current Road=").append(this.currentRoad).append("\r").append("Turn Road=").append(this.turnRoad).append("\r").append("distanceFromStartOfTrip=").append(this.distanceFromStart).append(", distance=").append(this.distance).append(", speed=").append(this.speed).append(", currentHeading=").append(this.currentHeading).append("\r").append("actualTripTime=").append(this.actualTripTime).append(", freeFlowTripTime=").append(this.freeFlowTripTime).append("\r");
      if (this.stackAdvise) {
         buffer.append(",Stack advise").append("\r");
      }

      if (this.realisticSign != null) {
         buffer.append(",Realistic sign=").append(this.realisticSign.getKey()).append(", Sign Type = ").append(this.realisticSign.getPortraitType());
      }

      // The polyline is printed only when its last vertex lies on the maneuver point.
      boolean endsAtPoint;
      // getPoint writes the last vertex into the shared static arrays. An empty polyline or a
      // false return leaves the polyline out of the output.
      if (this.polyline.size() != 0 && this.polyline.getPoint(this.polyline.size() - 1, tmpLatitude, tmpLongitude, null, null)) {
         double lastLatitude = tmpLatitude[0];
         double lastLongitude = tmpLongitude[0];
         double pointLatitude = this.point.latitude;
         double pointLongitude = this.point.longitude;
         double latitudeDiff = Math.abs(lastLatitude - pointLatitude);
         double longitudeDiff = Math.abs(lastLongitude - pointLongitude);
         // Each axis must be within 1e-4 of the point. For example, a last latitude of 45.00005
         // against 45.0 differs by 5e-5, so the polyline is printed.
         endsAtPoint = latitudeDiff <= 1.0E-4D && longitudeDiff <= 1.0E-4D;
      } else {
         endsAtPoint = false;
      }

      if (endsAtPoint) {
         buffer.append(this.polyline).append("\r");
      }

      return buffer.toString();
   }
}
