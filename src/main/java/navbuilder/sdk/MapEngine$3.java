package navbuilder.sdk;

import android.telephony.PhoneStateListener;

/**
 * Logs call-state changes while a map view exists. On return to idle, state 0, it schedules a map
 * refresh.
 */
final class MapEngine$3 extends PhoneStateListener
{
  final MapEngine engine;

  MapEngine$3(MapEngine engine)
  {
    this.engine = engine;
  }

  @Override
  public final void onCallStateChanged(int state, String incomingNumber)
  {
    if (this.engine.mapView != null) {
      switch (state) {
      // The values 0, 1 and 2 match TelephonyManager's CALL_STATE_IDLE, RINGING and OFFHOOK.
      case 0:
        android.util.Log.d(new StringBuffer().append("TileMapControl").toString(), new StringBuffer().append("Idle").toString());
        this.engine.handler.post(new MapEngine$3$1(this));
        break;
      case 1:
        android.util.Log.d(new StringBuffer().append("TileMapControl").toString(), new StringBuffer().append("Ringing").toString()); break;
      case 2:
        android.util.Log.d(new StringBuffer().append("TileMapControl").toString(), new StringBuffer().append("Offhook").toString()); break;
      default:
        android.util.Log.d(new StringBuffer().append("TileMapControl").toString(), new StringBuffer().append("Unknown phone state=").append(state).toString());
      }
    }
  }
}
