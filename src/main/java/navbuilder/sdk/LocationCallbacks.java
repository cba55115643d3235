/*
 * Forwards location events into a NetworkLocationProvider. A fix is stored on the provider with a
 * timestamp and passed on, and then the provider's active request is cancelled. An error marks a
 * fix as requested and reports the normalized status.
 */
package navbuilder.sdk;

/**
 * Forwards location fix events to a {@link NetworkLocationProvider}.
 */
final class LocationCallbacks implements LocationFixListener {
    private final NetworkLocationProvider owner;

    LocationCallbacks(NetworkLocationProvider owner) {
        this.owner = owner;
    }

    @Override
    public final void onFix(GpsFix fix) {
        // A null fix is ignored, so the provider's time and fix stay unchanged.
        if (fix == null) return;
        
        this.owner.lastFixTime = System.currentTimeMillis();
        this.owner.lastFix = fix;
        this.owner.notifyFix(this.owner.lastFix);
        // The provider is cancelled only after notifyFix has run, so the active request stays set
        // while listeners are notified.
        this.owner.cancel();
    }

    @Override
    public final void onLocationError(int status) {
        this.owner.fixRequested = true;
        // LocationRequest2.normalizeCode maps the raw status before it is reported.
        this.owner.reportError(LocationRequest2.normalizeCode(status));
    }

    @Override
    public final void providerStateChanged(int state) {}
}
