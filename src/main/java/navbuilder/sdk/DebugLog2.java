/*
 * Passes a message to DebugLog.logObject only while the static debugEnabled flag is true, with a
 * fixed mask and level for each method. With the flag off, every call does nothing.
 */
package navbuilder.sdk;

public final class DebugLog2 {
    public static boolean debugEnabled = false;

    public DebugLog2() {
    }

    public static void logError(Object msg) {
        if (debugEnabled) {
            DebugLog.logObject(msg, 1024L, (byte) 8);
        }
    }

    public static void logWarning(Object msg) {
        if (debugEnabled) {
            DebugLog.logObject(msg, 1024L, (byte) 4);
        }
    }

    public static void logTrace(Object msg) {
        if (debugEnabled) {
            DebugLog.logObject(msg, 137438953472L, (byte) 8);
        }
    }
}
