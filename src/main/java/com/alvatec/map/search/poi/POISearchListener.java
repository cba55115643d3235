/*
 * Adds onLocalSearch to the NBIListener callbacks, delivering the POISearchInformation together
 * with its request.
 */
package com.alvatec.map.search.poi;

import com.alvatec.common.NBIListener;

/**
 * POISearchListener receives the result of a POISearchRequest: the points of interest found.
 */
public interface POISearchListener extends NBIListener
{

	public void onLocalSearch( POISearchInformation information, POISearchRequest request );

}
