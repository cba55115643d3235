/*
 * Event search command that uses the "event" scheme with an EventContentReader as its params. Each
 * setter adds one key/value filter to that reader, and submit calls drainEvents on it.
 */
package navbuilder.sdk;

public final class EventQuery extends EventSearchCommand {
    public EventQuery(GeoLocation location) {
        super(location, new EventContentReader());
        this.scheme = "event";
    }

    public final void setEventType(String eventType) {
        ((EventContentReader) super.getParams()).addFilter(new KeyValuePair("event-type", eventType));
    }

    public final void setRating(String rating) {
        ((EventContentReader) super.getParams()).addFilter(new KeyValuePair("rating", rating));
    }

    public final void submit() {
        ((EventContentReader) super.getParams()).drainEvents();
    }
}
