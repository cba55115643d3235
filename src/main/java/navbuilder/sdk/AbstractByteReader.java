/*
 * Gives subclasses a set of blocking read helpers built on one primitive, readSome, which fills
 * part of a buffer and returns how many bytes it stored. read turns a zero count into
 * EndOfFileException. readFully calls read until a buffer is full, and readBytes, readByte,
 * readUInt32 and readString build on it. drain and readAllBytes keep reading until that exception.
 * singleByte is scratch space that every one-byte read on an instance shares.
 */
package navbuilder.sdk;

import java.io.ByteArrayOutputStream;

public abstract class AbstractByteReader
{
	private byte[] singleByte = new byte[1];

	private void readFully(byte[] buf) throws SerializationException
	{
		int cnt = 0;
		// Each pass advances by the count read returned; a zero count never reaches here because
		// read throws instead.
		for (int count = 0; count < buf.length; count += cnt)
		{
			cnt = read(buf, count, buf.length - count);
		}
	}

	protected abstract int readSome(byte[] buffer, int offset,
			int length) throws SerializationException;

	public final byte[] readBytes(int cnt) throws SerializationException
	{
		byte[] b = new byte[cnt];
		readFully(b);
		return b;
	}

	public final long readUInt32(int timeout) throws SerializationException
	{
		byte[] b = readBytes(4);
		return TileSourceManager.unpackBigEndian(b);
	}

	public abstract void close();

	public final void drain() throws SerializationException
	{
		try
		{
			// Ends only when readByte throws EndOfFileException, which is swallowed; any other
			// exception propagates.
			while (true)
				readByte();
		} catch (EndOfFileException ignore)
		{
		}
	}

	public final byte[] readAllBytes() throws SerializationException
	{
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		int readSize = 500;
		byte[] buf = new byte[readSize];
		boolean atEnd = false;
		int cnt = 0;
		while (!atEnd)
		{
			try
			{
				// Reads in chunks of up to 500 bytes; only the cnt bytes actually returned are
				// copied out.
				cnt = read(buf, 0, buf.length);
			} catch (EndOfFileException eofe)
			{
				atEnd = true;
			}
			if (!atEnd)
			{
				bout.write(buf, 0, cnt);
			}
		}
		return bout.toByteArray();
	}

	public final String readString() throws SerializationException
	{
		StringBuffer buf = new StringBuffer();
		while (true)
		{
			readFully(this.singleByte);
			if (this.singleByte[0] == 0)
				break;
			buf.append((char) this.singleByte[0]);
		}

		return buf.toString();
	}

	public final int read(byte[] buffer, int offset, int length)
			throws SerializationException
	{
		int nBytesRead = readSome(buffer, offset, length);
		// A zero count from readSome is the end-of-input signal for every helper here.
		if (nBytesRead == 0)
			throw new EndOfFileException();
		return nBytesRead;
	}

	public final byte readByte() throws SerializationException
	{
		readFully(this.singleByte);
		return this.singleByte[0];
	}
}
