package com.alvatec.map.data;

import com.alvatec.common.NBIObject;

import navbuilder.sdk.CacheEntryInfo;

/**
 * This class represents the simplified local event information that is associated with one category
 */
public class EventSummary implements NBIObject {

  private CacheEntryInfo summary;

  /**
   * Constructs an EventSummary instance with the given native summary internal object
   *
   * @param internalSummary internal object
   */
  public EventSummary(Object internalSummary) {
    // Throws ClassCastException if the argument is not a CacheEntryInfo.
    summary = (CacheEntryInfo) internalSummary;
  }

  /**
   * Gets the category of this EventSummary element
   *
   * @return category of this EventSummary element
   */
  public Category getCategory() {
    // Builds a new Category wrapper on each call, from the native object through the Object
    // constructor.
    return new Category(summary.getOwner());
  }

  /**
   * Gets the number of results in this summary element
   *
   * @return number of results
   */
  public int getCount() {
    return summary.getCount();
  }

  /**
   * Gets the specified search filter according to the input index
   *
   * @param index specified search filter index
   * @return search filter at the specified index
   * @throws IndexOutOfBoundsException index out of bounds
   */
  public Pair getFilter(int index) throws IndexOutOfBoundsException {
    // Valid indices run from 0 to getFilterCount() minus 1. This overload looks up by position,
    // and the String overload looks up by key.
    return new Pair(summary.getFilterAt(index));
  }

  /**
   * Gets the search result filter indicated by the specified key.
   *
   * @param key key parameter to indicate search result filter
   * @return search result filter indicated
   */
  public String getFilter(String key) {
    return summary.getFilter(key);
  }

  /**
   * Gets the number of applicable filters associated with this event summary element
   *
   * @return number of applicable filters associated
   */
  public int getFilterCount() {
    return summary.getFilterCount();
  }

  /**
   * Gets the internal object of this EventSummary element
   *
   * @return internal object
   */
  @Override
  public Object getInternalObject() {
    return summary;
  }

  /**
   * Gets the time when this summary object was constructed
   *
   * @return time when this summary object was constructed
   */
  public long getTime() {
    return summary.getTime();
  }

  /**
   * Gets the UTC offset of this query object
   *
   * @return UTC offset of this query object
   */
  public long getUtcOffset() {
    return summary.getUtcOffset();
  }

}
