/*
 * One-shot location request that attaches a LocationCallbacks listener, with the API key, to the
 * base class's location source and asks that source for a single location.
 */
package navbuilder.sdk;

public final class NetworkLocationProvider extends LocationRequest2 {

    private LocationFixListener fixListener = new LocationCallbacks(this);

    public NetworkLocationProvider(LocationListener2 callback) {
        super(callback);
    }

    /**
     * Any exception while getting or attaching the source makes this report false.
     */
    private boolean startProvider() {
        try {
            this.provider = super.getLocationSource();
            this.provider.attach(this.fixListener, super.getAPIKey2());
            if (this.provider != null) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public final boolean execute() {
        boolean wasStarted = startProvider();
        if (wasStarted) {
            // On refusal, error 9030 is routed through the provider's onLocationError, but only
            // when a listener is set; execute returns false in both cases.
            if (!this.provider.requestLocationFix()) {
                if (this.listener != null) {
                    this.provider.onLocationError(9030);
                }
                wasStarted = false;
            } else {
                wasStarted = true;
            }
        }
        return wasStarted;
    }
}
