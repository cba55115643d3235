package com.alvatec.map.data;

import com.alvatec.common.NBIObject;

import navbuilder.sdk.EventInfo;
import navbuilder.sdk.GpsTime;

/**
 * Read-only view of a Forecast; the argument must be a Forecast.
 */
public class WeatherForecast implements NBIObject {
	private EventInfo nativeForecast;
	
	public WeatherForecast(Object nativeObject) {
		nativeForecast = (EventInfo)nativeObject;
	}
	
	public String getCondition() {
		return nativeForecast.condition;
	}

	public long getConditionCode() {
		return nativeForecast.conditionCode;
	}

	/**
	 * return the time when the weather start
	 */
	public long getDate() {
		// gpsDate is kept in GPS seconds and changed through GpsTime.fromGpsSeconds. The other
		// time values here are returned as stored.
		return GpsTime.fromGpsSeconds(nativeForecast.gpsDate);
	}

	public float getHighTemperature() {
		return nativeForecast.highTemperature;
	}

	public Object getInternalObject() {
		return nativeForecast;
	}

	public float getLowTemperature() {
		return nativeForecast.lowTemperature;
	}

	public long getMoonPhase() {
		return nativeForecast.moonPhase;
	}

	/**
	 * The moon and sun times are strings exactly as the native forecast gives them.
	 */
	public String getMoonRiseTime() {
		return nativeForecast.moonRiseTime;
	}

	public String getMoonSetTime() {
		return nativeForecast.moonSetTime;
	}

	public long getPrecipitationProbability() {
		return nativeForecast.precipitationProbability;
	}

	public long getRelativeHumidity() {
		return nativeForecast.relativeHumidity;
	}

	public String getSunRiseTime() {
		return nativeForecast.sunRiseTime;
	}

	public String getSunSetTime() {
		return nativeForecast.sunSetTime;
	}

	public String getUVDescription() {
		return nativeForecast.uvDescription;
	}

	public long getUVIndex() {
		return nativeForecast.uvIndex;
	}

	public long getUpdateTime() {
		return nativeForecast.updateTime;
	}

	public long getWindDirection() {
		return nativeForecast.windDirection;
	}

	public float getWindSpeed() {
		return nativeForecast.windSpeed;
	}
}
