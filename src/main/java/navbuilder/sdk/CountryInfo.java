package navbuilder.sdk;

/**
 * This class represents country information.
 */
public final class CountryInfo
{
  private String countryCode;

  private String drivingSide;

  /**
   * Initializes this CountryInfo with information contained in XML node.
   * 
   * @param node Node with country information.
   */
  public CountryInfo(Node node)
  {
    // Missing elements become empty strings, so both fields are never null after construction.
    countryCode = XmlUtil2.getTextOrEmpty(node, "code");
    drivingSide = XmlUtil2.getTextOrEmpty(node, "driving-side");
  }

  /**
   * Check if country is driven on right hand side of the road. 
   * @return true if country is driven on right side, false otherwise.
   */
  public final boolean isRightHandDriving()
  {
    // Only "R" in any case counts as right-hand; an empty or other value means false.
    return drivingSide.equalsIgnoreCase("R");
  }

  /**
   * Returns country name code.
   * @return country code.
   */
  public final String getCountryCode()
  {
    return countryCode;
  }

    /**
     * Returns String representation of object
     * @return String representation of object
     */
  public final String toString()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append(countryCode).append("(Country code), ")
      .append(drivingSide).append("(Driving side)");
    return buffer.toString();
  }

}
