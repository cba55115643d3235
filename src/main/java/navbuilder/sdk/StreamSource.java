/*
 * Supplies an InputStream on demand through its single method.
 */
package navbuilder.sdk;

import java.io.InputStream;

public abstract interface StreamSource
{
  public abstract InputStream openStream();
}
