/*
 * Wraps a theater search's event set as TheaterSearchInformation and builds a new EventPOI for the
 * requested index on each call.
 */
package com.alvatec.map.search.movie;

import com.alvatec.map.data.EventPOI;

import navbuilder.sdk.AbstractPoiEventSet;

final class TheaterSearchResult implements TheaterSearchInformation {
    private AbstractPoiEventSet searchResult;

    public TheaterSearchResult(Object internalObject) {
        searchResult = (AbstractPoiEventSet) internalObject;
    }

    public Object getInternalObject() {
        return searchResult;
    }

    public final EventPOI getPOI(int index) {
        return new EventPOI(searchResult.getEventAt(index));
    }

    /**
     * Taken from the set's POI count, not its event count as in MovieSearchResult.
     */
    public final int getResultCount() {
        return searchResult.getPOICount();
    }

    @Override
    public boolean hasMoreResults() {
        return searchResult.hasMoreResults();
    }

}
