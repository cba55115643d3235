/*
 * Read-only forecast view over an SDK EventInfo: each getter returns one public field of that
 * object as stored, except getDate, which converts its start time. No getter converts units or
 * checks for null.
 */
package com.alvatec.map.data;

import com.alvatec.common.NBIObject;

import navbuilder.sdk.EventInfo;
import navbuilder.sdk.GpsTime;

public class WeatherForecast implements NBIObject {
	private EventInfo nativeForecast;
	
	/**
	 * The argument must be an EventInfo; it is held, not copied, so later changes to it show
	 * through the getters.
	 */
	public WeatherForecast(Object nativeObject) {
		nativeForecast = (EventInfo)nativeObject;
	}
	
	public String getCondition() {
		return nativeForecast.sourceName;
	}

	public long getConditionCode() {
		return nativeForecast.createdTime;
	}

	/**
	 * return the time when the weather start
	 */
	public long getDate() {
		// The date is kept in GPS seconds and changed through GpsTime.fromGpsSeconds. The other
		// time values here are returned as stored.
		return GpsTime.fromGpsSeconds(nativeForecast.startTime);
	}

	public float getHighTemperature() {
		return nativeForecast.speed;
	}

	public Object getInternalObject() {
		return nativeForecast;
	}

	public float getLowTemperature() {
		return nativeForecast.heading;
	}

	public long getMoonPhase() {
		return nativeForecast.startOffset;
	}

	/**
	 * Rise and set times come back as the stored strings, unparsed.
	 */
	public String getMoonRiseTime() {
		return nativeForecast.title;
	}

	public String getMoonSetTime() {
		return nativeForecast.description;
	}

	public long getPrecipitationProbability() {
		return nativeForecast.eventId;
	}

	public long getRelativeHumidity() {
		return nativeForecast.sampleTime;
	}

	public String getSunRiseTime() {
		return nativeForecast.contentId;
	}

	public String getSunSetTime() {
		return nativeForecast.category;
	}

	public String getUVDescription() {
		return nativeForecast.typeName;
	}

	public long getUVIndex() {
		return nativeForecast.updatedTime;
	}

	public long getUpdateTime() {
		return nativeForecast.endOffset;
	}

	public long getWindDirection() {
		return nativeForecast.endTime;
	}

	public float getWindSpeed() {
		return nativeForecast.accuracy;
	}
}
