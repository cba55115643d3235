package com.alvatec.map.data;

import com.alvatec.common.NBIObject;

import navbuilder.sdk.NodeTile;
import navbuilder.sdk.RouteSearchResult;

/**
 * This class represents a unique POI that has local event information associated with itself
 * An EventPOI object comprises of a POI place summary, a list of event places that have available events
 */
public class EventPOI extends POI implements NBIObject {

  private NodeTile eventPoi;

  /**
   * Construct the internal execution native object from the given Object
   * @param eventPlace internal object of event POI
   */
  public EventPOI(Object eventPlace) {
    // The same object must be both a RouteSearchResult and a NodeTile, otherwise one of the two
    // casts fails.
    super((RouteSearchResult) eventPlace);
    this.eventPoi = (NodeTile) eventPlace;
  }

  /**
   * Gets the event place of this EventPOI
   * @return event place of this EventPOI
   */
  public EventPlace getEventPlace() {
    // Returns a new EventPlace wrapper around the native node on every call.
    return new EventPlace(eventPoi.getNode());
  }

  /**
   * Gets the internal event POI object of this EventPOI
   * @return internal object of EventPOI
   */
  @Override
  public Object getInternalObject() {
    return eventPoi;
  }

}
