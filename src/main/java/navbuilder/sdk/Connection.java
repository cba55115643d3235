/*
 * Keeps one message connection to the server, driven by two threads. The constructor writes an
 * identification packet into an in-memory buffer, sets the state to opening (1) and starts the
 * output thread. That thread opens the socket with retries, moves the state to open (2) and starts
 * the input thread, then copies the buffer to the socket each time flush signals it. The input
 * thread reads elements and hands each to the session until the reader is gone. shutdown, called
 * on close, on failures and from both threads' exit paths, releases the reader, closes the socket,
 * sets state 0 and wakes the output thread so both threads end.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Network connection to the server. An output thread opens the connection and
 * writes the queued messages; it starts an input thread that reads incoming
 * messages and hands them to the server context.
 *  
 */
public class Connection implements Sender {
    /** the socket of this connection */
    private StreamConnection socket;

    /** socket reader */
    private MessageReader reader;

    /** state of this connection: 0 closed, 1 opening, 2 open */
    private int state;

    /** listener returned by the threads as their error listener */
    private com.jalnetec.nb.NetworkCallback listener = null;
    
    /** a logger for debug */
    private Logger log;

    /** queue of messages to be written */
    private ByteArrayOutputStream outBuffer;

    /** writer of packets into the output buffer */
    private MuxWriter writer;

    /** Server configuration */
    private NetworkSession config;

    /** Thread that receives messages. */
    final class InputThread extends ProtectedThread {
        InputThread() {
            super("Input Thread");
        }

        /**
         * Reads messages until the reader is released and hands each one to
         * the server context.
         */
        @Override
        public final void doRun() {
            // Stays null unless an exception escapes the read block, and is passed to
            // onConnectionDead.
            Exception reason = null;
            if (Config.DEBUG)
                getLog(Connection.this).info("network input thread starting");
            try {
                // The labelled block lets a failure to open the input stream skip reading and go
                // straight to the finally that reports the connection dead.
                readLoop: {
                    InputStream inStream;
                    try {
                        // The socket was set by the output thread's connect before this thread was
                        // started.
                        inStream = getSocket(Connection.this).openInputStream();
                    } catch (java.io.IOException ioe) {
                        DebugLog
                                .logString(ioe + "sock.openOutputStream()\n",
                                        1152921504606846976L,
                                        (byte) 1);
                        Connection.this.close();
                        break readLoop;
                    }
                    // The reader is stored on the connection so that shutdown can release it from
                    // another thread.
                    setReader(Connection.this, new MessageReader(
                            getConfig(Connection.this), new DataStream(inStream)));

                    try {
                        try {
                            // The loop ends when shutdown sets the reader to null through
                            // releaseReader.
                            while (getReader(Connection.this) != null) {
                                AsyncTask2 he = getReader(Connection.this).readElement();
                                // Each element read is handed to the session's addListener.
                                getConfig(Connection.this).addListener(he);
                            }
                        } catch (EndOfFileException eofe) {
                            // End of stream is logged only if the connection still counts as open.
                            // It is then rethrown so it becomes the reason passed to
                            // onConnectionDead.
                            if (isOpen()) {
                                DebugLog
                                        .logString(
                                                "InputThread.runloop(): StreamEOFException caught while connection is still openned.",
                                                1152921504606846976L,
                                                (byte) 2);
                            }
                            throw eofe;
                        } catch (IoFailureException sioe) {
                            // An I/O failure closes the connection if it is still open but is not
                            // rethrown, so the reason stays null.
                            if (isOpen()) {
                                DebugLog.logString(
                                        "InputThread.runloop(): StreamIOException caught.",
                                        1152921504606846976L,
                                        (byte) 2);
                                Connection.this.close();
                            }
                        }
                    } catch (Exception ioe) {
                        if (Config.DEBUG) {
                            DebugLog.logString(ioe.getMessage(),
                                    1152921504606846976L,
                                    (byte) 2);
                        }
                        // Any other exception is rethrown after the debug log so it becomes the
                        // reason.
                        throw ioe;
                    } finally {
                        // The reader is released on every exit path of the read loop.
                        Connection.closeReader(Connection.this);
                    }
                }
            } catch (Exception e) {
                reason = e;
                if (Config.smsDebug) {
                    TrafficLogger.logSearchEvent("Exception caught : "
                            + e.getMessage(), "InputThread.runprotected()",
                            "Connection.java",
                            358);
                }
            } finally {
                // Runs on every exit. shutdown does nothing when the state is already 0, so after
                // an earlier close this has no effect.
                Connection.onConnectionDead(Connection.this, reason);
            }
            if (Config.DEBUG)
                getLog(Connection.this).info("network input thread stopped");
        }

        @Override
        public final com.jalnetec.nb.NetworkCallback getErrorListener() {
            // The listener set through setListener, null until one is set.
            return getListener(Connection.this);
        }
    }

    /** Thread that opens the connection and sends the queued messages. */
    final class OutputThread extends ProtectedThread {
        OutputThread() {
            super("Output Thread");
        }

        /**
         * Writes the buffered data to the stream each time the buffer is
         * notified, until the connection is no longer open.
         */
        private void pumpOutput(OutputStream outSream) {

            try {
                // The buffer's monitor is held for the whole loop. wait releases it, so send can
                // append and notify while this thread sleeps.
                synchronized (getOutBuffer(Connection.this)) {
                    // skip the wait on the first pass
                    boolean dowait = false;
                    while (true) {
                        if (dowait) {
                            try {
                                // Woken by flush. An interrupt also just leads to another pass.
                                getOutBuffer(Connection.this).wait();
                            } catch (InterruptedException ie) {
                                // OK, just wake up
                            }
                        } else {
                            // wait from the next pass on
                            dowait = true;
                        }

                        // shutdown sets state 0 and then calls flush, so the next pass leaves the
                        // loop.
                        if (isOpen()) {
                            // Copy and reset happen under the lock, so no packet is lost between
                            // them. An empty buffer writes nothing.
                            byte[] yield = getOutBuffer(Connection.this)
                                    .toByteArray();
                            getOutBuffer(Connection.this).reset();
                            if (yield.length > 0) {
                                outSream.write(yield);
                                outSream.flush();
                            }
                        } else {
                            break;
                        }
                    }
                }
            } catch (IOException ioe) {
                // A write failure closes the whole connection.
                Connection.this.close();
            }
        }

        private boolean connect() {

            // The host name is used only in the log messages below.
            String server = getConfig(Connection.this).getServerInfo()
                    .getHostName();

            try {
                if (Config.DEBUG) {
                    DebugLog.logString("Open connection to: " + server,
                            1152921504606846976L,
                            (byte) 8);
                }

                // Update idle_timeout before socket connects
                int idle_timeout = getConfig(Connection.this).getState()
                        + 5000
                        + 20000;
                // Stored before the socket opens; if getState returns 10000, the property becomes
                // "35000".
                getConfig(Connection.this).getProperties().setProperty(
                        "idle_timeout", String.valueOf(idle_timeout));

                setSocket(Connection.this, openSocket());

            } catch (IOException ioe) {
                DebugLog.logString(ioe + "Connector.open(" + server
                        + ", Connector.READ_WRITE, false)\n",
                        1152921504606846976L,
                        (byte) 1);
                // The failure is reported through shutdown, and false tells doRun not to start the
                // input thread.
                Connection.this.shutdown(new NBException(
                        2004, ioe));
                return false;
            } catch (SecurityException se) {
                DebugLog.logString(se + "Connector.open(" + server
                        + ", Connector.READ_WRITE, false)\n",
                        1152921504606846976L,
                        (byte) 1);
                Connection.this.shutdown(new NBException(
                        24, se));
                return false;
            }

            // If shutdown ran during opening, the state is 0 and shutdown would ignore the new
            // socket. Setting the state back to 1 makes close actually close it.
            if (Connection.getState(Connection.this) == 0 && getSocket(Connection.this) != null) {
                // we are closing while opening.
                setState(Connection.this, 1);
                Connection.this.close();
                return false;
            } else if (Connection.getState(Connection.this) == 1) {
                // we are still opening, time to open now.
                setState(Connection.this, 2);
            } else {
                // we are doing the wrong thing
                throw new IllegalStateException("opened non-opening conn");
            }

            return true;
        }

        private StreamConnection openSocket() throws IOException, SecurityException {
            ConnectionFactory3 factory = getConfig(Connection.this).getConnection();

            // A retry_times value of 0 or less becomes 1. A missing or non-numeric value keeps 3.
            int retryTime = 3; // default is 3

            try {
                retryTime = Integer.parseInt(getConfig(Connection.this)
                        .getServerInfo().getProperty("retry_times"));
                if (retryTime <= 0) {
                    retryTime = 1;
                }
            } catch (NumberFormatException e) {
            }

            int i = 0;

            while (i < retryTime) {
                // The pause between attempts is read from the session on every attempt.
                int sleepTime = getConfig(Connection.this).getStatus();
                try {
                    if (Config.smsDebug) {
                        TrafficLogger.logSearchEvent("open", "opensock",
                                "Connection.java", 352);
                    }
                    // Session activity is marked before each attempt.
                    getConfig(Connection.this).markActivity();
                    return factory
                            .openConnection(getConfig(Connection.this).getServerInfo());
                } catch (IOException e) {
                    if (Config.smsDebug) {
                        TrafficLogger.logSearchEvent("open failed", "opensock",
                                "Connection.java", 360);
                    }
                    // With 3 tries: attempts 0 and 1 fail and sleep, attempt 2 fails and its
                    // exception is rethrown. That makes three attempts and two sleeps.
                    if (i < retryTime - 1) {
                        i++;
                        try {
                            Thread.sleep(sleepTime);
                        } catch (InterruptedException e2) {
                            // An interrupted sleep grants one extra attempt.
                            retryTime++;
                        }
                    } else {
                        throw e;
                    }
                }
            }

            throw new RuntimeException();
        }

        private OutputStream openOutputStream() {
            OutputStream outStream = null;
            try {
                outStream = getSocket(Connection.this).openOutputStream();
            } catch (IOException ioe) {
                DebugLog.logString("sock.openOutputStream()\n",
                        1152921504606846976L,
                        (byte) 1);
                // On failure the connection is closed and null is returned, so doRun skips
                // pumping.
                Connection.this.close();
            }
            return outStream;
        }

        @Override
        public final void doRun() {
            if (Config.DEBUG)
                getLog(Connection.this).info("network output thread starting");
            try {
                // The input thread starts only after connect succeeds, so the socket it reads is
                // already set.
                if (connect()) {
                    Connection.this.new InputThread().start();

                    OutputStream outStream = openOutputStream();
                    try {
                        if (outStream != null) {
                            pumpOutput(outStream);
                        }
                    } finally {
                        // The stream is closed once pumping ends, and errors while closing are
                        // ignored.
                        if (outStream != null) {
                            try {
                                outStream.close();
                            } catch (IOException ioe) {
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, including the state error from connect, is logged only when
                // smsDebug is on.
                if (Config.smsDebug) {
                    TrafficLogger.logSearchEvent("Exception caught : "
                            + e.getMessage(), "OutputThread.runprotected()",
                            "Connection.java",
                            214);
                }
            } finally {
                // The output thread always reports the connection dead with a null cause.
                onConnectionDead(Connection.this, null);
            }
            if (Config.DEBUG)
                getLog(Connection.this).info("network output thread stopped");
        }

        @Override
        public final com.jalnetec.nb.NetworkCallback getErrorListener() {
            return getListener(Connection.this);
        }
    }

    /**
     * Creates no buffer, session or thread, and the state stays 0, so isOpen is false and send
     * throws.
     */
    public Connection() {
        state = 0;
    }

    /**
     * Creates a connection, queues the identification packet and starts the
     * output thread.
     * 
     * @param config
     *            Server configuration
     */
    Connection(NetworkSession config) {
        state = 0;
        listener = null;
        log = DebugLog.newTrace(1125899906842624L);
        if (Config.DEBUG)
            log.info("opening new network connection");
        this.config = config;
        outBuffer = new ByteArrayOutputStream();

        writer = new MuxWriter(outBuffer);
        try {
            // The identification packet, carrying the session body, is queued before any thread
            // exists. flush finds no waiter, and the output thread sends it on its first unwaited
            // pass.
            writer.writeNamedMuxPacket("iden!", getConfig(Connection.this).getBody());
            flush();
        } catch (SerializationException tme) {
            shutdown(new NBException(98, tme));
        }
        // The state must be 1 before the output thread starts, because connect throws on any state
        // other than 0 or 1.
        state = 1;

        if (state != 1)
            throw new IllegalStateException("open not started");
        new OutputThread().start();
    }

    /**
     * Encodes a node into a byte array.
     * 
     * @param proj
     *            Application's project.
     * @param m
     *            Node to be encoded.
     * @return the encoded bytes
     */
    public static byte[] encode(Project proj, Node m) {
        MessageEncoder mte = new MessageEncoder(proj);
        mte.encode(m);
        try {
            // The array is sized exactly to the encoded length. The encoder is closed even if
            // writing fails.
            byte b[] = new byte[mte.encodedSize()];
            mte.writeTo(b, 0);
            return b;
        } finally {
            mte.close();
        }
    }

    @Override
    public final int send(String tag, byte[] data) throws SerializationException {
        // Sending is allowed while opening (state 1). Such packets wait in the buffer until the
        // output thread starts pumping.
        if (!isOpen()) {
            throw new IllegalStateException("output on non-open connection");
        }
        // The buffer lock keeps this packet from being split by the pump's copy-and-reset. The
        // returned count comes from writeNamedMuxPacket.
        synchronized (outBuffer) {
            int b = 0;

            b += writer.writeNamedMuxPacket(tag, data);
            flush();
            return b;
        }
    }

    public final void setListener(com.jalnetec.nb.NetworkCallback ni) {
        listener = ni;
    }

    @Override
    public final void cancel() {
    }

    protected final void close() {
        // A plain close reports a null reason to the session.
        shutdown(null);
    }

    /**
     * Closes the reader and the socket and reports the reason to the server
     * context.
     * 
     * @param reason
     *            the reason of shutdown
     */
    protected final void shutdown(NBException reason) {
        String errMessage="";
        // Locking on the session serializes shutdowns from both threads and from close.
        synchronized (getConfig(this)) {
            try {
                // Only the first shutdown of an open connection acts; later calls see state 0 and
                // return.
                if (state > 0) {

                    if (Config.DEBUG) {
                        errMessage="null";
                        if (reason!=null) {
                            errMessage = reason.getMessage();
                        }
                        DebugLog.logString("Connection is open and about to be closed.  Connection.close("+ errMessage + ")",
                                1152921504606846976L,
                                (byte) 8);
                    }

                    try {
                        // The reader is released first, which ends the input thread's loop.
                        releaseReader();
                        if (socket != null) {
                            if (socket != null) {
                                try {
                                    if (Config.DEBUG) {
                                        DebugLog.logString("Connection.closeSocket()",
                                                1152921504606846976L,
                                                (byte) 8);
                                    }
                                    socket.close();
                                    if (Config.smsDebug) {
                                        TrafficLogger.logSearchEvent("close",
                                                "closeSocket", "Connection.java",
                                                122);
                                    }
                                } catch (IOException ioe) {
                                    DebugLog
                                            .logString(
                                                    "IOException thrown in Connection.closeSocket()",
                                                    1152921504606846976L,
                                                    (byte) 2);
                                }
                                socket = null;
                            }
                        }
                    } finally {
                        // Runs even if closing fails: state 0 stops the pump, flush wakes it to
                        // notice, and the session gets the reason, or null.
                        state = 0;
                        flush();
                        getConfig(this).setError(reason);
                    }
                }
            } catch (Exception e) {
                // Any exception here is swallowed and only logged when smsDebug is on.
                if (Config.smsDebug) {
                    TrafficLogger.logSearchEvent("Exception caught : "
                            + e.getMessage(), "close(NimException)",
                            "Connection.java", 125);
                }
            }
        }
    }

    /** Wakes up the output thread. */
    private void flush() {
        synchronized (outBuffer) {
            // Wakes the output thread, the only waiter on this buffer.
            outBuffer.notify();
        }
    }

    /**
     * Setter of state.
     * 
     * @param connection
     *            Connection
     * @param newState
     *            New state
     * @return new state of connection
     */
    static int setState(Connection connection, int newState) {
        // The static accessors used by the inner threads read and write the fields directly,
        // without locking.
        connection.state = newState;
        return connection.state;
    }

    /**
     * Setter of reader.
     * 
     * @param connection
     *            Connection
     * @param reader
     *            MessageReader
     * @return MessageReader
     */
    static MessageReader setReader(Connection connection, MessageReader reader) {
        connection.reader = reader;
        return connection.reader;
    }

    /**
     * Getter of reader.
     * 
     * @param connection
     *            Connection
     * @return MessageReader
     */
    static MessageReader getReader(Connection connection) {
        return connection.reader;
    }

    /** Closes the reader. */
    private void releaseReader() {
        if (reader != null) {
            reader.close();
            reader = null;
        }
    }

    /**
     * Closes the reader.
     * 
     * @param connection
     *            Connection
     */
    static void closeReader(Connection connection) {
        connection.releaseReader();
    }

    /**
     * Setter of socket.
     * 
     * @param connection
     *            Connection
     * @param socket
     *            StreamConnection
     * @return StreamConnection
     */
    static StreamConnection setSocket(Connection connection,
            StreamConnection socket) {
        connection.socket = socket;
        return connection.socket;
    }

    /**
     * Getter of socket.
     * 
     * @param connection
     *            Connection
     * @return StreamConnection
     */
    static StreamConnection getSocket(Connection connection) {
        return connection.socket;
    }

    /**
     * Getter of log.
     * 
     * @param connection
     *            Connection
     * @return Logger
     */
    static Logger getLog(Connection connection) {
        return connection.log;
    }

    /**
     * Getter of NetworkSession.
     * 
     * @param connection
     *            Connection
     * @return NetworkSession
     */
    static NetworkSession getConfig(Connection connection) {
        return connection.config;
    }

    /**
     * Getter of listener.
     * 
     * @param connection
     *            Connection
     * @return com.jalnetec.nb.NetworkCallback
     */
    static com.jalnetec.nb.NetworkCallback getListener(Connection connection) {
        return connection.listener;
    }

    /**
     * Getter of output buffer.
     * 
     * @param connection
     *            Connection
     * @return ByteArrayOutputStream
     */
    static ByteArrayOutputStream getOutBuffer(Connection connection) {
        return connection.outBuffer;
    }

    /**
     * Getter of state.
     * 
     * @param connection
     *            Connection
     * @return int
     */
    static int getState(Connection connection) {
        return connection.state;
    }

    /**
     * Shuts the connection down after one of its threads ended.
     * 
     * @param connection
     *            Connection
     * @param reason
     *            the exception that ended the thread, or null
     */
    static void onConnectionDead(Connection connection, Exception reason) {

        // The cause, possibly null, is always wrapped in an NBException. Because shutdown is a
        // no-op at state 0, it reaches the session only if nothing closed the connection first.
        connection
                .shutdown(new NBException(2003,
                        "connection dead but not closed", reason));

    }

    /**
     * Whether the connection is opening or open.
     * 
     * @return boolean
     */
    protected final boolean isOpen() {
        // True both while opening (1) and when open (2).
        return state > 0;
    }
}
