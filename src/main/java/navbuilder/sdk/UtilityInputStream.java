/*
 * Presents an AbstractByteReader as an InputStream. It turns the reader's end-of-file exception
 * into -1 and wraps its SerializationException in an IOException.
 */
package navbuilder.sdk;

import java.io.IOException;
import java.io.InputStream;

public final class UtilityInputStream extends InputStream {

   private AbstractByteReader source;

   public UtilityInputStream(AbstractByteReader reader) {
      this.source = reader;
   }

   public final int read() throws IOException {
      int value = -1;

      try {
         // Masking with 0xFF turns a byte of -1 into 255, so only the end of input returns -1.
         value = this.source.readByte() & 0xFF;
      } catch (EndOfFileException e) {
         ;
      } catch (SerializationException e) {
         throw new IOException("utility stream exception: " + e);
      }

      return value;
   }

   public final int read(byte[] buffer, int offset, int length) throws IOException {
      int count = -1;

      try {
         count = this.source.read(buffer, offset, length);
      } catch (EndOfFileException e) {
         ;
      } catch (SerializationException e) {
         throw new IOException("utility stream exception: " + e);
      }

      return count;
   }
}
