/*
 * Adds onTheaterShowtimesSearch, plural like its movie counterpart, to the NBIListener callbacks,
 * delivering the TheaterShowtimeSearchInformation with its request.
 */
package com.alvatec.map.search.movie;

import com.alvatec.common.NBIListener;

/**
 * TheaterShowtimeSearchListener receives the result of a TheaterShowtimeSearchRequest: the movies showing at a theater.
 */
public interface TheaterShowtimeSearchListener extends NBIListener
{

	public void onTheaterShowtimesSearch( TheaterShowtimeSearchInformation information, TheaterShowtimeSearchRequest request );

}
