/*
 * Supplies a PositionSource and a RouteProgress to its callers.
 */
package navbuilder.sdk;

public interface ResultSource {
	PositionSource getDataSource();

	RouteProgress getMapView();
}
