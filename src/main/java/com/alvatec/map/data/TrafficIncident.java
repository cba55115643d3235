/*
 * Read-only wrapper over an SDK TrafficIncident2; each getter returns the held object's value
 * unchanged, times included.
 */
package com.alvatec.map.data;

import navbuilder.sdk.TrafficIncident2;

/**
 * Traffic incident
 * 
 */
public class TrafficIncident {
	/**
	 * Codes 0 to 5 form one group and the constants from NO_INCIDENT on form another. Values
	 * repeat across the groups (ACCIDENT and MAJOR are both 1), so an int alone does not say which
	 * constant it matches.
	 */
	public static final int SEVERE = 0;
	public static final int ACCIDENT = 1;
	public static final int CONGESTION = 2;
	public static final int DISABLED_VEHICLE = 3;
	public static final int ROAD_HAZARD = 4;
	public static final int UNSCHEDULED_CONSTRUCTION = 5;
	
	public static final int NO_INCIDENT = -1;
	public static final int MAJOR = 1;
	public static final int MINOR = 2;
	public static final int LOW_IMPACT = 3;
	public static final int SCHEDULED_CONSTRUCTION = 6;
	public static final int PLANNED_EVENT = 7;
	public static final int MASS_TRANSIT = 8;
	public static final int OTHER_NEWS = 9;
	public static final int MISC_EVENT = 11;
	
	private TrafficIncident2 nativeIncident;
	
	/**
	 * The argument must be a TrafficIncident2 or the cast throws ClassCastException; it is held,
	 * not copied.
	 */
	public TrafficIncident(Object nativeObject) {
		this.nativeIncident = (TrafficIncident2)nativeObject;
	}

	public String getDescription() {
		return nativeIncident.getDescription();
	}

	public long getEndTime() {
		return nativeIncident.getEndTime();
	}

	public long getEntryTime() {
		return nativeIncident.getEntryTime();
	}
	
	public String getRoad() {
		return nativeIncident.getRoad();
	}
	
	public int getSeverity() {
		return nativeIncident.getSeverity();
	}

	public long getStartTime() {
		return nativeIncident.getStartTime();
	}

	public int getType() {
		return nativeIncident.getType();
	}
}
