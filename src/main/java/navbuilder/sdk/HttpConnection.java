/*
 * Implements a stream connection over a URLConnection opened from the host configuration's host
 * name, with connect and read timeouts taken from its idle_timeout property. A request body
 * written through openOutputStream is only buffered in memory. openInputStream then sends that
 * buffer and returns the response stream, so the body must be fully written before the input
 * stream is opened. close releases whichever of the two streams was opened.
 */
package navbuilder.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Stream connection over URLConnection; output is buffered in memory and sent when the input
 * stream is opened.
 */
public class HttpConnection implements StreamConnection {

    private URLConnection connection;
    private InputStream inputStream;
    private OutputStream outputStream;
    private HostConfig2 config;


    public HttpConnection() {

    }

    /**
     * Flips every bit of the first length bytes in place, so a second call restores the input; for
     * example 0x0F becomes 0xF0. A length larger than the array throws
     * ArrayIndexOutOfBoundsException.
     */
    static public void invertBytes(byte[] theBytes, int length) {
        for (int i = 0; i < length; i++) {
            theBytes[i] ^= 0xff;
        }

    }

    /**
     * Instantiates a new http connection.
     * 
     * @param theConfig
     *            the host configuration
     * 
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     * @throws SecurityException
     *             the security exception
     */
    public HttpConnection(HostConfig2 theConfig) throws IOException, SecurityException
    {
        config = theConfig;

        connection = new URL(config.getHostName()).openConnection();
        String timeoutValue = config.getProperty("idle_timeout");
        if ((timeoutValue != null) && (timeoutValue.length() != 0)) {
            // A non-numeric value throws NumberFormatException out of the constructor; zero or a
            // negative value leaves the URLConnection default timeouts.
            int timeout = Integer.parseInt(timeoutValue);
            if (timeout > 0) {
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
            }

        }

    }

    @Override
    public void close() throws IOException {
        if (inputStream != null) {
            inputStream.close();
        }

        if (outputStream != null) {
            outputStream.close();
        }

    }

    @Override
    public OutputStream openOutputStream() throws IOException {
        outputStream = new ByteArrayOutputStream();
        return outputStream;
    }

    @Override
    public InputStream openInputStream() throws IOException {
        // Without an earlier openOutputStream call no body is written and setDoOutput is not
        // called.
        if (outputStream != null) {
            connection.setDoOutput(true);
            OutputStream body = connection.getOutputStream();
            body.write(((ByteArrayOutputStream) outputStream).toByteArray());
            body.close();
        }
        inputStream = connection.getInputStream();
        return inputStream;

    }

    public String getHeaderField(String header) {
        return connection.getHeaderField(header);
    }
}
