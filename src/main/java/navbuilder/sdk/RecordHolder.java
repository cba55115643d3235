package navbuilder.sdk;

/**
 * Holds a single Position on top of the PayloadSettings base.
 */
public final class RecordHolder extends PayloadSettings {
    private Position record;

    public final Position getRecord() {
        return this.record;
    }

    public final void setRecord(Position store) {
        this.record = store;
    }
}
