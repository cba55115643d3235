/*
 * Static, synchronized entry points for traffic and event logging. Apart from logError, which
 * writes a warning through logger, the shown bodies write nothing. Several methods pass a fixed
 * event type and size to sendEvent, whose body is empty, and turn any exception into a warning.
 * The rest have empty bodies or return null or zero.
 */
package navbuilder.sdk;

import java.io.InputStream;

/**
 * Traffic and event logger. Most of the log methods are empty stubs.
 */
public class TrafficLogger {
	/**
	 * Trace logger, used only by logError.
	 */
	private static Logger logger = DebugLog.newTrace(1048576L);
	private static boolean enabled = false;

	protected static Placeholder logSink = new Placeholder();

	protected TrafficLogger() {
	}

	/**
	 * Empty, so log(message) records nothing.
	 */
	private static synchronized void logDebug(String paramString) {
	}


    public static synchronized void log(String message)
    {
		logDebug(message);
	}

    public static synchronized void logInfo(String message)
    {
		
	}

    /**
     * The stem argument is not used; the event always carries the fixed type and value shown.
     */
    public static synchronized void logSmsEvent(final String stem)
    {
        try {
            final int magic = 200;
            sendEvent((short)50, magic);
        }
        catch(Exception e) 
        {
            final String msg = "logSMS > " + e.getMessage();
            logError(msg);
        }
	}

    public static synchronized void logTrafficSession(final String stem) {
		
        try {
            final int magic = 200;
            sendEvent((short) 53, magic);
        }
        catch(Exception e) 
        {
            final String msg = "logTrafficSession > " + e.getMessage();
            logError(msg);
        }
	}

    
    /**
     * Not synchronized itself, but every caller shown is a synchronized method.
     */
    protected static void logError(final String msg) {
            logger.warn(msg);
    }

	public static synchronized void logTrafficRegion(final int category,
			final double lat, final double lon, final String reportId) {
		
        try
        {
            // The parts sum to a size of 36; the category, coordinates and report id are not
            // passed on.
            final int size = 4 + 8 + 8 + 16;
            sendEvent((short)137, size);
        }catch(Exception e)
        {
            final String msg = "logTrafficRegion > " + e.getMessage();
            logError(msg);
        }
		
	}

	public static synchronized void logEvent(final int typeId, final int type,
			final int seqNum, final byte updateFlag, final byte deleteFlag) {
	}

    public static synchronized void logRasterCacheState(final int numHits, final int numMisses, 
                                                        final int currentCapacityPct,
                                                        final int prospectiveHits, final int prospectiveMisses) {
        try
        {
            final int size = 20; // 5 integers
            sendEvent((short)86, size);
        }catch(Exception e)
        {
            final String msg = "logRasterCacheState > " + e.getMessage();
            logError(msg);
        }
	}

	public static synchronized void logSearchEvent(final String providerId,
			final String resultId, final String sessionId, final int typeId) {
	}

	public static synchronized void logTrafficFlow2(final String userId, final String name,	final char flowIntensity, final double lat, final double lon)
    {
        try
        {
            // The parts sum to a size of 43; none of the arguments are passed on.
            final int size = 4 + 1 + 2 + 8 + 8 + 16 + 4;
            sendEvent((short)138, size);
        }catch(Exception e)
        {
            final String msg = "logTrafficFlow2 > " + e.getMessage();
            logError(msg);
        }
		
	}

	public static synchronized void logCacheStats(final String stem,
			final int hitsSmall, final int hitsLarge, final int totalSize) {
	}

	public static synchronized void sendEvent(final short eventType,
			final int size) {

	}

	private static synchronized void sendPacket(final short eventType,
			final Location3 pos) {

	}

	public static synchronized void logCounter(final String key,
			final int counter, final int qty, final int cacheHits) {
	}

	/**
	 * Forwards the location to sendPacket with type 3, and that method is empty.
	 */
	public static synchronized void logMessage(Location3 locInfo) {

		sendPacket((short) 3, locInfo);
	}

	public static synchronized void logGauge(final String application,
			final int idx, final int value, final int count) {

	}

	/**
	 * @param data
	 *            The data to log.
	 */
	public static synchronized void logBuffer(final byte[] data) {
	}

	/**
	 * The fix is not passed on; only type 38 and the fixed value go to sendEvent, and failures are
	 * logged with the logGpsFixInternal prefix.
	 */
	public static synchronized void logGpsFix(final Location3 pos) {
		
        try {
            final int magic1 = 82;
            sendEvent((short)38, magic1);
        }
        catch(Exception e) 
        {
            final String msg = "logGpsFixInternal > " + e.getMessage();
            logError(msg);
        }
		
	}

	public static synchronized void flushLogs() {
	}

	public static synchronized void resetLogs() {
	}

	public static synchronized void clear() {

	}

	public static synchronized void close() {
	}

	/**
	 * Always returns null, so callers must handle a null stream; getSize likewise always reports
	 * 0.
	 */
	public static InputStream getInputStream() {
		return null;
	}

	public static int getSize() {
		return 0;
	}

	public static synchronized void setEnabled(final boolean value) {
	}


}
