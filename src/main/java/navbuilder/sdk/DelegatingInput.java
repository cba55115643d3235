/*
 * Forwards each readSome call and close to the wrapped AbstractByteReader and returns its byte
 * count unchanged.
 */
package navbuilder.sdk;

public class DelegatingInput extends AbstractByteReader {
    
    /**
     * Not checked for null; with a null delegate the first read or close fails.
     */
    private AbstractByteReader delegate;

    public DelegatingInput(AbstractByteReader delegate) {
        this.delegate = delegate;
    }

    @Override
    protected int readSome(byte[] data, int offset, int length) throws SerializationException {
        return this.delegate.readSome(data, offset, length);
    }

    @Override
    public void close() {
        this.delegate.close();
    }
}
