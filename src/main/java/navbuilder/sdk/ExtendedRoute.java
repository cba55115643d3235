/*
 * A route result that can carry a LocationMarker2, which it returns as its route source. The
 * package setters write the inherited exhausted and currentResult fields.
 */
package navbuilder.sdk;

public final class ExtendedRoute extends AbstractRouteResult {
    private LocationMarker2 extra;

    final void setValid(boolean valid) {
        this.exhausted = valid;
    }

    public final void setExtra(LocationMarker2 extra) {
        this.extra = extra;
    }

    final void setUserData(Object userData) {
        this.currentResult = userData;
    }

    @Override
    public final LocationMarker2 getRouteSource() {
        return this.extra;
    }
}
