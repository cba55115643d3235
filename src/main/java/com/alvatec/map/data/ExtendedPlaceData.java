package com.alvatec.map.data;

import com.alvatec.common.NBIObject;

import navbuilder.sdk.PointOfInterest;

/**
 * This class represents POI extended place data. It contains both default POI fields and fields in the extended attributes.
 * This class is optional to POI class and provides support to more POI data such as tagline and parking.
 */
public class ExtendedPlaceData implements NBIObject {
  /**
   * These keys are meant for getDataValue; the strings must match the keys in the native data
   * exactly.
   */
  public static final String KEY_DESCRIPTION = "description";
  public static final String KEY_HOURS_OF_OPERATION = "hours-of-operation";
  public static final String KEY_OFFER_DESCRIPTION = "offer-description";
  public static final String KEY_OFFER_EXPIRATION_TIME = "offer-expiration-date";
  public static final String KEY_OFFER_NAME = "offer-name";
  public static final String KEY_OFFER_TEXT = "offer-text";
  public static final String KEY_OFFER_URL = "offer-url";

  public static final String KEY_PARKING = "parking";

  private PointOfInterest placeData;

  /**
   * Constructs POI place data using the input internal object
   * @param placeData POI place data
   */
  public ExtendedPlaceData (Object placeData) {
    // Throws ClassCastException if the argument is not a PointOfInterest.
    this.placeData = (PointOfInterest)placeData;
  }

  /**
   * Gets the average rating of this POI if available
   * @return the average rating or 0
   */
  public float getAverageRating() {
    return placeData.getAverageRating();
  }

  /**
   * Gets the datum pair in this POI place data at the specified index
   * @param index index of the data pair to be obtained
   * @return the datum pair at the specified index
   * @throws IndexOutOfBoundsException if the index is out of range
   */
  public Pair getDataPair(int index) throws IndexOutOfBoundsException {
    // Valid indices run from 0 to getDataPairCount() minus 1.
    return new Pair(placeData.getDataPair(index));
  }

  /**
   * Gets the number of pairs of datum contained in this POI place data
   * @return the number of pairs of datum
   */
  public int getDataPairCount() {
    return placeData.getDataPairCount();
  }

  /**
   * Gets the specified data of the POI place from the specified key
   * @param key specified key
   * @return the data of the POI place from the specified key
   */
  public String getDataValue(String key) {
    return placeData.getDataValue(key);
  }

  /**
   * Gets the additional content of the POI place
   * @return the additional content of the POI place
   */
  public FormattedTextBlock getFormattedContent() {
    // If the native attributes are null, this yields an empty block rather than null.
    return new FormattedTextBlock(placeData.getAttributes());
  }

  /**
   * Gets the unique ID of the POI place
   * @return unique ID of the POI place
   */
  public String getID() {
    return placeData.getID();
  }

  @Override
  public Object getInternalObject() {
    // Returns the native PointOfInterest itself, so changes to it show up through this wrapper.
    return placeData;
  }

  /**
   * Gets the number of ratings the place receives
   * @return the number of ratings the place receives
   */
  public int getRatingsCount() {
    return placeData.getRatingsCount();
  }

  /**
   * Gets the tag line of the POI
   * @return the tag line of POI
   */
  public String getTagline() {
    return placeData.getTagline();
  }

  /**
   * Returns true if this POI place data has POI over all star rating
   * @return true if the POI place has rating data
   */
  public boolean hasRating() {
    return placeData.hasRating();
  }

  /**
   * Returns true if this POI place is an enhanced POI place
   * @return true if the POI place is an enhanced POI
   */
  public boolean isEnhancedPOI() {
    return placeData.isEnhancedPOI();
  }

}
