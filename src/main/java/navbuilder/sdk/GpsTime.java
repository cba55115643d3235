package navbuilder.sdk;

/**
 * Converts between GPS-epoch seconds and Unix milliseconds.
 */
public final class GpsTime {
    static {
        // Twelve-entry tables that are built here and never used
        int[] firstMonthlyTable = {441, 416, 407, 397, 365, 348, 361, 388, 411, 434, 441, 438};
        int[] secondMonthlyTable = {1041, 1064, 1126, 1183, 1214, 1234, 1230, 1202, 1152, 1112, 1053, 1018};
    }

    // 315964800000L is the GPS epoch (1980-01-06) in Unix milliseconds
    public static final long gpsSecondsOffsetToMillis(long secondsSinceGpsEpoch, int offset) {
        // Example: 0 seconds with offset 18 gives 333964800000.
        return 1000L * (offset + secondsSinceGpsEpoch) + 315964800000L;
    }

    public static final long fromGpsSeconds(long secondsSinceGpsEpoch) {
        return gpsSecondsOffsetToMillis(secondsSinceGpsEpoch, 0);
    }

    public static final int toGpsSeconds(long millisSinceEpoch) {
        // Truncates toward zero, and results beyond the int range overflow.
        return (int)((millisSinceEpoch - 315964800000L) / 1000L);
    }
}
