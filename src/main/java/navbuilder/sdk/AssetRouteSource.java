/*
 * Supplies navigation direction resources as in-memory streams read from the respak.zip archive.
 * There are two entries: a primary one at directions/ plus the handle path, and an alternate one
 * at directions/ plus the handle name. Each stream is opened on first request and then cached.
 * Repeated calls return the same stream, possibly already partly read, until reset closes both and
 * clears them. The next request then reads the entry again.
 */
package navbuilder.sdk;

import android.content.Context;

import com.alvatec.common.NBIContext;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * {@link StreamSource} that reads direction resources from the resource pack archive.
 */
class AssetRouteSource implements StreamSource {
    private final static String TAG = AssetRouteSource.class.getName();

    private final Context mContext;
    private final ResPakLoader archive;
    private final String primaryPath;
    private final String alternatePath;
    private String mName;

    private InputStream primaryStream = null;
    private InputStream alternateStream = null;

    /**
     * The context's internal object must be a NavigationSdk, or the cast fails. Its Android
     * context is kept and reused for every archive read.
     */
    public AssetRouteSource(NBIContext ctx, String navHandlePath, String navHandleName) {
        mName = navHandleName;
        primaryPath = "directions/" + navHandlePath;
        alternatePath = "directions/" + navHandleName;

        mContext = ((NavigationSdk) ctx.getInternalObject()).getContext();
        archive = new ResPakLoader(mContext, "respak.zip");
    }

    /**
     * Reads the whole entry into a byte array and wraps it. A missing entry, where readEntry gives
     * null, is logged at debug level and raised as a RuntimeException, so callers never receive
     * null.
     */
    private InputStream openResource(String path) {
        byte[] bytes = archive.readEntry(mContext, path);
        InputStream stream = bytes != null ? new ByteArrayInputStream(bytes) : null;

        if (stream == null) {
            String errorMsg = "Couldn't open resource `" + path + "`.";
            android.util.Log.d(TAG, errorMsg);
            throw new RuntimeException(errorMsg);
        }

        return stream;
    }

    /**
     * A close failure is printed and swallowed, so reset still clears both fields.
     */
    private static void closeQuietly(InputStream stream) {
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final InputStream openStream() {
        if (primaryStream == null) {
            primaryStream = openResource(primaryPath);
        }
        return primaryStream;
    }

    public final String getName() {
        return mName;
    }

    public final InputStream getAlternateInputStream() {
        if (alternateStream == null) {
            alternateStream = openResource(alternatePath);
        }
        return alternateStream;
    }

    /** Close any open streams. */
    public final void reset() {
        if (null != primaryStream) {
            closeQuietly(primaryStream);
            primaryStream = null;
        }
        if (null != alternateStream) {
            closeQuietly(alternateStream);
            alternateStream = null;
        }
    }
}
