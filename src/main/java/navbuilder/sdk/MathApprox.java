/*
 * Holds two unrelated helpers: a countdown through Fibonacci numbers, and an arcsine built on a
 * rational arctangent approximation. The constructor climbs the Fibonacci sequence to the first
 * value at least n. Each next() steps one term back down, until isExhausted reports that current
 * has reached 1. asin reduces to atan, which shrinks its argument into a small range before
 * calling atanApprox.
 */
package navbuilder.sdk;

class MathApprox
{
    private int previous;
    private int current;

    MathApprox() {
    }

    /**
     * For n = 10, (previous, current) goes (1,2), (2,3), (3,5), (5,8), (8,13) and stops at 13;
     * next() then yields 8, 5, 3, 2, 1.
     */
    public MathApprox(int n) {
        previous = 1;
        current = 1;
        while (current < n)
        {
            current += previous;
            previous = current - previous;
        }
    }

    // rational approximation of atan for small arguments
    private static double atanApprox(double x)
    {
        double x2 = x * x;
        double numerator = (((16.15364129822302D * x2 + 268.42548195503974D) * x2 + 1153.029351540485D) * x2
                + 1780.406316433197D) * x2 + 896.7859740366387D;
        double denominator = x2 * ((((x2 + 58.95697050844462D) * x2 + 536.2653740312153D) * x2
                + 1666.7838148816338D) * x2 + 2079.33497444541D) + 896.7859740366387D;

        return numerator / denominator * x;
    }

    public static double asin(double v)
    {
        boolean minus = false;
        if (v < 0.0D) {
            minus = true;
            v = -v;
        }

        double x;
        if (v > 1.0D) {
            x = Double.NaN;
        } else {
            double w = Math.sqrt(1.0D - v * v);
            if (v > 0.7D) {
                x = atan(w / v);
                x = 1.5707963267948966D - x;
            } else {
                x = atan(v / w);
            }
            if (minus) {
                x = -x;
            }
        }
        return x;
    }

    private static double atan(double x)
    {
        double v;
        if (x > 0.0D) {
            v = atanReduce(x);
        } else {
            v = -atanReduce(-x);
        }
        return v;
    }

    private static double atanReduce(double x)
    {
        double v;
        // Below tan(pi/8) the approximation is used directly. Above tan(3pi/8) the code uses pi/2
        // minus atan(1/x), and in between pi/4 plus atan((x-1)/(x+1)). Either way atanApprox only
        // sees arguments under about 0.414 in magnitude.
        if (x < 0.41421356237309503D) {
            v = atanApprox(x);
        } else {
            if (x > 2.414213562373095D) {
                v = 1.5707963267948966D - atanApprox(1.0D / x);
            } else {
                v = 0.7853981633974483D + atanApprox((x - 1.0D) / (x + 1.0D));
            }
        }
        return v;
    }

    public boolean isExhausted()
    {
        return current <= 1;
    }

    public int next()
    {
        previous = current - previous;
        current -= previous;
        return current;
    }
}
