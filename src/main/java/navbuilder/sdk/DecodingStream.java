/*
 * Wraps a byte reader so that each chunk read is passed through HttpConnection.invertBytes in
 * place before the caller sees it.
 */
package navbuilder.sdk;

public final class DecodingStream extends DelegatingInput
{
  public DecodingStream(AbstractByteReader tempABR)
  {
    super(tempABR);
  }

  @Override
  protected final int readSome(byte[] buffer, int offset, int length)
    throws SerializationException
  {
    int rdcount = super.readSome(buffer, offset, length);
    if (rdcount > 0)
    {
      // The read bytes are copied into an array of their own that starts at index 0, and the
      // result is copied back to the same offset.
      byte[] chunk = new byte[rdcount];
      System.arraycopy(buffer, offset, chunk, 0, rdcount);
      HttpConnection.invertBytes(chunk, rdcount);
      System.arraycopy(chunk, 0, buffer, offset, rdcount);
    }

    return rdcount;
  }
}
