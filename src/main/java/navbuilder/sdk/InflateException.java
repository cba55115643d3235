/*
 * IOException subclass that carries an optional message and nothing more.
 */
package navbuilder.sdk;

import java.io.IOException;

public final class InflateException extends IOException {
   public InflateException() {
   }

   public InflateException(String message) {
      super(message);
   }
}
