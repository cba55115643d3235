/*
 * Stores tile bytes in one SQLite table, one row per string key with a CRC32 and a write time, and
 * keeps the row count at a cap. The constructor checks that the table exists and has the expected
 * columns, creates it and its indexes when needed, then sets storeState from the highest row id.
 * getTileData reads rows, put inserts or overwrites them inside a transaction, and clear empties
 * the table. The open, initialized, storeState, databaseHelper and tableName fields are inherited
 * and shared by all these methods.
 */
package navbuilder.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.zip.CRC32;

public final class SqliteCacheStore extends DatabaseStore implements TileCache2{

	/**
	 * Row cap used by put; it is 5000 until setCapacity sets a positive value.
	 */
	private int maxEntries;
	
	public SqliteCacheStore(Context context, String name)
	{
		super(context, name);
		maxEntries = 5000;	 
		// Set when the table is absent or lacks the expected columns, which leads to the
		// create-table and index rebuild below.
		boolean bNeedRestore = false;
		       
		Cursor cursor=null;
		String sql="SELECT * FROM  'Sqlite_master' where type='table' and name='"+name+"'";
		try{
		cursor = databaseHelper.getWritableDatabase().rawQuery(sql, null);
		// sqlite_master has one row per schema object, so zero rows means no table of this name
		// exists.
		if(cursor==null || cursor.getCount()<=0)
			bNeedRestore = true;	
		else
		{
			cursor.close();
			cursor = null;
			initialized = true;		
			
			// An existing table without the expected columns is dropped and created again
			try{
			// Only probes that the columns exist; SQLite throws for a missing column, and the
			// catch below handles that.
			sql = "SELECT key, crc32, timestamp from '"+name+"' LIMIT 1";
			cursor = databaseHelper.getReadableDatabase().rawQuery(sql, null);
			if(cursor!=null){
			cursor.close();
			cursor = null;}
			}
			catch(Exception ne)
			{		
				DebugLog.logThrowable(ne, 2251799813685248L, (byte) 1);
				
				sql="DROP TABLE IF EXISTS  '"+ name+"'";
				databaseHelper.getWritableDatabase().execSQL(sql);
				bNeedRestore = true;
			}
			finally
			{
				if(cursor!=null){
				cursor.close();
				cursor = null;
				}
			}
		}
		if(cursor!=null)
		{
			cursor.close();
			cursor = null;
		}

		if(bNeedRestore == true)
		{
			String sqlCreateTable = "CREATE TABLE IF NOT EXISTS  '" + tableName +
	    			"' (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
	    			"key TEXT, " +
	    			"value BLOB, " +
	    			"crc32 INTEGER, " +
	    			"timestamp INTEGER "+
	    			");";
	    	databaseHelper.getWritableDatabase().execSQL(sqlCreateTable);
	    	// The key index serves lookups by key, and the timestamp index serves the oldest-first
	    	// ordering in put.
	    	recreateIndexes();
	    	initialized = true;
		}
		
		if(initialized)
		{
			databaseHelper.getWritableDatabase().getVersion();
			sql = "SELECT MAX(id) FROM '" + name + "'";
			cursor = databaseHelper.getReadableDatabase().rawQuery(sql, null);
			{
				if (cursor != null && cursor.moveToFirst()) {
	                // The next state is one past the highest id; for example, MAX(id) of 41 gives
	                // a storeState of 42.
	                storeState = cursor.getInt(0) + 1;
	            }
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
		}
		}
		catch(WrappedRuntimeException ce)
		{
			DebugLog.logThrowable(ce, 2251799813685248L, (byte) 1);
		}
		finally
		{
		if(cursor!=null)
		{
			cursor.close();
		}
	}
	}	
	
	/**
	 * Indexes are dropped before they are created, so both are always rebuilt rather than kept as
	 * they were.
	 */
	private void recreateIndexes(){
		{
        SQLiteDatabase db =	databaseHelper.getWritableDatabase();
        db.execSQL("DROP INDEX IF EXISTS '" + tableName + "_key';");
        db.execSQL("DROP INDEX IF EXISTS '" + tableName + "_timestamp';");
        db.execSQL("CREATE INDEX IF NOT EXISTS '" + tableName + "_key' ON '" + tableName + "'(key);");
        db.execSQL("CREATE INDEX IF NOT EXISTS '" + tableName + "_timestamp' ON '" + tableName + "'(timestamp);");
    	}
    }
	
	/**
	 * Returns the value of the first row matching key, or null when none exists; any failure is
	 * rethrown as WrappedRuntimeException.
	 */
	@Override
	public final byte[] getTileData(String key)
	{   
        if(!open) {
        	throw new WrappedRuntimeException("Store Closed");
        }             
        byte[] valueBytes = null;
        Cursor cursor = null;
        try
        {
            // The key is bound as a parameter, and the first row of the result is the only one
            // read.
            cursor = databaseHelper.getReadableDatabase().rawQuery("SELECT value  FROM '" + this.tableName + "' WHERE key = ?", new String[] { String.valueOf(key) });
            if( cursor != null)
		    {
		    	if(cursor.moveToFirst())
		    	{
		    		valueBytes = cursor.getBlob(0);
		    	}
		    }

            if(cursor != null)
            {
                cursor.close();
                cursor = null;
            }
        	
        }
        catch(Exception e)
        {
            e.getMessage();            
            throw new WrappedRuntimeException(e);
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
                cursor = null;
            }
        }
        return valueBytes;
	}	

	@Override
	public final void setCapacity(int capacity)
	{
		// Zero or negative values are ignored and the previous cap stays; lowering the cap deletes
		// no rows here.
		if (capacity > 0)
			maxEntries = capacity;
	}

    @Override
    public final void clear()
    {
        // On a closed store this returns quietly, unlike getTileData and put, which throw.
        if(!this.open)
        {
            return;
        }        
        try
        {
            String sql;
            sql = "DELETE FROM '" + tableName + "'";

            databaseHelper.getWritableDatabase().execSQL(sql);

            recreateIndexes();
        }
        catch(SQLiteException se)
		{
			se.getMessage();
			throw new WrappedRuntimeException(se);
		}
    }
    
    @Override
    public final void put(String key, byte[] value)
    throws WrappedRuntimeException
    {
        if(!open) {
        	throw new WrappedRuntimeException("Store Closed");
        }        
        // All reads and writes run in one transaction; a logged SQLiteException skips
        // setTransactionSuccessful, so endTransaction rolls back and the caller sees no error.
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = null;
        try
        {
            db.beginTransaction();
    		ContentValues values = new ContentValues();
	    	CRC32 crc32 = new CRC32();
	    	crc32.update(value);
	    	
	    	values.put("value", value);
			values.put("crc32", crc32.getValue());			
			values.put("timestamp", System.currentTimeMillis());
			
			// At or above the cap no row is added: the row already holding this key, or else the row
			// with the smallest timestamp, takes the new key, value, CRC and time, so the count stays fixed.
			if (this.count() >= maxEntries) {
				// Store is full: the entry for this key, or else the oldest entry, is overwritten
				values.put("key", key);
					
				// (key = ?) is 1 for the row holding the key, so it sorts first; other rows follow
				// oldest first. With a full store holding a (t=5) and b (t=3), put("a") reuses a's
				// row and put("c") reuses b's row.
				cursor = db.rawQuery("SELECT id from '" + this.tableName + "' order by (key = ?) desc, timestamp asc LIMIT 1", new String[] { String.valueOf(key) });
					
				if (cursor.moveToFirst()) {
						int id = cursor.getInt(0);
						db.update( "'" + this.tableName + "'", values, "id = " + Integer.toString(id), null);
				} 
				if (cursor != null){
					cursor.close();
					cursor = null;
				  }	
			} 
			else {
				
                cursor = db.rawQuery("SELECT crc32 FROM '" + this.tableName + "' WHERE key = ?", new String[] { String.valueOf(key) });
    			if(cursor.moveToFirst())
    			{
    				// A matching CRC counts as unchanged data, so nothing is written and the
    				// timestamp is not refreshed.
    				if (cursor.getLong(0) != crc32.getValue())
    				{
    					db.update( "'" + this.tableName + "'", values, "key = ?", new String[] { String.valueOf(key) });
    				}
    			}
    			else
    			{
                    // The key column is set only here and in the full-store branch; the update by
                    // key above leaves it as it is.
                    values.put("key", key);
    				db.insert("'" + this.tableName + "'", null,values);
    			}
    			
    			if (cursor != null){
    				cursor.close();
    				cursor = null;
    			  }	
				
			}
	    	
			db.setTransactionSuccessful();
        	
        }
        catch(SQLiteException e)
        {
            DebugLog.logThrowable(e, 2251799813685248L, (byte) 1);
        }
        finally
        {        	
        	if (cursor != null){
        		cursor.close();
        		cursor = null;
        	}        	
            db.endTransaction();
        }        
    }
}
