/*
 * Receives finished map queries and hands each result packet, with the engine's current view, to
 * the engine's applyResult; errors, cancellations, progress and request lifecycle callbacks are
 * all dropped.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

/**
 * Applies map query results to the engine's view. It does nothing when the view is gone, and every
 * other callback is ignored.
 */
final class MapResultListener
  implements ResultListener4
{
  private MapEngine engine;

  MapResultListener(MapEngine engine)
  {
    this.engine = engine;
  }

  @Override
  public final void onResult(DataPacket result, QueryTask req)
  {
    // A result that arrives after the view is cleared is discarded, not kept, so nothing replays
    // it when a view is set again.
    if (this.engine.mapView != null)
      this.engine.applyResult(this.engine.mapView, result);
  }

  @Override
  public final void onError(MapStyle error)
  {
  }

  @Override
  public final void onRequestCancelled(com.jalnetec.nb.NBRequest req)
  {
  }

  @Override
  public final void onRequestComplete(com.jalnetec.nb.NBRequest req)
  {
  }

  @Override
  public final void onRequestError(NBException exception, com.jalnetec.nb.NBRequest req)
  {
  }

  @Override
  public final void onRequestProgress(int progress, com.jalnetec.nb.NBRequest req)
  {
  }

  @Override
  public final void onRequestStart(com.jalnetec.nb.NBRequest req)
  {
  }

  @Override
  public final void onRequestTimedOut(com.jalnetec.nb.NBRequest req)
  {
  }
}
