/*
 * Implements ContactAPI over ContactsContract. Every query goes through the resolver given to
 * setCr, so setCr must be called before any other method. Each method opens its own cursor and
 * closes it before returning. Lookups that find nothing return an empty Contact, an empty list or
 * an empty id string rather than null. Phone type codes become labels through getPhoneTypeLabel.
 */
package com.welrono.dialer.contactAPI;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;

import com.welrono.dialer.model.OnNetContactModel;

import java.util.ArrayList;

/**
 * Contact access through the contacts provider (ContactsContract).
 */
public class ContactAPISdk5 extends ContactAPI {

	private ContentResolver cr;
	private Cursor cur;
	private Context mContext;

	/**
	 * The label of a phone type; "" for a custom type, whose label the row holds itself.
	 */
	public static String getPhoneTypeLabel(int type) {
		// For example, TYPE_MOBILE gives Mobile, while types without a case, such as TYPE_OTHER or
		// TYPE_MAIN, fall to Other.
		switch (type) {
		case CommonDataKinds.Phone.TYPE_CUSTOM:
			return "";
		case CommonDataKinds.Phone.TYPE_HOME:
			return "Home";
		case CommonDataKinds.Phone.TYPE_MOBILE:
			return "Mobile";
		case CommonDataKinds.Phone.TYPE_WORK:
			return "Work";
		case CommonDataKinds.Phone.TYPE_FAX_WORK:
			return "Work Fax";
		case CommonDataKinds.Phone.TYPE_FAX_HOME:
			return "Home Fax";
		case CommonDataKinds.Phone.TYPE_PAGER:
			return "Pager";
		default:
			return "Other";
		}
	}

	/**
	 * The contact with this id, or a contact with a null id when there is none.
	 */
	@Override
	public Contact getAContact(String id) {
		Contact contact = new Contact();
		// Selects by _ID with a bound argument; only the first row, if any, is used.
		Cursor c = cr.query(Contacts.CONTENT_URI, new String[] { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.STARRED },
				Contacts._ID + "=?", new String[] { id }, null);
		if (c != null) {
			if (c.moveToFirst()) {
				contact = new Contact(c.getString(0), c.getString(1), c.getInt(2));
			}
			c.close();
		}
		return contact;
	}

	@Override
	public ContactList newContactList() {
		return new ContactList();
	}

	@Override
	public ArrayList<Phone> getPhoneNumbers(String id) {
		ArrayList<Phone> phones = new ArrayList<Phone>();
		Cursor c = cr.query(CommonDataKinds.Phone.CONTENT_URI,
				new String[] { CommonDataKinds.Phone.NUMBER, CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.LABEL },
				CommonDataKinds.Phone.CONTACT_ID + "=?", new String[] { id }, null);
		if (c != null) {
			while (c.moveToNext()) {
				// A custom type takes the row's LABEL from column 2. For example, a TYPE_CUSTOM
				// row labelled Cottage gives Cottage, and a TYPE_WORK row gives Work.
				String label = getPhoneTypeLabel(c.getInt(1));
				phones.add(new Phone(c.getString(0), "".equals(label) ? c.getString(2) : label));
			}
			c.close();
		}
		return phones;
	}

	@Override
	public void setContext(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public void setCr(ContentResolver cr) {
		this.cr = cr;
	}

	@Override
	public void setCur(Cursor cur) {
		this.cur = cur;
	}

	@Override
	public ContentResolver getCr() {
		return cr;
	}

	@Override
	public Cursor getCur() {
		return cur;
	}

	@Override
	public Uri getEditUri(String id) {
		return ContentUris.withAppendedId(Contacts.CONTENT_URI, Long.parseLong(id));
	}

	@Override
	public Intent getContactIntent() {
		// ACTION_INSERT on the contacts directory asks a contacts app to create a new contact.
		return new Intent(Intent.ACTION_INSERT, Contacts.CONTENT_URI);
	}

	@Override
	public boolean deleteAContact(String id) {
		// Deleting an aggregate contact URI also removes its raw contacts. The result is true when
		// at least one row went, and a non-numeric id throws NumberFormatException.
		return cr.delete(ContentUris.withAppendedId(Contacts.CONTENT_URI, Long.parseLong(id)), null, null) > 0;
	}

	/**
	 * The number of phone numbers in the address book.
	 */
	@Override
	public int getAllPhoneNumbers() {
		int count = 0;
		Cursor c = cr.query(CommonDataKinds.Phone.CONTENT_URI, new String[] { CommonDataKinds.Phone._ID }, null, null, null);
		if (c != null) {
			count = c.getCount();
			c.close();
		}
		return count;
	}

	/**
	 * The id of the contact with this display name that an account of the given service holds, or
	 * "" when there is none.
	 */
	@Override
	public String getAContactForLinkin(String firstname, String lastName) {
		String id = "";
		// firstname must equal the raw contact's primary display name exactly, while lastName only
		// has to appear inside the account type, so % or _ in it act as LIKE wildcards. Raw
		// contacts flagged deleted are skipped, and the first match's aggregate contact id is
		// returned.
		Cursor c = cr.query(RawContacts.CONTENT_URI, new String[] { RawContacts.CONTACT_ID },
				RawContacts.DISPLAY_NAME_PRIMARY + "=? AND " + RawContacts.ACCOUNT_TYPE + " LIKE ? AND "
						+ RawContacts.DELETED + "=0", new String[] { firstname, "%" + lastName + "%" }, null);
		if (c != null) {
			if (c.moveToFirst()) {
				id = c.getString(0);
			}
			c.close();
		}
		return id;
	}

	/**
	 * Adds an empty contact and gives its raw contact id.
	 */
	@Override
	public String addAContact() {
		ContentValues values = new ContentValues();
		// A null account type and name create a local raw contact, tied to no sync account.
		values.putNull(RawContacts.ACCOUNT_TYPE);
		values.putNull(RawContacts.ACCOUNT_NAME);
		Uri uri = cr.insert(RawContacts.CONTENT_URI, values);
		// The new row's id is the last segment of the returned URI; a null URI from a failed
		// insert gives the empty string.
		return uri == null ? "" : String.valueOf(ContentUris.parseId(uri));
	}

	/**
	 * The contact that has this number, or a contact with a null id when there is none.
	 */
	@Override
	public Contact getAContactByPhoneNumber(String phoneNumber) {
		Contact contact = new Contact();
		// A null or empty number returns the empty Contact without querying.
		if (phoneNumber == null || "".equals(phoneNumber)) {
			return contact;
		}
		// The number is encoded as one path segment of the filter URI, so characters such as # or
		// / stay part of the number.
		Cursor c = cr.query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber)),
				new String[] { PhoneLookup._ID, PhoneLookup.DISPLAY_NAME, PhoneLookup.STARRED }, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				contact = new Contact(c.getString(0), c.getString(1), c.getInt(2));
			}
			c.close();
		}
		return contact;
	}

	@Override
	public boolean addFavorite(String id) {
		return setStarred(id, 1);
	}

	@Override
	public boolean removeFavorite(String id) {
		return setStarred(id, 0);
	}

	/**
	 * Writes STARRED on the aggregate contact matched by _ID; true only when the update reached at
	 * least one row, so an unknown id gives false.
	 */
	private boolean setStarred(String id, int starred) {
		ContentValues values = new ContentValues();
		values.put(Contacts.STARRED, starred);
		return cr.update(Contacts.CONTENT_URI, values, Contacts._ID + "=?", new String[] { id }) > 0;
	}

	/**
	 * Up to individualCounts phone numbers with their contact ids, from position startindex in
	 * the order the numbers were added.
	 */
	@Override
	public ArrayList<OnNetContactModel> getPhoneNumbersFor20(int startindex, int individualCounts) {
		ArrayList<OnNetContactModel> numbers = new ArrayList<OnNetContactModel>();
		Cursor c = cr.query(CommonDataKinds.Phone.CONTENT_URI,
				new String[] { CommonDataKinds.Phone.NUMBER, CommonDataKinds.Phone.CONTACT_ID }, null, null,
				CommonDataKinds.Phone._ID);
		if (c != null) {
			// All phone rows are sorted by _ID, and the window is cut by moving the cursor, which
			// returns false past the end. For example, 45 rows with startindex 40 and
			// individualCounts 20 yield rows 40 to 44, five numbers; a startindex of 45 or more
			// yields none.
			boolean more = c.moveToPosition(startindex);
			while (more && numbers.size() < individualCounts) {
				numbers.add(new OnNetContactModel(c.getString(0), c.getString(1)));
				more = c.moveToNext();
			}
			c.close();
		}
		return numbers;
	}

	/**
	 * The contacts from position start up to, not including, end, in the order of their names.
	 */
	@Override
	public ContactList getContactListEvery20(int start, int end) {
		ContactList list = newContactList();
		Cursor c = cr.query(Contacts.CONTENT_URI, new String[] { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.STARRED },
				null, null, Contacts.DISPLAY_NAME);
		if (c != null) {
			boolean more = c.moveToPosition(start);
			// end is exclusive and checked against the cursor position. For example, start 20 and
			// end 40 add rows 20 to 39, or fewer if the cursor runs out first; a start at or past
			// the count, or an end not above start, gives an empty list.
			while (more && c.getPosition() < end) {
				list.add(new Contact(c.getString(0), c.getString(1), c.getInt(2)));
				more = c.moveToNext();
			}
			c.close();
		}
		return list;
	}
}
