package navbuilder.sdk;

import java.io.IOException;

/**
 * Represents a factory for connection objects.
 */
public interface ConnectionFactory3 {

    /**
     * Opens a stream connection.
     *
     * @param req An object containing information about the connection to
     * be created.
     *
     * @return The opened connection.
     *
     * @throws IOException Thrown if the connection cannot be created.
     */
    public StreamConnection openConnection(HostConfig2 req) 
	throws IOException, SecurityException;

    /**
     * Opens an HTTP connection.
     */
    public HttpConnection openChannel(HostConfig2 req) 
	throws IOException, SecurityException;
}
