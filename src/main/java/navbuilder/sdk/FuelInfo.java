/*
 * Holds fuel price details: average and low flags, a station Price, a VehicleTypeInfo route and a
 * short unit code. Every value is set and read through plain accessors.
 */
package navbuilder.sdk;

public final class FuelInfo {
    private boolean average;
    private boolean low;
    private Price station;
    private VehicleTypeInfo route;
    private short fuelUnit;

    public final void setAverage(boolean isAverage) {
        this.average = isAverage;
    }

    public final void setLow(boolean isLow) {
        this.low = isLow;
    }

    public final void setStation(Price station) {
        this.station = station;
    }

    public final void setRoute(VehicleTypeInfo routeType) {
        this.route = routeType;
    }

    public final void setFuelUnit(String unit) {
        // Stores 1 for "g" in any letter case and 2 for every other string. A null unit throws
        // NullPointerException.
        this.fuelUnit = (short)(unit.equalsIgnoreCase("g") ? 1 : 2);
    }

    public final short getFuelUnit() {
        return this.fuelUnit;
    }

    public final boolean isAverage() {
        return this.average;
    }

    public final boolean isLow() {
        return this.low;
    }

    public final Price getStation() {
        return this.station;
    }

    public final VehicleTypeInfo getRoute() {
        return this.route;
    }
}
