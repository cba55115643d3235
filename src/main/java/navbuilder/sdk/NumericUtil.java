package navbuilder.sdk;

/**
 * <p>
 * This class defines utility methods relating to numeric quantities
 * </p>
 */
public final class NumericUtil {

    private static MathFunctions mathProvider = new FdlibmMath();

    private NumericUtil() {
    }

    /**
     * Writes an int into a byte array.  Note!  This
     * modifies the array directly.
     */
    public static void writeInt(int s, byte[] b, int off) {
        // Bytes are written big-endian into b[off..off+3]. For example, 0x01020304 gives 01 02 03
        // 04.
        for (int i = off + 3; i >= off; i--) {
            b[i] = (byte) s;
            s = s >>> 8;
        }
    }

    /**
     * Set the engine which performs the actual math computation
     *
     * @param p provider of the math functions
     */
    public static void setMathProvider(MathFunctions p) {
        // A null provider is ignored, so a provider is always set.
        if (p != null) {
            mathProvider = p;
        }
    }

    /**
     * Writes a short into a byte array.  Note!  This
     * modifies the array directly.
     */
    public static void writeShort(short s, byte[] b, int off) {
        for (int i = off + 1; i >= off; i--) {
            b[i] = (byte) s;
            // Only the low byte of each shift is stored, so sign extension from >>> on a short has
            // no effect on the two bytes written.
            s = (short) (s >>> 8);
        }
    }

    /**
     * atan function
     *
     * @param x input
     * @return atan(x)
     */
    public static double atan(double x) {
        return mathProvider.atan(x);
    }

    /**
     * Reads a short from a byte array
     */
    public static short readShort(byte[] b, int off) {
        int t = 0;
        for (int i = off; i < off + 2; i++) {
            t = (t << 8) | (b[i] & 0xff);
        }

        // The cast restores the sign. For example, bytes FF FE read as -2.
        return (short) t;
    }

    /**
     * exp function
     *
     * @param x input
     * @return exp(x)
     */
    public static double exp(double x) {
        return mathProvider.exp(x);
    }

    /**
     * Reads a int from a byte array
     */
    public static int readInt(byte[] b, int off) {
        int t = 0;
        for (int i = off; i < off + 4; i++) {
            t = (t << 8) | (b[i] & 0xff);
        }

        return t;
    }

    /**
     * Logarithm
     *
     * @param x input
     * @return log(x)
     */
    public static double log(double x) {
        return mathProvider.log(x);
    }

    /**
     * A utility method for calculating the number of bits
     * needed to represent a certain long number.
     */
    public static int bitLength(long val) {
        int retval = 0;
        if (val != 0) {

            long mask = 0x01;
            // This counts the doublings until mask reaches val, which is the ceiling of log2(val).
            // For example, 8 gives 3 and 9 gives 4. Negative val gives 0, and the mask > 0 test
            // stops the loop at overflow.
            while (mask < val && mask > 0) {
                retval++;
                mask = mask << 1;
            }
        }

        return retval;
    }

    /**
     * sinh function
     *
     * @param x input
     * @return sinh(x)
     */
    public static double sinh(double x) {
        return mathProvider.sinh(x);

    }
}
