/*
 * Wraps the event set returned by a movie search as MovieSearchInformation and creates
 * EventContent and EventPOI objects from its entries on demand. Two separate counts come from the
 * set: getResultCount reports events, and getPOICount reports POIs. getInternalObject returns the
 * set unchanged, and the continuation constructor of MovieSearchRequest passes it to
 * setSearchStyle so a follow-up search can carry on from this result.
 */
package com.alvatec.map.search.movie;

import com.alvatec.common.NBIObject;
import com.alvatec.map.data.EventContent;
import com.alvatec.map.data.EventPOI;

import navbuilder.sdk.AbstractPoiEventSet;

final class MovieSearchResult implements NBIObject,MovieSearchInformation
{
    private AbstractPoiEventSet searchResult;
    
    public MovieSearchResult(Object internalObject) {
        searchResult = (AbstractPoiEventSet) internalObject;        
    }

    /* (non-Javadoc)
     * @see com.alvatec.map.search.movie.MovieSearchInformation#getEventContent(int)
     */
    public final EventContent getEventContent(int index) throws IndexOutOfBoundsException {
        return new EventContent(searchResult.getSegmentAt(index));
    }

    /* (non-Javadoc)
     * @see com.alvatec.common.NBIObject#getInternalObject()
     */
    public final Object getInternalObject() {
        return searchResult;
    }


    /* (non-Javadoc)
     * @see com.alvatec.map.search.movie.MovieSearchInformation#getResultCount()
     */
    public final int getResultCount() {
        return searchResult.getEventCount();
    }


    /* (non-Javadoc)
     * @see com.alvatec.map.search.movie.MovieSearchInformation#hasMoreResults()
     */
    public final boolean hasMoreResults() {
        return searchResult.hasMoreResults();
    }

    /* (non-Javadoc)
     * @see com.alvatec.map.search.movie.MovieSearchInformation#getPOI(int)
     */
    @Override
    public final EventPOI getPOI(int index) {
        // Stays null when the set holds no event at the index, so callers must check before use.
        // getEventAt is called twice, once for the test and once to build the EventPOI.
        EventPOI retPOI = null;
        if (null != searchResult.getEventAt(index)) {
            retPOI = new EventPOI(searchResult.getEventAt(index));
        }
        return retPOI;
    }

    /* (non-Javadoc)
     * @see com.alvatec.map.search.movie.MovieSearchInformation#getPOICount()
     */
    @Override
    public final int getPOICount() {
        return searchResult.getPOICount();
    }

}
