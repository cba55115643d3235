/*
 * Forwards messages and throwables to DebugLog under a fixed category, with one level byte per
 * method: 1 for debug, 2 for error and severe, 4 for warn, 8 for info. The static helpers store a
 * float in an integer attribute as its raw IEEE bits, e.g. 1.0f becomes 1065353216, so putFloat
 * followed by getFloat returns the exact value.
 */
package navbuilder.sdk;

/**
 * Writes log messages under a category.
 */
public class Logger {

    private long category;

    public Logger() {
    }

    public Logger(long category) {
        this.category = category;
    }

    public static void putFloat(XmlElement node, String attr, float value) {
        LocationResult.writeInt(node, attr, Float.floatToIntBits(value));
    }

    public static float getFloat(Node node, String attr) {
        return Float.intBitsToFloat(LocationResult.readInt(node, attr));
    }

    public void warn(String msg) {
        DebugLog.logString(msg, category, (byte) 4);
    }

    public void debug(String msg) {
        DebugLog.logString(msg, category, (byte) 1);
    }

    public void warn(Throwable e) {
        DebugLog.logThrowable(e, category, (byte) 4);
    }

    public void debug(Throwable e) {
        DebugLog.logThrowable(e, category, (byte) 1);
    }

    public void error(Throwable e) {
        DebugLog.logThrowable(e, category, (byte) 2);
    }

    public void info(String msg) {
        DebugLog.logString(msg, category, (byte) 8);
    }

    public void severe(String msg) {
        DebugLog.logString(msg, category, (byte) 2);
    }
}
