/*
 * Adds onMovieSearch to the NBIListener callbacks, delivering the MovieSearchInformation together
 * with its request.
 */
package com.alvatec.map.search.movie;

import com.alvatec.common.NBIListener;

/**
 * MovieSearchListener receives the result of a MovieSearchRequest: the movies found.
 */
public interface MovieSearchListener extends NBIListener
{

	public void onMovieSearch( MovieSearchInformation information, MovieSearchRequest request );

}
