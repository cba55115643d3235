/*
 * Adds onFuelSearch to the NBIListener callbacks, delivering the FuelSearchInformation together
 * with its request.
 */
package com.alvatec.map.search.fuel;

import com.alvatec.common.NBIListener;

/**
 * FuelSearchListener receives the result of a FuelSearchRequest: the fuel stations and prices found.
 */
public interface FuelSearchListener extends NBIListener
{

	public void onFuelSearch( FuelSearchInformation information, FuelSearchRequest request );

}
