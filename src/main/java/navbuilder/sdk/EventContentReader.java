package navbuilder.sdk;

public final class EventContentReader extends AbstractRequest {
    public EventContentReader() {
        setMode((byte) 0);
    }

    @Override
    protected final String getContentIdKey() {
        return "event-content-id";
    }

    public final void drainEvents() {
        // Reads "event-type" fields until readField returns false. The loop body is empty on
        // purpose.
        while (readField("event-type")) {
        }
    }
}
