/*
 * Each update replaces dx and dy with the latest step alone, and getX and getY round that step
 * separately, so fractions are not carried forward and the summed offsets can drift from the total
 * distance.
 */
package navbuilder.sdk;

/**
 * Splits the distance covered by a pan along a bearing into x and y: getX and getY give the pixel
 * offsets made since the previous update.
 */
final class PanDriver {
    private final double sin;
    private final double cos;
    private double distance;
    private double dx;
    private double dy;

    /**
     * @param angle the bearing in degrees, 0 north and 90 east
     */
    PanDriver(double angle) {
        double radians = Math.toRadians(angle);
        this.sin = Math.sin(radians);
        this.cos = Math.cos(radians);
    }

    /**
     * @param distance the distance covered since the start of the pan, in pixels
     */
    void update(double distance) {
        double step = distance - this.distance;
        this.distance = distance;
        dx = step * sin;
        // y is negated because screen y grows downward: at 0 degrees a step of 10 gives dx 0 and
        // dy -10, and at 90 degrees dx 10 and dy about 0.
        dy = -step * cos;
    }

    int getX() {
        return (int) Math.round(dx);
    }

    int getY() {
        return (int) Math.round(dy);
    }

    @Override
    public String toString() {
        return "PanDriver[distance=" + distance + ", dx=" + dx + ", dy=" + dy + "]";
    }
}
