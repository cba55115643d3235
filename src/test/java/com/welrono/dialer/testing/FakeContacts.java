/*
 * An in-memory SQLite database behind a ContentProvider answers the contacts and call-log queries
 * the app makes in tests. install registers one instance under both authorities, so both resolve
 * to the one database built in onCreate. query turns each URI into a sub-select, then applies the
 * caller's projection, selection, arguments and sort order to it. Those names must therefore exist
 * as columns of the sub-select. add and addCall write rows directly, and update and delete notify
 * observers of the URI they were given.
 */
package com.welrono.dialer.testing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;

/**
 * A small contacts provider for tests (Robolectric has none): the ContactsContract URIs and
 * columns the app uses. Contacts (_id, display_name, starred, times_contacted, contact_presence,
 * photo_id, lookup, has_phone_number) at contacts, contacts/#, contacts/filter/TEXT (a word of the
 * name starts with TEXT) and phone_lookup/NUMBER (with number and type; numbers ending in its
 * digits, as the platform matches); their rows (contact_id, mimetype, data1..data10,
 * is_super_primary; data/phones adds the contact's display_name and starred) at data and
 * data/phones; the call log (number, name, type, date) at the call log's calls. Query, update
 * (starred) and delete (a contact with its rows). Use: {@code FakeContacts contacts =
 * FakeContacts.install(); long id =
 * contacts.add("Pat Pizza", "1 Main St, New York", "(212) 555-0199");}.
 */
public class FakeContacts extends ContentProvider {

    /**
     * Every contact plus a computed has_phone_number: 1 when the contact has at least one phone
     * row, else 0. This is the base of the contact, filter and phone-lookup queries.
     */
    private static final String CONTACTS = "SELECT c.*, EXISTS (SELECT 1 FROM data d WHERE d.contact_id = c._id AND d.mimetype = '"
            + Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number FROM contacts c";

    private SQLiteDatabase db;

    /** Registers a new, empty provider under the contacts and the call log authorities. */
    public static FakeContacts install() {
        FakeContacts provider = Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, provider);
        return provider;
    }

    @Override
    public boolean onCreate() {
        // create(null) gives a database that exists only in memory and is lost with this provider
        // instance.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, starred INTEGER DEFAULT 0,"
                + " times_contacted INTEGER DEFAULT 0, contact_presence INTEGER, photo_id INTEGER, lookup TEXT)");
        // Only these data columns exist, so a projection or selection naming another data column
        // fails when the query runs.
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT,"
                + " data3 TEXT, data7 TEXT, data8 TEXT, data10 TEXT, is_super_primary INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, name TEXT, type INTEGER, date INTEGER)");
        return true;
    }

    /** Adds a contact with an address (or null) and its numbers, the first one primary; gives its id. */
    public long add(String name, String address, String... numbers) {
        ContentValues contact = new ContentValues();
        contact.put("display_name", name);
        long id = db.insert("contacts", null, contact);
        // For example, two numbers "555-1" and "555-2" give the first as mobile and super-primary,
        // the second as work and not primary.
        for (int i = 0; i < numbers.length; i++) {
            ContentValues row = new ContentValues();
            row.put("contact_id", id);
            row.put("mimetype", Phone.CONTENT_ITEM_TYPE);
            row.put("data1", numbers[i]);
            row.put("data2", i == 0 ? Phone.TYPE_MOBILE : Phone.TYPE_WORK);
            row.put("is_super_primary", i == 0 ? 1 : 0);
            db.insert("data", null, row);
        }
        // The address is one postal row holding the whole text in data1.
        if (address != null) {
            ContentValues row = new ContentValues();
            row.put("contact_id", id);
            row.put("mimetype", StructuredPostal.CONTENT_ITEM_TYPE);
            row.put("data1", address);
            db.insert("data", null, row);
        }
        return id;
    }

    /** Adds a call to the log: its number, the name it was saved under (or null), type and time. */
    public void addCall(String number, String name, int type, long date) {
        ContentValues call = new ContentValues();
        call.put("number", number);
        call.put("name", name);
        call.put("type", type);
        call.put("date", date);
        db.insert("calls", null, call);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<String> path = uri.getPathSegments();
        String from;
        // Call-log URIs are recognised by authority alone, so any of them returns every call.
        if (uri.getAuthority().equals(CallLog.AUTHORITY)) {
            from = "SELECT * FROM calls";
        } else if (path.get(0).equals("data")) {
            // Any data path longer than one segment, such as data/phones, joins phone rows with
            // their contact's name and starred flag. Plain data returns rows of every kind.
            from = path.size() > 1 ? "SELECT d.*, c.display_name, c.starred FROM data d JOIN contacts c ON c._id = d.contact_id"
                    + " WHERE mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'" : "SELECT * FROM data";
        } else if (path.get(0).equals("phone_lookup")) {
            // Both numbers are reduced to digits, and a stored number must end with the lookup's
            // digits. "(212) 555-0101" becomes 2125550101, which matches a lookup of 2125550101 or
            // 5550101. A lookup with no digits becomes '%' and matches every phone row.
            String digits = path.get(1).replaceAll("\\D", "");
            from = "SELECT c.*, d.data1 AS number, d.data2 AS type FROM (" + CONTACTS + ") c JOIN data d ON d.contact_id = c._id"
                    + " WHERE d.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "' AND replace(replace(replace(replace(replace(d.data1, ' ', ''),"
                    + " '-', ''), '(', ''), ')', ''), '+', '') LIKE " + sql("%" + digits);
        } else if (path.size() > 2 && path.get(1).equals("filter")) {
            // Matches a name that starts with the text, or contains a space followed by it. For
            // example, filter/piz matches a name whose second word is Pizza. SQLite's LIKE ignores
            // ASCII case, and any % or _ in the text acts as a wildcard.
            from = CONTACTS + " WHERE c.display_name LIKE " + sql(path.get(2) + "%") + " OR c.display_name LIKE " + sql("% " + path.get(2) + "%");
        } else {
            // contacts/# filters on that id, and a non-numeric segment throws
            // NumberFormatException; plain contacts returns every contact.
            from = CONTACTS + (path.size() > 1 ? " WHERE c._id = " + Long.parseLong(path.get(1)) : "");
        }
        String columns = projection == null ? "*" : String.join(", ", projection);
        // The selection applies to the sub-select's column names, such as number and type in a
        // phone lookup.
        return db.rawQuery("SELECT " + columns + " FROM (" + from + ")" + (selection == null ? "" : " WHERE " + selection)
                + (sortOrder == null ? "" : " ORDER BY " + sortOrder), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Whatever the URI, the update goes to the contacts table with the given selection, and
        // the number of changed rows is returned.
        int n = db.update("contacts", values, selection, args);
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Only URIs that end in a contact id work, and the selection is ignored. The data rows go
        // first, and the count returned is of contacts deleted, 0 or 1.
        long id = Long.parseLong(uri.getLastPathSegment());
        db.delete("data", "contact_id = " + id, null);
        int n = db.delete("contacts", "_id = " + id, null);
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("the app adds contacts through the system's editor");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static String sql(String text) {
        // Doubles single quotes to make an SQL literal: it's becomes 'it''s'.
        return "'" + text.replace("'", "''") + "'";
    }
}
