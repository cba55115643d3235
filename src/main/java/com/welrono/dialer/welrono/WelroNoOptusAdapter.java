/*
 * Keeps a small SQLite cache of per-contact status rows, each keyed by tag, contact id and phone
 * number and stamped with the time in milliseconds, plus a one-row update_info table. Most public
 * methods open the writable database themselves, run one statement and close the helper again.
 * deleteARecord, clearTable, insertUpdateInfoRecord and getFirstSuccessTime use db as it stands,
 * so open must be called before them. Readers count a row only while its update_time is younger
 * than the caller's expiredTime, and they turn errors into an empty or false result.
 */
package com.welrono.dialer.welrono;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welrono.dialer.model.OnNetModel;
import com.welrono.dialer.util.WelroNoUtils;

import java.util.HashMap;

public class WelroNoOptusAdapter {
	/**
	 * Changing this number makes DatabaseHelper.onUpgrade run, and that method only writes a log
	 * line.
	 */
	private static final int DATABASE_VERSION = 4;
	private static final String DATABASE_NAME = "phone_status";
	private static final String TABLE_PHONE_STATUS = "phone_status";
	private static final String TABLE_UPDATE_INFO = "update_info";
	public static final String KEY_ROWID = "_id";
	
	/**
	 * update_time holds System.currentTimeMillis as text, which the readers parse back with
	 * Long.parseLong; update_time_label holds the display form from WelroNoUtils.getLocaleTime.
	 */
	private static final String TABLE_PHONE_STATUS_CREATE = "create table if not exists phone_status ("+
		 KEY_ROWID+" integer primary key autoincrement, " +
		 "tag text, " +
		 "contact_id text, " +
		 "phone_number text, " +
		 "status text, " +
		 "update_time text," +
		 "update_time_label text) ;";
	
	private static final String TABLE_UPDATE_INFO_CREATE = "create table if not exists update_info ("+
		 KEY_ROWID+" integer primary key autoincrement, " +
		 "first_success_time text, " +
		 "tag text," +
		 "update_time text) ;";
		
	private static final String TAG = "WelroNoOptusAdapter";
	private final Context context; 
	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;

	public WelroNoOptusAdapter(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}
	/**
	 * Errors while opening are logged and swallowed, leaving db as it was; returns this for
	 * chaining.
	 */
	public WelroNoOptusAdapter open() throws SQLException {
		try {
			db = DBHelper.getWritableDatabase();
		}catch(Exception e) {
			Log.e(TAG, "" +e.getMessage());
		}
		return this;
	}
	public void close() {
		DBHelper.close();
	}
	/**
	 * Maps contact_id to an OnNetModel for each row with the tag whose status differs from
	 * excludeStatus and whose age is at most expiredTime ms. For example, with 60000 a row written
	 * 30 s ago is kept and one written 90 s ago is skipped. A later row with the same contact_id
	 * replaces an earlier one, and on error whatever was collected so far is returned.
	 */
	public HashMap<String,OnNetModel> getAllOnNetModel(String tag,String excludeStatus,long expiredTime){
		HashMap<String,OnNetModel> onNetModel=new HashMap<String,OnNetModel>();
		Cursor cursor = null;
		try{
			open();
			cursor =  db.rawQuery("select * from phone_status where tag=? and status != ?",new String[]{tag,excludeStatus});
			
			if ((cursor != null) && (cursor.getCount() > 0)) {
				cursor.moveToFirst();
				do {
					String time1 = cursor.getString(cursor.getColumnIndex("update_time"));
					long time = Long.parseLong(time1);
					// Inside a do-while, continue still evaluates moveToNext, so an expired row is
					// simply skipped.
					if (System.currentTimeMillis()-time > expiredTime) {
						continue;
					}
					onNetModel.put(cursor.getString(cursor.getColumnIndex("contact_id")), new OnNetModel(
							cursor.getString(cursor.getColumnIndex("contact_id")), true, 
							cursor.getString(cursor.getColumnIndex("phone_number")) ));
				}while(cursor.moveToNext());
			}
			close();
		}catch(Exception e){
		}finally{
			closeCursor(cursor);
		}
		return onNetModel;
	}
	private void closeCursor(Cursor c) {
		if (c != null) {
			try{
				c.close();
			}catch(Exception e) {
			}
		}
	}
	/**
	 * Upsert: if a row with this tag, contactId and phoneNumber exists it goes through
	 * updateOptusContact, otherwise a new row is inserted stamped with the current time.
	 */
	public void insertRecord(String tag,String contactId,String phoneNumber,String status) {
		if (!checkIfExists(tag,contactId,phoneNumber)) {
			String time = Long.toString(System.currentTimeMillis());
			String timeLabel = WelroNoUtils.getLocaleTime(System.currentTimeMillis());
			try{
				open();
				db.execSQL("insert into phone_status(tag, contact_id, phone_number, status, update_time, update_time_label) values(?,?,?,?,?,?)", 
						new String[]{tag,contactId,phoneNumber,status,time,timeLabel});
				close();
			}catch(Exception e) {
				Log.e(TAG, "insertRecord" +e.toString());
			}			
		}
		else {
			// That update matches only contact_id and phone_number, so it also rewrites rows for
			// the same contact and number stored under another tag.
			updateOptusContact(tag,contactId,status,phoneNumber);
		}
	}
	/**
	 * Uses db without opening it; returns true when at least one row was deleted and false on any
	 * error.
	 */
	public boolean deleteARecord(String rowId) {
		boolean check=false;
		try{
			check = db.delete(TABLE_PHONE_STATUS, KEY_ROWID + "=?", new String[]{rowId}) > 0;
		}catch(Exception e){
		}
		return check;
	}
	/**
	 * Looks only at the first matching row and returns true when its age is at most expiredTime
	 * ms; no row, a bad timestamp or any error gives false.
	 */
	public boolean getStatusByPhoneNumber(String tag,String phoneNumber,String excludeStatus,long expiredTime) {
		boolean result=false;
		Cursor cursor=null;
		try{
			open();
			cursor =  db.rawQuery("select status, update_time from "+TABLE_PHONE_STATUS +
			" where tag=? and phone_number = ? and status != ?",new String[]{tag,phoneNumber,excludeStatus});
			if ((cursor != null) && (cursor.getCount() > 0)) {
				cursor.moveToFirst();
				String time1 = cursor.getString(cursor.getColumnIndex("update_time"));
				long time = Long.parseLong(time1);// millsecond
				if ( (System.currentTimeMillis()-time) > expiredTime) {
					result = false;
				}
				else {
					result = true;
				}
			}
			close();
	    }catch (Exception e){
	    	Log.e(TAG, "" +e.getMessage());
	    	result=false;
	    }finally{
	    	closeCursor(cursor);
	    }
		return result;
	}
	public boolean chkStatusByContactId(String tag,String contactId,String excludeStatus,long expiredTime) {
		boolean result=false;
		Cursor cursor=null;
		try {
			open();
			cursor =  db.rawQuery("select status, update_time from "+TABLE_PHONE_STATUS +
			" where tag = ? and contact_id = ? and status != ? ",new String[]{tag,contactId,excludeStatus});
			if ((cursor != null) && (cursor.getCount() > 0)) {
				cursor.moveToFirst();
				String time1 = cursor.getString(cursor.getColumnIndex("update_time"));
				long time = Long.parseLong(time1);
				// This test is >=, while getStatusByPhoneNumber uses >: with expiredTime 1000 and
				// a row exactly 1000 ms old, this method returns false and that one returns true.
				if (System.currentTimeMillis()-time >= expiredTime) {
					result=false;
				}else{
				 result=true;		
				}
			}
			close();
		}catch(Exception e) {
			result=false;
			Log.e(TAG, "chkStatusByContactId:" +e.getMessage());	
		}finally{
			closeCursor(cursor);
		}
		return result;
	}
	/**
	 * Removes every phone_status row and leaves update_info untouched; db must already be open.
	 */
	public void clearTable() {
		try{
			db.delete(TABLE_PHONE_STATUS, null, null);
		}catch(SQLException e) {
			Log.e(TAG, "clearTable" +e.getMessage());
		}
	}
	public void updateOptusContact(String tag,String contactId,String status,String phoneNumber) {
		try {
			String time = Long.toString(System.currentTimeMillis());
			String timeLabel = WelroNoUtils.getLocaleTime(System.currentTimeMillis());
			open();
			db.execSQL("update phone_status set tag=?, status=?, update_time=?, update_time_label=? where contact_id=? and phone_number=?", 
					new String[]{tag,status,time,timeLabel,contactId,phoneNumber});
			close();
		}catch(SQLException e) {
			Log.e(TAG, "updateOptusContact" +e.getMessage());
		}
	}
	/**
	 * True when any row matches all three values; the cursor is closed here and again in finally
	 * through closeCursor, whose catch absorbs anything from the second close.
	 */
	public boolean checkIfExists(String tag,String contact_id,String phone_number) {
		boolean check=false;
		Cursor cur=null;
		try{
			open();
			cur = db.rawQuery("select * from "+TABLE_PHONE_STATUS+" where tag = ? and phone_number = ? and contact_id = ?",
					new String[]{tag,phone_number,contact_id});
			if((cur!=null) && (cur.getCount()>0)){
				check=true;
			}
			cur.close();
			db.close();
			close();
		}catch(Exception e){
			check=false;
		}finally{
			closeCursor(cur);
		}
		return check;	
	}
	/**
	 * Empties update_info before inserting, so it holds at most one row and one tag at a time;
	 * here update_time gets the locale label rather than milliseconds, and first_success_time is
	 * stored exactly as given.
	 */
	public void insertUpdateInfoRecord(String tag,String first_success_time) {
		String time = WelroNoUtils.getLocaleTime(System.currentTimeMillis());
		try{
			db.delete(TABLE_UPDATE_INFO, null, null);
			db.execSQL("insert into update_info(tag, first_success_time, update_time) values(?,?,?)", new String[]{tag,first_success_time,time});			
		}catch(SQLException e) {
			Log.e(TAG, "" + e.getMessage());
		}
	}
	/**
	 * Returns first_success_time parsed as milliseconds, or 0 when no row has the tag, the stored
	 * value is not a number, or the query fails.
	 */
	public long getFirstSuccessTime(String tag) {
		long time=0;
		Cursor cursor=null;
		try {
			cursor = db.rawQuery("select first_success_time from update_info where tag=?",new String[]{tag});
			if (cursor!=null && cursor.moveToFirst()) {
				String time1 = cursor.getString(cursor.getColumnIndex("first_success_time"));
				time = Long.parseLong(time1);// millsecond
			}
		}catch(Exception e) {
			return time;
		}finally{
			closeCursor(cursor);
		}
		return time;
	}
	/**
	 * Creates both tables the first time the database opens; the statements use "if not exists",
	 * so running them again does no harm.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(TABLE_PHONE_STATUS_CREATE);
			db.execSQL(TABLE_UPDATE_INFO_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w("Content provider database",
					"Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
		}
	}
}
