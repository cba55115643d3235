/*
 * Wraps the event set from a theater showtime search and reads only its event at index zero.
 */
package com.alvatec.map.search.movie;

import com.alvatec.map.data.EventPOI;

import navbuilder.sdk.AbstractPoiEventSet;
import navbuilder.sdk.NodeTile;

final class TheaterShowtimeSearchResult implements TheaterShowtimeSearchInformation {
    private AbstractPoiEventSet searchResult;

    public TheaterShowtimeSearchResult(Object internalObject) {
        searchResult = (AbstractPoiEventSet) internalObject;
    }

    public final EventPOI getEventPOI() {
        NodeTile poi = searchResult.getEventAt(0);
        // Returns null when the set has no event at index zero.
        if (null != poi) {
            return new EventPOI(poi);
        } else {
            return null;
        }
    }

    public final Object getInternalObject() {
        return searchResult;
    }


    @Override
    public final boolean hasMoreResults() {
        // Always false, whatever the wrapped set reports.
        return false;
    }
}
