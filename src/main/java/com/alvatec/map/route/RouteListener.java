/*
 * Adds onRoute to the NBIListener callbacks, delivering the RouteInformation with its request.
 */
package com.alvatec.map.route;

import com.alvatec.common.NBIListener;

/**
 *
 * RouteListener receives the result of a RouteRequest.
 *
 */
public interface RouteListener extends NBIListener
{

	public void onRoute ( RouteInformation information, RouteRequest request );

}
