/*
 * Reads a varint length through TileSourceManager, then reads that many bytes from the wrapped
 * AbstractByteReader.
 */
package navbuilder.sdk;

class StreamReader {

    private AbstractByteReader reader;

    StreamReader(AbstractByteReader reader) {
        this.reader = reader;
    }

    /**
     * Reads a length prefix, then that many bytes.
     */
    public final byte[] readVarBytes() throws SerializationException {
        return readCounted(TileSourceManager.readVarint(this.reader));
    }

    protected byte[] readCounted(long length) throws SerializationException {
        // The long length is narrowed to int, so values beyond int range do not survive the cast
        // intact.
        return this.reader.readBytes((int) length);
    }
}
