package com.alvatec.map.data;

/**
 * This class represents the low price fuel product and average price fuel product of a fuel place
 */
public class FuelSummary {

  private FuelProduct average;
  private FuelProduct low;

  /**
   * Constructs an FuelSummary instance
   * @param average average price
   * @param low low price
   */
  public FuelSummary(FuelProduct average, FuelProduct low) {
    // Either product may be null, since no checks are made.
    super();
    this.average = average;
    this.low = low;
  }

  /**
   * Gets average price
   * @return average price
   */
  public FuelProduct getAverage() {
    return average;
  }

  /**
   * Gets the low price
   * @return low price
   */
  public FuelProduct getLow() {
    return low;
  }

}
