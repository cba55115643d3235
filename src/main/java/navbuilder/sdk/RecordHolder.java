package navbuilder.sdk;

/**
 * Holds a single GeoLocation on top of the PayloadSettings base.
 */
public final class RecordHolder extends PayloadSettings {
    private GeoLocation record;

    public final GeoLocation getRecord() {
        return this.record;
    }

    public final void setRecord(GeoLocation store) {
        this.record = store;
    }
}
