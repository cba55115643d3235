/*
 * Handles server responses for a shared RequestSession and builds in-memory input streams from
 * character data. On an error response carrying one of three specific codes while the session has
 * a context, it stores a wrapped exception on the session and then posts the session's error
 * runnable to the main thread. On success it hands the response bytes to the session's user state
 * and GUID store. The static openData method is independent of the listener and returns a stream
 * chosen by index.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;
import com.alvatec.common.NBIException;

import java.io.InputStream;
import java.io.StringBufferInputStream;

public class EmptyCharSource implements com.jalnetec.nb.ResponseListener {
    /**
     * onResponse reads and writes this session's fields, so it must be set before any response
     * arrives; if it is null, the exception is caught below and only printed.
     */
    private RequestSession session;

    // Handles a response for a pending request
    @Override
    public final void onResponse(com.jalnetec.nb.ServerResponse response) {
        try {
            if (response.hasError()) {
                if (session.ctx != null) {
                    // A non-numeric error code throws NumberFormatException, which the catch block
                    // prints, so that response is dropped.
                    int code = Integer.parseInt(response.getErrorCode());
                    // Any other error code is ignored without notifying anyone.
                    if (code == 4026 || code == 4046 || code == 4040) {
                        NBException err = new NBException(code, response.getErrorMessage());
                        // This is set before posting so the runnable finds the error when it runs.
                        session.pendingError = new NBIException(err);
                        MainThreadPoster helper = MainThreadPoster.getInstance();
                        // Without a poster instance, the error stays in pendingError and is never
                        // delivered.
                        if (helper != null) {
                            helper.post(session.errorRunnable);
                        }
                    }
                }
            } else {
                byte[] responseData = response.getData();
                // The same bytes go first to user state, then to GUID storage.
                session.userState.store(responseData);
                session.storeGuid(responseData);
            }
        } catch (Exception e) {
            // Exceptions from parsing or storing end here and are not rethrown to the caller.
            e.printStackTrace();
        }
    }

    /**
     * The remaining callbacks do nothing; only onResponse reacts.
     */
    @Override
    public final void onError(Throwable err) { }

    @Override
    public final void onStatus(String s) { }

    @Override
    public final void onFinished() { }

    /**
     * Returns an InputStream over the string data for the given index.
     *
     * @param index Identifier for the desired data source
     * @return InputStream for reading from the string, or null for an unknown index
     */
    public static InputStream openData(int index) {
        StringBufferInputStream fis;
        switch (index) {
            case 0: {
                // This is only the initial capacity; the buffer grows if the appended pieces
                // exceed it.
                StringBuffer sb = new StringBuffer(0x4fff);
                // The pieces are concatenated in this fixed order, so reordering them changes the
                // stream content.
                sb.append(emptyCharArray())
                    .append(emptyChars())
                    .append(emptyCharArray2())
                    .append(emptyCharArray3())
                    .append(emptyChars2())
                    .append(emptyChars3())
                    .append(emptyCharArray4())
                    .append(emptyCharArray5())
                    .append(emptyChars4())
                    .append(emptyCharArray6())
                    .append(emptyCharArray7())
                    .append(emptyChars5())
                    .append(emptyCharArray8())
                    .append(emptyCharArray9())
                    .append(emptyCharArray10())
                    .append(emptyCharArray11())
                    .append(emptyCharArray12())
                    .append(emptyCharArray13())
                    .append(emptyChars6())
                    .append(emptyChars7());
                // StringBufferInputStream returns only the low eight bits of each char as a byte.
                fis = new StringBufferInputStream(sb.toString());
                break;
            }
            case 1: {
                StringBuffer sb = new StringBuffer(0x3cc);
                // Appending an empty array leaves the buffer empty, so the first read on this
                // stream returns -1.
                sb.append(new char[]{});
                fis = new StringBufferInputStream(sb.toString());
                break;
            }
            default: {
                // An unknown index yields null, so callers must check before reading.
                fis = null;
                break;
            }
        }
        return fis;
    }
}
