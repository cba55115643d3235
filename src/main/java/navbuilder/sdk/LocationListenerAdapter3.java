/*
 * LocationListener2 whose every callback does nothing, so subclasses override only the events they
 * need.
 */
package navbuilder.sdk;

public class LocationListenerAdapter3 implements LocationListener2 {

    @Override
    public void onLocationFound(GpsFix gpsFix) {
    }

    /**
     * Final, so subclasses cannot react to onLocationUpdate; only the other three callbacks can be
     * overridden.
     */
    @Override
    public final void onLocationUpdate(int i) {
    }

    @Override
    public void onLocationError(int i) {
    }

    @Override
    public void providerStateChanged(int i) {
    }
}
