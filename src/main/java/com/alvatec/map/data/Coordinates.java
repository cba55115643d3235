package com.alvatec.map.data;

/**
 * This class represents a geographic coordinate that consists of an latitude and longitude
 */
public class Coordinates {

  double latitude;
  double longitude;

  /**
   * Construct an instance from a latitude and longitude
   *
   * @param latitude latitude coordinate
   * @param longitude longitude coordinate
   */
  public Coordinates(double latitude, double longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
  }

  /**
   * Compares this instance with the specified value and indicates whether they are the same
   * Returns true if this instance is equivalent to the value; false otherwise
   *
   * @param coordinates value to compare with this instance
   * @return true if this instance is equivalent to the value
   *         false otherwise
   */
  public boolean equal(Coordinates coordinates) {
    // Compares with exact double equality, so values that differ only by rounding are unequal. A
    // null argument throws NullPointerException.
    return latitude == coordinates.latitude && longitude == coordinates.longitude;
  }

  /**
   * Returns the latitude of this instance
   *
   * @return latitude of instance
   */
  public double getLatitude() {
    return latitude;
  }

  /**
   * Returns the longitude of this instance
   *
   * @return longitude of instance
   */
  public double getLongitude() {
    return longitude;
  }

  /**
   * Sets the latitude in this instance
   *
   * @param latitude to set
   */
  public void setLatitude(double latitude) {
    this.latitude = latitude;
  }

  /**
   * Sets the longitude in this instance
   *
   * @param longitude to set
   */
  public void setLongitude(double longitude) {
    this.longitude = longitude;
  }
}
