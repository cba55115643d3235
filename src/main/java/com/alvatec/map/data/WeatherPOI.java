/*
 * A POI for a weather place that also keeps its own SDK LocationMarker2 aimed at the place's
 * forecast result, and reads the place back from that marker.
 */
package com.alvatec.map.data;

import navbuilder.sdk.LocationMarker2;
import navbuilder.sdk.WeatherForecastResult;

public class WeatherPOI extends POI {
	private LocationMarker2 nativePoi;
	
	/**
	 * place.getInternalObject returns WeatherPlace's WeatherForecastResult, which becomes both the
	 * marker's source and its target.
	 */
	public WeatherPOI(WeatherPlace place, double distance) {
		super(place, distance);
		
		nativePoi = new LocationMarker2((WeatherForecastResult)place.getInternalObject(), distance);
		nativePoi.setTarget((WeatherForecastResult) place.getInternalObject());
	}
	
	public WeatherPOI(Object nativeObject) {
		super(nativeObject);
		
		nativePoi = (LocationMarker2) nativeObject;
	}
	
	/**
	 * Wraps the marker's target in a new WeatherPlace on each call.
	 */
	public WeatherPlace getWeatherPlace() {
		return new WeatherPlace(nativePoi.getTarget());
	}
}
