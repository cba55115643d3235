package navbuilder.sdk;

import java.io.IOException;

public final class IoFailureException extends SerializationException {
    /**
     * Creates an IoFailureException describing an IOException
     */
    public IoFailureException(IOException cause) {
        this("IOException: " + cause.toString() + ":" + cause.getMessage());
    }

    /**
     * @param message The exception message
     */
    private IoFailureException(final String message) {
        super(message);
    }
}
