package navbuilder.sdk;

/**This class represents a result set of proximity search request.
 */
public abstract class PoiResults extends SearchResultCursor
{
  /**
   * Results are served through getResultCount and getResult in subclasses.
   */
  protected PoiResults()
  {
  }

  /**
   * Returns POI result count
   * @return result count.
   */
  public abstract int getResultCount();

  /**
   * Returns the POI result at given index.
   * @param index Index in POI list.
   * @return POI
   * @throws IndexOutOfBoundsException Index is invalid.
   */
  public abstract FixedDistanceRequest getResult(int index)
    throws IndexOutOfBoundsException;
}
