package navbuilder.sdk;

final class TimerResetListener
  extends LocationListenerAdapter3
{
  private final LocationProvider2 provider;

  TimerResetListener(LocationProvider2 provider)
  {
    this.provider = provider;
  }

  /**
   * Method use to clear the timer.
   */
  private void clearTimer()
  {
    if (LocationProvider2.getTimer(provider) != null)
    {
      LocationProvider2.getTimer(provider).cancel();
    }

    LocationProvider2.setTimer(provider, null);
  }

  /**
   * Notification that a location fix is found.
   * Clear the timers.
   *
   * @param fix  - GpsFix object containing lat, long, etc
   */
  public void onLocationFound(GpsFix fix)
  {
    clearTimer();
  }

  /**
   * Notification indicating a location error has occurred.
   * Clear the timers.
   *
   * @param errorId Integer that represents the error
   */
  public void onLocationError(int errorId)
  {

    clearTimer();
  }

  /**
   * Provider state changes are ignored.
   *
   * @param state the provider state
   */
  public void providerStateChanged(int state)
  {
  }
}
