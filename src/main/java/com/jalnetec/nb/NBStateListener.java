/*
 * Single callback; the new state arrives as a short code.
 */
package com.jalnetec.nb;

/**
 * Told when the engine's state changes; NbContext.destroy passes 1.
 */
public interface NBStateListener {
	public void onStateChanged(short state);
}
