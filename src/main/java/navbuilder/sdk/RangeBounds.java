/*
 * Lower and upper bounds in which -1 on both sides marks an empty range; the constructor and clear
 * both reset to that state.
 */
package navbuilder.sdk;

public class RangeBounds {

    private double lowerBound;

    private double upperBound;

    public RangeBounds() {
        this.lowerBound = -1.0d;
        this.upperBound = -1.0d;
        clear();
    }

    public void clear() {
        this.lowerBound = -1.0d;
        this.upperBound = -1.0d;
    }

    public double getLowerBound() {
        return this.lowerBound;
    }

    public double getUpperBound() {
        return this.upperBound;
    }
}
