/*
 * Event search at a position using venue search, with scheme "event-venue".
 */
package navbuilder.sdk;

public final class EventVenueSource extends EventSearchCommand {

   public EventVenueSource(GeoLocation position) {
      super(position, new VenueEventSearch());
      this.scheme = "event-venue";
   }
}
