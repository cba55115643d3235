package navbuilder.sdk;

import java.util.Vector;

/**
 * <code>PointOfInterest</code> represents a point of reference of interest. I.e. train station, 
 * airport, landmark, etc. 
 */

public class PointOfInterest
{
  /**
   * Kept in insertion order; getDataValue and getDataPair rely on that order.
   */
  private Vector dataPairs = new Vector(1);

  /**
   * This Points of Interest unique identifier.
   */
  private String id;

  /**
   * The tagline of this POI.
   */
  private String tagline;

  /**
   * Array of details data for a POI.
   */
  private ResourceEntry details;

  /**
   * Array of attributes for this POI.
   */
  private FormattedTextList attributes;

  /**
   * Array of business info data for a POI.
   */
  private ResourceEntry businessInfo;

  /**
   * Number of ratings for this POI.
   */
  private int ratingsCount;

  /**
   * The average rating for this POI.
   */
  private float averageRating;

  /**
   * Has this POI been rated.
   */
  private boolean hasRatingFlag;

  /**
   * Is this POI open.
   */
  private boolean open;

  /**
   * Is this the enhanced POI.
   */
  private boolean enhancedPOI;

  /**
   * Mark that this POI has a rating. The argument is ignored.
   *
   * @param b ignored.
   */
  public void markRated(boolean b)
  {
    // Always sets the flag to true. A POI can never be marked as unrated again, whatever b is.
    hasRatingFlag = true;
  }

  /**
   * Marks the POI as an Enhanced POI.
   *
   * @param b That is the value to use.
   */
  public void setEnhancedPOI(boolean b)
  {
    enhancedPOI = b;
  }

  /**
   * Mark that this POI is open.
   *
   * @param b That is the value to use.
   */
  public void setOpen(boolean b)
  {
    open = b;
  }

  /**
   * Get the data pair.
   *
   * @param index the index of the data pair.
   * @return the data pair at the index.
   */
  public KeyValuePair getDataPair(int index)
    throws IndexOutOfBoundsException
  {
    // Throws when index is outside 0 up to getDataPairCount() minus 1; there is no bounds check
    // here.
    return (KeyValuePair) dataPairs.elementAt(index);
  }

  /**
   * Set the ratings count.
   *
   * @param count the number of ratings.
   * @see #getRatingsCount()
   */
  public void setRatingsCount(int count)
  {
    ratingsCount = count;
  }

  /**
   * Set the tagline.
   *
   * @param taglineString the <code>String</code> containing the tagline.
   * @see #getTagline()
   */
  public void setTagline(String taglineString)
  {
    tagline = taglineString;
  }

  /**
   * Set the details.
   *
   * @param r the details.
   * @see #getDetails()
   */
  public void setDetails(ResourceEntry r)
  {
    details = r;
  }

  /**
   * Set the attributes.
   *
   * @param a the attributes.
   * @see #getAttributes()
   */
  public void setAttributes(FormattedTextList a)
  {
    attributes = a;
  }

  /**
   * Get the details.
   *
   * @return details.
   */
  public ResourceEntry getDetails()
  {
    return details;
  }

  /**
   * Set the average rating.
   *
   * @param r the average rating.
   */
  public void setAverageRating(float r)
  {
    averageRating = r;
  }

  /**
   * Set the business information.
   *
   * @param r the business information.
   * @see #getBusinessInfo()
   */
  public void setBusinessInfo(ResourceEntry r)
  {
    businessInfo = r;
  }

  /**
   * Get the average rating.
   *
   * @return the average rating.
   */
  public float getAverageRating()
  {
    return averageRating;
  }

  /**
   * Get the number of data pairs.
   */
  public int getDataPairCount()
  {
    return dataPairs.size();
  }

  /**
   * Get the data value for the specified key.
   *
   * @param key the key.
   * @return the data value associated with the key.
   */
  public String getDataValue(String key)
  {
    // Stays null when no key matches, so callers must handle null.
    String s = null;

    int n = dataPairs.size();

    // Linear scan; the first match wins, so a later pair with a duplicate key is never returned.
    for ( int i = 0; i < n; ++i )
    {
      KeyValuePair kv = (KeyValuePair) dataPairs.elementAt(i);
      // Case-insensitive compare, so "Phone" and "phone" are the same key. A pair with a null key
      // throws here.
      if ( kv.getKey().equalsIgnoreCase(key) )
      {
        s = kv.getValue();
        break;
      }
    }

    return s;
  }

  /**
   * Get the identifier.
   *
   * @return the identifier.
   */
  public String getID()
  {
    return id;
  }

  /**
   * Get the number of ratings.
   *
   * @return the ratings count.
   */
  public int getRatingsCount()
  {
    return ratingsCount;
  }

  /**
   * Get the tagline.
   *
   * @return the tagline.
   */
  public String getTagline()
  {
    return tagline;
  }

  /**
   * Add a data pair.
   * 
   * @param l the data pair.
   */
  public void addDataPair(KeyValuePair l)
  {
    // No check for duplicates or null; a null pair later breaks getDataValue.
    dataPairs.addElement(l);
  }

  /**
   * Get the rated status.
   *
   * @return the flag indicating if this POI has been rated.
   */
  public boolean hasRating()
  {
    return hasRatingFlag;
  }

  /**
   * Get the open status.
   *
   * @return the flag indicating if this POI is open.
   */
  public boolean isOpen()
  {
    return open;
  }

  /**
   * Get the attributes.
   *
   * @return the attributes.
   */
  public FormattedTextList getAttributes()
  {
    return attributes;
  }

  /**
   * Get the business information.
   *
   * @return the business information.
   */
  public ResourceEntry getBusinessInfo()
  {
    return businessInfo;
  }

  /**
   * Get the enhanced POI status.
   *
   * @return boolean - indicating if the POI is enhanced POI.
   */
  public boolean isEnhancedPOI()
  {
    return enhancedPOI;
  }

  /**
   * Set the identifier.
   *
   * @param s the identifier.
   */
  public void setID(String s)
  {
    id = s;
  }
}
