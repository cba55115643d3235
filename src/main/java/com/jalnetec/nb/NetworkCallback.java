package com.jalnetec.nb;

/**
 * Listener type registered with NavSession.addListener.
 */
public interface NetworkCallback {
	public void onResponse(Payload payload);
	public void onFailure(Throwable exception);
	public void onComplete();
	public void onMessage(String message);
}
