/*
 * Receives network location replies and request lifecycle events and forwards them to a
 * LocationListener2. A reply whose coordinates pass the range checks becomes a GpsFix passed to
 * onLocationFound. Cancel, timeout and error events become onLocationError calls with fixed or
 * reported codes. With a null listener, every update and error is dropped. Extra logging runs only
 * when Config.smsDebug is set.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

import java.util.Vector;

public class ResponseCallback implements com.jalnetec.nb.NBListener {
   private LocationListener2 listener;

   /**
    * Always returns false, whatever the argument.
    */
   public boolean isEnabled(boolean enabled) {
      return false;
   }

   public void onLocationsBatch(Vector locations, boolean last) {
   }

   public void onLocationUpdate(FilterXml reply) {
      if (this.listener != null) {
         double latitude = reply.getLocation().getLatitude();
         double longitude = reply.getLocation().getLongitude();
         // Rejects a coordinate that is exactly 0 on either axis, a latitude outside -90..90 and a
         // longitude outside -180..180. For example, latitude 91 or longitude 0.0 yields no fix.
         boolean valid = latitude != 0.0D && longitude != 0.0D && !(latitude > 90.0D) && !(latitude < -90.0D) && !(longitude > 180.0D) && !(longitude < -180.0D);
         if (valid) {
            GpsFix fix = new GpsFix();
            if (reply != null && fix != null) {
               fix.setLatitude(reply.getLocation().getLatitude());
               fix.setLongitude(reply.getLocation().getLongitude());
               fix.setAccuracy(reply.getAccuracy());
               fix.setLocationType(2);
               fix.setValid(387);
               fix.setName(reply.getSource());
               if (Config.smsDebug) {
                  // Maps each recognized source string to log codes 0 through 3. Any other source
                  // is logged as 0.
                  int sourceType = 0;
                  if (reply.getSource().equalsIgnoreCase("TCS/cdma-bid")) {
                     sourceType = 0;
                  } else if (reply.getSource().equalsIgnoreCase("TCS/gsm")) {
                     sourceType = 0;
                  } else if (reply.getSource().equalsIgnoreCase("TCS/wifi")) {
                     sourceType = 1;
                  } else if (reply.getSource().equalsIgnoreCase("NAVIZON/cdma-bid")) {
                     sourceType = 2;
                  } else if (reply.getSource().equalsIgnoreCase("NAVIZON/gsm")) {
                     sourceType = 2;
                  } else if (reply.getSource().equalsIgnoreCase("NAVIZON/wifi")) {
                     sourceType = 3;
                  }

                  NbiEventLog.logNbiLocationReply(reply.getLocation().getLongitude(), reply.getLocation().getLatitude(), (short)0, (byte)sourceType);
               }
            }

            ServiceFactory dataSession = NbContext.getInstance().getDataSession();
            if (dataSession != null) {
               dataSession.getMapService();
            }

            this.listener.onLocationFound(fix);
            if (Config.smsDebug) {
               NbiEventLog.logLocationFix(reply);
            }

         }
      }
   }

   /**
    * A null listener leaves the field null, which makes every later callback a no-op.
    */
   public ResponseCallback(LocationListener2 listener) {
      if (listener != null) {
         this.listener = listener;
      }

   }

   public void onLocationError(int errorCode) {
      if (this.listener != null) {
         this.listener.onLocationError(errorCode);
      }

   }

   @Override
   public void onRequestStart(com.jalnetec.nb.NBRequest request) {
   }

   @Override
   public void onRequestComplete(com.jalnetec.nb.NBRequest request) {
   }

   @Override
   public void onRequestCancelled(com.jalnetec.nb.NBRequest request) {
      // Cancellation is reported as the fixed code 2000.
      this.onLocationError(2000);
   }

   @Override
   public void onRequestProgress(int progress, com.jalnetec.nb.NBRequest request) {
   }

   @Override
   public void onRequestTimedOut(com.jalnetec.nb.NBRequest request) {
      this.onLocationError(9032);
      if (Config.smsDebug) {
         String message = "NetworkLocation Error: Timeout";
         TrafficLogger.logInfo(message);
      }

   }

   @Override
   public void onRequestError(NBException error, com.jalnetec.nb.NBRequest request) {
      // A non-null error passes its own code to the listener. A null error is reported as 9030.
      if (error != null) {
         this.onLocationError(error.getErrorCode());
         String message = "Netwrklocation Error: " + Integer.toString(error.getErrorCode());
         if (Config.smsDebug) {
            TrafficLogger.logInfo(message);
            NbiEventLog.logNbiLocationReply(0.0, 0.0, (short)error.getErrorCode(), (byte)2);
         }
      } else {
         this.onLocationError(9030);
      }

   }
}
