/*
 * Cancels every location request that belongs to one listener. It scans the provider's main queue
 * and then its pending queue. A request matches when its pending listener is, by reference, the
 * listener given at construction. Each match is cancelled and then removed from its queue. Start
 * and end API log entries bracket the work when smsDebug is set.
 */
package navbuilder.sdk;

import java.util.Vector;

final class CancelLocationTask
  extends LocationProvider2.ProviderTask
{
  private final LocationProvider2 provider;

  CancelLocationTask(LocationProvider2 provider, LocationListener2 listener)
  {
    provider.super(listener);
    this.provider = provider;
  }

  public final void run()
  {


    // Scratch list of matched requests, filled during each scan and cleared afterwards so the same
    // list serves both queues.
    Vector removeRequestList = new Vector();
    if (Config.smsDebug)
    {
      NbiEventLog.logNbiApiCall((byte) 0,
              "LocationProvider.cancelGetLocation()", "");
    }

    if (LocationProvider2.getQueue(provider) != null
        && LocationProvider2.getQueue(provider).size() > 0)
    {
      for (int i = 0; i < LocationProvider2.getQueue(provider).size(); i++)
      {
        LocationRequest2 request =
            (LocationRequest2) LocationProvider2.getQueue(provider).elementAt(i);

        if (request != null)
        {
          LocationListener2 temp = request.getPendingListener();
          // This is a reference comparison, so a distinct listener object that merely equals this
          // one is not matched.
          if (listener == temp)
          {
            removeRequestList.addElement(request);
            request.cancel();
          }
        }
      }
    }

    // Removal waits until the scan has finished. Removing inside the index loop would shift later
    // elements down and skip one: with matches at 0 and 1, removing index 0 moves the second match
    // to 0 while i advances to 1.
    for (int i = 0; i < removeRequestList.size(); i++)
    {
      LocationProvider2.getQueue(provider).removeElement(removeRequestList.elementAt(i));
    }
    // Clearing here keeps main-queue matches out of the pending-queue removal pass.
    removeRequestList.removeAllElements();
    if (LocationProvider2.getPendingQueue(provider) != null
        && LocationProvider2.getPendingQueue(provider).size() > 0)
    {
      for (int i = 0; i < LocationProvider2.getPendingQueue(provider).size(); i++)
      {
        LocationRequest2 request = (LocationRequest2) LocationProvider2.getPendingQueue(provider).elementAt(i);

        if (request != null)
        {
          LocationListener2 temp = request.getPendingListener();
          if (listener == temp)
          {
            removeRequestList.addElement(request);
            request.cancel();
          }
        }
      }

    }

    for (int i = 0; i < removeRequestList.size(); i++)
    {
      LocationProvider2.getPendingQueue(provider).removeElement(removeRequestList.elementAt(i));
    }
    removeRequestList.removeAllElements();

    if (Config.smsDebug)
    {
      NbiEventLog.logNbiApiCall((byte) 1,
              "LocationProvider.cancelGetLocation()", "");
    }
  }
}
