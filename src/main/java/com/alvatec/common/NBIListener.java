/*
 * Lifecycle callbacks for an NBIRequest: start, progress as a percentage, completion, error,
 * cancellation and timeout. Each callback passes the request, so one listener can tell several
 * requests apart.
 */
package com.alvatec.common;

/**
 * {@link NBIListener} receives the lifecycle events of a request.
 * 
 */
public interface NBIListener {

  public void onRequestStart(NBIRequest request);

  public void onRequestProgress(int percentage, NBIRequest request);

  public void onRequestComplete(NBIRequest request);

  public void onRequestError(NBIException exception, NBIRequest request);

  public void onRequestCancelled(NBIRequest request);

  public void onRequestTimeOut(NBIRequest request);

}
