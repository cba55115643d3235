/*
 * A Place backed by an SDK WeatherForecastResult, adding forecasts and the current condition. The
 * same object goes to the Place constructor and into this class's field, so the Place methods and
 * the weather methods work on one record.
 */
package com.alvatec.map.data;

import com.alvatec.common.NBIObject;

import navbuilder.sdk.EventInfo;
import navbuilder.sdk.WeatherForecastResult;

public class WeatherPlace extends Place implements NBIObject {
	private WeatherForecastResult nativeWeatherPlace;
	
	/**
	 * Because it also goes through Place(Object), the object must cast to Place2 as well.
	 */
	public WeatherPlace(Object nativeObject) {
		super(nativeObject);
		this.nativeWeatherPlace = (WeatherForecastResult) nativeObject;
	}

	public void addWeatherForecast(WeatherForecast forecast) {
		nativeWeatherPlace.addForecast((EventInfo) forecast.getInternalObject());
	}

	/**
	 * Returns the same object typed as a WeatherForecastResult; WeatherPOI relies on that cast.
	 */
	public Object getInternalObject() {
		return nativeWeatherPlace;
	}
	
	/**
	 * Wraps the result's source, which must be a LocationFix3 for WeatherCondition's cast.
	 */
	public WeatherCondition getWeatherCondition() {
		return new WeatherCondition(nativeWeatherPlace.getSource());
	}

	public int getWeatherForecastCount() {
		return nativeWeatherPlace.getWeatherForecastCount();
	}

	public WeatherForecast getWeatherForecastFor(int index)
			throws IndexOutOfBoundsException {
		return new WeatherForecast(nativeWeatherPlace.getForecast(index));
	}
}
