package navbuilder.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.provider.Settings;

import java.util.Vector;

/**
 * Maps Geo Records to the SQLite Data Store.
 */
public final class SqliteTileStore extends DatabaseStore implements RecordStore2
{
    /**
     * Global access to this class.
     */
    private static SqliteTileStore instance = null;

    /**
     * Password used to encrypt data in the SQLite Store.
     */
    private String password = "(^BG(&^B&(YB45985647SF*FUB!&B)))";

    /**
     * The maximum number of entries allowed in this record store.
     */
    private int maxEntries = 10000;

    /**
     * Constructs a new data store for SQLite.
     *
     * @param context The application context.
     * @param storeName The name of the table backing this store.
     */
    private SqliteTileStore(Context context, String storeName)
    {
        super(context, storeName);

        // Set up the password from the device build properties and the android id.
        password = "";
        // Each Build field adds one digit, its length mod 10, so thirteen digits come before the
        // ANDROID_ID; a BOARD of length 12 adds "2".
        password += Build.BOARD.length() % 10;
        password += Build.BRAND.length() % 10;
        password += Build.CPU_ABI.length() % 10;
        password += Build.DEVICE.length() % 10;
        password += Build.DISPLAY.length() % 10;
        password += Build.HOST.length() % 10;
        password += Build.ID.length() % 10;
        password += Build.MANUFACTURER.length() % 10;
        password += Build.MODEL.length() % 10;
        password += Build.PRODUCT.length() % 10;
        password += Build.TAGS.length() % 10;
        password += Build.TYPE.length() % 10;
        password += Build.USER.length() % 10;
        // The ANDROID_ID is appended last. Data stored under one password decrypts only with the
        // same derived password, so a changed build property or id leaves earlier rows unreadable.
        password += Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        boolean createTable = false;

        // 
        // Check to see whether or not the recordstore exists in the SQLite database.
        // 
        Cursor cursor = null;
        try
        {
            // The table name is joined straight into the SQL text, so storeName must not contain a
            // single quote.
            cursor = databaseHelper.getReadableDatabase().rawQuery("SELECT * FROM  'Sqlite_master' where type='table' and name='"+storeName+"'", null);
            // No row in sqlite_master means the table is missing, so it is created below.
            if(cursor == null || cursor.getCount() <= 0)
            {
                createTable = true;
            }
            else
            {
                cursor.close();
                initialized = true;
                cursor = null;
                try
                {
                    // Probes for the expected columns. If the query throws, the table has an older
                    // layout and is dropped and rebuilt.
                    cursor = databaseHelper.getReadableDatabase().rawQuery("SELECT key, tile_key, timestamp from '"+storeName+"' LIMIT 1", null);
                    if(cursor != null)
                    {
                        cursor.close();
                        cursor = null;
                    }
                }
                catch(Exception e)
                {
                    DebugLog.logThrowable(e, 2251799813685248L, (byte) 1);
                    databaseHelper.getWritableDatabase().execSQL("DROP TABLE IF EXISTS  '"+storeName+"'");
                    createTable = true;
                }
            }
            if(cursor != null)
            {
                cursor.close();
                cursor = null;
            }
            if(createTable)
            {
                createTables();
                initialized = true;
            }
            if (initialized)
            {
                // Opening the writable database here makes any pending schema work run now, not
                // during the first store call.
                databaseHelper.getWritableDatabase().getVersion();
            }
        }
        catch(WrappedRuntimeException e)
        {
            DebugLog.logThrowable(e, 2251799813685248L, (byte) 1);
            // On WrappedRuntimeException the store is left with initialized possibly false and storeState
            // unset.
            return;
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
                cursor = null;
            }
        }

        // 
        // Get the next store id.
        // 
        if (initialized)
        {
            cursor = null;
            try
            {
                // The next id is MAX(id)+1. On an empty table MAX returns NULL, getInt reads it as
                // 0, and the next id is 1.
                cursor = databaseHelper.getWritableDatabase().rawQuery("SELECT MAX(id) FROM '"+storeName+"'", null);
                if(cursor != null && cursor.moveToFirst())
                {
                    storeState = cursor.getInt(0) + 1;
                }
                if(cursor != null)
                {
                    cursor.close();
                    cursor = null;
                }
            }
            catch(Exception e)
            {
                DebugLog.logThrowable(e, 2251799813685248L,
                        (byte) 1);
            }
            finally
            {
                if(cursor != null)
                {
                    cursor.close();
                    cursor = null;
                }
            }
        }
    }

    /**
     * Returns the shared data store, creating it if needed.
     *
     * @param context The application context.
     * @param storeName The name of the table backing this store.
     * @return The data store.
     */
    public static SqliteTileStore getInstance(Context context, String storeName)
    {
        // There is one instance per process. A later call with a different storeName still returns
        // the first store. This is not synchronized.
        if(instance == null)
        {
            instance = new SqliteTileStore(context, storeName);
        }
        return instance;
    }

    /**
     * Creates the appropriate tables within sqlite and the proper indexes.
     *
     */
    private void createTables()
    {
        String sql = null;

        // 
        // Create the table.
        // 
        sql = "CREATE TABLE IF NOT EXISTS";
        sql += " '" + tableName + "'";
        sql += " (id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, tile_key TEXT, value BLOB, timestamp INTEGER );";
        databaseHelper.getWritableDatabase().execSQL(sql);

        // 
        // Create the indexes for lookup optimization.
        // 
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // Drop any existing indexes.
        db.execSQL("DROP INDEX IF EXISTS '" + tableName + "_key';");
        db.execSQL("DROP INDEX IF EXISTS '" + tableName + "_tile_key';");
        db.execSQL("DROP INDEX IF EXISTS '" + tableName + "_timestamp';");
        // Create indexes.
        db.execSQL("CREATE INDEX IF NOT EXISTS '" + tableName + "_key"+"' ON '" + tableName + "'(key);");
        db.execSQL("CREATE INDEX IF NOT EXISTS '" + tableName + "_tile_key"+"' ON '" + tableName + "'(tile_key);");
        db.execSQL("CREATE INDEX IF NOT EXISTS '" + tableName + "_timestamp"+"' ON '" + tableName + "'(timestamp);");
    }

    /**
     * Removes records from the store.
     * @param data The vector storing the names of elements to remove.
     */
    @Override
    public final void remove(Vector data)
    throws WrappedRuntimeException
    {
        if(!open)
        {
            throw new WrappedRuntimeException("Store Closed");
        }
        else if(data != null)
        {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            try
            {
                db.beginTransaction();
                for(int i=0; i<data.size(); i++)
                {
                    // Elements must be String keys, or the cast throws ClassCastException. Null
                    // elements are skipped.
                    String id = (String)data.elementAt(i);
                    if(id != null)
                    {
                        String sql = "delete from '" + tableName + "' WHERE key = ?";
                        // The delete runs through execSQL, so no cursor is left open.
                        databaseHelper.getWritableDatabase().execSQL(sql, new Object[] { id });
                    }
                }
                db.setTransactionSuccessful();
            }
            catch(SQLiteException e)
            {
                throw new WrappedRuntimeException(e.getMessage());
            }
            finally
            {
                db.endTransaction();
            }
        }
    }

    /**
     * Reads records from the data store.  Keys that are not found are
     * skipped.
     *
     * @param data the vector of keys indicating which records will be read
     * @return The records that were read, or null if data is null.
     */
    @Override
    public final Vector retrieve(Vector data)
    throws WrappedRuntimeException
    {
        if(!open)
        {
            throw new WrappedRuntimeException("Store Closed");
        }
        Vector vector = null;
        // A null data vector returns null rather than an empty vector.
        if(data != null)
        {
            vector = new Vector();
            Cursor cursor = null;
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            try
            {
                db.beginTransaction();
                for(int i=0; i<data.size(); i++)
                {
                    String id = (String) data.elementAt(i);
                    if(id != null)
                    {
                        cursor = databaseHelper.getWritableDatabase().rawQuery("select key, tile_key, value  from '" + tableName
                                + "' WHERE key = ?", new String[] { id });
                        if(cursor != null && cursor.moveToFirst())
                        {
                            // Get the key value.
                            String key = cursor.getString(0);
                            // Read the tile key.
                            cursor.getString(1);
                            byte[] value = cursor.getBlob(2);
                            // The record to populate.
                            AbstractGeoRecord r = null;
                            // Create a new instance of the object associated with the
                            // given key.
                            if(key.startsWith("CDMA:"))
                            {
                                r = new CdmaCellInfo();
                            }
                            else if(key.startsWith("GSM:"))
                            {
                                r = new GsmCellId();
                            }
                            else if(key.startsWith("WIFI:"))
                            {
                                r = new WifiAccessPoint2();
                            }
                            // Decrypt the record.
                            TileCipher tileCipher = new TileCipher();
                            tileCipher.setPassword(password);
                            // A new cipher is made for each row using the device-derived password.
                            value = tileCipher.decrypt(value);
                            // Set the data..
                            if(value != null && value.length > 0)
                                {
                                // r is null here when the key has an unknown prefix.
                                r.setData(value);
                                // Place the record in the results.
                                vector.addElement(r);
                            }
                        }
                        if(cursor != null)
                        {
                            cursor.close();
                            cursor = null;
                        }
                    }
                }
                db.setTransactionSuccessful();
            }
            catch(SQLiteException e)
            {
                throw new WrappedRuntimeException(e.getMessage());
            }
            finally
            {
                if(cursor != null)
                {
                    cursor.close();
                    cursor = null;
                }
                db.endTransaction();
            }
        }
        return vector;
    }

    /**
     * Saves records to the data store, encrypting their data.
     *
     * @param data The records to save.
     */
    @Override
    public final void store(Vector data)
    throws WrappedRuntimeException
    {
        if(!open)
        {
            throw new WrappedRuntimeException("Store Closed");
        }
        // A null or empty vector does nothing, even though the store is open.
        if(data != null && data.size() != 0)
        {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            Cursor cursor = null;

            try
            {
                db.beginTransaction();
                for (int i = 0; i < data.size(); i++)
                {
                    AbstractGeoRecord record = (AbstractGeoRecord) data.elementAt(i);
                    if (record != null)
                    {
                        // Get the key from the record.
                        String key = record.getKey();
                        if (key != null)
                        {
                            // Prepare encryption engine.
                            TileCipher tileCipher = new TileCipher();
                            tileCipher.setPassword(password);

                            // Encrypt the data.
                            byte[] value = tileCipher.encrypt(record.getData());

                            // Make sure it isn't null.
                            if(value != null && value.length != 0)
                                {
                                // Create the content values.
                                ContentValues values = new ContentValues();
                                values.put("value", value);
                                values.put("tile_key", record.getName());
                                values.put("timestamp", System.currentTimeMillis());

                                // See if the max entries were met or not.
                                if(count() >= maxEntries)
                                {
                                    values.put("key", key);

                                    //
                                    // Delete the oldest record.
                                    //
                                    String sql = "SELECT id, tile_key from '" + tableName + "' order by timestamp asc LIMIT 1";
                                    cursor = db.rawQuery(sql, null);
                                    if(cursor.moveToFirst())
                                    {
                                        // Get the tile key needed for removal.
                                        String tileKey = cursor.getString(1);

                                        cursor.close();
                                        cursor = null;

                                        // Delete the record.
                                        sql = "delete from " + tableName + " WHERE tile_key = ?";
                                        // Removes every row sharing the oldest row's tile_key, so
                                        // a single eviction can free more than one entry.
                                        databaseHelper.getWritableDatabase().execSQL(sql, new Object[] { String.valueOf(tileKey) });
                                        if(cursor != null)
                                        {
                                            cursor.close();
                                            cursor = null;
                                        }
                                    }

                                    if(cursor != null)
                                    {
                                        cursor.close();
                                        cursor = null;
                                    }
                                }
                                {
                                    // Default action will be an insert.
                                    boolean insert = true;

                                    // Check to see whether or not we should do an update.
                                    String sql = "SELECT id FROM '" + tableName + "' WHERE key = ?";
                                    cursor = db.rawQuery(sql, new String[] { key });
                                    // An existing key is updated in place, keeping its id while
                                    // moving its timestamp forward. Otherwise a new row is
                                    // inserted.
                                    if(cursor.moveToFirst())
                                    {
                                        // Key present, simply update value.
                                        db.update("'" + tableName + "'", values, "key = ?", new String[] { key });
                                        insert = false;
                                    }

                                    // Perform the insert.
                                    if(insert)
                                    {
                                        values.put("key", key);
                                        // The key is added only for inserts, because an update
                                        // matches on key and leaves that column unchanged.
                                        db.insert("'" + tableName + "'", null, values);
                                    }

                                    if(cursor != null)
                                    {
                                        cursor.close();
                                        cursor = null;
                                    }
                                }
                            }
                        }
                    }
                }
                db.setTransactionSuccessful();
            }
            catch(SQLiteException e)
            {
                throw new WrappedRuntimeException(e.getMessage());
            }
            finally
            {
                db.endTransaction();
            }
        }
    }

    /**
     * Removes all of the contents from the data store.
     *
     */
    @Override
    public final void clear()
    {
        if(open)
        {
            try
            {
                // After the superclass clears the data, the tables and indexes are recreated so
                // the store stays usable.
                super.clear();
                createTables();
            }
            catch(SQLiteException e)
            {
                String msg = e.getMessage();
                throw new WrappedRuntimeException(e);
            }
        }
    }

    /**
     * See the super class for this documentation.
     */
    @Override
    public final void close()
    throws WrappedRuntimeException
    {
        super.close();
        // Clearing the singleton lets the next getInstance build and open a new store.
        instance = null;
    }

    /**
     * See the super class for this documentation.
     */
    @Override
    public final boolean exists(long timestamp)
    throws WrappedRuntimeException
    {
        if(open)
        {
            // Build query.
            if(timestamp >= 0)
            {
                // Despite its name, this deletes every row with timestamp <= the given value. It
                // returns true for any non-negative timestamp, even if the delete failed.
                String sql = "delete from "+tableName + " WHERE timestamp <= '" + Long.toString(timestamp)+"'";
                try
                {
                    databaseHelper.getWritableDatabase().execSQL(sql);
                }
                catch(SQLiteException e)
                {
                    // Don't worry.
                }
                return true;
            }
            return false;
        }
        throw new WrappedRuntimeException("Store Closed");
    }
}
