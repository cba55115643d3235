/*
 * POI results read by index: getPOI returns the POI at a position and getResultCount gives their
 * number.
 */
package com.alvatec.map.search.poi;

import com.alvatec.common.NBIInformation;
import com.alvatec.map.data.POI;

/**
 * POISearchInformation represents the points of interest returned by a POI search.
 */
public interface POISearchInformation extends NBIInformation
{

	public POI getPOI( int index );

	public int getResultCount();

}
