/*
 * Connection that opens an input or output stream and is then closed.
 */
package navbuilder.sdk;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface StreamConnection
{
  public void close() throws IOException;

  public OutputStream openOutputStream()
    throws IOException;

  public InputStream openInputStream()
    throws IOException;
}
