/*
 * Base for queued location commands: the byte type lets LocationCommandQueue match commands, and
 * dispatch sends one to the provider.
 */
package com.alvatec.remote.location;

import android.os.RemoteException;

abstract class LocationCommand {
	private byte type = 0;

	public LocationCommand() {
	}
	
	public LocationCommand(byte type) {
		this.type = type;
	}
	
	public abstract void dispatch(IGPSLocationServiceProvider provider) throws RemoteException;
	
	public final byte getType() {
		return this.type;
	}
}
