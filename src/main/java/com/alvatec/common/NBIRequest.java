package com.alvatec.common;

/**
 * {@link NBIRequest} represents a request sent to the server.
 * 
 */
public interface NBIRequest {

  /**
   * Starts the request.
   */
  public void startRequest();

  /**
   * Cancels the request.
   */
  public void cancelRequest();

  /**
   * Indicates if the request is in progress.
   */
  public boolean isRequestInProgress();

}
