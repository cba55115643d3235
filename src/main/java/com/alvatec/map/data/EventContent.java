package com.alvatec.map.data;

import com.alvatec.common.NBIObject;

import navbuilder.sdk.MediaItem;

/**
 * This class represents an event item in a local poi
 */
public class EventContent implements NBIObject {

  private MediaItem content;

  /**
   * Construct the internal content from the given Object
   *
   * @param internalContent internal object
   */
  public EventContent(Object internalContent) {
    // Throws ClassCastException if the argument is not a MediaItem.
    content = (MediaItem) internalContent;
  }

  /**
   * Gets the formatted text object of this event content object
   *
   * @return formatted text object
   */
  public FormattedTextBlock getFormattedTextBlock() {
    // When the native extra content is null, this returns an empty block rather than null.
    return new FormattedTextBlock(content.getExtra());
  }

  @Override
  public Object getInternalObject() {
    return content;
  }

  /**
   * Gets the MPAA rating of this EventPlace
   *
   * @return MPAA rating
   */
  public String getMPAARating() {
    return content.getMPAARating();
  }

  /**
   * Gets the name of this event content item
   *
   * @return name of this event content.
   */
  public String getName() {
    return content.getName();
  }

  /**
   * Gets the star rating of this location
   *
   * @return star rating
   */
  public int getRatingStar() {
    return content.getRatingStar();
  }

  /**
   * Gets the URL to official website of this EventPlace
   *
   * @return URL of official website
   */
  public String getUrl() {
    return content.getUrl();
  }

  /**
   * Returns true if this event place object has ratings; false otherwise
   *
   * @return true if this event is rated
   *         false otherwise
   */
  public boolean hasRating() {
    return content.hasRating();
  }
}
