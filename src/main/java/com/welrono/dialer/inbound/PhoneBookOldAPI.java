/*
 * Contact lookups against the legacy Contacts provider that scan every phone row and compare
 * numbers in code rather than with a query filter. getInfo fills the shared fields from the first
 * matching row and tags the entry "MP" or "ND" from the phone type. It then adds the person's
 * first postal contact method as the address.
 */
package com.welrono.dialer.inbound;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.Contacts;
import android.telephony.PhoneNumberUtils;

public class PhoneBookOldAPI extends PhoneBookAbstract {

	@Override
	public PhonebookEntry getInfo(Context context, String strPhoneNumber) {
		name = null;
		id = null;
		type =null;
		address =null;
		email =null;
		
		
		ContentResolver cr2 = context.getContentResolver();

		Cursor phones2 = cr2.query(Contacts.Phones.CONTENT_URI, new String[] {
				Contacts.Phones.PERSON_ID,
				Contacts.Phones.DISPLAY_NAME,
				Contacts.Phones.TYPE,
				Contacts.People.NUMBER }, null, null, null);

		// Stored numbers lose separators and every '+' before PhoneNumberUtils.compare, so "+1
		// 555-0100" is compared as "15550100".
		while (phones2.moveToNext()) {
			if (phones2.getString(3) == null)
				continue;
			String strNum = PhoneNumberUtils.stripSeparators(phones2.getString(3));
			if (strNum == null)
				continue;
			strNum = strNum.replace("+", "");
			if (PhoneNumberUtils.compare(strNum, strPhoneNumber)) {
				id = phones2.getString(0);
				name = phones2.getString(1);
				type = phones2.getString(2);
				break;
			}				
		}
		phones2.close();
		if (id != null) {
			PhonebookEntry returnEntry=new PhonebookEntry();
			returnEntry.name=name;
			returnEntry.number=strPhoneNumber;
			// Called outside the try, so a non-numeric type string throws out of getInfo.
			if (isMobileNumber(context, type)){
				returnEntry.type="MP";
			}else{
				returnEntry.type="ND";
			}
			
			// Address lookup failures are swallowed; the entry is still returned with whatever
			// address was set, possibly null.
			try{

				String where = Contacts.ContactMethods.PERSON_ID + " = ? AND "
						+ Contacts.ContactMethods.KIND + " = ?";
				String[] params = new String[] { id,
						String.valueOf(Contacts.KIND_POSTAL) };
				Cursor addrCur = cr2.query(Contacts.ContactMethods.CONTENT_URI,
						null, where, params, null);
				if (addrCur.moveToNext()) {
					address = addrCur
							.getString(addrCur
									.getColumnIndex(Contacts.ContactMethods.DATA));
				}
				addrCur.close();
			}
			catch(Exception ex)
			{
				
			}
			returnEntry.address=address;
			return returnEntry;
		} else {
			return null;
		}
	}


	@Override
	public Boolean isMobileNumber(Context context, String s) {
		if (s == null) {
			return false;
		}

		// Same rule as the new API: null is not mobile, and non-numeric text throws.
		if (Integer.parseInt(s) == Contacts.PhonesColumns.TYPE_MOBILE) {
			return true;
		} else {
			return false;
		}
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
		
			
			
			Cursor cur2 = cr2.query(Contacts.Phones.CONTENT_URI, new String[] {
					Contacts.Phones.PERSON_ID,
					Contacts.Phones.DISPLAY_NAME,
					Contacts.Phones.TYPE,
					Contacts.People.NUMBER },
					null, null, null);
			// Returns true at the first row that compares equal, closing the cursor first; any
			// exception yields false.
			while (cur2.moveToNext()) {
				if (cur2.getString(3) == null)
					continue;
				String strNum = PhoneNumberUtils.stripSeparators(cur2.getString(3));
				if (strNum == null)
					continue;
				strNum = strNum.replace("+", "");
				if (PhoneNumberUtils.compare(strNum, strPhoneNumber)) {
					cur2.close();
					return true;									
				}				
			}
			
			cur2.close();
			return false;		
	
		} catch (Exception e) {
			return false;
		}

	}
}
