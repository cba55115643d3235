package navbuilder.sdk;

public final class EventContentReader extends AbstractRequest {
    public EventContentReader() {
        addSourceUser((byte) 0);
    }

    @Override
    protected final String getKeyName() {
        return "event-content-id";
    }

    public final void drainEvents() {
        // Removes "event-type" fields until removeByKey returns false. The loop body is empty on
        // purpose.
        while (removeByKey("event-type")) {
        }
    }
}
