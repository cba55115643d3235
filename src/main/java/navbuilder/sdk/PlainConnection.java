/*
 * Socket connection opened without TLS to the configured host and port, applying the optional
 * idle_timeout property as the read timeout.
 */
package navbuilder.sdk;

import android.content.Context;

import java.io.IOException;
import java.net.Socket;

public final class PlainConnection extends SocketConnection {
    public PlainConnection(HostConfig2 config, Context context) throws IOException, SecurityException {
        super(config, context);
    }

    @Override
    protected final void connect(HostConfig2 config) throws IOException, SecurityException {
        this.socket = new Socket(config.getHostName(), config.getPort());
        String idleTimeout = config.getProperty("idle_timeout");
        if (idleTimeout != null && idleTimeout.length() != 0) {
            // The value is in milliseconds for setSoTimeout; non-numeric text throws
            // NumberFormatException, and an empty or absent property leaves the socket default.
            int timeout = Integer.parseInt(idleTimeout);
            if (this.socket.getSoTimeout() != timeout) {
                this.socket.setSoTimeout(timeout);
            }
        }

    }
}
