package com.alvatec.map.data;

/**
 * This class represents a bounding box defined by northwest and southeast coordinates
 */
public class BoundingBox {
  /**
   * Both points are never null once constructed, since the constructor goes through the checking
   * setters.
   */
  private Coordinates point1;
  private Coordinates point2;

  /**
   * Defines a bounding box between two coordinate points
   * @param point1 top left coordinate point on the bounding box
   * @param point2 bottom right coordinate point on the bounding box
   * @throws IllegalArgumentException illegal argument exception
   */
  public BoundingBox(Coordinates point1, Coordinates point2) throws IllegalArgumentException {
    setPoint1(point1);
    setPoint2(point2);
  }

  /**
   * Checks if this bounding box covers the input coordinates
   * @param coordinates points to be checked
   * @return true if points are within this bounding box
   *         false otherwise
   */
  public boolean containsPoint(Coordinates coordinates) {
    // Assumes point1 is the north-west corner and point2 the south-east one. For point1 (10, 20)
    // and point2 (5, 30), the point (7, 25) is inside. A box that crosses the 180th meridian,
    // where point1's longitude is greater than point2's, contains no point. A null argument
    // returns false.
    return coordinates != null && point1.latitude >= coordinates.latitude && coordinates.latitude >= point2.latitude &&
      point1.longitude <= coordinates.longitude && coordinates.longitude <= point2.longitude;
  }

  /**
   * Gets the first point on this bounding box
   * @return first point
   */
  public Coordinates getPoint1() {
    return point1;
  }

  /**
   * Gets the second point on this bounding box
   * @return second point
   */
  public Coordinates getPoint2() {
    return point2;
  }

  /**
   * Sets the first point in this bounding box
   * @param point1 first point
   * @throws IllegalArgumentException illegal argument exception
   */
  public final void setPoint1(Coordinates point1) throws IllegalArgumentException {
    if (point1 == null) {
      throw new IllegalArgumentException("point1 is null");
    }
    this.point1 = point1;
  }

  /**
   * Sets the second point in this bounding box
   * @param point2 second point
   * @throws IllegalArgumentException if point2 is null
   */
  public final void setPoint2(Coordinates point2) throws IllegalArgumentException {
    if (point2 == null) {
      throw new IllegalArgumentException("point2 is null");
    }
    this.point2 = point2;
  }

}
