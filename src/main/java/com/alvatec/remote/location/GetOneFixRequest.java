/*
 * Queued command that, when dispatched, calls getOneFix on the provider with its stored fixTime.
 */
package com.alvatec.remote.location;

import android.os.RemoteException;

final class GetOneFixRequest extends LocationCommand
{
  private long fixTime;

  public GetOneFixRequest(long fixTime)
  {
    super();
    this.fixTime = fixTime;
  }

  public final void dispatch(IGPSLocationServiceProvider provider)
    throws RemoteException
  {
    provider.getOneFix(this.fixTime);
  }
}
