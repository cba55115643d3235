/*
 * Reads length-counted byte arrays the way the superclass does, then runs each one through
 * HttpConnection.invertBytes in place, over its full length, before returning it.
 */
package navbuilder.sdk;

final class DecodedBytesLoader extends StreamReader {

    DecodedBytesLoader(AbstractByteReader reader) {
        super(reader);
    }

    @Override
    protected final byte[] readCounted(long length) throws SerializationException {
        byte[] data = super.readCounted(length);
        HttpConnection.invertBytes(data, data.length);
        return data;
    }
}
