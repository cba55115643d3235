package navbuilder.sdk;

/**
 * GPS callbacks; errorId values such as 9033 come from the provider.
 */
public interface LocationFixListener
{

  /**
   * Notification that a location fix is found.
   * 
   * @param fix
   *          - GpsFix object containing lat, long, etc
   */
  void onFix(GpsFix fix);

  /**
   * Notification indicating a location error
   * 
   * @param errorId
   */
  void onLocationError(int errorId);

  /**
   * Notification indicating GPS status
   * 
   * @param state
   */
  void providerStateChanged(int state);
}
