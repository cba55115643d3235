/*
 * Filter set labelled "all" that holds a "fuel-type" key/value pair, initially "r"; the public
 * constructor also calls addSourceUser with 0.
 */
package navbuilder.sdk;

public final class FuelTypeFilter extends FilterSet {
    public FuelTypeFilter() {
        this("r");
        addSourceUser((byte) 0);
    }

    private FuelTypeFilter(String type) {
        this.label = "all";
        setFuelType(type);
    }

    public final void setFuelType(String fuelType) {
        putFilter(new KeyValuePair("fuel-type", fuelType));
    }
}
