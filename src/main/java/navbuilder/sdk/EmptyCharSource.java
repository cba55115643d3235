/*
 * Listens for network responses on behalf of a NavigationSdk and builds string-backed input
 * streams. onEvent sorts each Payload: a keyed payload is read as a numeric code, and codes 4026,
 * 4046 or 4040 become the owner's pendingError, with errorRunnable posted through
 * MainThreadPoster. A payload without a key is treated as GUID bytes and handed to the owner. The
 * static openData needs no owner instance.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NetworkCallback;
import com.jalnetec.nb.Payload;
import com.alvatec.common.NBIException;

import java.io.InputStream;
import java.io.StringBufferInputStream;

/**
 * The server-notice listener of a NavigationSdk, and the source of its data (openData).
 */
public class EmptyCharSource implements NetworkCallback {
    /**
     * Leaves owner null, so any onEvent call on this instance throws inside its try block and only
     * prints the stack trace.
     */
    public EmptyCharSource() {
    }

    /**
     * Set once by the package-private constructor; onEvent reads its ctx, userState, pendingError
     * and errorRunnable.
     */
    private NavigationSdk owner = null;

    /**
     * Package-private, so only code in navbuilder.sdk can bind a listener to an SDK.
     */
    EmptyCharSource(NavigationSdk owner) {
        this.owner = owner;
    }

    // Handles a response for a pending request
    @Override
    public final void onEvent(Payload response) {
        try {
            if (response.hasKey()) {
                if (owner.ctx != null) {
                    // A non-numeric key throws NumberFormatException, which the outer catch
                    // prints, so such a payload changes nothing.
                    int code = Integer.parseInt(response.getKey());
                    // Example: key "4040" sets pendingError and posts errorRunnable, while key
                    // "200" falls through silently.
                    if (code == 4026 || code == 4046 || code == 4040) {
                        NBException err = new NBException(code, response.getValue());
                        // The error is stored before posting so that errorRunnable finds it when
                        // it runs.
                        owner.pendingError = new NBIException(err);
                        MainThreadPoster helper = MainThreadPoster.getInstance();
                        // With no MainThreadPoster instance, the error is still stored but nothing
                        // is posted.
                        if (helper != null) {
                            helper.post(owner.errorRunnable);
                        }
                    }
                }
            } else {
                byte[] responseData = response.getData();
                // Updates the user state first and then persists the same byte array, so both hold
                // identical GUID bytes.
                owner.userState.setGuid(responseData);
                owner.storeGuid(responseData);
            }
        } catch (Exception e) {
            // Every failure is swallowed here, so callers of onEvent never see an exception.
            e.printStackTrace();
        }
    }

    /**
     * Errors, status text and completion are ignored; only onEvent acts.
     */
    @Override
    public final void onError(Throwable err) { }

    @Override
    public final void onStatus(String s) { }

    @Override
    public final void onComplete() { }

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
                // 0x4fff is only an initial capacity; the appends below set the real length.
                StringBuffer sb = new StringBuffer(0x4fff);
                // Joins the twenty helper arrays in this fixed order, so reordering them changes
                // the stream.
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
                // StringBufferInputStream yields only the low eight bits of each char.
                fis = new StringBufferInputStream(sb.toString());
                break;
            }
            case 1: {
                StringBuffer sb = new StringBuffer(0x3cc);
                sb.append(new char[]{});
                fis = new StringBufferInputStream(sb.toString());
                break;
            }
            // Any index other than 0 or 1 returns null, so callers must check the result before
            // reading.
            default: {
                fis = null;
                break;
            }
        }
        return fis;
    }

    private static char[] emptyCharArray() {
        return new char[] {};
    }

    private static char[] emptyChars() {
        return new char[] {};
    }

    private static char[] emptyCharArray2() {
        return new char[] {};
    }

    private static char[] emptyCharArray3() {
        return new char[] {};
    }

    private static char[] emptyChars2() {
        return new char[] {};
    }

    private static char[] emptyChars3() {
        return new char[] {};
    }

    private static char[] emptyCharArray4() {
        return new char[] {};
    }

    private static char[] emptyCharArray5() {
        return new char[] {};
    }

    private static char[] emptyChars4() {
        return new char[] {};
    }

    private static char[] emptyCharArray6() {
        return new char[] {};
    }

    private static char[] emptyCharArray7() {
        return new char[] {};
    }

    private static char[] emptyChars5() {
        return new char[] {};
    }

    private static char[] emptyCharArray8() {
        return new char[] {};
    }

    private static char[] emptyCharArray9() {
        return new char[] {};
    }

    private static char[] emptyCharArray10() {
        return new char[] {};
    }

    private static char[] emptyCharArray11() {
        return new char[] {};
    }

    private static char[] emptyCharArray12() {
        return new char[] {};
    }

    private static char[] emptyCharArray13() {
        return new char[] {};
    }

    private static char[] emptyChars6() {
        return new char[] {};
    }

    private static char[] emptyChars7() {
        return new char[] {};
    }
}
