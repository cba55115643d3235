package navbuilder.sdk;

/**
 * Debug logging facility.
 */
public final class DebugLog {
    /**
     * start time.
     */
    private static long timestamp = 0;
    /**
     * count of log.
     */
    private static int count = 0;
    /**
     * the buffer.
     */
    private static ErrorReporter2 logBuffer = new ErrorReporter2();
    /**
     * a logger factory.
     */
    private static LogFactory logFactory = LogFactory.getInstance();

    /**
     * Private constructor.
     */
    private DebugLog() {
        // Nothing to do.
    }

    /**
     * Log using the object's <code>toString()</code>.
     * <p>
     * @param o   the object
     * @param l   the code identifying the message
     * @param s   the kind of message
     */
    public static void logObject(final Object o, final long l, final byte s) {
        // A null object is logged as the text "null" and never throws.
        logString(o != null ? o.toString() : "null", l, s);
    }

    /**
     * Log a string.
     * <p>
     * @param s                      the message
     * @param l the code identifying the message
     * @param severity                  the kind of message
     */
    public static void logString(final String s, final long l,
            final byte severity) {
        // Logging is disabled in this build.
        if (Config.DEBUG && 0L != 0L) {
        }
    }

    /**
     * Log a throwable.
     * <p>
     * @param t   the throwable
     * @param l   the code identifying the message
     * @param severity   the kind of message
     */
    public static void logThrowable(final Throwable t, final long l,
            final byte severity) {
        // Logging is disabled in this build.
        if (Config.DEBUG && 0L != 0L) {
        }
    }

    /**
     * Simplified logging of a message.
     * <p>
     * @param msg the log message
     */
    public static void logMessage(final String msg) {
        // Long.MIN_VALUE is the code used for plain messages; severity 8 is the kind given to
        // them.
        logString(msg, Long.MIN_VALUE, (byte) 8);
    }

    /**
     * Simplified logging of an error.
     * <p>
     * @param t the error to log
     */
    public static void logError(final Throwable t) {
        // Uses the same catch-all code as logMessage, with severity 2 for errors.
        logThrowable(t, Long.MIN_VALUE, (byte) 2);
    }

    /**
     * Check whether logging is enabled for the given selection.
     * <p>
     *
     * @param traceSelect a TraceSelect indicating which messages to trace.
     * @return boolean true if the specified level is enabled
     */
    public static boolean isLoggable(final long traceSelect) {
        // Always false, whatever selection is passed, matching the disabled bodies of logString
        // and logThrowable.
        return 0L != 0L;
    }

    /**
     * Create a trace to correlate a related series of log messages.
     * <p>
     * @param l a TraceSelect indicating which messages to trace.
     * @return the new Trace
     */
    public static Logger newTrace(final long l) {
        // A Logger is still built even though isLoggable is always false.
        return new Logger(l);
    }
}
