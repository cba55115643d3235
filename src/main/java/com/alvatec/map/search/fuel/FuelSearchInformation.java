/*
 * Fuel results: getResultCount sizes the station list read through getFuelPOI, which declares
 * IndexOutOfBoundsException, while getAverage and getLow each give a FuelProduct.
 */
package com.alvatec.map.search.fuel;

import com.alvatec.common.NBIInformation;
import com.alvatec.map.data.FuelPOI;
import com.alvatec.map.data.FuelProduct;

/**
 * FuelSearchInformation represents the fuel stations and prices returned by a fuel search.
 */
public interface FuelSearchInformation extends NBIInformation
{

	public FuelProduct getAverage();

	public FuelProduct getLow();

	public FuelPOI getFuelPOI( int index ) throws IndexOutOfBoundsException;

	public int getResultCount();

}
