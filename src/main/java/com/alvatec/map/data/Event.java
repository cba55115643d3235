package com.alvatec.map.data;

import com.alvatec.common.NBIObject;

import navbuilder.sdk.MovieInfo;

/**
 * This class represents an event place element
 */
public class Event implements NBIObject {

  /**
   * Wraps the native MovieInfo. Each getter delegates to it and builds a new wrapper object on
   * every call.
   */
  private MovieInfo event;

  /**
   * Constructs an Event instance with the input native MovieInfo object
   *
   * @param internalEvent input internal event object
   */
  public Event(Object internalEvent) {
    // Throws ClassCastException if the argument is not a MovieInfo.
    event = (MovieInfo) internalEvent;
  }

  /**
   * Gets the event performance element at the specified position from this Event place
   *
   * @param index position parameter
   * @return event performance element
   * @throws IndexOutOfBoundsException index out of bounds exception
   */
  public EventPerformance getEventPerformance(int index) throws IndexOutOfBoundsException {
    // Valid indices run from 0 to getEventPerformancesCount() minus 1.
    return new EventPerformance(event.getPerformance(index));
  }

  /**
   * Gets the number of event performance elements
   *
   * @return number of event performance elements
   */
  public int getEventPerformancesCount() {
    return event.getEventPerformancesCount();
  }

  /**
   * Gets the search result filter indicated by the specified key.
   *
   * @param key key parameter to indicate search result filter
   * @return search result filter indicated
   */
  public String getFilter(String key) {
    return event.getFilter(key);
  }

  /**
   * Gets the formatted text block object of this Event place object
   *
   * @return formatted text block object
   */
  public FormattedTextBlock getFormattedTextBlock() {
    // The text block comes from the native rating info; a null value yields an empty
    // FormattedTextBlock.
    return new FormattedTextBlock(event.getRatingInfo());
  }

  @Override
  public Object getInternalObject() {
    return event;
  }

  /**
   * Gets the MPAA rating of this EventPlace
   *
   * @return MPAA rating
   */
  public String getMPAARating() {
    return event.getMPAARating();
  }

  /**
   * Gets the name of this Event place object
   *
   * @return name of Event place object
   */
  public String getName() {
    return event.getName();
  }

  /**
   * Gets the star rating of this location
   *
   * @return star rating
   */
  public int getRatingStar() {
    return event.getRatingStar();
  }

  /**
   * Gets the URL to official website of this EventPlace
   *
   * @return URL of official website
   */
  public String getUrl() {
    return event.getUrl();
  }

  /**
   * Returns true if this event place object has ratings; false otherwise
   *
   * @return true if this event is rated
   *         false otherwise
   */
  public boolean hasRating() {
    return event.hasRating();
  }

}
