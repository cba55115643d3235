/*
 * Callback that receives each NBIException a context reports, outside any single request.
 */
package com.alvatec.common;

/**
 * {@link NBIContextListener} receives the errors of a context, registered with
 * {@link NBIContext#setContextErrorListener(NBIContextListener)}.
 * 
 */
public interface NBIContextListener {

  public void onError(NBIException exception);

}
