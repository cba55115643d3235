/*
 * Reads one binary TPS reply from a length-limited stream and classifies it for the caller.
 * process reads a flags byte and a kind byte; a kind of -1 keeps the rest as raw bytes, and
 * otherwise the body is buffered, preceded by a skipped varint when flag bit 1 is set, and
 * unpacked into a Node document. The state predicates then split the outcome into an internal
 * error, a stream error or a server document, and each accessor throws unless its matching
 * predicate holds. NotifyingStream removes this response from the session's listeners as the body
 * is read.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

import java.util.Enumeration;

/**
 * Represents a parsed TPS response.
 */
public final class TpsResponse extends AsyncTask2 {
    private NetworkSession session;
    private byte[] request;
    private LengthLimitedStream reader;

    /**
     * Bit 1 of the flags means a varint precedes the body and a WrappedTileSource reads what
     * follows.
     */
    private byte flags;
    private byte kind;
    private int len;
    private NBException error;
    private Node document;
    private ServerRequest handler;
    private byte[] streamData;

    public TpsResponse(NetworkSession session, byte[] request) {
        this.session = session;
        this.request = request;
    }

    static void unregister(TpsResponse response) {
        response.session.removeListener(response);
    }

    private boolean isIdenReceipt() { return this.document.getName().equals("iden-receipt"); }

    @Override
    protected final void process(LengthLimitedStream input) throws SerializationException {
        // reader is non-null only while process runs, so overlapping calls are refused; the
        // finally block clears it, after which getProgress reports 1.0.
        if (this.reader != null) {
            throw new IllegalStateException("realize called in parallel");
        }

        try {
            this.reader = input;
            this.len = input.length();
            this.flags = input.readByte();
            // a kind byte of 0xFF marks a stream error that carries raw bytes
            if ((this.kind = input.readByte()) == -1) {
                this.streamData = input.readAllBytes();
            } else {
                // The buffer size comes from the session's integer property whose key is the
                // request bytes read as a string.
                BufferedInput buffered = new BufferedInput(input, this.session.getIntProperty(new String(
                        this.request)));
                NotifyingStream notifying = new NotifyingStream(buffered);
                DelegatingInput incoming;
                if ((this.flags & 1) != 0) {
                    TileSourceManager.readVarint(notifying);
                    incoming = new WrappedTileSource(notifying);
                } else {
                    incoming = notifying;
                }
                try {
                    this.document = TpsUnpacker.unpack(this.session.getRequestInfo(), incoming);
                } catch (DefaultFeature e) {
                    this.error = new NBException(14);
                } catch (UnknownStateException e) {
                    this.error = new NBException(2);
                }
            }
        }
        finally {
            this.reader = null;
        }
    }

    @Override
    public final byte[] getBytes() {
        return this.request;
    }

    @Override
    public final boolean isDone() {
        // True only for an internal error whose code is 2002.
        return this.isCancelled() && this.error.getErrorCode() == 2002;
    }

    @Override
    public final boolean isCancelled() {
        return this.error != null;
    }

    @Override
    public final boolean isPending() {
        return this.kind == -1;
    }

    @Override
    public final boolean isSuccess() {
        // True when the unpacked document is named neither iden-receipt nor reply; getException
        // requires this.
        return !this.isIdenReceipt() && !this.document.getName().equals("reply");
    }

    @Override
    public final Node getResponse() {
        if (this.isError()) {
            throw new IllegalStateException("no TPS document on error");
        }
        Node resposne;
        if (this.isIdenReceipt()) {
            resposne = this.document;
        } else {
            // For a reply document the payload is its first child, and a reply without children
            // throws.
            Enumeration children = this.document.getChildren();
            if (!children.hasMoreElements()) {
                throw new IllegalStateException("TPS reply document has no child");
            }
            resposne = (Node) children.nextElement();
        }
        return resposne;
    }

    @Override
    public final NBException getError() {
        if (!this.isCancelled()) {
            throw new IllegalStateException("not an internal error");
        }
        return this.error;
    }

    @Override
    public final NBException getWarning() {
        if (!this.isPending()) {
            throw new IllegalStateException("not a stream error");
        }
        // Wraps the raw bytes that process kept for a kind of -1.
        return new NBException(2, this.streamData);
    }

    @Override
    public final NBException getException() {
        if (!this.isSuccess()) {
            throw new IllegalStateException("not a server error");
        }
        return new NBException(NBException.getReplyErrorCode(this.document));
    }

    @Override
    public final byte getStatus() {
        return this.kind;
    }

    @Override
    public final float getProgress() {
        return this.reader != null ? this.reader.getProgress() : 1.0F;
    }

    @Override
    public final ServerRequest getResult() {
        return this.handler;
    }

    @Override
    public final int getCode() {
        // Returns the stream length recorded at the start of process.
        return this.len;
    }

    @Override
    public final void setResult(ServerRequest handler) {
        this.handler = handler;
    }

    @Override
    public final boolean isError() {
        // Any of the three outcomes counts as an error, and getResponse refuses to run while this
        // holds.
        return this.isCancelled() || this.isPending() || this.isSuccess();
    }

    final class NotifyingStream extends DelegatingInput {
        private final TpsResponse owner;

        NotifyingStream(AbstractByteReader source) {
            super(source);
            this.owner = TpsResponse.this;
        }

        @Override
        protected final int readSome(byte[] buf, int pos, int len) throws SerializationException {
            // After each read that returns, the owner is removed from the session's listeners; a
            // read that throws skips the removal.
            int result = super.readSome(buf, pos, len);
            TpsResponse.unregister(this.owner);
            return result;
        }
    }
}
