/*
 * Two-method handle that the NBListener callbacks use to identify a request.
 */
package com.jalnetec.nb;

/**
 * A request that can be cancelled and asked whether it is still running.
 */
public interface NBRequest {
	public void cancelRequest();
	public boolean isRequestInProgress();
}
