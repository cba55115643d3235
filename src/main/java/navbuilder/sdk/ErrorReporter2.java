package navbuilder.sdk;

/**
 * Prints log entries and the stack traces of their throwables.
 */
public final class ErrorReporter2
{
    private int errorCount = 0;
    private boolean reported = false;

    public ErrorReporter2()
    {
    }

    /**
     * Synchronized so that an entry and its stack trace are not interleaved with another thread's
     * output.
     */
    public final synchronized void logError(LogEntry err)
    {
        System.out.println(err);
        if (err.getThrowable() != null)
            err.getThrowable().printStackTrace();
    }
}
