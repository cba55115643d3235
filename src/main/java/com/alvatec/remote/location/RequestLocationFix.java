/*
 * Command of type 1 whose dispatch forwards one requestLocationFix call to the given provider,
 * letting any RemoteException from the binder call propagate.
 */
package com.alvatec.remote.location;

import android.os.RemoteException;

/**
 * Queued requestLocationFix call (type 1), replayed against the service once it is bound.
 */
final class RequestLocationFix extends LocationCommand
{
  public RequestLocationFix()
  {
    super((byte) 1);
  }

  public final void dispatch(IGPSLocationServiceProvider provider)
    throws RemoteException
  {
    provider.requestLocationFix();
  }
}
