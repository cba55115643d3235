/*
 * Wraps an SDK RouteOptions holding route type, transportation mode and avoid flags; each accessor
 * forwards to it, with transportation mode stored as the SDK's vehicle type.
 */
package com.alvatec.map.data;

import com.alvatec.common.NBIObject;

public class RouteOptions implements NBIObject {
	/**
	 * Route types and transportation modes are plain codes that each start at 0, while the AVOID
	 * values are bits to OR together: AVOID_HOV | AVOID_HIGHWAY is 5, and wantAvoid tests against
	 * such a mask.
	 */
	public static final int TRANSPORTATION_MODE_CAR = 0,
			TRANSPORTATION_MODE_TRUCK = 1, TRANSPORTATION_MODE_BICYCLE = 2,
			TRANSPORTATION_MODE_PEDESTRIAN = 3, ROUTE_FASTEST = 0,
			ROUTE_SHORTEST = 1, ROUTE_EASIEST = 2, AVOID_HOV = 1,
			AVOID_TOLL = 2, AVOID_HIGHWAY = 4;

	private navbuilder.sdk.RouteOptions nativeOptions;

	/**
	 * The SDK constructor's first argument is given as an empty string.
	 */
	public RouteOptions(int route_type, int transportation_mode,
			int avoid_features) {
		nativeOptions = new navbuilder.sdk.RouteOptions("", route_type,
				transportation_mode, avoid_features);
	}

	public RouteOptions(Object nativeObject) {
		nativeOptions = (navbuilder.sdk.RouteOptions) nativeObject;
	}

	/**
	 * A protected overload taking RouteOptions, not an override of Object.equals, so
	 * equals(Object) calls and collections do not use it.
	 */
	protected boolean equals(RouteOptions o) {
		return nativeOptions
				.equals((navbuilder.sdk.RouteOptions) o.getInternalObject());
	}

	public int getAvoidFeatures() {
		return nativeOptions.getAvoidFeatures();
	}

	public Object getInternalObject() {
		return nativeOptions;
	}

	public int getRouteType() {
		return nativeOptions.getRouteType();
	}

	public int getTransportationMode() {
		return nativeOptions.getVehicleType();
	}

	public boolean isAuto() {
		return nativeOptions.isAuto();
	}

	public boolean isPedestrian() {
		return nativeOptions.isPedestrian();
	}

	public void setAvoidFeatures(int avoid_features) {
		nativeOptions.setAvoidFeatures(avoid_features);
	}

	public void setRouteType(int route_type) {
		nativeOptions.setRouteType(route_type);
	}

	public void setTransportationMode(int transportation_mode) {
		nativeOptions.setVehicleType(transportation_mode);
	}

	public boolean wantAvoid(int avoid_features) {
		return nativeOptions.wantAvoid(avoid_features);
	}
}
