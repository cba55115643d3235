/*
 * Receives events, errors, completion and status text from network work.
 */
package com.jalnetec.nb;

public interface NetworkCallback {
	public void onEvent(Payload payload);
	public void onError(Throwable exception);
	public void onComplete();
	public void onStatus(String message);
}
