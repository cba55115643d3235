/*
 * MapEngine.create registers it with TelephonyManager and destroy unregisters it; a change to idle
 * posts a MapRefreshTask to the engine's handler, and other states are only logged.
 */
package navbuilder.sdk;

import android.telephony.PhoneStateListener;

/**
 * Logs call-state changes while a map view exists. On return to idle, state 0, it schedules a map
 * refresh.
 */
final class MapCallStateListener extends PhoneStateListener
{
  final MapEngine engine;

  MapCallStateListener(MapEngine engine)
  {
    this.engine = engine;
  }

  @Override
  public final void onCallStateChanged(int state, String incomingNumber)
  {
    // MapEngine.destroy clears mapView, so a call-state change that arrives afterwards neither
    // logs nor posts.
    if (this.engine.mapView != null) {
      switch (state) {
      // The values 0, 1 and 2 match TelephonyManager's CALL_STATE_IDLE, RINGING and OFFHOOK.
      case 0:
        android.util.Log.d("TileMapControl", "Idle");
        this.engine.handler.post(new MapRefreshTask(this));
        break;
      case 1:
        android.util.Log.d("TileMapControl", "Ringing"); break;
      case 2:
        android.util.Log.d("TileMapControl", "Offhook"); break;
      default:
        android.util.Log.d("TileMapControl", "Unknown phone state=" + state);
      }
    }
  }
}
