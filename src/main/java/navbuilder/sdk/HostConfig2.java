package navbuilder.sdk;

/**
 * Server address and properties for a connection.
 */
public interface HostConfig2 {
    String getProperty(String s);

    String getHostName();

    int getPort();
}
