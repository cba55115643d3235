package com.alvatec.coupons.data;

import navbuilder.sdk.PhotoUrls;

/**
 * {@link com.alvatec.coupons.data.ImageUrls ImageUrls} represents a list of all
 * image URLs.
 * 
 */
public class ImageUrls implements PhotoUrls {

  /**
   * Any of the four URLs may be null; Coupon serializes each with its own presence flag.
   */
  private String imageUrl;
  private String smallThumbUrl;
  private String mediumThumbUrl;
  private String largeThumbUrl;

  /**
   * Retrieves the full size image URL to a Coupon.
   * 
   * @return Returns full size image URL.
   */
  public String getImageUrl() {
    // May be null if it was never set.
    return imageUrl;
  }

  /**
   * Retrieves the large thumbnail URL of the coupon image.
   * 
   * @return A single URL to the large image thumbnail.
   */
  public String getLargeThumbUrl() {
    return largeThumbUrl;
  }

  /**
   * Retrieves the medium thumbnail URL of the coupon image.
   * 
   * @return A single URL to the medium image thumbnail.
   */
  public String getMediumThumbUrl() {
    return mediumThumbUrl;
  }

  /**
   * Retrieves the small thumbnail URL of the coupon image.
   * 
   * @return A single URL to the small image thumbnail.
   */
  public String getSmallThumbUrl() {
    return smallThumbUrl;
  }

  /**
   * Sets the full-size image URL to a Coupon.
   * 
   * @param imageUrl
   */
  public void setImageUrl(String imageUrl) {
    // Null is allowed and is preserved by Coupon serialization.
    this.imageUrl = imageUrl;
  }

  /**
   * Sets the large thumbnail URL to a Coupon.
   * 
   * @param largeThumbUrl
   */
  public void setLargeThumbUrl(String largeThumbUrl) {
    this.largeThumbUrl = largeThumbUrl;
  }

  /**
   * Sets the medium thumbnail URL to a Coupon.
   * 
   * @param mediumThumbUrl
   */
  public void setMediumThumbUrl(String mediumThumbUrl) {
    this.mediumThumbUrl = mediumThumbUrl;
  }

  /**
   * Sets the small thumbnail URL to a Coupon.
   * 
   * @param smallThumbUrl
   */
  public void setSmallThumbUrl(String smallThumbUrl) {
    this.smallThumbUrl = smallThumbUrl;
  }

}
