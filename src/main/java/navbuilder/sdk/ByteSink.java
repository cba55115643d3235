/*
 * Writes byte arrays into a caller-supplied buffer at a running offset. For example, appending 3
 * bytes at offset 4 fills slots 4 to 6 and moves the offset to 7. The buffer never grows, so a
 * write that runs past its end throws.
 */
package navbuilder.sdk;

import java.io.ByteArrayOutputStream;

public final class ByteSink
{
	private byte[] buffer;
	private int offset;

	public ByteSink(byte[] buf, int pos)
	{
		buffer = buf;
		offset = pos;
	}

	public final void appendStream(ByteArrayOutputStream s)
	{
		append(s.toByteArray());
	}

	public final void append(byte[] b)
	{
		int n = b.length;
		System.arraycopy(b, 0, buffer, offset, n);
		offset += n;
	}
}
