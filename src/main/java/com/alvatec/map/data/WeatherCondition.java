/*
 * Read-only weather-condition view over an SDK LocationFix3. Each getter returns one public field
 * of that object as stored, with no conversion, range check or null check, so the units and any
 * unset values are whatever the object holds.
 */
package com.alvatec.map.data;

import com.alvatec.common.NBIObject;

import navbuilder.sdk.LocationFix3;

public class WeatherCondition implements NBIObject {
	private LocationFix3 nativeCondition;

	/**
	 * Holds the argument itself, so later changes to it show through the getters; it must be a
	 * LocationFix3 or the cast throws ClassCastException.
	 */
	public WeatherCondition(Object nativeObject) {
		nativeCondition = (LocationFix3) nativeObject;
	}

	public float getCeiling() {
		return nativeCondition.unsetSpeed;
	}

	public String getCondition() {
		return nativeCondition.provider;
	}

	/**
	 * The return types follow the fields read: condition code, relative humidity, update time,
	 * visibility and wind direction are long, the UTC offset is an int, condition and sky coverage
	 * are strings, and the rest are float.
	 */
	public long getConditionCode() {
		return nativeCondition.sequence;
	}

	public float getDewPoint() {
		return nativeCondition.longitudeDelta;
	}

	public float getHeatIndex() {
		return nativeCondition.accuracy;
	}

	public Object getInternalObject() {
		return nativeCondition;
	}
	
	public float getMaxTempIn24Hours() {
		return nativeCondition.altitude;
	}

	public float getMaxTempIn6Hours() {
		return nativeCondition.course;
	}

	public float getMinTempIn24Hours() {
		return nativeCondition.longitude;
	}

	public float getMinTempIn6Hours() {
		return nativeCondition.latitude;
	}

	public float getPrecipitationOver24Hours() {
		return nativeCondition.unsetAccuracy;
	}

	public float getPrecipitationOver3Hours() {
		return nativeCondition.unsetAltitude;
	}

	public float getPrecipitationOver6Hours() {
		return nativeCondition.unsetBearing;
	}

	public float getPressure() {
		return nativeCondition.headingDelta;
	}

	public long getRelativeHumidity() {
		return nativeCondition.fixTime;
	}

	public String getSkyCoverage() {
		return nativeCondition.source;
	}

	public float getSnowDepth() {
		return nativeCondition.verticalError;
	}

	public float getTemperature() {
		return nativeCondition.latitudeDelta;
	}

	public long getUpdateTime() {
		return nativeCondition.sessionId;
	}

	public int getUtcOffset() {
		return nativeCondition.satelliteCount;
	}

	public long getVisibility() {
		return nativeCondition.elapsedTime;
	}

	public float getWindChill() {
		return nativeCondition.horizontalError;
	}

	public long getWindDirection() {
		return nativeCondition.timestamp;
	}

	public float getWindGust() {
		return nativeCondition.altitudeDelta;
	}

	public float getWindSpeed() {
		return nativeCondition.speed;
	}
}
