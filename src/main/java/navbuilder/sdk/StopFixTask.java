/*
 * Stops fix delivery for one listener by calling the provider's handleRequest with false. Start
 * and end API log entries bracket the call when smsDebug is set.
 */
package navbuilder.sdk;

final class StopFixTask
  extends LocationProvider2.ProviderTask
{
  private final LocationProvider2 provider;

  StopFixTask(LocationProvider2 provider, LocationListener2 listener)
  {
    provider.super(listener);
    this.provider = provider;
  }

  public final void run()
  {
    try
    {
      if (Config.smsDebug)
      {
        NbiEventLog.logNbiApiCall((byte) 0,
                "LocationProvider.stopReceivingFixes()", "");
      }
      // A null listener skips the request, but the end log entry is still written.
      if (listener != null)
      {
        provider.handleRequest(listener, false);
      }
      if (Config.smsDebug)
      {
        NbiEventLog.logNbiApiCall((byte) 1,
                "LocationProvider.stopReceivingFixes()", "");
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
