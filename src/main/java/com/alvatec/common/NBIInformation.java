package com.alvatec.common;

/**
 * {@link NBIInformation} represents the data returned by a request.
 * 
 */
public interface NBIInformation extends NBIObject {

  /**
   * Indicates if the server has more results after this slice.
   */
  public boolean hasMoreResults();

}
