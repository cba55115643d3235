/*
 * Holds a location together with a byte accuracy and an incomplete flag, fixed at construction.
 */
package navbuilder.sdk;

public final class LocationFix2 {
    /**
     * Shared value for an unknown accuracy; it is public and not final, so any code can reassign
     * it.
     */
    public static byte NO_ACCURACY = -1;
    private Location2 location;
    private byte accuracy;
    private boolean incomplete;

    public LocationFix2(Location2 location, byte accuracy, boolean incomplete) {
        this.location = location;
        this.accuracy = accuracy;
        this.incomplete = incomplete;
    }

    public final Location2 getLocation() {
        return this.location;
    }

    public final byte getAccuracy() {
        return this.accuracy;
    }

    public final boolean isIncomplete() {
        return this.incomplete;
    }
}
