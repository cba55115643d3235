/*
 * Packs boolean pairs into bytes, four pairs per byte with the first pair in the top bits, and
 * writes each full byte to the inherited buffer. flush writes a partial byte padded with zero
 * pairs and then blocks further writes.
 */
package navbuilder.sdk;

final class TwoBitOutputStream extends ByteBufferWriter {
	private byte[] pending = new byte[4];
	private int count;

	private void writePending(boolean finish) {
		if (count > 0) {
			int current = 0;
			// For example, pairs 3, 0, 2, 1 give 0b11001001, which is 0xC9.
			current |= pending[0] << 6;
			current |= pending[1] << 4;
			current |= pending[2] << 2;
			current |= pending[3];
			buffer.write(current);
			byte[] buffer = pending;
			int offset = 0;
			int i = offset;
			int j = buffer.length;
			while (i < j) {
				buffer[i] = 0;
				i++;
			}
		}
		if (finish) {
			// -1 marks the stream finished; writePair then throws IllegalStateException.
			count = -1;
		} else {
			count = 0;
		}
	}

	@Override
	protected final void flush() {
		writePending(true);
	}

	public final void writePair(boolean bit1, boolean bit2) {
		if (count == -1) {
			throw new IllegalStateException();
		}
		if (bit1 && bit2) {
			pending[count++] = 3;
		} else if (bit1) {
			pending[count++] = 2;
		} else if (bit2) {
			pending[count++] = 1;
		} else {
			pending[count++] = 0;
		}
		if (count == 4) {
			writePending(false);
		}
	}
}
