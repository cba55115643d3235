/*
 * Wraps one GPS fix so that running it hands the fix to the proxy delegate's onLocationFound.
 */
package navbuilder.sdk;

final class CallbackRunnable implements Runnable {

   private final GpsFix fix;
   private final AsyncListenerProxy proxy;


   CallbackRunnable(AsyncListenerProxy listenerProxy, GpsFix gpsFix) {
      this.proxy = listenerProxy;
      this.fix = gpsFix;
   }

   public final void run() {
      this.proxy.delegate.onLocationFound(this.fix);
   }
}
