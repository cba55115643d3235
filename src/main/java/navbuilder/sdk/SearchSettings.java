/*
 * Holds search parameters as immutable values once constructed. The full constructor keeps eight
 * of its thirteen arguments, and the getters return them unchanged.
 */
package navbuilder.sdk;

/**
 * Holds search settings.
 */
public class SearchSettings {
    private int count;

    private double threshold;

    private double scale;

    private boolean enabled;

    private RouteStep first;

    private RouteStep second;

    private int limit;

    private RouteStep fallback;

    /**
     * Default constructor.
     */
    public SearchSettings() {
    }

    /**
     * Creates settings; only some of the given values are stored.
     */
    public SearchSettings(double distanceThreshold, int count, double scale, boolean startThreshold,
            RouteStep endThreshold, RouteStep maxThreshold, int divideAndCorrect, double match, int split,
            double interpolation, boolean ideographicFuzziness, RouteStep topX, int back) {
        // Arguments map to fields by position rather than by name: startThreshold goes to enabled,
        // endThreshold to first, maxThreshold to second, divideAndCorrect to limit and topX to
        // fallback. match, split, interpolation, ideographicFuzziness and back are not stored.
        this.threshold = distanceThreshold;
        this.count = count;
        this.scale = scale;
        this.enabled = startThreshold;
        this.first = endThreshold;
        this.second = maxThreshold;
        this.limit = divideAndCorrect;
        this.fallback = topX;
    }

    public final double getThreshold() {
        return this.threshold;
    }

    public final int getCount() {
        return this.count;
    }

    public final double getScale() {
        return this.scale;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final RouteStep getFirst() {
        return this.first;
    }

    public final RouteStep getSecond() {
        return this.second;
    }

    public final int getLimit() {
        return this.limit;
    }

    public final RouteStep getFallback() {
        return this.fallback;
    }

}
