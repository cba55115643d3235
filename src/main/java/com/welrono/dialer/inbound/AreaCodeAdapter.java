/*
 * Looks up the area name for a telephone area code in the areacode table of zipcodes.db.
 * Construction copies the bundled raw resource to a "welrono" folder on external storage when the
 * file is not there yet, then opens it read-write; getAreaName queries it and close releases it.
 * If copying or opening fails, db stays null and every lookup returns an empty string.
 */
package com.welrono.dialer.inbound;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.welrono.dialer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AreaCodeAdapter {

    private static String DATABASE_PATH = "";
    private static final String DATABASE_FILENAME = "zipcodes.db";
    private static final String DATABASE_TABLE = "areacode";
    
    public static final String KEY_ROWID = "_id";
    public static final String KEY_COUNTRY_CODE = "country_code";
    public static final String KEY_AREA_CODE = "area_code";
    public static final String KEY_AREA_NAME = "area_name";
    
    private SQLiteDatabase db;

    public AreaCodeAdapter(Context ctx){
    	// Sets the shared static path before openDatabase reads it; initDB builds the same path on
    	// its own.
    	DATABASE_PATH=Environment.getExternalStorageDirectory().getAbsolutePath()+"/welrono";
        db = openDatabase(ctx);
    }

    private SQLiteDatabase openDatabase(Context ctx) {
    	SQLiteDatabase database = null;
    	try {
            String dbfile = DATABASE_PATH + "/" + DATABASE_FILENAME;
            initDB(ctx);
            // Opens the file on external storage, so it can fail when storage is not mounted or
            // the copy failed; the error is logged and db stays null.
            database = SQLiteDatabase.openDatabase(dbfile, null, SQLiteDatabase.OPEN_READWRITE);

        } catch (Exception e) {            
            Log.e("",e.getMessage());
        }
    	return database;
    }
    
    // copies the bundled database to external storage if it is not there yet
    public static void initDB(Context ct){
        String fpath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/welrono";
        String dbfile = fpath + "/" + DATABASE_FILENAME;
        try {
            File dir =new File(fpath);
            if (!dir.exists()){
            	// mkdir creates only the last folder, so it relies on the external storage root
            	// existing.
            	dir.mkdir();
            }
            File dbFileObj =new File(dbfile);
            // An existing file is never replaced, so a changed bundled database is not copied
            // again.
            if (!dbFileObj.exists()){
            	InputStream is = ct.getResources().openRawResource(R.raw.zipcodes);
                FileOutputStream fos = new FileOutputStream(dbfile);
                byte[] buffer = new byte[8192];
                int count = 0;

                // Streams the raw resource in 8 KB chunks; any failure removes whatever was
                // written so far.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }

                fos.close();
                is.close();
            }
        } catch (Exception e) {           
            // Deleting the partial copy lets the next initDB call retry, since it only copies when
            // the file is missing.
            new File(dbfile).delete();
        }
    	
    }
    
    public void close(){
        if (db != null) db.close();
    }
    
    //query area_name by area_code    
    public String getAreaName(String areaCode){
        String areaName="";
        try {
	    	// The code is bound as a ? argument; if db is null this throws NullPointerException,
	    	// which the catch turns into an empty result.
	    	Cursor c = db.query(DATABASE_TABLE, 
					   new String[]{KEY_ROWID, KEY_AREA_CODE, KEY_AREA_NAME}, 
					   KEY_AREA_CODE + " = ?", new String[]{areaCode},
					   null, null, null);
		    if (c.moveToFirst()){
		    	// Index 2 is KEY_AREA_NAME in the projection order above; only the first matching
		    	// row is used.
		    	areaName = c.getString(2);
		    }
		    c.close();
        } catch (Exception e) {
            Log.e("SearchAreaNameError", "SearchAreaNameError");
        }
        return areaName;
    }
}
