package navbuilder.sdk;

/**
 * Base class for event search requests
 */
public abstract class EventSearchCommand extends SearchRequest2 {
    /**
     * Constructor
     *
     * @param location location
     * @param params   search parameter
     */
    EventSearchCommand(GeoLocation location, FilterSet params) {
        super(location);
        // The params are later cast to EventSearchParams by the setters below, so any other
        // FilterSet makes them throw ClassCastException.
        this.params = params;
    }

    /**
     * Set the end time for the event.
     *
     * @param when end time
     */
    public final void setEndTime(long when) {
        ((EventSearchParams) super.getParams()).setEndTime(when);
    }

    /**
     * Copy the event id for this search from another filter set
     *
     * @param options the filter set holding the id
     */
    public final void setIdFrom(FilterSet options) {
        ((EventSearchParams) super.getParams()).setIdFrom(options);
    }

    /**
     * Set the start time for the event.
     *
     * @param when start time
     */
    public final void setStartTime(long when) {
        ((EventSearchParams) super.getParams()).setStartTime(when);
    }
}
