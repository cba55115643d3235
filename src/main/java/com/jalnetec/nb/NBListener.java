/*
 * Request lifecycle callbacks: start, percentage progress, completion, error with an NBException,
 * cancellation and timeout, each naming the NBRequest it concerns.
 */
package com.jalnetec.nb;

/**
 * Lifecycle callbacks of a request.
 */
public interface NBListener {
	public void onRequestStart(NBRequest request);
	public void onRequestProgress(int percent, NBRequest request);
	public void onRequestComplete(NBRequest request);
	public void onRequestError(NBException error, NBRequest request);
	public void onRequestCancelled(NBRequest request);
	public void onRequestTimedOut(NBRequest request);
}
