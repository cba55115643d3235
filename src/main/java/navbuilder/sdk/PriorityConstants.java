/*
 * Holds priority bounds 1 and 7 and an angle scale of 3.0 as mutable static fields; getBaseValue
 * always returns 0.
 */
package navbuilder.sdk;

public final class PriorityConstants {
    public static int MIN_PRIORITY = 1;
    public static int MAX_PRIORITY = 7;
    public static double angleScale = 3.0D;

    public final int getBaseValue() {
        return 0;
    }
}
