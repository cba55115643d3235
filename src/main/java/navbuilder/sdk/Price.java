/*
 * Mutable price record holding a currency string, a numeric value and a long update time; until
 * the setters run these stay null or zero.
 */
package navbuilder.sdk;

public final class Price {
    private String currency;
    private double value;
    private long updatedTime;

    public final void setCurrency(String currency) {
        this.currency = currency;
    }

    public final void setValue(double value) {
        this.value = value;
    }

    public final void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public final String getCurrency() {
        return this.currency;
    }

    public final long getUpdatedTime() {
        return this.updatedTime;
    }

    public final double getValue() {
        return this.value;
    }
}
