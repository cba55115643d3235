/*
 * Mutable holder of an event's schedule: start and end times, a UTC offset, all-day,
 * indeterminate-time and detailed flags, and a list of performance details kept as KeyValuePair
 * entries. Fields stay at zero or false until their setters run.
 */
package navbuilder.sdk;

import java.util.Vector;

public final class EventTimes {

   /**
    * Starts with room for one entry and grows as details are added, in call order.
    */
   private Vector performanceDetails = new Vector(1);
   private boolean detailed;
   private int utcOffset;
   private long startTime;
   private long endTime;
   private boolean indeterminateTime;
   private boolean allDay;


   public final void setEndTime(long time) {
      this.endTime = time;
   }

   public final void setAllDay(boolean value) {
      this.allDay = value;
   }

   public final void setIndeterminateTime(boolean value) {
      this.indeterminateTime = value;
   }

   public final void setDetailed(boolean value) {
      this.detailed = value;
   }

   public final void setUtcOffset(int offset) {
      this.utcOffset = offset;
   }

   /**
    * Reads the detail at a zero-based position in insertion order; an index below zero, or at or
    * past the count, throws from Vector.
    */
   public final KeyValuePair getPerformanceDetail(int index) throws IndexOutOfBoundsException {
      return (KeyValuePair)this.performanceDetails.elementAt(index);
   }

   public final long getEndTime() {
      return this.endTime;
   }

   public final int getPerformanceDetailsCount() {
      return this.performanceDetails.size();
   }

   public final long getStartTime() {
      return this.startTime;
   }

   public final int getUtcOffset() {
      return this.utcOffset;
   }

   public final void addPerformanceDetail(KeyValuePair detail) {
      this.performanceDetails.addElement(detail);
   }

   public final boolean isAllDay() {
      return this.allDay;
   }

   public final boolean isIndeterminateTime() {
      return this.indeterminateTime;
   }

   public final boolean isDetailed() {
      return this.detailed;
   }

   public final void setStartTime(long time) {
      this.startTime = time;
   }
}
