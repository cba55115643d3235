/*
 * Search-result cursor whose subclasses must supply the route source as a LocationMarker2.
 */
package navbuilder.sdk;

public abstract class AbstractRouteResult extends SearchResultCursor {
    protected AbstractRouteResult() {
    }

    public abstract LocationMarker2 getRouteSource();
}
