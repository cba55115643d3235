package navbuilder.sdk;

/**
 * <p>
 * Forwards location events to a Lock.
 */
final class LocationListenerAdapter2 extends LocationListenerAdapter3 {

    private final Lock owner;

    /**
     * Creates the adapter.
     *
     * @param owner - the owner Lock object
     */
    LocationListenerAdapter2(final Lock owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onLocationFound(final GpsFix aFix) {
        // A null fix is ignored; the lock stays waiting.
        if (aFix != null) {
            owner.lastFix = aFix;
            owner.timedOut = false;
            owner.notifyFix(owner.lastFix);
            // Cancels after the first good fix so no further fixes are delivered.
            owner.cancel();
        }
    }

    @Override
    public final void onLocationError(int i) {
        // An error marks failure but does not cancel, so a later fix can still succeed.
        owner.timedOut = true;
        owner.reportError(i);
    }

    @Override
    public final void providerStateChanged(int i) {
    }
}
