/*
 * Holds navigation settings in one process-wide instance, created when the class loads and reached
 * through getInstance. Most values keep their field defaults and have no setter, so callers mostly
 * read them. The configured flag starts false and markConfigured sets it to true. getLabels and
 * getIntervals return the shared static arrays themselves, so a caller that writes into one
 * changes it for every user.
 */
package navbuilder.sdk;

public final class NavConfig {
    public static double baseScale = 100.0;

    // Preset parameter sets
    private static final MatrixData[] profiles = new MatrixData[]{
        new MatrixData(7.999, 37.144, 6.0, 10.0, 4.0, 2.0, 1.0, 4.0, 4.0, 1000.0, 300.0, 1500.0, 450.0),
        new MatrixData(8.0, 40.0, 7.0, 15.0, 5.0, 3.5, 2.0, 5.0, 4.0, 1500.0, 450.0, 2000.0, 600.0),
        new MatrixData(7.999, 37.144, 4.5, 10.0, 3.0, 2.0, 1.0, 5.0, 4.0, 1000.0, 300.0, 1500.0, 450.0),
        new MatrixData(0.0, 100000.0, 1.4, 1.5, 1.2, 1.0, 1.0, 1.2, 4.0, 1000.0, 300.0, 1500.0, 450.0),
        new MatrixData(7.999, 37.144, 4.5, 10.0, 3.0, 2.0, 1.0, 5.0, 4.0, 1000.0, 300.0, 1500.0, 450.0),
        new MatrixData(13.0, 10.0, 5.0, 0.0, 0.0, 0.0, 1.0, 0.0, 1.15, 0.0, 0.0, 0.0, 0.0)
    };

    /**
     * Both arrays hold eight entries, and the constructor shares them as they are.
     */
    private static final String[] labelPrefixes = new String[]{"", "TR.L", "TR.R", "EN.L", "EN.R", "UT.", "RE.", "NC."};
    private static final int[] intervals = new int[]{15, 60, 30, 60, 30, 60, 30, 0};

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns the
     * same object.
     */
    private static NavConfig instance = new NavConfig();

    private boolean configured = false;
    private int maxResults = 150;
    private double decayFactor = 0.97;
    private int precision = 5;
    private double speedA = 5.5;
    private double speedB = 5.5;
    private int timeoutMs = 60;
    private int retryCount = 1;
    private int cacheSize = 20;
    private int bufferSize = 900;
    private int threadCount = 8;
    private int queueLimit = 16;
    private double angle = 45.0;
    private int depth = 3;
    private double tolerance = 0.003;
    /**
     * No method assigns unitMode after this default of 1, so isKilometers returns true.
     */
    private short unitMode = 1;
    private double maxRange = 8046.72;
    private String[] labels;
    private int[] intervalsArr;
    private short unitCode;
    private int offset = 0;
    private boolean legacyMode = false;
    private boolean offlineOnly = false;

    private NavConfig() {
        this.labels = labelPrefixes;
        this.intervalsArr = intervals;
        // The constructor sets unitCode to 1, and getUnitCode returns it.
        this.unitCode = 1;
    }

    public static NavConfig getInstance() {
        return instance;
    }

    public void markConfigured(boolean value) {
        this.configured = true;
    }

    public void setUnitCode(short code) {
        this.unitCode = 1;
    }

    public boolean isKilometers() {
        return this.unitMode == 1;
    }

    public int[] getIntervals() {
        return this.intervalsArr;
    }

    public String[] getLabels() {
        return this.labels;
    }

    public int getPrecision() {
        return this.precision;
    }

    public int getMaxResults() {
        return this.maxResults;
    }

    public double getDecayFactor() {
        return this.decayFactor;
    }

    public double getSpeedA() {
        return this.speedA;
    }

    public double getSpeedB() {
        return this.speedB;
    }

    public int getTimeoutMs() {
        return this.timeoutMs;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public int getCacheSize() {
        return this.cacheSize;
    }

    public int getBufferSize() {
        return this.bufferSize;
    }

    public int getThreadCount() {
        return this.threadCount;
    }

    public int getQueueLimit() {
        return this.queueLimit;
    }

    public double getAngle() {
        return this.angle;
    }

    public double getTolerance() {
        return this.tolerance;
    }

    public double getMaxRange() {
        return this.maxRange;
    }

    public int getDefaultOffset() {
        return 0;
    }

    public short getUnitCode() {
        return this.unitCode;
    }

    public boolean isLegacyMode() {
        return false;
    }

    public boolean isOfflineOnly() {
        return false;
    }

    public boolean isConfigured() {
        return this.configured;
    }
}
