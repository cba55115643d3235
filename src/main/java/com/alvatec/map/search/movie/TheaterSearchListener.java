/*
 * Adds onTheaterSearch to the NBIListener callbacks, passing the TheaterSearchInformation together
 * with the request that produced it.
 */
package com.alvatec.map.search.movie;

import com.alvatec.common.NBIListener;

/**
 * TheaterSearchListener receives the result of a TheaterSearchRequest: the theaters found.
 */
public interface TheaterSearchListener extends NBIListener
{

	public void onTheaterSearch( TheaterSearchInformation information, TheaterSearchRequest request );

}
