/*
 * Implements MathFunctions by passing each of atan, exp, log and sinh straight to java.lang.Math,
 * so results follow Math's rules for NaN and infinite input.
 */
package navbuilder.sdk;

public final class StandardMath implements MathFunctions {

    @Override
    public final double atan(double x) {
        return Math.atan(x);
    }

    @Override
    public final double exp(double x) {
        return Math.exp(x);
    }

    @Override
    public final double log(double x) {
        return Math.log(x);
    }

    @Override
    public final double sinh(double x) {
        return Math.sinh(x);
    }
}
