/*
 * Queues a refresh of the map for the engine handler's thread, reaching the engine through the
 * listener passed in and skipping the refresh once the view is gone.
 */
package navbuilder.sdk;

/**
 * Runs on the engine handler so refresh happens on that handler's thread.
 */
final class MapRefreshTask
  implements Runnable
{
  private MapCallStateListener owner;

  MapRefreshTask(MapCallStateListener owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run() {
    // Checks the view again, since it may have been cleared after the post was queued.
    if (this.owner.engine.mapView != null)
      this.owner.engine.refresh(false, false);
  }
}
