/*
 * Route result accessors: the end Places, ManeuverList, BoundingBox, distance, time and delay as
 * doubles, a short route error code and the route id as bytes, plus the inherited NBIInformation
 * members.
 */
package com.alvatec.map.route;

import com.alvatec.common.NBIInformation;
import com.alvatec.map.data.BoundingBox;
import com.alvatec.map.data.ManeuverList;
import com.alvatec.map.data.Place;

/**
 *
 * RouteInformation represents the route returned by a route request.
 *
 */
public interface RouteInformation extends NBIInformation
{

	public BoundingBox getBoundingBox ();

	public double getDelay ();

	public Place getDestination ();

	public double getDistance ();

	public ManeuverList getManeuverList ();

	public Place getOrigin ();

	public short getRouteError ();

	public byte[] getRouteID ();

	public double getTime ();

}
