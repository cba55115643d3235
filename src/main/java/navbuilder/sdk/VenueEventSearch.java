package navbuilder.sdk;

/**
 * Parameters used to search for events
 */
public final class VenueEventSearch extends EventSearchParams {
    /**
     * Return the key name for the venue
     *
     * @return "venue-id"
     */
    @Override
    protected final String getKeyName() {
        // This key name is used by setIdFrom and addKeyFilter when storing the venue id.
        return "venue-id";
    }
}
