/*
 * Adds onWeatherSearch to the NBIListener callbacks, passing the WeatherSearchInformation together
 * with its originating request.
 */
package com.alvatec.map.search.weather;

import com.alvatec.common.NBIListener;

/**
 * WeatherSearchListener receives the result of a WeatherSearchRequest: the weather at the location.
 */
public interface WeatherSearchListener extends NBIListener
{

	public void onWeatherSearch( WeatherSearchInformation information, WeatherSearchRequest request );

}
