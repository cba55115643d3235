package navbuilder.sdk;

final class ProcessRunner
  implements Runnable
{
  private final LocationProvider2 provider;

  ProcessRunner(LocationProvider2 provider)
  {
    this.provider = provider;
  }

  public final void run()
  {
    // All the work is in LocationProvider2.startTimer.
    provider.startTimer();
  }
}
