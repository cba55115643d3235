/*
 * Wraps another reader and serves reads from an internal array of bufSize bytes. It refills that
 * array through the parent's readSome only after every buffered byte has been handed out. position
 * marks the next unread byte and available counts how many remain.
 */
package navbuilder.sdk;

public final class BufferedInput extends DelegatingInput
{
	private byte[] buf;
	private int available;
	private int position;
	
	public BufferedInput(AbstractByteReader proxy, int bufSize)
	{
		super(proxy);
		this.buf = new byte[bufSize];
		this.available = 0;
		this.position = 0;
	}

	private int readBuffered(byte[] b, int off, int len)
			throws SerializationException
	{
		// Refills only when the buffer is exhausted; a refill restarts position at 0.
		while (this.available <= 0)
		{
			if (this.available > 0)
				throw new IllegalStateException(
						"fill requires empty buffer");
			this.available = super.readSome(this.buf, 0,
					this.buf.length);
			this.position = 0;
		}

		// Example: with an 8-byte buffer holding 8 bytes, a request for 5 copies 5 and leaves
		// available 3 and position 5; the next request for 5 gets only those 3.
		int cnt = Math.min(this.available, len);
		System.arraycopy(this.buf, this.position, b, off, cnt);
		this.available -= cnt;
		this.position += cnt;

		return cnt;
	}

	@Override
	protected final int readSome(byte[] b, int off, int len)
			throws SerializationException
	{
		return readBuffered(b, off, len);
	}

	@Override
	public final void close()
	{
		// The buffer is dropped before the wrapped reader is closed.
		this.buf = null;
		super.close();
	}
}
