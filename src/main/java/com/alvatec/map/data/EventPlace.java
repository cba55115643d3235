package com.alvatec.map.data;

import com.alvatec.common.NBIObject;

import navbuilder.sdk.EventList;

/**
 * This class represents a group of Event places under a specific category
 */
public class EventPlace extends Place implements NBIObject {

  private EventList place;

  /**
   * Constructs an EventPlace object from the given native object
   *
   * @param internalPlace internal place object
   */
  public EventPlace(Object internalPlace) {
    // Both casts require the argument to be an EventList; the superclass also keeps the same
    // object.
    super((EventList) internalPlace);
    this.place = (EventList) internalPlace;
  }

  /**
   * Gets the Event at the specified position from this EventPlace element
   *
   * @param index position of the Event
   * @return Event element at the specified position
   * @throws IndexOutOfBoundsException index out of bounds
   */
  public Event getEvent(int index) throws IndexOutOfBoundsException {
    // Valid indices run from 0 to getEventCount() minus 1, and a new Event wrapper is created on
    // every call.
    return new Event(place.getItem(index));
  }

  /**
   * Gets the number of Event elements
   *
   * @return number of Event elements
   */
  public int getEventCount() {
    return place.getItemCount();
  }

  /**
   * Gets the native internal object of this EventPlace
   *
   * @return internal object
   */
  @Override
  public Object getInternalObject() {
    return place;
  }

}
