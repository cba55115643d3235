/*
 * Weather result: one WeatherPOI, read without an index, beside the NBIInformation members.
 */
package com.alvatec.map.search.weather;

import com.alvatec.common.NBIInformation;
import com.alvatec.map.data.WeatherPOI;

/**
 * WeatherSearchInformation represents the weather returned by a weather search.
 */
public interface WeatherSearchInformation extends NBIInformation
{

	public WeatherPOI getWeatherPOI();

}
