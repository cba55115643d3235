/*
 * Cancels the provider's timer, then drains the main queue and after it the pending queue. For
 * each queue it repeatedly takes the head request and passes that request's pending listener to
 * handleRequest with true. Neither loop removes elements itself. Each loop ends only when the
 * queue becomes null or empty.
 */
package navbuilder.sdk;

final class QueueFlushTask
  implements Runnable
{
  private final LocationProvider2 provider;

  QueueFlushTask(LocationProvider2 provider)
  {
    this.provider = provider;
  }

  public final void run()
  {
    if (LocationProvider2.getTimer(provider) != null)
    {
      LocationProvider2.getTimer(provider).cancel();
    }

    // The timer reference is nulled whether or not a timer existed, so later code sees no timer.
    LocationProvider2.setTimer(provider, null);

    while ((LocationProvider2.getQueue(provider) != null)
        && (LocationProvider2.getQueue(provider).size() > 0))
    {
      LocationRequest2 request =
          (LocationRequest2) LocationProvider2.getQueue(provider).firstElement();

      if (request != null)
      {
        LocationListener2 listener = request.getPendingListener();
        try
        {
          provider.handleRequest(listener, true);

        } catch (RequestException e)
        {
          // A RequestException is printed only in debug builds and is otherwise dropped.
          if (Config.DEBUG)
          {
            e.printStackTrace();
          }
        }
      }
    }
    while ((LocationProvider2.getPendingQueue(provider) != null)
        && (LocationProvider2.getPendingQueue(provider).size() > 0))
    {
      LocationRequest2 request =
          (LocationRequest2) LocationProvider2.getPendingQueue(provider)
              .firstElement();

      if (request != null)
      {
        LocationListener2 listener = request.getPendingListener();
        try
        {
          provider.handleRequest(listener, true);

        } catch (RequestException e)
        {
          if (Config.DEBUG)
          {
            e.printStackTrace();
          }
        }
      }
    }
  }
}
