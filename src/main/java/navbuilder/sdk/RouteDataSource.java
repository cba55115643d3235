/*
 * Supplies a route's nodes, links and steps as untyped vectors.
 */
package navbuilder.sdk;

import java.util.Vector;

public interface RouteDataSource {
	public Vector getRouteNodes();
	public Vector getRouteLinks();
	public Vector getRouteSteps();
}
