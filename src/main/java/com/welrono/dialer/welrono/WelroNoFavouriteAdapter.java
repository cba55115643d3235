/*
 * Keeps saved search results in table search_result_info of the SQLite database "favourites",
 * schema version 5, through a SQLiteOpenHelper that creates the table or adds missing columns on
 * upgrade. Callers must call open() before any other method and close() afterwards, because every
 * query goes through the db field that open() sets. The insert methods copy fields from a
 * WelroNoResult and skip the insert when checkIfExists finds a match. checkFav and
 * checkFavForLinkin return the matching row's _id as text, or "" when nothing matches. Each check
 * scans every row from getAllFavs and compares the title, the owner when the stored one is
 * non-empty, and, except in checkFavForLinkin, the first phone number.
 */
package com.welrono.dialer.welrono;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

public class WelroNoFavouriteAdapter 
{
	public static final String PROVIDER_NAME = "net.welrono.provider.Favourites";
	
	public static final Uri CONTENT_URI = Uri.parse("content://"+ PROVIDER_NAME + "/favourites");
	
	 public static final String KEY_ROWID = "_id";
	 public static final String KEY_FAV_NAME = "name";
	 public static final String KEY_FAV_SERVICE = "service";
	 public static final String KEY_FAV_URL = "url";
	 public static final String KEY_FAV_PHOTO_URL = "photo_url";
	 public static final String KEY_FAV_NUMBER_HOME = "number_home";
	 public static final String KEY_FAV_NUMBER_MOBILE = "number_mobile";
	 public static final String KEY_FAV_NUMBER_WORK = "number_work";
	 public static final String KEY_FAV_NUMBER_PRIMARY = "number_primary";
	 public static final String KEY_FAV_PAGE_URL = "page_url";
	 public static final String KEY_FAV_OWNER = "owner";
	 public static final String KEY_FAV_FORMATADDRESS = "formatted_address";
	 public static final String KEY_FAV_DISTANCE = "distance";
	 public static final String KEY_FAV_FIELD1 = "field1";
	 
	 private static final String TAG = "FAV_DBAdapter";
	    
	 private static final String DATABASE_NAME = "favourites";
	 private static final String DATABASE_TABLE = "search_result_info";
	 private static final int DATABASE_VERSION = 5;
	 
	 /**
	  * Full current schema for new installs; name is not null, so an insert with a null title
	  * fails and db.insert returns -1.
	  */
	 private static final String DATABASE_CREATE = "create table search_result_info (_id integer primary key autoincrement, name text not null, service text, url text, photo_url text, number_home text, number_mobile text, number_work text, number_primary text, page_url text, owner text, formatted_address text, distance text, field1 text); ";
	    
	  private final Context context; 
	    
	  /**
	   * Created in the constructor; db stays null until open() is called.
	   */
	  private DatabaseHelper DBHelper;
	  private SQLiteDatabase db;

	    public WelroNoFavouriteAdapter(Context ctx) 
	    {
	        this.context = ctx;
	        DBHelper = new DatabaseHelper(context);
	    }
	     
	    private static class DatabaseHelper extends SQLiteOpenHelper 
	    {
	        DatabaseHelper(Context context){
	            // The version number triggers onUpgrade whenever an existing file has a lower
	            // version; the null factory gives default cursors.
	            super(context, DATABASE_NAME, null, DATABASE_VERSION);
	        }

			@Override
	        public void onCreate(SQLiteDatabase db) {
				db.execSQL(DATABASE_CREATE);
	        }

	        /**
	         * Each block probes one column by querying it. If SQLite reports "no such column", the
	         * column is added with ALTER TABLE, so existing rows keep their data with null in the
	         * new column, and re-running the upgrade changes nothing. Any other exception is
	         * ignored.
	         */
	        @Override
	        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	            Log.w("Content provider database", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
	            
	            // add each column that an older schema lacks
				try {
					// The returned cursor is not used; only whether the query throws matters.
					db.query(DATABASE_TABLE, new String[] { "page_url" }, null, null, null, null, null);
				} catch (Exception e) {
					String msg = e.getMessage();
					if (msg.contains("no such column")) {
						String sqlAlterTable = "ALTER TABLE " + DATABASE_TABLE
								+ " ADD COLUMN page_url text";
						db.execSQL(sqlAlterTable);
					}
				}

				try {
					db.query(
							DATABASE_TABLE,
							new String[] { "owner" }, null, null, null, null, null);
				} catch (Exception e) {
					String msg = e.getMessage();
					if (msg.contains("no such column")) {
						String sqlAlterTable = "ALTER TABLE " + DATABASE_TABLE
								+ " ADD COLUMN owner text";
						db.execSQL(sqlAlterTable);
					}
				}
				
				try {
					db.query(
							DATABASE_TABLE,
							new String[] { "formatted_address" }, null, null, null, null, null);
				} catch (Exception e) {
					String msg = e.getMessage();
					if (msg.contains("no such column")) {
						String sqlAlterTable = "ALTER TABLE " + DATABASE_TABLE
								+ " ADD COLUMN formatted_address text";
						db.execSQL(sqlAlterTable);
					}
				}
				
				try {
					db.query(
							DATABASE_TABLE,
							new String[] { "distance" }, null, null, null, null, null);
				} catch (Exception e) {
					String msg = e.getMessage();
					if (msg.contains("no such column")) {
						String sqlAlterTable = "ALTER TABLE " + DATABASE_TABLE
								+ " ADD COLUMN distance text";
						db.execSQL(sqlAlterTable);
					}
				}
				
				
				try {
					db.query(
							DATABASE_TABLE,
							new String[] { "field1" }, null, null, null, null, null);
				} catch (Exception e) {
					String msg = e.getMessage();
					if (msg.contains("no such column")) {
						String sqlAlterTable = "ALTER TABLE " + DATABASE_TABLE
								+ " ADD COLUMN field1 text";
						db.execSQL(sqlAlterTable);
					}
				}
	        }
	    }     
	     
	    public WelroNoFavouriteAdapter open() throws SQLException 
	    {
	        // The first call creates or upgrades the file through DatabaseHelper; failures surface
	        // as SQLiteException.
	        db = DBHelper.getWritableDatabase();
	        
	        return this;
	    }

	    public void close() 
	    {
	    	// Exceptions are swallowed, so calling close twice, or without open(), does not throw.
	    	try{
	    		db.close();
	    		DBHelper.close();
	    	}catch(Exception e){
	    	}
	       
	    }
	
	    //---insert a favourite into the database---
	    public long insertFav(WelroNoResult fav) 
	    {
	    	// A duplicate returns -1, the same value db.insert gives on failure; otherwise the new
	    	// row id is returned.
	    	if(!checkIfExists(fav)){
	        	
	    	ContentValues initialValues = new ContentValues();
	        initialValues.put(KEY_FAV_NAME, fav.getTitle());
	        initialValues.put(KEY_FAV_SERVICE, fav.getServiceName());
	        initialValues.put(KEY_FAV_URL, fav.getURL());
	        initialValues.put(KEY_FAV_PHOTO_URL, fav.getPhotoURL());
	        // Numbers are looked up by label in the result's map: "H : " for home, "M : " for
	        // mobile, "W : " for work and "All : " for primary. A missing label stores null.
	        initialValues.put(KEY_FAV_NUMBER_HOME, fav.getNumbersMap().get("H : "));
	        initialValues.put(KEY_FAV_NUMBER_MOBILE, fav.getNumbersMap().get("M : "));
	        initialValues.put(KEY_FAV_NUMBER_WORK, fav.getNumbersMap().get("W : "));
	        initialValues.put(KEY_FAV_NUMBER_PRIMARY, fav.getNumbersMap().get("All : "));
	        
	        initialValues.put(KEY_FAV_OWNER, fav.getOwner());
	        
	        initialValues.put(KEY_FAV_PAGE_URL, fav.getPageURL());
	        
	        initialValues.put(KEY_FAV_FORMATADDRESS, fav.getFormattedAddress());
	        initialValues.put(KEY_FAV_DISTANCE, fav.getNormalDistance());
	        
	        return db.insert(DATABASE_TABLE, null, initialValues);
	    	}
	    	
	    	return -1;
	   }
	    
	    public long insertFavNew(WelroNoResult fav) 
	    {
	    	if(!checkIfExists(fav)){
	        	
		    	// Home, mobile and work stay null in rows written here.
		    	ContentValues initialValues = new ContentValues();
		        initialValues.put(KEY_FAV_NAME, fav.getTitle());
		        initialValues.put(KEY_FAV_SERVICE, fav.getServiceName());
		        initialValues.put(KEY_FAV_URL, fav.getURL());
		        initialValues.put(KEY_FAV_PHOTO_URL, fav.getPhotoURL());
		        
		        // only the first number is stored, as the primary number
		        initialValues.put(KEY_FAV_NUMBER_PRIMARY, fav.getFirstNumber());
		        
		        initialValues.put(KEY_FAV_OWNER, fav.getOwner());
		        
		        initialValues.put(KEY_FAV_PAGE_URL, fav.getPageURL());
		        
		        initialValues.put(KEY_FAV_FORMATADDRESS, fav.getFormattedAddress());
		        initialValues.put(KEY_FAV_DISTANCE, fav.getNormalDistance());
		        
		        return db.insert(DATABASE_TABLE, null, initialValues);
	    	}
	    	
	    	return -1;
	   }

	    //---deletes a particular favourite---
	    public boolean deleteFav(String rowId) 
	    {       
	        // A null id returns false without touching the table; otherwise the result is true
	        // when at least one row with that _id was deleted.
	        if (rowId == null) {
	        	return false;
	        }
	        return db.delete(DATABASE_TABLE, KEY_ROWID + 
	        		"=?", new String[] { rowId }) > 0;
	    }

	    //---retrieves all the favourites---
	    public Cursor getAllFavs() 
	    {
	    	Cursor c = null;
	    	try{
	    		// The column order fixes the indexes the check methods read: 0 _id, 1 name, 5
	    		// home, 6 mobile, 7 work, 8 owner, 10 primary. Reordering this list changes what
	    		// they compare.
	    		c = db.query(DATABASE_TABLE, new String[] {
	                KEY_ROWID, 
	                KEY_FAV_NAME,
	                KEY_FAV_SERVICE,
	                KEY_FAV_URL,
	                KEY_FAV_PHOTO_URL,
	                KEY_FAV_NUMBER_HOME,
	                KEY_FAV_NUMBER_MOBILE,
	                KEY_FAV_NUMBER_WORK,
	                KEY_FAV_OWNER,
	                KEY_FAV_PAGE_URL,
	                KEY_FAV_NUMBER_PRIMARY,
	                KEY_FAV_FORMATADDRESS,
	                KEY_FAV_DISTANCE
	                },
	                null, 
	                null, 
	                null, 
	                null, 
	                null);
	    	}catch(Exception e){
	    	}
	    	
	    	// On a query exception c stays null and null is returned.
	    	return c;
	    }
	    
	    public boolean checkIfExists(WelroNoResult fav)
	    {
	    	boolean ifExists = false;
	    	Cursor cur = getAllFavs();
	    	if(cur.moveToFirst())
	    	{
	    		do{
	    			String favTitle = fav.getTitle();
	    			String favOwner = fav.getOwner();
	    			String favPhoneNumbers = fav.getFirstNumber();
	    			
	    			String curTitle = cur.getString(1);
	    			String curOwner = cur.getString(8);
	    			// Null columns join as the text "null"; for example, home null, mobile "555",
	    			// work null and primary "555" give "null,555,null,555". Matching uses
	    			// contains, so any substring such as "55" also matches.
	    			String curPhoneNumbers = cur.getString(5) + "," + cur.getString(6) +"," + cur.getString(7) + "," + cur.getString(10);
	    			
	    			boolean phoneFlag = false;
	    			// With no first number phoneFlag stays false, so no row matches and the result
	    			// counts as new.
	    			if(favPhoneNumbers != null)
	    			   phoneFlag = curPhoneNumbers.contains(favPhoneNumbers);
	    			
	    				// A stored non-empty owner must equal the result's owner, while a null or
	    				// empty stored owner leaves title and number as the only tests. curTitle
	    				// cannot be null because name is not null.
	    				if(curOwner != null && !curOwner.equals("")){
	    					if(curTitle.equals(favTitle) && curOwner.equals(favOwner) && phoneFlag){
		    					return true;
		    				}
	    				}
	    				else{
	    					if(curTitle.equals(favTitle) && phoneFlag){
		    					return true;
		    				}
	    				}
	    			
	    		}while(cur.moveToNext());
	    	}
	    	
	    	return ifExists;
	    }
	    
	    public String checkFav(WelroNoResult fav)
	    {
	    	Cursor cur = getAllFavs();
	    	boolean phoneFlag = false;
	    	if(cur.moveToFirst())
	    	{
	    		do{
	    			String favTitle = fav.getTitle();
	    			String favOwner = fav.getOwner();
	    			String favPhoneNumbers = fav.getFirstNumber();
	    			
	    			if(favPhoneNumbers == null)
	    			{
	    				// Unlike checkIfExists, a missing first number becomes the text "null",
	    				// which matches any row with at least one null number column, such as
	    				// "null,555,null,555".
	    				favPhoneNumbers = "null";
	    			}
	    			
	    			String curTitle = cur.getString(1);
	    			String curOwner = cur.getString(8);
	    			String curPhoneNumbers = cur.getString(5) + "," + cur.getString(6) +"," + cur.getString(7) + "," + cur.getString(10);
	    			
	    			phoneFlag = curPhoneNumbers.contains(favPhoneNumbers);
	    			
	    				if(curOwner != null && !curOwner.equals("")){
	    					if(curTitle.equals(favTitle) && curOwner.equals(favOwner) && phoneFlag){
		    					// The id is read before the cursor is closed, since a closed
		    					// cursor can no longer be read.
		    					String fav_Id = cur.getString(0);
		    					cur.close();
		    					return fav_Id;
		    				}
	    				}
	    				else{
	    					if(curTitle.equals(favTitle) && phoneFlag){
		    					String fav_Id = cur.getString(0);
		    					cur.close();
		    					return fav_Id;
		    				}
	    				}
	    			
	    		}while(cur.moveToNext());
	    	}
	    	cur.close();
	    	// No match returns "", never null, because a matched _id is an integer primary key.
	    	return "";
	    }
	    
	    /**
	     * Applies the same title and owner rules as checkFav without the phone test, so two saved
	     * entries with the same title and owner resolve to whichever row the cursor yields first.
	     */
	    public String checkFavForLinkin(WelroNoResult fav)
	    {
	    	Cursor cur = getAllFavs();
			if(cur.moveToFirst())
			{
				do{
					String favTitle = fav.getTitle();
					String favOwner = fav.getOwner();
					
					
					String curTitle = cur.getString(1);
					String curOwner = cur.getString(8);
					
					if(curOwner != null && !curOwner.equals("")){
						if(curTitle.equals(favTitle) && curOwner.equals(favOwner)){
							String fav_Id = cur.getString(0);
	    					cur.close();
	    					return fav_Id;
						}
					}
					else{
						if(curTitle.equals(favTitle)){
							String fav_Id = cur.getString(0);
	    					cur.close();
	    					return fav_Id;
						}
					}
				}while(cur.moveToNext());
			}
			cur.close();
			return "";
	    }
	    
}
