/*
 * Wraps the SDK result list from a fuel search as FuelSearchInformation and builds a new
 * FuelProduct or FuelPOI from its entries on each call. The list is stored as given and returned
 * unchanged by getInternalObject.
 */
package com.alvatec.map.search.fuel;

import com.alvatec.map.data.FuelPOI;
import com.alvatec.map.data.FuelProduct;

import navbuilder.sdk.ResultList;

final class FuelSearchResult implements FuelSearchInformation
{
    private ResultList results;
    public FuelSearchResult (Object internalObject)
    {
        results =  (ResultList)internalObject;
    }
    
    public final FuelProduct getAverage()
    {
        // Built from the list's first entry, while getLow uses its last entry.
        return new FuelProduct(results.getFirstEntry());
    }
    
    public final FuelPOI getFuelPOI(int index) throws IndexOutOfBoundsException
    {
        return new FuelPOI(results.getItem(index));
    }
    
    public final Object getInternalObject()
    {
        return results;
    }

    public final FuelProduct getLow()
    {
        return new FuelProduct(results.getLastEntry());   
    }
    
    public final int getResultCount()
    {
        return results.getResultCount();
    }
    
    public final boolean hasMoreResults()
    {
        return results.hasMoreResults();
    }
}
