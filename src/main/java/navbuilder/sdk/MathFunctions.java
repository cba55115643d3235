/*
 * Declares four double-valued functions of one double: atan, exp, log and sinh.
 */
package navbuilder.sdk;

public interface MathFunctions {
    double atan(double d);

    double exp(double d);

    double log(double d);

    double sinh(double d);
}
