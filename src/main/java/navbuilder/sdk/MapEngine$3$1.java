package navbuilder.sdk;

/**
 * Runs on the engine handler so refresh happens on that handler's thread.
 */
final class MapEngine$3$1
  implements Runnable
{
  private MapEngine$3 owner;

  MapEngine$3$1(MapEngine$3 owner)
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
