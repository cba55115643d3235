package navbuilder.sdk;

/**
 * Base class for event parameter sets
 */
public abstract class EventSearchParams extends FilterSet {
    /**
     * Constructor for general search parameter
     */
    public EventSearchParams() {
        // New parameter sets start with the label "all".
        label = "all";
    }

    /**
     * Setup the specific keyword filter
     *
     * @param id key name
     */
    private void addKeyFilter(String id) {
        putFilter(new KeyValuePair(getKeyName(), id));
    }

    /**
     * Set the end time for the event.
     *
     * @param when end time
     */
    public void setEndTime(long when) {
        putFilter(new KeyValuePair("end-time", String.valueOf(when)));
    }

    /**
     * Should be implemented by subclasses to return the
     * correct name for the key id.
     *
     * @return key name
     */
    protected abstract String getKeyName();

    /**
     * Copy event id from another Options object into this
     *
     * @param source another Options object
     */
    public final void setIdFrom(FilterSet source) {
        // A value under this class's own key is copied first; failing that, the other set's own
        // key is tried.
        String value = source.getValue(getKeyName());
        if (value != null) {
            addKeyFilter(value);
        } else {
            boolean set = false;

            if (source instanceof EventSearchParams) {
                EventSearchParams options = (EventSearchParams) source;
                value = options.getValue(options.getKeyName());
                if (value != null) {
                    addKeyFilter(value);
                    set = true;
                }
            }

            if (!set) {
                // The remaining keys are tried in fixed order: venue, movie, theater, then event
                // content. The first one found wins, and the value is stored under this class's
                // key.
                value = source.getValue("venue-id");
                if (value != null) {
                    addKeyFilter(value);
                } else {
                    value = source.getValue("movie-id");
                    if (value != null) {
                        addKeyFilter(value);
                    } else {
                        value = source.getValue("theater-id");
                        if (value != null) {
                            addKeyFilter(value);
                        } else {
                            value = source.getValue("event-content-id");
                            if (value != null) {
                                addKeyFilter(value);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Set the start time for the event.
     *
     * @param when start time
     */
    public void setStartTime(long when) {
        putFilter(new KeyValuePair("start-time", String.valueOf(when)));
    }
}
