/*
 * Holds three network flags. Only connected, wifi and roaming are kept; networkType, enabled and
 * active are not stored.
 */
package navbuilder.sdk;

public class Response {
   private boolean connected;
   private boolean wifi;
   private boolean roaming;

   public Response(byte networkType, boolean enabled, boolean wifi, boolean connected, boolean active, boolean roaming) {
      this.connected = connected;
      this.wifi = wifi;
      this.roaming = roaming;
   }

   public boolean isConnected() {
      return this.connected;
   }

   public boolean isRoaming() {
      return this.roaming;
   }

   public boolean isWifi() {
      return this.wifi;
   }
}
