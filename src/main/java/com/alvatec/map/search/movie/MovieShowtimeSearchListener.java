/*
 * Adds onMovieShowtimesSearch, with a plural name, to the NBIListener callbacks; it delivers the
 * MovieShowtimeSearchInformation with its request.
 */
package com.alvatec.map.search.movie;

import com.alvatec.common.NBIListener;

/**
 * MovieShowtimeSearchListener receives the result of a MovieShowtimeSearchRequest: the theaters showing a movie.
 */
public interface MovieShowtimeSearchListener extends NBIListener
{

	public void onMovieShowtimesSearch( MovieShowtimeSearchInformation information, MovieShowtimeSearchRequest request );

}
