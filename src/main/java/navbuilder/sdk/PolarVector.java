/*
 * Vector at a fixed angle in degrees whose length can change. setLength remembers the previous end
 * point, so getDeltaX and getDeltaY give the rounded movement caused by the latest length change.
 */
package navbuilder.sdk;

public final class PolarVector {

    private double angle;

    private double length;

    private double lastX;

    private double lastY;

    public PolarVector(double angle) {
        this.angle = angle;
        this.length = 0.0d;
        this.lastX = 0.0d;
        this.lastY = 0.0d;
    }

    /**
     * cos(90 - angle) * length, which equals sin(angle) * length; angle 90 with length 10 gives x
     * = 10.
     */
    private double getX() {
        return Math.cos(((-1.0d * this.angle) + 90.0d) * 0.0174532925d) * this.length;
    }

    /**
     * -cos(angle) * length, so angle 0 points toward negative y; length 10 gives y = -10.
     */
    private double getY() {
        return (-Math.sin(((-1.0d * this.angle) + 90.0d) * 0.0174532925d)) * this.length;
    }

    public final int getDeltaX() {
        return (int) Math.round(getX() - this.lastX);
    }

    public final int getDeltaY() {
        return (int) Math.round(getY() - this.lastY);
    }

    @Override
    public final String toString() {
        StringBuffer ss = new StringBuffer();
        ss.append("Angle: ").append(this.angle).append(", length: ").append(this.length);
        ss.append(", x: ").append(Math.round(getX())).append(", y: ").append(Math.round(getY()));
        ss.append(", dx: ").append(getDeltaX()).append(", dy: ").append(getDeltaY()).append("\n");
        return ss.toString();
    }

    /**
     * Old coordinates are captured before the length changes; e.g. angle 0 with length 10 and then
     * 25 gives getDeltaY of -15.
     */
    public final void setLength(double length) {
        this.lastX = getX();
        this.lastY = getY();
        this.length = length;
    }
}
