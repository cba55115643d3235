/*
 * Opens the socket for SocketConnection as a TLS client socket to the configured host and port. A
 * ServerCertTrustManager built from the same config checks the server's certificate, and an
 * optional read timeout from the config is then applied.
 */
package navbuilder.sdk;

import android.content.Context;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Socket connection over TLS; ServerCertTrustManager checks the server's certificate.
 */
public final class SecureConnection extends SocketConnection {
    public SecureConnection(HostConfig2 config, Context context) throws IOException, SecurityException {
        super(config, context);
    }

    @Override
    protected final void connect(HostConfig2 config) throws IOException, SecurityException {
        try {
            // A GeneralSecurityException from getInstance or init is rethrown as a
            // SecurityException carrying its toString text.
            SSLContext tls = SSLContext.getInstance("TLS");
            // Null key managers and a null random source leave those to the provider's defaults;
            // only the trust manager is supplied.
            tls.init(null, new TrustManager[] { new ServerCertTrustManager(config) }, null);
            this.socket = tls.getSocketFactory().createSocket(config.getHostName(), config.getPort());
        } catch (GeneralSecurityException e) {
            throw new SecurityException(e.toString());
        }
        String idleTimeout = config.getProperty("idle_timeout");
        if (idleTimeout != null && idleTimeout.length() != 0) {
            // setSoTimeout takes milliseconds, so "30000" makes a read wait at most 30 s before
            // SocketTimeoutException. A non-numeric value throws NumberFormatException, and an
            // empty or absent value keeps the socket's default.
            this.socket.setSoTimeout(Integer.parseInt(idleTimeout));
        }
    }
}
