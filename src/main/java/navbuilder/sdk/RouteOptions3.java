/*
 * Holds route preference flags and a route type. copyFrom copies all seven fields from another
 * instance, and setAvoidFerries changes the ferry flag.
 */
package navbuilder.sdk;


public final class RouteOptions3 {

	private boolean optimal; //最適かどうか
	private boolean avoidTolls; //Toll(通行料)を避けるかどうか
	private boolean avoidHighways; //高速道路を避けるかどうか
	private boolean avoidFerries; //フェリーを避けるかどうか
	private boolean avoidUnpaved; //未舗装道路を避けるかどうか
	private boolean useTraffic; //交通を利用するかどうか
	private RouteOptions routeType; //ルートの種類

	public final void copyFrom(RouteOptions3 routeoptions3) {
		optimal = routeoptions3.optimal;
		avoidTolls = routeoptions3.avoidTolls;
		avoidHighways = routeoptions3.avoidHighways;
		avoidFerries = routeoptions3.avoidFerries;
		avoidUnpaved = routeoptions3.avoidUnpaved;
		useTraffic = routeoptions3.useTraffic;
		// The RouteOptions reference is shared rather than duplicated, so changes made to it
		// through either instance are seen by both.
		routeType = routeoptions3.routeType;
	}

	/**
	 * Sets avoidFerries to the given flag.
	 */
	public final void setAvoidFerries(boolean flag)
	{
		avoidFerries = flag;
	}
}
