package com.alvatec.map.data;

import com.alvatec.common.NBIObject;

import navbuilder.sdk.EventTimes;

/**
 * This class represents an event place's performance information
 */
public class EventPerformance implements NBIObject {

  private EventTimes performance;

  /**
   * Constructs an EventPerformance instance with the input Object as internal native EventTimes performance
   *
   * @param internalPerformance internal object of native performance.
   */
  public EventPerformance(Object internalPerformance) {
    // Throws ClassCastException if the argument is not an EventTimes.
    performance = (EventTimes) internalPerformance;
  }

  /**
   * Gets the end time of this performance
   *
   * @return end time of this performance
   */
  public long getEndTime() {
    return performance.getEndTime();
  }

  /**
   * Gets the internal object of this event performance
   *
   * @return internal object
   */
  @Override
  public Object getInternalObject() {
    return performance;
  }

  /**
   * Gets the performance detail element of this Event Performance element at the specified position
   *
   * @param index specified position
   * @return performance detail element
   * @throws IndexOutOfBoundsException out of bounds
   */
  public Pair getPerformanceDetail(int index) throws IndexOutOfBoundsException {
    // Valid indices run from 0 to getPerformanceDetailsCount() minus 1.
    Pair pair = new Pair(performance.getPerformanceDetail(index));
    return pair;
  }

  /**
   * Gets the number of performance detail elements in this Event Performance element
   *
   * @return number of performance detail elements
   */
  public int getPerformanceDetailsCount() {
    return performance.getPerformanceDetailsCount();
  }

  /**
   * Gets the start time of this performance
   *
   * @return start time of this performance
   */
  public long getStartTime() {
    return performance.getStartTime();
  }

  /**
   * Gets the UTC time offset at this location
   *
   * @return UTC time offset at this location
   */
  public int getUtcOffset() {
    return performance.getUtcOffset();
  }

  /**
   * Checks if this performance is all day
   *
   * @return true if this performance is all day
   *         false otherwise
   */
  public boolean isAllDay() {
    return performance.isAllDay();
  }

  /**
   * Checks if this Event Performance is a bargain performance
   *
   * @return true if this Event Performance is bargain
   *         false otherwise
   */
  public boolean isBargainPerformance() {
    // This returns the native isDetailed flag.
    return performance.isDetailed();
  }

  /**
   * Checks if the time of this performance is indeterminate
   *
   * @return true if this performance's time is indeterminate
   *         false otherwise
   */
  public boolean isIndeterminateTime() {
    return performance.isIndeterminateTime();
  }

}
