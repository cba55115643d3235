/*
 * Base for stream connections over a java.net.Socket. The constructor calls the subclass's
 * connect(cfg), which has to assign the protected socket field. close and both stream methods then
 * work on that socket. The streams handed out are thin wrappers that pass every call to the
 * socket's own streams unchanged.
 */
package navbuilder.sdk;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Base implementation of a connection using sockets.
 */
abstract class SocketConnection implements StreamConnection {
    /**
     * Assigned by connect. close and the stream methods dereference it, so it must be non-null by
     * the time the constructor returns.
     */
    protected Socket socket;
    
    /**
     * Construct a socket connection based on the specified host configuration.
     *
     * @param cfg contains connection information
     *
     * @throws IOException thrown if the connection cannot be created
     * @throws SecurityException thrown if permission to make the connection
     *         is denied
     */
    public SocketConnection(HostConfig2 cfg, Context context) 
	throws IOException, SecurityException 
    {
		// connect runs inside this constructor, before any subclass constructor body or field
		// initializer. It can therefore depend only on cfg and on state that is already set.
		connect(cfg);
	}

    /**
     * @param cfg contains connection information
     */
    protected abstract void connect(HostConfig2 cfg)
    throws IOException, SecurityException;
    
    /**
     * Close the socket
     */
    @Override
    public void close() {
        // An IOException raised while closing is printed and swallowed, so close never passes it
        // to the caller.
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return socket's output stream wrapper
     */
    @Override
    public OutputStream openOutputStream() throws IOException {
        // Each call makes a new wrapper. Closing a wrapper closes the socket's stream, which for
        // java.net.Socket also closes the socket itself.
        return new SocketOutputStream(socket.getOutputStream());
    }

    /**
     * Returns a wrapper for connection's InputStream
     *
     * @return SocketConnection's socket input stream wrapper
     */
    @Override
    public InputStream openInputStream() throws IOException {
        return new SocketInputStream(socket.getInputStream());
    }

    /**
     * Each InputStream method, including available, mark, reset and skip, goes straight to the
     * wrapped stream, with no buffering or state of its own.
     */
    protected final class SocketInputStream extends InputStream {
        private InputStream input;

        public SocketInputStream(InputStream input) {
            this.input = input;
        }

        @Override
        public final int available() throws IOException {
            return input.available();
        }

        @Override
        public final void close() throws IOException {
            input.close();
        }

        @Override
        public final void mark(int readLimit) {
            input.mark(readLimit);
        }

        @Override
        public final boolean markSupported() {
            return input.markSupported();
        }

        @Override
        public final int read() throws IOException {
            return input.read();
        }

        @Override
        public final int read(byte[] b) throws IOException {
            return input.read(b);
        }

        @Override
        public final int read(byte[] b, int off, int len) throws IOException {
            return input.read(b, off, len);
        }

        @Override
        public final synchronized void reset() throws IOException {
            input.reset();
        }

        @Override
        public final long skip(long n) throws IOException {
            return input.skip(n);
        }
    }

    /**
     * Every write form, flush and close go straight to the wrapped stream, and this class adds no
     * buffering.
     */
    protected final class SocketOutputStream extends OutputStream {
        private OutputStream output;

        public SocketOutputStream(OutputStream stream) {
            output = stream;
        }

        @Override
        public final void close() throws IOException {
            output.close();
        }

        @Override
        public final void flush() throws IOException {
            output.flush();
        }

        @Override
        public final void write(int b) throws IOException {
            output.write(b);
        }

        @Override
        public final void write(byte[] b) throws IOException {
            output.write(b);
        }

        @Override
        public final void write(byte[] b, int off, int len) throws IOException {
            output.write(b, off, len);
        }
    }
}
