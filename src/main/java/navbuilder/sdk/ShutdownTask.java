/*
 * Tears the provider down in a fixed order. It first calls onStartLingerTimer, then drops both
 * request queues. Next it destroys the location manager instance and the location service when
 * each is present, and clears the handle. Last, it closes the data session's address record store.
 * Exceptions are printed only in debug builds.
 */
package navbuilder.sdk;

final class ShutdownTask
  implements Runnable
{
  private final LocationProvider2 provider;

  ShutdownTask(LocationProvider2 provider)
  {
    this.provider = provider;
  }

  public final void run()
  {
    try
    {
      provider.onStartLingerTimer();

      // The queues are nulled only after onStartLingerTimer has run, so they are still set during
      // that call.
      LocationProvider2.setQueue(provider, null);
      LocationProvider2.setPendingQueue(provider, null);
      // delete location manager
      LocationManager2 manager = LocationManager2.getInstance(null);
      if (manager != null)
      {
        manager.destroy();
      }

      // Shutdown location services.
      if (LocationProvider2.getService(provider) != null)
      {
        LocationProvider2.getService(provider).destroy();
      }

      LocationProvider2.setHandle(provider, null);

      // Close the record store of the data session.
      try
      {
        // The store close has its own try, so its failure is handled here after the earlier
        // teardown steps have completed.
        ServiceFactory factory =
            NbContext.getInstance().getDataSession();
        if (factory != null)
        {
          RecordStore2 rs = factory.getAddressService();
          if (rs != null)
          {
            rs.close();
          }
        }
      } catch (Exception e)
      {
        if (Config.DEBUG)
        {
          e.printStackTrace();
        }
      }

    } catch (Exception e)
    {
      if (Config.DEBUG)
      {
        e.printStackTrace();
      }
    }
  }
}
