package navbuilder.sdk;

/**
 * Writes byte arrays with their length in front.
 */
class LengthPrefixedWriter extends ByteBufferWriter {

    /**
     * Writes the length of an array followed by its bytes.
     *
     * @param buffer The bytes to be written.
     */
    public final void writeBytes(byte[] buffer) {
        // The length goes first so a reader knows how many bytes follow.
        writeLong(buffer.length);
        writeRaw(buffer);
    }

    protected void writeRaw(byte[] buffer) {
        this.buffer.write(buffer, 0, buffer.length);
    }
}
