/*
 * Process-wide ResourceSource backed by SQLite cache stores, where each source name is a table.
 * openStream hands back an open SqliteCacheStore for a source whose store reports itself
 * initialized. removeSource drops that table through a separate DatabaseHelper connection. Every
 * failure in either method comes out as a WrappedRuntimeException.
 */
package navbuilder.sdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class CacheManager3 implements ResourceSource {
    private static CacheManager3 instance = null;
    private Context context;

    private CacheManager3(Context c) {
        context = c;
    }

    /**
     * Lazy singleton: only the Context from the first call is kept, and later calls get that same
     * instance whatever context they pass.
     */
    public static final CacheManager3 getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager3(context);
        }

        return instance;
    }

    @Override
    public final void removeSource(String source) throws WrappedRuntimeException {
        try {
            // The store is opened only to check isInitialized; the drop runs through its own
            // writable DatabaseHelper connection, which is closed right after.
            SqliteCacheStore cache = new SqliteCacheStore(context, source);
            if (cache.isInitialized()) {
                DatabaseHelper databaseHelper = new DatabaseHelper(context);
                SQLiteDatabase db = databaseHelper.getWritableDatabase();
                // table names cannot be bound as parameters, so quotes are escaped
                String sql = "DROP TABLE IF EXISTS '" + String.valueOf(source).replace("'", "''") + "'";
                db.execSQL(sql);
                databaseHelper.close();
            }
            // Closed in both branches, so a source that was never initialized still releases the
            // store opened to check it.
            cache.close();
        } catch (Exception e) {
            e.getMessage();
            throw new WrappedRuntimeException(e);
        }
    }

    @Override
    public final BlockStore openStream(String source, boolean readOnly) throws WrappedRuntimeException {
        try {
            // On success the store is returned still open, and the caller owns closing it; an
            // uninitialized store is closed before the throw so it does not leak.
            SqliteCacheStore cache = new SqliteCacheStore(context, source);
            if (!cache.isInitialized()) {
                cache.close();
                throw new WrappedRuntimeException(source + " Not found");
            }
            return cache;
        } catch (Exception e) {
            throw new WrappedRuntimeException(e.getMessage());
        }
    }
}
