/*
 * Contact lookups against ContactsContract. PhoneLookup resolves a number to a contact id, name
 * and phone type. For getInfo, the contact's first postal address row then adds a city, region,
 * country string. Results go into the inherited shared fields and, for getInfo, into a new
 * PhonebookEntry tagged "MP" for mobile numbers and "ND" otherwise.
 */
package com.welrono.dialer.inbound;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import android.provider.ContactsContract;

public class PhoneBookNewAPI extends PhoneBookAbstract {

	@Override
	public Boolean isMobileNumber(Context context, String phoneType){
		// phoneType is the numeric type column as text; null counts as not mobile, and a
		// non-numeric string throws NumberFormatException.
		if (phoneType == null) {
			return false;
		}
		
		if (Integer.parseInt(phoneType) == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
			return true;
		} else {
			return false;
		}
	}
	@Override
	public PhonebookEntry getInfo(Context context, String strPhoneNumber) {
		// Clears the values left by the previous lookup on this shared instance.
		name = null;
		id = null;
		type =null;
		address =null;
		email =null;
		
		ContentResolver cr2 = context.getContentResolver();
		
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, strPhoneNumber);
		Cursor cur2 = cr2.query(uri, new String[] {
				ContactsContract.PhoneLookup._ID,
				ContactsContract.PhoneLookup.DISPLAY_NAME,
				ContactsContract.PhoneLookup.TYPE,
				ContactsContract.PhoneLookup.NUMBER , }, null, null, null);
		
		// Only the first matching row is used when several contacts share the number.
		if (cur2.getCount() == 0) {
			cur2.close();
			return null;
		} else {
			
			cur2.moveToFirst();
			id = cur2.getString(0);
			name = cur2.getString(1);
			type = cur2.getString(2);
			cur2.close();	
		}		
		
		if (id != null) {		
			try{
				PhonebookEntry returnEntry=new PhonebookEntry();
				returnEntry.name=name;
				returnEntry.number=strPhoneNumber;
				
				// Called inside the try, so a type that isn't a number is logged and the method
				// returns null.
				if (isMobileNumber(context, type)){
					returnEntry.type="MP";
				}else{
					returnEntry.type="ND";
				}
					
				// Selects postal address data rows that belong to the matched contact.
				String where = ContactsContract.Data.CONTACT_ID + " = ? AND "
						+ ContactsContract.Data.MIMETYPE + " = ?";
				
				String[] params = new String[] { id,
						ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE };
				
				Cursor addrCur = cr2.query(ContactsContract.Data.CONTENT_URI, null, where, params,
						null);
				if (addrCur.moveToNext()) {
					String city = addrCur
							.getString(addrCur
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
					String state = addrCur
							.getString(addrCur
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
					String country = addrCur
							.getString(addrCur
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
					// Non-empty parts are joined with ", " and a trailing separator is cut: city
					// Lyon with empty region and country gives "Lyon, ", then "Lyon".
					address = "";
					if (city != null && !(city.equals("")))
						address += city + ", ";
					if (state != null && !(state.equals("")))
						address += state + ", ";
					if (country != null && !(country.equals("")))
						address += country;
					if (address.endsWith(", ")) {
						address = address
								.substring(0, address.length() - 2);
					}				
				}
				addrCur.close();
				// Without a postal row, address stays null and replaces the entry's empty-string
				// default.
				returnEntry.address=address;
				return returnEntry;
			}catch (Exception dd) {
				Log.e("WelroNo","Exception:"+dd.getMessage());
			}
		}
		return null;
	}

	@Override
	public boolean checkLocalPhone(Context context, String strPhoneNumber) {
	
		try {

			name = null;
			id = null;
			type =null;
			address =null;
			email =null;
			

			ContentResolver cr2 = context.getContentResolver();
		
			
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, strPhoneNumber);
			Cursor cur2 = cr2.query(uri, new String[] {
					ContactsContract.PhoneLookup._ID,
					ContactsContract.PhoneLookup.DISPLAY_NAME,
					ContactsContract.PhoneLookup.TYPE,
					ContactsContract.PhoneLookup.NUMBER , }, null, null, null);
			
			// A match on any contact is enough; every failure, including a failed query, reports
			// false.
			if (cur2.getCount() == 0) {
				cur2.close();
				return false;
			} else {
				cur2.close();
				return true;				
			}

		} catch (Exception e) {
			return false;
		}

	}
}
