package navbuilder.sdk;

import java.io.IOException;
import java.io.OutputStream;

final class MuxWriter
{
	private OutputStream out;

	MuxWriter(OutputStream os)
	{
		out = os;
	}

	/**
	 * Writes one packet as a header byte, the name, the minimal big-endian data size, then the
	 * data. Returns name plus data length; the header and size bytes are not counted.
	 */
	private int writeMuxPacket(byte[] name, byte[] data)
		throws SerializationException
	{
		int len;
		byte[] a, b;
		// The name length has to fit the 6 low bits of the header as length minus one, so 64 is
		// the limit.
		if (name.length > 0x40)
			throw new IllegalArgumentException("mux name len must be <= 64");
		len = 0;
		len += name.length;
		len += data.length;
		a = TileSourceManager.packBigEndian(data.length, 4);
		// strip the leading zero bytes of the big-endian data size
		int c = countLeadingZeros(a, 0);
		if (c > 0)
		{
			// An empty data array keeps a single zero size byte, so the header's size field stays
			// within its bits.
			if (c == a.length)
				a = new byte[1];
			else
			{
				b = (new byte[a.length - c]);
				System.arraycopy(a, c, b, 0, b.length);
				a = b;
			}
		}
		try
		{
			// header: name length - 1 in the low 6 bits, size byte count - 1 above them
			int i = name.length - 1 | (a.length - 1 << 6);
			out.write((byte)i);
			out.write(name);
			out.write(a);
			out.write(data);
		}
		catch (IOException ioexception)
		{
			throw new IoFailureException(ioexception);
		}
		return len;
	}

	/**
	 * Counts zero bytes from the start of the array; the offset argument is not used.
	 */
	private static int countLeadingZeros(byte[] data, int offset)
	{
		int i;
		for (i = 0; i < data.length; i++)
			if (data[i] != 0)
				break;

		return i;
	}

	protected final int writeNamedMuxPacket(String name, byte[] data)
		throws SerializationException
	{
		return writeMuxPacket(name.getBytes(), data);
	}

	public final void close()
	{
		if (out != null)
			try
			{
				out.close();
			}
			catch (IOException ioexception) { }
		out = null;
	}
}
