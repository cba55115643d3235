/*
 * Wraps another reader and lets at most a fixed number of bytes through, tracking how many remain
 * so that progress can be reported.
 */
package navbuilder.sdk;

public final class LengthLimitedStream extends DelegatingInput {
    private int  len;
    private int  left;

    public LengthLimitedStream(AbstractByteReader in, int len2) {
        super(in);
        if (len2 < 0) {
            throw new IllegalArgumentException("negative length");
        }
        this.len = len2;
        this.left = len2;
    }

    @Override
    protected final int readSome(byte[] buffer, int offset, int size) throws SerializationException {
        // Any read after the limit is used up throws end-of-file, even a zero-size read; otherwise
        // each request is clipped to the bytes left.
        if (this.left == 0) {
            throw new EndOfFileException();
        }
        if (this.left < size) {
            size = this.left;
        }
        int count = super.readSome(buffer, offset, size);
        this.left -= count;
        if (this.left >= 0) {
            return count;
        }
        throw new IllegalStateException("negative number of bytes left");
    }

    /**
     * For example, with length 200 and 50 bytes read, this returns 0.25; a length of 0 gives NaN
     * from the float division.
     */
    public final float getProgress() {
        return ((float) (this.len - this.left)) / ((float) this.len);
    }

    public final int length() {
        return this.len;
    }
}
