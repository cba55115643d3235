/*
 * Command of type 2 whose dispatch forwards one stopLocationFix call to the given provider; any
 * RemoteException from the binder call propagates to the caller.
 */
package com.alvatec.remote.location;

import android.os.RemoteException;

/**
 * Queued stopLocationFix call (type 2); the queue uses it to drop a queued RequestLocationFix.
 */
final class StopLocationFix extends LocationCommand
{
  public StopLocationFix()
  {
    super((byte) 2);
  }

  public final void dispatch(IGPSLocationServiceProvider provider)
    throws RemoteException
  {
    provider.stopLocationFix();
  }
}
